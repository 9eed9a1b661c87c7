/*
 * Serves a calendar month as a table of weeks: each row is one MyWeek, column 0 shows its KW value
 * and columns 1 to 7 show one MyButton per day. Day buttons are built lazily in getValueAt and
 * cached by day of year. The ButtonGroup lets only one day be selected at a time. Day changes and
 * double clicks from the buttons come back through changeDay and buttonDoubleClick, which forward
 * them to the month panel when one is set.
 */
package torronex.Gui.Common.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.table.AbstractTableModel;

public class MyWeekTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -7222944583159857580L;

	MyMonthPanel myMonthPanel = null;
	/**
	 * Backing list of weeks; it may start null, and values() then replaces it with an empty list,
	 * giving zero rows.
	 */
	ArrayList<MyWeek> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	/**
	 * Keyed by Calendar.DAY_OF_YEAR, so each repaint gets the same button instance for a day
	 * instead of a new one.
	 */
	HashMap<Integer, MyButton> buttonMap = new HashMap<>();
	ButtonGroup group = new ButtonGroup();

	public MyWeekTableModel(MyMonthPanel myMonthPanel, ArrayList<MyWeek> valueList) {
		this.myMonthPanel = myMonthPanel;
		this.valueList = valueList;
		columnNames = new String[] {"KW", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
		columnTypes = new Class[] {String.class, MyButton.class, MyButton.class, MyButton.class, MyButton.class, MyButton.class, MyButton.class, MyButton.class};
	}

	public ArrayList<MyWeek> values() {
		if (valueList == null) {
			valueList = new ArrayList<>();
		}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		MyWeek r = values().get(row);
		Object ret = null;
		switch (column) {
		case 0:
			ret = r.getKW();
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// Column 1 maps to day index 0, so the seven button columns cover day indexes 0 to 6
			// of the week.
			ret = getButton(r.getDayCalendar(column - 1), r.isDayOfMonth(column - 1));
			break;
		}
		return ret;
	}

	public MyButton getButton(Calendar dayCalendar, boolean isDayOfMonth) {
		int d = dayCalendar.get(Calendar.DAY_OF_YEAR);
		MyButton ret = buttonMap.get(d);
		// A new button is added to the ButtonGroup only when it is first created, so each button
		// is added to the group once.
		if (ret == null) {
			ret = new MyButton(this, dayCalendar, isDayOfMonth);
			buttonMap.put(d, ret);
			group.add(ret);
		}
		return ret;
	}

	public void selectDay(Calendar d) {
		int day = d.get(Calendar.DAY_OF_YEAR);
		MyButton ret = buttonMap.get(day);
		// A day whose button was never requested through getValueAt has no entry, and the call
		// then does nothing.
		if (ret != null) {
			ret.setSelected(true);
			fireTableDataChanged();
		}
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Every cell reports itself editable, but setValueAt ignores what it gets, so editing
		// never changes the week list.
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		this.fireTableDataChanged();
	}

	public MyWeek getRow(int row) {
		return values().get(row);
	}

	public void changeDay(Calendar dayCalendar) {
		if (myMonthPanel != null) {
			myMonthPanel.changeDay(dayCalendar);
		}
		// Fires even without a month panel, so the day buttons repaint with the new selection
		// either way.
		fireTableDataChanged();
	}

	public void buttonDoubleClick(MyButton myButton) {
		if (myMonthPanel != null) {
			myMonthPanel.buttonDoubleClick(myButton);
		}
	}
}
