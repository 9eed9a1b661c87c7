/*
 * Offers the seven weekdays in a combo box, starting from the current day, and maps the chosen
 * entry to a Calendar day-of-week number. The boolean constructor calls init to fill the list; the
 * no-argument constructor does not.
 */
package torronex.Gui.Device.Job;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;

public class JobWeekDaySelect extends JComboBox {

	private static final long serialVersionUID = -843060135856716849L;
	/**
	 * Row i holds the shown day name and its Calendar.DAY_OF_WEEK value as text, in the same order
	 * as the combo items.
	 */
	String[][] timeTypes = new String[7][2];

	public JobWeekDaySelect(boolean noDesigner) {
	   init();			
	   try {
	      jbInit();
	   }
	   catch(Exception ex) {
	      ex.printStackTrace();
	   }
	}

	public JobWeekDaySelect() {
		try {
		      jbInit();
		}
		catch(Exception ex) {
		      ex.printStackTrace();
		}
	}

	protected void init() {
		Calendar c=Calendar.getInstance();
		// Ten pattern letters give the full day name in the default locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEEEEEEEE");
		for (String[] element: timeTypes) {
			element[0] = simpleDateFormat.format( c.getTime() );
			element[1] = "" + c.get(Calendar.DAY_OF_WEEK);
			this.addItem( element[0] );
			// Example: if today is Wednesday, the stored codes run 4,5,6,7,1,2,3, so select(1)
			// picks index 4 (Sunday).
			c.add(Calendar.DAY_OF_WEEK, 1);
		}
		setSelectedIndex(0);
	}

	public String getText() {
		String ret = null;
		int i = getSelectedIndex();
		if (i >= 0) ret = timeTypes[i][0];
		return ret;
	}



	public int getDay() {
		// With nothing selected the result is 1.
		int ret = 1;
		int i = getSelectedIndex();
		if (i >= 0) ret = Integer.valueOf( timeTypes[i][1] );
		return ret;
	}

	public void select(int day) {
		String dayText = "" + day;
		// Index 0 stays selected when no row matches the given day.
		setSelectedIndex(0);
		for (int i = 0; i < timeTypes.length; i++) {
			if ( timeTypes[i][1].equalsIgnoreCase(dayText)) {
				setSelectedIndex(i);
			}
		}
	}	
 
	private void jbInit() throws Exception {

	}
}
