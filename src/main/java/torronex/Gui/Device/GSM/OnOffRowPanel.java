/*
 * Shows one labelled row with an On and an Off radio button. The two buttons share no ButtonGroup,
 * so setOn and both action handlers keep exactly one of them selected by setting both. isOn reads
 * only the On button, so a new row with neither button selected reads as off.
 */
package torronex.Gui.Device.GSM;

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
	private static final long serialVersionUID = 6793995536671424615L;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.GSM.Res");
	JLabel jLNr = new JLabel();
	JRadioButton jRBOn = new JRadioButton();
	JRadioButton jRBOff = new JRadioButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public OnOffRowPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * invalidate and validate re-lay out the row so that a longer label gets its width.
	 */
	public void setLable(String text) {
		this.invalidate();
		this.jLNr.setText(text);
		this.validate();

	}

	public void setOn(boolean isOn) {
		if (isOn) {
			this.jRBOn.setSelected(true);
			this.jRBOff.setSelected(false);
		} else {
			this.jRBOn.setSelected(false);
			this.jRBOff.setSelected(true);
		}
	}

	public boolean isOn() {
		// Only the On button is checked, so a row with neither button selected counts as off.
		return this.jRBOn.isSelected();
	}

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
		// Grid columns are 0 for the label, 1 for On and 2 for Off, whatever the add order.
		this.add(jRBOff, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(4, 6, 3, 6), 6, 2));

		this.add(jLNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 6, 3, 0), 0, 10));
		this.add(jRBOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(4, 7, 3, 0), 12, 2));

	}

	public void jRBOn_actionPerformed(ActionEvent e) {
		// Without a group, a click on a selected button deselects it; this setter selects it again
		// and clears the other button.
		this.jRBOn.setSelected(true);
		this.jRBOff.setSelected(false);
	}

	public void jRBOff_actionPerformed(ActionEvent e) {
		// Mirrors jRBOn_actionPerformed, so a click on Off always leaves only Off selected.
		this.jRBOff.setSelected(true);
		this.jRBOn.setSelected(false);
	}
}
