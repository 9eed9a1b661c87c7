/*
 * Offers days 1 to 30 of a month in a combo box, backed by a parallel array whose row i holds the
 * shown text and the numeric value of item i. The boolean constructor fills both, select maps a
 * day number to an index, and getMonthDay maps the selected index back to the number.
 */
package torronex.Gui.SpecialJob;

import javax.swing.JComboBox;

/**
 * This combo box selects a day of the month
 */
public class SelectJobMonthDay extends JComboBox{
	private static final long serialVersionUID = -813869196258699459L;
    /**
     * Row i holds label and value "i+1", e.g. row 4 holds "5" and "5".
     */
    String [][]monthDay = new String[30][2];

    public SelectJobMonthDay(){
    	super();
    	addItem("Tagauswahl");
    }
    
    
    public SelectJobMonthDay( final boolean noDesigner ){
    	init();
        try {
            jbInit();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
	}
    
    
    protected void init(){
    	for (int i = 0; i < monthDay.length; i++) {
    		monthDay[i][0] = (i+1) + "";
    		monthDay[i][1] = (i+1)+"";
			addItem(monthDay[i][0]);
		}
		setSelectedIndex(0);
    }

    public String getText(){
		String ret = null;
		final int i = getSelectedIndex();
		if (i>=0){
			ret = monthDay[i][0];
		}
    	return ret;
    }

    public int getMonthDay(){
		int ret = 1;
		final int i = getSelectedIndex();
		if (i>=0){
			ret = Integer.valueOf(monthDay[i][1]);
		}
    	return ret;
    }
    
    

    public void select(final int day){
    	final String dayText = day + "";
		// Index 0 (day 1) stays selected when no row matches, e.g. for day 31.
		setSelectedIndex(0);
    	for (int i = 0; i < monthDay.length; i++) {
    		if(monthDay[i][1].equalsIgnoreCase(dayText)){
    			setSelectedIndex(i);
    		}
		}
    }

    private void jbInit() throws Exception {
    }

}
