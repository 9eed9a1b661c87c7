/*
 * Swing form that edits one Modem object in place. The constructor lays out the fields on a null
 * layout and copies the modem's values in with init; save copies them back and persists them. The
 * test button starts a ModemCheck thread, which reports lines through the ErrorListener and
 * WriteListener methods into the output area and calls testReady when done.
 */
package torronex.Gui.Modem;

import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Common.SelectParity;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.MainFrame;
import torronex.Modem;
import torronex.ModemCheck;
import torronex.Port;
import torronex.TCPPort;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor for one Modem: name, serial port or TCP address, baud, bits, parity, the three init
 * strings and the flags. "Testen" runs a ModemCheck on the modem as it is saved; its output is
 * shown below.
 */
public class ModemInputPanel extends JPanel implements ErrorListener, WriteListener {

	private static final long serialVersionUID = -4139651839013728615L;

	/**
	 * SelectParity offers this value for "EVEN ON CONNECT": the port opens without parity and the
	 * modem switches to even parity once connected.
	 */
	static final int PARITY_EVEN_ON_CONNECT = 99;

	Modem modem = null;
	MainFrame frame = null;
	ModemCheck modemCheck = null;

	JPanel mainPanel = new JPanel();
	MyTextField jTFName = new MyTextField();
	SelectPort selectPort = new SelectPort(true);
	MyTextField jTFTCP = new MyTextField();
	SelectBaud selectBaud = new SelectBaud();
	JRadioButton rb7Bit = new JRadioButton("7 Bit");
	JRadioButton rb8Bit = new JRadioButton("8 Bit");
	SelectParity selectParity = new SelectParity();
	MyTextField jTFFirstInit = new MyTextField();
	MyTextField jTFSecInit = new MyTextField();
	MyTextField jTFThirdInit = new MyTextField();
	JCheckBox cbActive = new JCheckBox("Aktiv");
	JCheckBox cbDSR = new JCheckBox("DSR verwenden");
	JCheckBox cbRTS = new JCheckBox("RTS verwenden");
	JButton jBTest = new JButton("Testen");
	JTextArea jTAOutput = new JTextArea();

