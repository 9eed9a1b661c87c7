/*
 * Combo box choosing between telephone and e-mail dialling, where the selected index is the mode
 * itself: TELEFON (0) is the first item and EMAIL (1) the second, so select and getSelected pass
 * the index through unchanged.
 */
package torronex.Gui.Device.Sequencer;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectEMail extends JComboBox {
	private static final long serialVersionUID = 4151799897276731658L;
	public static int TELEFON=0;
	public static int EMAIL=1;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	
	
	public SelectEMail(){
		this.init();
	}
	
	public void init(){
		addItem(res.getString("telefon_4"));
		addItem(res.getString("emailanwahl"));
		
	}
	
	public void select(int modus){
		this.setSelectedIndex( modus);
	}
	
	
	public Integer getSelected(){
		return this.getSelectedIndex();
	}  
}
