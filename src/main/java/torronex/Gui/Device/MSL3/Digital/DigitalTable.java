/*
 * Sets up the digital inputs table. Whenever a DigitalTableModel is installed, it sizes the
 * columns, attaches combo editors and renderers for the mode and type columns, and adds an icon
 * renderer for the LED column. Column indices follow the order built in DigitalTableModel's
 * constructor, so the two must change together.
 */
package torronex.Gui.Device.MSL3.Digital;

import torronex.Gui.Common.BolComboEditor;
import torronex.Gui.Common.BolComboRenderer;
import torronex.Gui.Common.BolComboValue;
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

public class DigitalTable extends SaveableJTable
{
	private static final long serialVersionUID = 8058229548389940219L;
	static ResourceBundle res = MSL3InputPanel.res;

	public DigitalTable()
	{
		super();
		setRowHeight(25);
	}

	public DigitalTable(boolean t)
	{
		super(t);
		setRowHeight(25);
	}

	@Override
	public void setModel(TableModel model)
	{
		super.setModel(model);
		// Other model types keep their default columns, because the index-based setup below
		// assumes the ten-column digital layout.
		if (model != null && model instanceof DigitalTableModel)
		{
			initColumnSizes();
		}
	}

	@Override
	public void initColumnSizes()
	{
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// The cast assumes the header's default renderer is a JLabel; its preferred height of 35
		// makes the header taller than the 25-pixel rows.
		JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0, 35));

		// The only guard is a check for more than one column, while the code below reads columns
		// up to index 9.
		if (getColumnModel() != null && getColumnModel().getColumnCount() > 1)
		{
			TableColumn column = null;
			TableColumnModel tcm = getColumnModel();
			column = getColumnModel().getColumn(0);
			column.setPreferredWidth(30);

			column = getColumnModel().getColumn(1);
			column.setPreferredWidth(120);

			TableColumn tc = tcm.getColumn(2); // modus
			tc.setPreferredWidth(50);

			// boolean auswahl
			ArrayList<BolComboValue> listR = new ArrayList<BolComboValue>();
			listR.add(new BolComboValue("NO", Boolean.valueOf(false)));
			listR.add(new BolComboValue("NC", Boolean.valueOf(true)));
			tc.setCellEditor(new BolComboEditor(listR));
			tc.setCellRenderer(new BolComboRenderer(listR));

			TableColumn tc2 = tcm.getColumn(3); // status
			tc2.setPreferredWidth(110);

			TableColumn tc3 = tcm.getColumn(4); // led
			tc3.setPreferredWidth(25);
			// LoadRenderer draws the model's Boolean LED value as a yellow or grey icon.
			tc3.setCellRenderer(new LoadRenderer());

			TableColumn tc7 = tcm.getColumn(8); // loggen
			tc7.setPreferredWidth(20);

			tc = tcm.getColumn(9); // typ		
			
			// typ auswahl
			ArrayList<IntComboValue> listT = new ArrayList<IntComboValue>();
			listT.add(new IntComboValue(res.getString("impulszaehler"), 0));
			listT.add(new IntComboValue(res.getString("stoermeldung"), 1));
			listT.add(new IntComboValue(res.getString("zeitzaehler"), 2));
			listT.add(new IntComboValue(res.getString("zustand"), 3));
			tc.setCellEditor(new IntComboEditor(listT));
			tc.setCellRenderer(new IntComboRenderer(listT));
		}
	}

}
