/*
 * Table for the AD08 value views with a fixed column layout set by initColumnSizes. The header is
 * 35 pixels high. The time column is 120 pixels wide and never narrower, and every other column
 * gets 80 pixels.
 */
package torronex.Gui.Device.AD08;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable
{
    private static final long serialVersionUID = -6911236158147369380L;

    public LPTable()
    {
        super();
    }

    public LPTable(boolean t)
    {
        super(t);
    }

    public void initColumnSizes()
    {
        // With auto-resize off, the set widths are kept rather than stretched or squeezed to fit
        // the viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0,35));

        TableColumn column = null;

        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);
        for (int i = 1; i < getColumnModel().getColumnCount(); i++)
        {
            column = getColumnModel().getColumn(i);
            column.setPreferredWidth(80);
        }
    }
}
