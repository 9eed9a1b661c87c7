/*
 * Stores every visual setting of a cell in a plain field with a getter and a setter, and copy
 * makes a new style with the same values. A renderer reads these values for each cell it paints,
 * so a style shared by several cells changes all of them at once.
 */
package torronex.Gui.Common.grid;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.text.Format;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Cell style kept in fields. By default: black on white, left aligned and vertically centred,
 * two pixels of padding left and right; no format, border or font of its own (the grid's font is
 * used).
 */
public class DefaultCellStyle implements CellStyle {

	private Format format = null;
	/**
	 * Null here tells the renderer to use the grid's own font.
	 */
	private Font font = null;
	private Border border = null;
	private Color foregroundColor = Color.black;
	private Color backgroundColor = Color.white;
	private int horizontalAlignment = SwingConstants.LEFT;
	private int verticalAlignment = SwingConstants.CENTER;
	/**
	 * Each cell gets its own Insets object, so changing this style's padding in place does not
	 * touch the padding of other styles.
	 */
	private Insets padding = new Insets(0, 2, 0, 2);

	@Override
	public Format getFormat() {
		return format;
	}

	@Override
	public void setFormat(Format f) {
		format = f;
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font f) {
		font = f;
	}

	@Override
	public Border getBorder() {
		return border;
	}

	@Override
	public void setBorder(Border b) {
		border = b;
	}

	@Override
	public Color getForegroundColor() {
		return foregroundColor;
	}

	@Override
	public void setForegroundColor(Color c) {
		foregroundColor = c;
	}

	@Override
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(Color c) {
		backgroundColor = c;
	}

	@Override
	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	@Override
	public void setHorizontalAlignment(int a) {
		horizontalAlignment = a;
	}

	@Override
	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	@Override
	public void setVerticalAlignment(int a) {
		verticalAlignment = a;
	}

	@Override
	public Insets getPadding() {
		return padding;
	}

	@Override
	public void setPadding(Insets p) {
		padding = p;
	}

	@Override
	public CellStyle copy() {
		// Format, font, border and colours are copied as references and stay shared with the
		// original; only the padding is cloned.
		DefaultCellStyle c = new DefaultCellStyle();
		c.format = format;
		c.font = font;
		c.border = border;
		c.foregroundColor = foregroundColor;
		c.backgroundColor = backgroundColor;
		c.horizontalAlignment = horizontalAlignment;
		c.verticalAlignment = verticalAlignment;
		// Without this clone, changing the padding Insets of the copy in place would also change
		// the original's padding.
		c.padding = (Insets) padding.clone();
		return c;
	}

}
