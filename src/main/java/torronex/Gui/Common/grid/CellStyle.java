/*
 * Describes how one grid cell looks: a text Format, a font, a border, foreground and background
 * colors, horizontal and vertical alignment, and padding Insets, each with a getter and a setter.
 * copy is declared to return a CellStyle, so a caller can start a changed style from an existing
 * one.
 */
package torronex.Gui.Common.grid;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.text.Format;

import javax.swing.border.Border;

public interface CellStyle {

	public Format getFormat();

	public void setFormat(Format f);

	public Font getFont();

	public void setFont(Font f);

	public Border getBorder();

	public void setBorder(Border b);

	public Color getForegroundColor();

	public void setForegroundColor(Color c);

	public Color getBackgroundColor();

	public void setBackgroundColor(Color c);

	public int getHorizontalAlignment();

	public void setHorizontalAlignment(int a);

	public int getVerticalAlignment();

	public void setVerticalAlignment(int a);

	public Insets getPadding();

	public void setPadding(Insets p);

	public CellStyle copy();

}
