/*
 * A combo box for choosing one weekday or every weekday, listing Monday to Sunday but storing
 * codes in which Saturday is 0, Sunday 1 and Monday to Friday 2 to 6, with 255 for every day.
 * getWeekDay and select translate between these codes and item positions, so table row order must
 * stay equal to the order items are added.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectWeekDay extends JComboBox {

	private static final long serialVersionUID = 3346373427070334765L;

	/**
	 * [0,x] 0=byte , x=String value 		alle Wochentage(255) 
	 */
	String[][] weekDays = new String[8][2];
	
	public SelectWeekDay() {
		super();
		this.addItem("Wochentag");
	}
	public SelectWeekDay(boolean b){
		super();
        this.init();
        try {
			this.jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init(){
		// List position and code differ: position 1 (Montag) carries code 2 and position 6
		// (Samstag) carries code 0.
		this.weekDays[0][0] = "255";
		this.weekDays[0][1] = "jeder Wochentag";
		this.addItem(this.weekDays[0][1]);
		this.weekDays[1][0] = "2";
		this.weekDays[1][1] = "Montag";
		this.addItem(this.weekDays[1][1]);
		this.weekDays[2][0] = "3";
		this.weekDays[2][1] = "Dienstag";
		this.addItem(this.weekDays[2][1]);
		this.weekDays[3][0] = "4";
		this.weekDays[3][1] = "Mittwoch";
		this.addItem(this.weekDays[3][1]);
		this.weekDays[4][0] = "5";
		this.weekDays[4][1] = "Donnerstag";
		this.addItem(this.weekDays[4][1]);
		this.weekDays[5][0] = "6";
		this.weekDays[5][1] = "Freitag";
		this.addItem(this.weekDays[5][1]);
		this.weekDays[6][0] = "0";
		this.weekDays[6][1] = "Samstag";
		this.addItem(this.weekDays[6][1]);
		this.weekDays[7][0] = "1";
		this.weekDays[7][1] = "Sonntag";
		this.addItem(this.weekDays[7][1]);
		this.setSelectedIndex(0);
	}

	public String getText(){
		String ret = null;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=this.weekDays[i][1];
		}
		return ret;
	}

	/**
	 * Looks up the code by position, e.g. selecting "Sonntag" at position 7 returns 1; without a
	 * selection it also returns 1.
	 */
	public int getWeekDay(){
		int ret = 1;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=Integer.valueOf(this.weekDays[i][0]).intValue();
		}
		return ret;
	}

	/**
	 * Searches by code, not by position: select(0) selects "Samstag" at position 6, and any code
	 * outside 0 to 6 and 255 leaves the first entry selected.
	 */
	public void select(int day){
		String p =""+day;
        this.setSelectedIndex(0);
        for (int i=0; i<this.weekDays.length; i++) {
            if (this.weekDays[i][0].equalsIgnoreCase(p)) {
                this.setSelectedIndex(i);
            }
        }
		return;
	}

	private void jbInit() throws Exception {
	}
}
