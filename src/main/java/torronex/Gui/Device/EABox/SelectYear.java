/*
 * A combo box for choosing a year from 2000 to 2099 or every year, storing two-digit year codes;
 * the boolean constructor fills the table that getText, getYear and select read by selected index.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectYear extends JComboBox {

	private static final long serialVersionUID = 8606272503366304379L;

	/**
	 * [n,x] n=byte , x=String value 		alle Jahre(255)
	 */
	String[][] years = new String[101][2];

	public SelectYear() {
		super();
		this.addItem("Jahr");
	}
	public SelectYear(boolean b){
		super();
        this.init();
        try {
			this.jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init(){
		this.years[0][0] = "255";
		this.years[0][1] = "jedes Jahr";
		this.addItem(this.years[0][1]);
		int y=0;
		// Item i carries code i-1, so index 1 is code 0 shown as "2000 " and index 11 is code 10
		// shown as "2010 ".
		for (int i=1;i<this.years.length;i++){
			y=i-1;
			this.years[i][0]= ""+y;
			// Single-digit codes need the extra zero so that code 5 reads "2005 " rather than "205
			// ".
			if (y <= 9){
				this.years[i][1]= "200"+y+" ";
			}else{
				this.years[i][1]= "20"+y+" ";
			}
			this.addItem(this.years[i][1]);
		}
		this.setSelectedIndex(0);
	}


	public String getText(){
		String ret = null;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=this.years[i][1];
		}
		return ret;
	}

	/**
	 * Returns the two-digit code, not the full year, and 0 when nothing is selected; the first
	 * entry gives 255.
	 */
	public int getYear(){
		int ret = 0;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=Integer.valueOf(this.years[i][0]).intValue();
		}
		return ret;
	}

	/**
	 * select(7) picks "2007 "; values above 99 other than 255 leave "jedes Jahr" selected.
	 */
	public void select(int year){
		String p =""+year;
        this.setSelectedIndex(0);
        for (int i=0; i<this.years.length; i++) {
            if (this.years[i][0].equalsIgnoreCase(p)) {
                this.setSelectedIndex(i);
            }
        }
		return;
	}

	private void jbInit() throws Exception {
	}
}
