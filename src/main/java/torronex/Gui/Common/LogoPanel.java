/*
 * Panel that fills itself with a given background colour and draws an image centred in it. paint
 * is overridden directly, so it draws the whole panel itself. The image and the font measurements
 * are static fields.
 */
package torronex.Gui.Common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
 *  Logopanel, zeigt ein zentriertes Logo an
 *
 */
public class LogoPanel extends JPanel {
	private static final long serialVersionUID = -8453366390639251858L;

	private static String copyright = new String("Copyright @ 2004 Acme Software");

	private static Image imageIcon = null;
	private static SoftBevelBorder sborder = new SoftBevelBorder(SoftBevelBorder.LOWERED, null,
			Color.white, null, Color.black);
	private static int fontWidth = 0;
	private static int fontHeight = 0;
	Color backGround = null;

	public LogoPanel(Image icon) {
		imageIcon = icon;
	}

	public LogoPanel(Image icon, Color backGround) {
		imageIcon = icon;
		this.backGround = backGround;

	}

	@Override
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		g.clearRect(0, 0, w, h);
		g.setColor(backGround);
		g.fillRect(0, 0, w, h);
		g.drawRect(0, 0, w, h);

		if (imageIcon != null) {
			int w1 = imageIcon.getWidth(this);
			int h1 = imageIcon.getHeight(this);
			// A 400 by 300 panel with a 100 by 50 image gives iX 150 and iY 125.
			int iX = (w / 2 - w1 / 2);
			int iY = (h / 2 - h1 / 2);

			// Transparent pixels of the image are drawn over white.
			g.drawImage(imageIcon, iX, iY, w1, h1, Color.WHITE, this);
		}
		if (fontWidth == 0) {
			FontMetrics fm = g.getFontMetrics();
			fontWidth = fm.stringWidth(copyright);
			fontHeight = fm.getDescent();
		}
	}

	/**
	 * This constructor sets no image and no backGround colour.
	 */
	public LogoPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBackground(SystemColor.desktop);
		// Double buffering is switched off for this panel.
		this.setDoubleBuffered(false);
	}
}
