package torronex.Gui.Common;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MyLabel extends JLabel
	{

	/**
	 * This overloads rather than overrides setIcon(Icon), so only calls typed as ImageIcon are
	 * scaled. The icon is scaled to the label's size at call time; before layout it is set unscaled.
	 */
	public void setIcon(ImageIcon icon)
		{
		if (this.getWidth() <= 0 || this.getHeight() <= 0)
			{
			super.setIcon(icon);
			return;
			}
		Image newImage = icon.getImage().getScaledInstance(this.getWidth(),
				this.getHeight(), Image.SCALE_SMOOTH);
		ImageIcon newImageIcon = new ImageIcon(newImage);
		super.setIcon(newImageIcon);
	}
	}
