/*
 * Overrides two steps of BasicToggleButtonUI: installDefaults sets a white background, no border
 * and no focus ring, and paintButtonPressed fills the whole button with SELECTED in place of the
 * default pressed look.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Flat look of a day button: white, without a border; the chosen (or pressed) day is filled light
 * blue.
 */
public class MyButtonUI extends BasicToggleButtonUI {
	static final Color SELECTED = new Color(184, 207, 229);

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setBackground(Color.WHITE);
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setFocusPainted(false);
	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		g.setColor(SELECTED);
		g.fillRect(0, 0, b.getWidth(), b.getHeight());
	}
}
