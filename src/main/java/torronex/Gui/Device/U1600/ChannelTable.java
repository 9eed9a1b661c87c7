/*
 * Table for channel rows whose initColumnSizes keeps column 0 narrow at 20 pixels and lets the
 * last column take any extra width.
 */
package torronex.Gui.Device.U1600;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class ChannelTable extends SaveableJTable {

    private static final long serialVersionUID = 4847188190211223560L;

    public ChannelTable() {
        super();
    }

    public ChannelTable(boolean saveable) {
        super(saveable);
    }

    @Override
    public void initColumnSizes() {
        setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        TableColumn column = null;
        // The model must already have at least one column, since getColumn(0) throws on an empty
        // column model.
        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(20);
        column.setMinWidth(20);
    }
}
