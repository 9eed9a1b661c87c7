/*
 * Shows one row made of a number label and two radio buttons that act as an on/off switch. The
 * buttons share no ButtonGroup, so exclusivity is kept by hand: setOn and both action handlers
 * select one button and clear the other. isOn reports only the state of jRBOn, whatever texts the
 * buttons show.
 */
package torronex.Gui.Device.MSL;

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

	private static final long serialVersionUID = -3219054670994736489L;
	JLabel jLNr = new JLabel();
	JRadioButton jRBOn = new JRadioButton();
	JRadioButton jRBOff = new JRadioButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL.Res"); // NOI18N

	/**
	 * Construct the panel
	 */
	public OnOffRowPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With invert true, the texts of the two buttons are swapped after jbInit has set them, so
	 * jRBOn shows the "aus" text and jRBOff the "an" text, while isOn still reports jRBOn.
	 */
	public OnOffRowPanel(boolean invert) {
		super();
		try {
			jbInit();
			if (invert) {
				jRBOn.setText(res.getString("aus"));
				jRBOff.setText(res.getString("an"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invalidates before and validates after the text change so the row is laid out again for the
	 * new label width.
	 */
	public void setLable(String text) {
		this.invalidate();
		jLNr.setText(text);
		this.validate();
	}

	public void setOn(boolean on) {
		if (on) {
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
	 * Component initialization
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jLNr.setPreferredSize(new Dimension(30, 15));
		jLNr.setHorizontalTextPosition(SwingConstants.LEFT);
		jLNr.setText("Nr. 1"); // NOI18N
		jRBOn.setActionCommand("jRBOn"); // NOI18N
		jRBOn.setText(res.getString("an"));
		jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
		jRBOff.setText(res.getString("aus"));
		jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
		// Cells are fixed by gridx (label 0, on 1, off 2), so the order of the add calls does not
		// change the visual order.
		this.add(jRBOff, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,
						6, 3, 6), 6, 2));
		this.add(jLNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						4, 6, 3, 0), 0, 10));
		this.add(jRBOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,
						7, 3, 0), 12, 2));
	}

	/**
	 * Forces the pair back to on-only, also when the user clicks a button that is already
	 * selected.
	 */
	public void jRBOn_actionPerformed(ActionEvent e) {
		jRBOn.setSelected(true);
		jRBOff.setSelected(false);
	}

	public void jRBOff_actionPerformed(ActionEvent e) {
		jRBOff.setSelected(true);
		jRBOn.setSelected(false);
	}

}//end class
