/*
 * A combo box for choosing a day of the month, pairing each shown entry with the numeric code
 * returned to callers. Only the boolean constructor fills that table, and getText, getMonthDay and
 * select all read it through the box's selected index.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectMonthDay extends JComboBox {
	
	private static final long serialVersionUID = 9183927657662304068L;

	/**
	 * [0,x] 0=byte , x=String value 		alle Tage(255)
	 */
	String[][] days = new String[32][2];

	public SelectMonthDay() {
		super();
		this.addItem("Tag");
	}
	public SelectMonthDay(boolean b){
		super();
        this.init();
        try {
			this.jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init(){
		this.days[0][0] = "255";
		this.days[0][1] = "jeder Tag";
		this.addItem(this.days[0][1]);
		for (int i=1;i<this.days.length;i++){
			this.days[i][0]= ""+i;
			this.days[i][1]= i+" ";
			this.addItem(this.days[i][1]);
		}
		this.setSelectedIndex(0);
	}

	public String getText(){
		String ret = null;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=this.days[i][1];
		}
		return ret;
	}

	/**
	 * Parses column 0 of the selected row, e.g. the entry "15 " yields 15 and the first entry
	 * yields 255; with nothing selected it returns 1.
	 */
	public int getMonthDay(){
		int ret = 1;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=Integer.valueOf(this.days[i][0]).intValue();
		}
		return ret;
	}

	/**
	 * Falls back to the first entry (255) when no row from 1 to 31 matches, so select(0) or
	 * select(40) shows "jeder Tag".
	 */
	public void select(int day){
		String p =""+day;
        this.setSelectedIndex(0);
        for (int i=1; i<this.days.length; i++) {
            if (this.days[i][0].equalsIgnoreCase(p)) {
                this.setSelectedIndex(i);
                break;
            }
        }
		return;
	}

	private void jbInit() throws Exception {
	}
}
