/*
 * Dialog for choosing the terminal's serial port, baud rate, data bits and parity, backed by the
 * shared TerminalPara.getDefault() instance. The constructor builds the absolutely positioned
 * components and then loads the stored values into them. Closing the window or pressing Beenden
 * writes the current selection back and persists it, so there is no path that discards changes.
 * Each pair of radio buttons is kept mutually exclusive by its own action listeners.
 */
package torronex.Gui.Terminal;

import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.Device.MSL2.RadioPanel;
import torronex.Serial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Parameter für Kommunikation
 * 
 * -Port -Baudrate -Parity
 * 
 */
@SuppressWarnings("serial")
public class TerminalParaDialog extends JDialog {

	/**
	 * Resourcebundle
	 */
	public static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Terminal.Res"); //$NON-NLS-1$

	private JButton beendenButton;
	private JLabel bitrateLabel;
	private JLabel label;
	private JRadioButton rbParityE;
	private JRadioButton rbParityN;
	private RadioPanel radioPanel_1;
	private RadioPanel radioPanel;
	private JLabel portLabel;
	private JRadioButton rb8Bit;
	private JRadioButton rb7Bit;
	private SelectPort cbSelectPort;
	private JLabel baudLabel;
	private SelectBaud selectBaud;
	private JPanel panel;

