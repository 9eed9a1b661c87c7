/*
 * A combo box with three states whose codes are 0, 1 and 255; the boolean constructor fills the
 * table, and the getters and select map between selected index and code.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectState extends JComboBox {

	private static final long serialVersionUID = 5848037650673256465L;

	/**
	 * Only the first two columns of each row are used: column 0 holds the code, column 1 the shown
	 * text.
	 */
	String[][] onOff = new String[3][3];

	public SelectState() {
		super();
		this.addItem("0/1/FF");
	}
	public SelectState(boolean b){
		super();
        this.init();
        try {
			this.jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init(){
		// Code 0 is shown as On and code 1 as Off, so getOnOff returns 0 when On is selected.
		this.onOff[0][0] = "0";
		this.onOff[0][1] = "On";
		this.addItem(this.onOff[0][1]);
		this.onOff[1][0] = "1";
		this.onOff[1][1] = "Off";
		this.addItem(this.onOff[1][1]);
		this.onOff[2][0] = "255";
		this.onOff[2][1] = "None";
		this.addItem(this.onOff[2][1]);
		this.setSelectedIndex(0);
	}

	public String getText(){
		String ret = null;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=this.onOff[i][1];
		}
		return ret;
	}

	/**
	 * Returns the selected code, e.g. "None" gives 255; it returns 1 when nothing is selected.
	 */
	public int getOnOff(){
		int ret = 1;
		int i = this.getSelectedIndex();
		if (i>=0){
			ret=Integer.valueOf(this.onOff[i][0]).intValue();
		}
		return ret;
	}

	/**
	 * Unknown values leave the first entry (code 0) selected; select(255) picks "None".
	 */
	public void select(int state){
		String p =""+state;
        this.setSelectedIndex(0);
        for (int i=0; i<this.onOff.length; i++) {
            if (this.onOff[i][0].equalsIgnoreCase(p)) {
                this.setSelectedIndex(i);
            }
        }
		return;
	}
	
	private void jbInit() throws Exception {
	}
}