	public ModemInputPanel(MainFrame frame, Modem modem) {
		this.frame = frame;
		this.modem = modem;
		// jbInit must run before init, because init fills the components that jbInit places; a
		// failure in either is only printed and leaves a partly built panel.
		try {
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Copies the modem's settings into the fields. A modem on a TCP port shows its address in the
	 * TCP field.
	 */
	public void init() {
		jTFName.setText(modem.getName());
		Port port = modem.getPort();
		// TCP and serial are exclusive: a TCP modem leaves the port selector as it is, and save
		// prefers the TCP field whenever it is not blank.
		if (port instanceof TCPPort) {
			jTFTCP.setText(port.getName());
		} else {
			selectPort.select(port);
		}
		selectBaud.select(modem.getBaud());
		// Any bit count other than 7 is shown as 8 Bit, so a stored 5 or 6 would be saved back as
		// 8.
		if (modem.getBit() == 7) {
			rb7Bit.setSelected(true);
		} else {
			rb8Bit.setSelected(true);
		}
		// The even-on-connect flag wins over the stored parity: such a modem shows the
		// PARITY_EVEN_ON_CONNECT entry whatever getParity returns.
		selectParity.select(modem.evenOnConnect() ? PARITY_EVEN_ON_CONNECT : modem.getParity());
		jTFFirstInit.setText(modem.getFirstInit());
		jTFSecInit.setText(modem.getSecInit());
		jTFThirdInit.setText(modem.getThirdInit());
		cbActive.setSelected(modem.isActive());
		cbDSR.setSelected(modem.useDSR());
		cbRTS.setSelected(modem.isUseRTS());
	}

	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		addLabel("Name:", 10);
		addField(jTFName, 10);
		addLabel("Schnittstelle:", 36);
		addField(selectPort, 36);
		addLabel("TCP (IP:Port):", 62);
		addField(jTFTCP, 62);
		addLabel("Baud:", 88);
		addField(selectBaud, 88);
		addLabel("Datenbits:", 114);
		ButtonGroup bits = new ButtonGroup();
		bits.add(rb7Bit);
		bits.add(rb8Bit);
		rb7Bit.setBounds(new Rectangle(130, 114, 80, 22));
		rb8Bit.setBounds(new Rectangle(215, 114, 80, 22));
		mainPanel.add(rb7Bit);
		mainPanel.add(rb8Bit);
		addLabel("Parit\u00e4t:", 140);
		addField(selectParity, 140);
		addLabel("Init 1:", 166);
		addField(jTFFirstInit, 166);
		addLabel("Init 2:", 192);
		addField(jTFSecInit, 192);
		addLabel("Init 3:", 218);
		addField(jTFThirdInit, 218);
		cbActive.setBounds(new Rectangle(10, 248, 110, 22));
		cbDSR.setBounds(new Rectangle(130, 248, 130, 22));
		cbRTS.setBounds(new Rectangle(265, 248, 130, 22));
		mainPanel.add(cbActive);
		mainPanel.add(cbDSR);
		mainPanel.add(cbRTS);
		jBTest.setBounds(new Rectangle(10, 280, 110, 22));
		jBTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBTest_actionPerformed(e);
			}
		});
		mainPanel.add(jBTest);
		jTAOutput.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(jTAOutput);
		scrollPane.setBounds(new Rectangle(10, 310, 385, 150));
		mainPanel.add(scrollPane);
	}

	/**
	 * Label column: 115 px wide at x 10, on the same row as the field that addField places at the
	 * same y.
	 */
	private void addLabel(String text, int y) {
		JLabel label = new JLabel(text);
		label.setBounds(new Rectangle(10, y, 115, 22));
		mainPanel.add(label);
	}

	/**
	 * Input column: 265 px wide at x 130, so it ends at x 395, the same right edge as the output
	 * area (10 + 385).
	 */
	private void addField(JComponent component, int y) {
		component.setBounds(new Rectangle(130, y, 265, 22));
		mainPanel.add(component);
	}

	/**
	 * Starts the test; the button stays disabled until testReady.
	 */
	public void jBTest_actionPerformed(ActionEvent e) {
		// The output is cleared so only this run's lines show, and the button is disabled before
		// the thread starts so a second ModemCheck cannot run on the same modem at the same time.
		jTAOutput.setText("");
		jBTest.setEnabled(false);
		modemCheck = new ModemCheck(this, modem);
		modemCheck.start();
	}

	/**
	 * Called by ModemCheck when the test has ended.
	 */
	public void testReady() {
		jBTest.setEnabled(true);
	}

	public void write(Object source, String text) {
		jTAOutput.append(text + "\n");
	}

	/**
	 * The error type is not shown; the text only gets an Error: prefix so it stands out in the
	 * shared area.
	 */
	public void writeError(Object source, int type, String text) {
		jTAOutput.append("Error: " + text + "\n");
	}

	/**
	 * Puts the fields into the modem and writes its file. A filled TCP field puts the modem on that
	 * TCP port, otherwise on the selected serial port. Any exception is only printed.
	 */
	public void save() {
		try {
			modem.setName(jTFName.getText().trim());
			// Whitespace-only text counts as empty. A TCP address is resolved through
			// TCPPort.findTCPPort; with neither TCP text nor a serial selection the modem keeps
			// its previous port.
			if (jTFTCP.getText().trim().length() > 0) {
				modem.setPort(TCPPort.findTCPPort(jTFTCP.getText().trim()));
			} else if (selectPort.getSelected() != null) {
				modem.setPort((Port) selectPort.getSelected());
			}
			modem.setBaud(selectBaud.getSelected());
			modem.setBit(rb7Bit.isSelected() ? 7 : 8);
			// Example: picking the even-on-connect entry (99) stores evenOnConnect true and parity
			// 0, so the port opens without parity; any other entry stores the flag false and that
			// parity.
			int parity = selectParity.getSelected();
			modem.setEvenOnConnect(parity == PARITY_EVEN_ON_CONNECT);
			modem.setParity(parity == PARITY_EVEN_ON_CONNECT ? 0 : parity);
			modem.setFirstInit(jTFFirstInit.getText());
			modem.setSecInit(jTFSecInit.getText());
			modem.setThirdInit(jTFThirdInit.getText());
			modem.setIsActive(cbActive.isSelected());
			modem.setUseDSR(cbDSR.isSelected());
			modem.setUseRTS(cbRTS.isSelected());
			// Reached only after every setter succeeded; an exception in a setter skips the write
			// but leaves the fields set before it already changed in the modem object.
			modem.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
