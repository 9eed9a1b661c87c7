/*
 * JTable for the SMS entries. When built with a device, it wraps the device's entry list in an
 * SMS19ZTableModel, edits text cells with MyCellEditor, and shows the mode and lock columns as
 * two-choice combos. It also sets fixed column widths and paints the row chosen through
 * setCurrentRow gray. The no-argument constructor creates no model, so reload needs the device
 * constructor.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.SMSData19Z;
import torronex.Gui.Common.IntComboEditor;
import torronex.Gui.Common.IntComboRenderer;
import torronex.Gui.Common.IntComboValue;
import torronex.Gui.Common.MyCellEditor;
import torronex.Gui.Common.SaveableJTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SMS19ZTable extends SaveableJTable {

    private static final long serialVersionUID = 5132114634325268740L;
    SMS19ZTableModel model = null;
    /**
     * A value of -1 means no row is highlighted; the panel sets this while a reader runs and
     * resets it when readers finish.
     */
    int currentRow = -1;

    public SMS19ZTable() {
	super();
	setDefaultEditor(String.class, new MyCellEditor(1, 30));
    }

    public SMS19ZTable(MSLDevice device) {
	super(true);
	ArrayList<SMSData19Z> list = device.smsData19Z();
	// When the device has no entries, the device is asked to create its default set before the
	// model is built.
	if (list.size() == 0) {
	    device.initDefaultSMSData19Z();
	}
	model = new SMS19ZTableModel(list);
	setModel(model);
	setDefaultEditor(String.class, new MyCellEditor(1, 30));
	TableColumnModel tcm = getColumnModel();

	this.setRowHeight(22);

	// Column 4 (mode) stores 0 or 1 but shows "NO" or "NC"; column 5 (lock) shows "Aus" or "An" in
	// the same way.
	TableColumn tc = tcm.getColumn(4);
	ArrayList<IntComboValue> listR = new ArrayList<IntComboValue>();
	listR.add(new IntComboValue("NO", 0));
	listR.add(new IntComboValue("NC", 1));
	tc.setCellRenderer(new IntComboRenderer(listR));
	tc.setCellEditor(new IntComboEditor(listR));

	TableColumn tcL = tcm.getColumn(5);
	ArrayList<IntComboValue> listL = new ArrayList<IntComboValue>();
	listL.add(new IntComboValue("Aus", 0));
	listL.add(new IntComboValue("An", 1));
	tcL.setCellRenderer(new IntComboRenderer(listL));
	tcL.setCellEditor(new IntComboEditor(listL));

	initColumnSizes();
    }

    @Override
    public void initColumnSizes() {
	JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
	// A 35-pixel header leaves room for the model's two-line HTML headings.
	l.setPreferredSize(new Dimension(0, 35));
	// When the width changes, only the last column is resized, so the fixed widths of the other
	// columns hold.
	setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
	TableColumn column = null;
	column = getColumnModel().getColumn(0);
	column.setPreferredWidth(10);
	column = getColumnModel().getColumn(1);
	column.setPreferredWidth(250);
	column = getColumnModel().getColumn(2);
	column.setPreferredWidth(30);
	column = getColumnModel().getColumn(3);
	column.setPreferredWidth(30);
	column = getColumnModel().getColumn(4);
	column.setPreferredWidth(30);
	column = getColumnModel().getColumn(5);
	column.setPreferredWidth(30);
    }

    public void reload() {
	model.fireTableDataChanged();
    }
    
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        // The highlighted row gets only a gray background; its foreground stays as the renderer
        // set it.
        if (rowIndex == currentRow) {
            c.setBackground(Color.gray);
        } else {
            // Other rows are drawn black on white
            c.setBackground(Color.white);
            c.setForeground(Color.black);
        }
        return c;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int currentRow) {
        this.currentRow = currentRow;
    }
    
 
}
