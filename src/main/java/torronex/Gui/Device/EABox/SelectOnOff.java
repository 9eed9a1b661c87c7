/*
 * A combo box offering On and Off, mapped to codes 1 and 0; the boolean constructor fills the
 * table, and getText, getOnOff and select translate between item index and code.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectOnOff extends JComboBox {

	private static final long serialVersionUID = -7832585303553623825L;

	/**
	 * [n,x] 0=byte , x=String value 		On (1) , Off (0) 
	 */
	String[][] onOff = new String[2][2];

	public SelectOnOff() {
		super();
		this.addItem("An/Aus");
	}
	public SelectOnOff(boolean b){
		super();
        this.init();
        try {
			this.jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init(){
		this.onOff[0][0] = "1";
		this.onOff[0][1] = "On";
		this.addItem(this.onOff[0][1]);
		this.onOff[1][0] = "0";
		this.onOff[1][1] = "Off";
		this.addItem(this.onOff[1][1]);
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
	 * Returns 1 for On, 0 for Off, and 1 when nothing is selected.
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
	 * Resets to On first, so any value other than 0 or 1 leaves On selected; select(0) moves to
	 * Off.
	 */
	public void select(int channel){
		String p =""+channel;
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