	/**
	 * Constructor
	 * 
	 * @param f
	 */
	public TerminalParaDialog(JFrame f) {
		super(f);
		setBounds(100, 100, 295, 341);
		// Closing through the window frame does the same as the Beenden button: the selection is
		// saved before the dialog is disposed.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				save();
				dispose();
			}
		});

		// jbInit must run first because init writes into the components it creates.
		jbInit();
		init();
	}

	/**
	 * Übernimmt die gespeicherten Parameter in die Auswahlfelder.
	 */
	public void init() {
		// Any stored parity other than PARITY_EVEN is shown as None, and any bit count other than
		// 7 is shown as 8 Bit, so save later writes back only one of these two values.
		TerminalPara p = TerminalPara.getDefault();

		cbSelectPort.select(p.getPort());
		selectBaud.select(p.getBaud());

		if (p.getParity() == Serial.PARITY_EVEN) {
			rbParityE.setSelected(true);
		} else {
			rbParityN.setSelected(true);
		}

		if (p.getBit() == 7) {
			rb7Bit.setSelected(true);
		} else {
			rb8Bit.setSelected(true);
		}
	}

	/**
	 * Copies the widget state into the shared parameters and persists them; parity is EVEN only
	 * when Even is selected, otherwise NONE, and bits are 8 only when 8 Bit is selected, otherwise
	 * 7.
	 */
	public void save() {
		TerminalPara p = TerminalPara.getDefault();

		p.setPort(cbSelectPort.getSelected());
		p.setBaud(selectBaud.getSelected());

		if (rbParityE.isSelected()) {
			p.setParity(Serial.PARITY_EVEN);
		} else {
			p.setParity(Serial.PARITY_NONE);
		}

		if (rb8Bit.isSelected()) {
			p.setBit(8);
		} else {
			p.setBit(7);
		}

		// A failed save is only printed; the in-memory parameters stay changed for the rest of the
		// session.
		try {
			p.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		setTitle(res.getString("auswahl_der_schnittstelle")); //$NON-NLS-1$
		panel = new JPanel();
		// Null layout: every child is placed by the explicit pixel bounds given below.
		panel.setLayout(null);
		getContentPane().add(panel);

		selectBaud = new SelectBaud();
		selectBaud.setBounds(94, 92, 121, 22);
		panel.add(selectBaud);

		baudLabel = new JLabel();
		baudLabel.setText(res.getString("baud_")); //$NON-NLS-1$
		baudLabel.setBounds(23, 96, 65, 14);
		panel.add(baudLabel);

		cbSelectPort = new SelectPort(true);
		cbSelectPort.addVetoableChangeListener(new CbSelectPortVetoableChangeListener());
		cbSelectPort.setBounds(94, 45, 121, 22);
		panel.add(cbSelectPort);

		portLabel = new JLabel();
		portLabel.setText(res.getString("port_")); //$NON-NLS-1$
		portLabel.setBounds(23, 49, 65, 14);
		panel.add(portLabel);

		// Data-bit buttons sit in their own null-layout panel, 7 Bit at y=0 and 8 Bit at y=29.
		radioPanel = new RadioPanel();
		radioPanel.setLayout(null);
		radioPanel.setBounds(94, 120, 121, 57);
		panel.add(radioPanel);

		rb8Bit = new JRadioButton();
		rb8Bit.addActionListener(new Rb8BitActionListener());
		rb8Bit.setBounds(0, 29, 96, 23);
		radioPanel.add(rb8Bit);
		rb8Bit.setText("8 Bit"); //$NON-NLS-1$

		rb7Bit = new JRadioButton();
		rb7Bit.addActionListener(new Rb7BitActionListener());
		rb7Bit.setBounds(0, 0, 96, 23);
		radioPanel.add(rb7Bit);
		rb7Bit.setText("7 Bit"); //$NON-NLS-1$

		radioPanel_1 = new RadioPanel();
		radioPanel_1.setLayout(null);
		radioPanel_1.setBounds(94, 183, 121, 57);
		panel.add(radioPanel_1);

		rbParityN = new JRadioButton();
		rbParityN.addActionListener(new RbParityNActionListener());
		rbParityN.setText("None"); //$NON-NLS-1$
		rbParityN.setBounds(0, 0, 113, 23);
		radioPanel_1.add(rbParityN);

		rbParityE = new JRadioButton();
		rbParityE.addActionListener(new RbParityEActionListener());
		rbParityE.setText("Even"); //$NON-NLS-1$
		rbParityE.setBounds(0, 29, 113, 23);
		radioPanel_1.add(rbParityE);

		label = new JLabel();
		label.setText(res.getString("paritaet_")); //$NON-NLS-1$
		label.setBounds(23, 195, 54, 14);
		panel.add(label);

		bitrateLabel = new JLabel();
		bitrateLabel.setText(res.getString("bitrate_")); //$NON-NLS-1$
		bitrateLabel.setBounds(23, 130, 54, 14);
		panel.add(bitrateLabel);

		beendenButton = new JButton();
		beendenButton.addActionListener(new BeendenButtonActionListener());
		beendenButton.setText(res.getString("beenden")); //$NON-NLS-1$
		beendenButton.setBounds(94, 259, 93, 23);
		panel.add(beendenButton);
	}

	/**
	 * Saves before disposing, the same sequence as the window-closing handler.
	 */
	private class BeendenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			save();
			dispose();
		}
	}

	/**
	 * The button is not in a button group, so clicking a selected one clears it; this listener
	 * then selects the partner, so exactly one of the pair stays selected.
	 */
	private class Rb7BitActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (rb7Bit.isSelected()) {
				rb8Bit.setSelected(false);
			} else {
				rb8Bit.setSelected(true);
			}
		}
	}

	/**
	 * Mirror of the 7 Bit listener: clearing 8 Bit selects 7 Bit, selecting it clears 7 Bit.
	 */
	private class Rb8BitActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (rb8Bit.isSelected()) {
				rb7Bit.setSelected(false);
			} else {
				rb7Bit.setSelected(true);
			}
		}
	}

	/**
	 * Parity pair uses the same scheme: whichever button the user leaves selected forces the other
	 * to the opposite state.
	 */
	private class RbParityNActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (rbParityN.isSelected()) {
				rbParityE.setSelected(false);
			} else {
				rbParityE.setSelected(true);
			}
		}
	}

	private class RbParityEActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (rbParityE.isSelected()) {
				rbParityN.setSelected(false);
			} else {
				rbParityN.setSelected(true);
			}
		}
	}

	private class CbSelectPortVetoableChangeListener implements VetoableChangeListener {
		public void vetoableChange(PropertyChangeEvent arg0) {
		}
	}

}
