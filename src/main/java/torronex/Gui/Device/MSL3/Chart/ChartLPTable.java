/*
 * Table whose column layout turns off auto-resize, gives the header a 35-pixel height, makes the
 * first column 122 pixels wide (at least 120) and every other column 100.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ChartLPTable extends SaveableJTable
{

    private static final long serialVersionUID = -6993236158147369380L;


    public ChartLPTable()
    {
        super();
    }


    public ChartLPTable(boolean t)
    {
        super(t);
    }


    @Override
    public void initColumnSizes()
    {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The cast relies on the header's default renderer being a JLabel, as Swing's
        // DefaultTableCellRenderer is.
        JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0,35));
        TableColumn column = null;
        column = getColumnModel().getColumn(0);

        column.setPreferredWidth(122);
        column.setMinWidth(120);
        for (int i = 1; i < getColumnModel().getColumnCount(); i++)
        {
            column = getColumnModel().getColumn(i);

            column.setPreferredWidth(100);
        }
    }
}
