/*
 * Shows the devices of a ConnectDeviceTableModel in a table and reports a clicked row back to the
 * owning ConnectServerDialog. The constructor registers a mouse adapter that forwards clicks to
 * table_mouseClicked. setModel keeps the model and sizes the columns only when it is a
 * ConnectDeviceTableModel, and the click handler reads rows through that kept model.
 */
package torronex.Gui.Device.ConnectServer;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ConnectDeviceTable extends SaveableJTable {

    private static final long serialVersionUID = 8058229548389940719L;

    ConnectServerDialog dialog = null;
    ConnectDeviceTableModel model = null;

    public ConnectDeviceTable(ConnectServerDialog dialog) {
        this.dialog = dialog;
        addMouseListener(new ConnectDeviceTable_mouseAdapter(this));
        setRowHeight(25);
    }

    @Override
    public void setModel(TableModel data) {
        super.setModel(data);
        if (data != null) {
            // Other model types still reach JTable but leave the kept model and the column widths
            // unchanged.
            if (data instanceof ConnectDeviceTableModel) {
                model = (ConnectDeviceTableModel) data;
                initColumnSizes();
            }
        }
    }

    public void initColumnSizes()
    {
        JLabel l = null;
        TableColumnModel tcm = null;
        TableColumn tc = null;

        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
        l = (JLabel)getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0, 35));

        if (getColumnModel() != null)
        {
            if (getColumnModel().getColumnCount() > 1)
            {
                TableColumn column = null;

                tcm = getColumnModel();
                column = getColumnModel().getColumn(0);
                // The first four columns get preferred widths of 100, 200, 120 and 120, and the
                // fifth keeps its default; AUTO_RESIZE_NEXT_COLUMN adjusts only the neighbouring
                // column when a border is dragged.
                column.setPreferredWidth(100);

                column = getColumnModel().getColumn(1);
                column.setPreferredWidth(200);

                tc = tcm.getColumn(2);
                tc.setPreferredWidth(120);

                tc = tcm.getColumn(3);
                tc.setPreferredWidth(120);

            }
        }
    }

    public void table_mouseClicked(MouseEvent e)
    {
        // A double click first delivers a one-click event, so the device is already stored when
        // the two-click branch stores it again and closes the dialog.
        if (e.getClickCount() == 1)
        {
            int row = getRealSelectedRow();
            // A negative row means no selection, and the dialog's device is left as it was.
            if (row >= 0)
            {
                dialog.setConnectDevice(model.getRow(row));
            }
        }
        else if(e.getClickCount() == 2)
        {
            int row = getRealSelectedRow();
            if (row >= 0)
            {
                dialog.setConnectDevice(model.getRow(row));
                dialog.close();
            }
        }
    }
}
