/*
 * Offers the seven week days in a combo box starting with today; each row of timeTypes holds the
 * default-locale day name and its Calendar.DAY_OF_WEEK number (1=Sunday to 7=Saturday). Only the
 * boolean constructor fills the list. getDay and select translate between that number and the item
 * index, so indexes shift with the current day while the stored numbers stay fixed.
 */
package torronex.Gui.SpecialJob;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;

/**
 * This combo box selects a day of the week, starting with today
 */
public class SelectJobWeekDay extends JComboBox {
    private static final long serialVersionUID = -843060135856716849L;
    String [][]timeTypes = new String[7][2];

    public SelectJobWeekDay( final boolean noDesigner ){
    	init();
        try {
            jbInit();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
	}

    public SelectJobWeekDay( ){
        try {
            jbInit();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
	}

    protected void init(){
    	final Calendar c = Calendar.getInstance();
    	// The ten E letters ask for the full day name, e.g. "Monday" in an English locale.
    	final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEEEEEEEE");
    	for (final String[] element : timeTypes) {
    		element[0] = simpleDateFormat.format(c.getTime());
    		element[1] = c.get(Calendar.DAY_OF_WEEK) + "";
			addItem(element[0]);
    		// Moves one day per row, wrapping from Saturday (7) to Sunday (1).
    		c.add(Calendar.DAY_OF_WEEK, 1);
		}
		setSelectedIndex(0);
    }

    public String getText(){
		String ret = null;
		final int i = getSelectedIndex();
		if (i>=0){
			ret = timeTypes[i][0];
		}
    	return ret;
    }

    public int getDay(){
		int ret = 1;
		final int i = getSelectedIndex();
		if (i>=0){
			ret = Integer.valueOf(timeTypes[i][1]);
		}
    	return ret;
    }
    
    

    public void select(final int day){
    	final String dayText = day + "";
		// Index 0 (today) stays selected if day is outside 1 to 7.
		setSelectedIndex(0);
    	for (int i = 0; i < timeTypes.length; i++) {
    		if(timeTypes[i][1].equalsIgnoreCase(dayText)){
    			setSelectedIndex(i);
    		}
		}
    }

    private void jbInit() throws Exception {
    }

}
