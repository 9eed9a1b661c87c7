/*
 * One row made of a number label, an on radio button and an off radio button. The buttons share no
 * ButtonGroup, so setOn and the two action handlers select one and clear the other to keep them
 * exclusive. isOn reads only the on button. Button texts come from the SV9 resource bundle keys
 * "an" and "aus".
 */
package torronex.Gui.Device.SV9;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class OnOffRowPanel extends JPanel {

	
	public OnOffRowPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	
	private static final long serialVersionUID = 2699165476347523526L;
	static ResourceBundle res =  ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
	
	JLabel jLNr = new JLabel();	
	
	JRadioButton jRBOn = new JRadioButton();
	JRadioButton jRBOff = new JRadioButton();
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Invalidates and validates around the text change so the layout is redone for the new label.
	 */
	public void setLable(String text) {
		invalidate();
		jLNr.setText( text);
		validate();
		
	}

	public void setOn(boolean isOn) {
		if (isOn) {
			jRBOn.setSelected(true);
			jRBOff.setSelected(false);
		} else {
			jRBOn.setSelected(false);
			jRBOff.setSelected(true);
		}
	}

	public boolean isOn() {
		return jRBOn.isSelected();
	}

	/**
	 * Grid columns run label, on, off. The label starts as Nr. 1 until setLable replaces it.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);

		jLNr.setPreferredSize(new Dimension(30, 15));
		jLNr.setHorizontalTextPosition(SwingConstants.LEFT);
		jLNr.setText("Nr. 1");

		
		jRBOn.setActionCommand("jRBOn");
		jRBOn.setText(res.getString("an"));
		jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
	
		
		jRBOff.setText(res.getString("aus"));
		jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
		
		this.add(jRBOff, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 6, 3, 6), 6, 2));
		
		this.add(jLNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 6, 3, 0), 0, 10));
		
		this.add(jRBOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 7, 3, 0), 12, 2));
	}

	/**
	 * Without a button group, clicking an already selected button clears it, so this forces it
	 * back on and clears its partner.
	 */
	public void jRBOn_actionPerformed(ActionEvent e) {
		jRBOn.setSelected(true);
		jRBOff.setSelected(false);
	}

	/**
	 * Mirrors the on handler so the off button cannot be cleared by a second click.
	 */
	public void jRBOff_actionPerformed(ActionEvent e) {
		jRBOff.setSelected(true);
		jRBOn.setSelected(false);
	}
}
