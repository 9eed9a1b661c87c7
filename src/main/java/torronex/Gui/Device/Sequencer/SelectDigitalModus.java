/*
 * Combo box offering two contact modes, mapped to a boolean by index: index 0 means false and
 * index 1 means true. The captions come from the resource bundle for the program types listed in
 * init, and are the fixed texts "no" and "nc" otherwise. list records the codes 0 and 1, but
 * select and getSelected use the index directly.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Main;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectDigitalModus extends JComboBox {
	private static final long serialVersionUID = -3418030179988587183L;
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
    ArrayList<Integer> list = new ArrayList<Integer>();  
	
	public SelectDigitalModus(){
		res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
		this.init();
	}
	
	/**
	 * Unlike the default constructor this one does not call init, so the box starts empty until
	 * init is called.
	 */
	public SelectDigitalModus(boolean opt){
		
	}
	
	public void init(){
		if (Main.getType() == Main.COMSERVER_STULZ ||Main.getType() == Main.COMSERVER_SEQUENCER ||Main.getType() == Main.COMSERVER_SEQUENCER_TCP||Main.getType() == Main.COMSERVER_COMPTROL_VARIO){
			addItem(res.getString("schliesser"));
			list.add(new Integer(0));
			addItem(res.getString("oeffner"));	
			list.add(new Integer(1));
		}
		else
		{
			addItem("no");
			list.add(new Integer(0));
			addItem("nc");
			list.add(new Integer(1));
		}
	}
	
	public void select(boolean modus){
		
			if (modus == true ){
				this.setSelectedIndex(1);
			}
			else
				this.setSelectedIndex(0);
		
	}
	
	public boolean getSelected(){
		if (this.getSelectedIndex()==1) return true;
		else return false;
	}
}
