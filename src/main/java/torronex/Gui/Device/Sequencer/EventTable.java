/*
 * Configures a SaveableJTable for event rows: in both constructors Boolean cells get LoadRenderer
 * icons instead of check boxes and every row is 20 pixels high.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;

public class EventTable extends SaveableJTable
{
    private static final long serialVersionUID = 8058229548389940719L;

    public EventTable()
    {
        super();
        setDefaultRenderer(Boolean.class, new LoadRenderer());
        setRowHeight(20);
    }

    public EventTable(boolean t)
    {
        super(t);
        setDefaultRenderer(Boolean.class, new LoadRenderer());
        setRowHeight(20);
    }

    public void initColumnSizes()
    {
        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
        // The header's default renderer is cast to JLabel and given a preferred height of 35
        // pixels, applied to all header cells.
        JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0, 35));

        // With no column model or only one column, only the resize mode and header height are set.
        if ((getColumnModel() == null) || (getColumnModel().getColumnCount() <= 1))
        {
            return;
        }

        TableColumn column = null;

        // The first column keeps at least 120 pixels; every later column only prefers 70, so
        // AUTO_RESIZE_NEXT_COLUMN may still shrink it.
        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        for (int i = 1; i < getColumnModel().getColumnCount(); i++)
        {
            column = getColumnModel().getColumn(i);
            column.setPreferredWidth(70);
        }
    }

}
