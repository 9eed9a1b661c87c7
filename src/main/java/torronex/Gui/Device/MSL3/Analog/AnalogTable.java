/*
 * Shows analog input channels in a table with 25-pixel rows. Whenever an AnalogTableModel is
 * attached, setModel runs initColumnSizes, which sets a 35-pixel header, fixed widths for the
 * first three columns and a combo editor and renderer for the type column.
 */
package torronex.Gui.Device.MSL3.Analog;

import torronex.Gui.Common.IntComboEditor;
import torronex.Gui.Common.IntComboRenderer;
import torronex.Gui.Common.IntComboValue;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AnalogTable extends SaveableJTable {
	private static final long serialVersionUID = 8058229548389940719L;
	static ResourceBundle res = MSL3InputPanel.res;

	public AnalogTable() {
		super();
		super.setRowHeight(25);
	}
	
	public AnalogTable(boolean t) {
		super(t);
		super.setRowHeight(25);
	}

	public void setModel(TableModel model){
		super.setModel(model);
		// Only an AnalogTableModel gets this layout, because the setup assumes column 2 holds the
		// integer sensor type.
		if(model!=null && model instanceof AnalogTableModel)
			initColumnSizes();
	}
	
	public void initColumnSizes() {
		// Widths below are only preferred sizes; AUTO_RESIZE_NEXT_COLUMN makes dragging a border
		// trade width with the right-hand neighbour only.
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0, 35));
		if(this.getColumnModel() != null && this.getColumnModel().getColumnCount() > 1)
		{
			TableColumn column = null;
			TableColumnModel tcm=this.getColumnModel();
			column = this.getColumnModel().getColumn(0);
			column.setPreferredWidth(30);		//NR
			column = this.getColumnModel().getColumn(1);
			column.setPreferredWidth(120);
			TableColumn tc = tcm.getColumn(2);
			tc.setPreferredWidth(120);
			// The integers are the type codes that the model's setValueAt maps to a factor and
			// unit; for example, picking "0-20mA" stores 2, which gives factor 1000 and unit mA.
			// Editor and renderer share this one list, so the text shown and the value edited
			// always match.
			ArrayList<IntComboValue> listR = new ArrayList<IntComboValue>();
			listR.add(new IntComboValue(res.getString("nicht_aktiv"), 0));
			listR.add(new IntComboValue("0-10V", 1));
			listR.add(new IntComboValue("0-20mA", 2));
			listR.add(new IntComboValue(res.getString("temperaturinc"), 3));
			listR.add(new IntComboValue(res.getString("fuellstand"), 4));
			listR.add(new IntComboValue(res.getString("luftfeuchtigkeit"), 5));
			listR.add(new IntComboValue(res.getString("wassersensor"), 6));			
			listR.add(new IntComboValue("NTC 10k", 30));			
			tc.setCellEditor(new IntComboEditor(listR));
			tc.setCellRenderer(new IntComboRenderer(listR));
		}
	}
}
