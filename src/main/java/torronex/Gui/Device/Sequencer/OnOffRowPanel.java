/*
 * Shows one numbered row with a caption and two radio buttons for an on/off state, placed by
 * absolute bounds in a null layout. The buttons are not in a button group, so setOn and both
 * action handlers clear the other button to keep only one selected. isOn reports the state from
 * the on button alone. Clicks reach the handlers through two small forwarding listener classes.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class OnOffRowPanel extends JPanel {
	private static final long serialVersionUID = -3219054670994736489L;
	JLabel jLNr = new JLabel();
	JRadioButton jRBOn = new JRadioButton();
	JRadioButton jRBOff = new JRadioButton();
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	
	
	public OnOffRowPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With inv true the captions are swapped after jbInit, so the on button reads "offen" and the
	 * off button "geschlossen" instead of the reverse.
	 */
	public OnOffRowPanel(boolean inv) {
		try {
			jbInit();
			if (inv){
				jRBOn.setText(res.getString("offen"));
				jRBOff.setText(res.getString("geschlossen"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Replaces the default "Nr. 1" caption that jbInit sets.
	 */
	public void setLable(String lable){
		this.invalidate();
		jLNr.setText(lable);
		this.validate();
	}
	
	/**
	 * Setzt das RadioButton je nach mOn.<br>
	 *  true -> on , false off.
	 * @param mOn
	 */
	public void setOn(boolean mOn){
		if (mOn) {
			jRBOn.setSelected(true);	
			jRBOff.setSelected(false);
		}else {
			jRBOn.setSelected(false);
			jRBOff.setSelected(true);
		}
	}
	
	public boolean isOn(){
		return jRBOn.isSelected();
	}
	
	   
	  private void jbInit() throws Exception {
			
	        this.setLayout( null);
	        jLNr.setPreferredSize( new Dimension(30, 15));
	        jLNr.setBounds( new Rectangle(0, 0, 116, 25));
	        jLNr.setHorizontalTextPosition(SwingConstants.LEFT);
	        jLNr.setText("Nr. 1");
	        
	        jRBOn.setActionCommand("jRBOn");
	        jRBOn.setBounds( new Rectangle(211, -1, 111, 26));
	        jRBOn.setText(res.getString("geschlossen"));
	        jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
	        
	        jRBOff.setText(res.getString("offen"));
	        // The off button sits left of the on button (x 122 against 211), even though it is
	        // added to the panel first.
	        jRBOff.setBounds( new Rectangle(122, -1, 63, 26));
	        jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
	        
	        this.add(jRBOff, null);
	        this.add(jLNr, null);
	        this.add(jRBOn, null);
	    }

	  /**
	   * Both handlers set their own button and clear the other one by hand, because no button
	   * group does this for them.
	   */
	  public void jRBOn_actionPerformed(ActionEvent e) {
		  jRBOn.setSelected(true);	
		  jRBOff.setSelected(false);
	  }

	  public void jRBOff_actionPerformed(ActionEvent e) {
		  jRBOff.setSelected(true);	
		  jRBOn.setSelected(false);  
	  }

	
}
