/*
 * Edits the four e-mail addresses held in the sequencer's TCP module and shows an acknowledgement
 * text area, read and write buttons, and an info panel for messages. The constructor only stores
 * the device, and initComponents must be called afterwards to build the widgets, fill them and
 * register for change events. removeListener undoes the registration. A TCP module change event
 * reloads the fields and sets hasRead, while save copies the four fields back into the module.
 * Messages are appended to the info panel unless their source is an IPortReader.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPModul;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class SequencerEMailPanel extends DeviceSubPanel implements ErrorListener, WriteListener,
		DataChangeListener {
	private JInfoPanel infoPanel;
	private JButton lesenButton;
	private JButton speichernButton;
	private JLabel email4Label;
	private MyTextArea jTAQuitText;
	private RTTextField jTFEMail4;
	private RTTextField jTFEMail3;
	private RTTextField jTFEMail2;
	private RTTextField jTFEMail1;
	SequencerDevice device = null;
	String oldText = ""; //$NON-NLS-1$
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res"); //$NON-NLS-1$

	/**
	 * Set to true by the first TCP module change event. This class never resets it.
	 */
	boolean hasRead = false;

	public SequencerEMailPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device) {
		this.device = device;
	}

	/**
	 * The widgets must exist before init fills them, and the listener is added last so that change
	 * events only arrive once the fields are built.
	 */
	public void initComponents() {
		jbInit();
		init();
		device.addChangeListener(this);

	}

	public String getPanelName() {
		return "E-Mail"; //$NON-NLS-1$
	}

	/**
	 * The updates are wrapped in invalidate and validate. Indexes 0 to 3 require the module's
	 * e-mail array to hold at least four entries.
	 */
	public void init() {
		invalidate();

		TCPModul smsTel = device.getTCPModul();
		jTFEMail1.setText(smsTel.getEMail()[0]);
		jTFEMail2.setText(smsTel.getEMail()[1]);
		jTFEMail3.setText(smsTel.getEMail()[2]);
		jTFEMail4.setText(smsTel.getEMail()[3]);

		validate();
	}

	public void jbInit() {
		setLayout(null);

		JLabel telefon1Label = new JLabel();
		telefon1Label.setBounds(8, 5, 159, 14);
		telefon1Label.setText("E-Mail 1:"); //$NON-NLS-1$
		add(telefon1Label);

		jTFEMail1 = new RTTextField(30);
		jTFEMail1.setBounds(8, 25, 159, 20);
		add(jTFEMail1);

		jTFEMail2 = new RTTextField(30);
		jTFEMail2.setBounds(8, 74, 159, 20);
		add(jTFEMail2);

		jTFEMail3 = new RTTextField(30);
		jTFEMail3.setBounds(8, 120, 159, 20);
		add(jTFEMail3);

		jTFEMail4 = new RTTextField(30);
		jTFEMail4.setBounds(8, 170, 159, 20);
		add(jTFEMail4);

		JLabel telefon2Label = new JLabel();
		telefon2Label.setBounds(8, 51, 159, 14);
		telefon2Label.setText("E-Mail 2:"); //$NON-NLS-1$
		add(telefon2Label);

		JLabel telefon3Label = new JLabel();
		telefon3Label.setBounds(8, 100, 159, 14);
		telefon3Label.setText("E-Mail 3:"); //$NON-NLS-1$
		add(telefon3Label);

		jTAQuitText = new MyTextArea();
		jTAQuitText.setBounds(208, 25, 159, 47);
		jTAQuitText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		add(jTAQuitText);

		JLabel quittierungstextLabel = new JLabel();
		quittierungstextLabel.setBounds(208, 5, 108, 14);
		quittierungstextLabel.setText(res.getString("quittierungstext_")); //$NON-NLS-1$
		add(quittierungstextLabel);

		email4Label = new JLabel();
		email4Label.setText("E-Mail 4:"); //$NON-NLS-1$
		email4Label.setBounds(8, 148, 66, 16);
		add(email4Label);

		speichernButton = new JButton();
		speichernButton.setText("Schreiben"); //$NON-NLS-1$
		speichernButton.setBounds(26, 218, 106, 26);
		add(speichernButton);

		lesenButton = new JButton();
		lesenButton.setText("Lesen"); //$NON-NLS-1$
		lesenButton.setBounds(179, 218, 106, 26);
		add(lesenButton);

		infoPanel = JInfoPanel.create();
		infoPanel.setBounds(8, 265, 459, 120);
		add(infoPanel);

	}

	/**
	 * Synchronized, so concurrent change notifications reload the fields one at a time.
	 */
	public synchronized void dataChanged(Object source, int type) {
		// TCP module data has been read from the device
		if (type == SequencerDevice.CHANGE_TCP_MODUL) {
			init();
			hasRead = true;
		}
	}

	public void setInActive() {
	}

	public void setActive() {
	}

	/**
	 * Null-guarded so that it can be called even when no device was supplied.
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	public void save() {
		TCPModul tcpModul = device.getTCPModul();

		tcpModul.setEMail(0, jTFEMail1.getText());
		tcpModul.setEMail(1, jTFEMail2.getText());
		tcpModul.setEMail(2, jTFEMail3.getText());
		tcpModul.setEMail(3, jTFEMail4.getText());
	}

	/**
	 * Always reports no unsaved changes.
	 */
	public boolean hasChangend() {
		return false;
	}

	/**
	 * The bytes are decoded with the platform default charset and passed to write with this panel
	 * as the source, so the same source filter applies.
	 */
	public void receive(byte[] data)
	{

		write(this, new String(data));
	}

	/**
	 * Prefixes the numeric type, so type 3 with the text "timeout" becomes "3 timeout".
	 */
	public void writeError(Object source, int type, String text) {
		write(source, type + " " + text); //$NON-NLS-1$
	}

	/**
	 * Output from IPortReader sources is dropped, and every other message is appended to the info
	 * panel.
	 */
	public void write(Object source, String s) {
		if ( (source instanceof IPortReader) == false )
			infoPanel.write(s);
	}

}
