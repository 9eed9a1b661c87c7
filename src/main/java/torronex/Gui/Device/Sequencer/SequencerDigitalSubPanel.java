/*
 * Displays and edits one digital input channel of the sequencer device, chosen by an index into
 * the device's per-channel arrays. The constructor registers for device change events, builds the
 * absolute-positioned widgets, loads the shared status icons once and then fills every widget
 * through init. init runs again whenever the device reports a relay or digital-alert change.
 * Widget values reach the device model only through save, while the relay button queues a relay
 * write followed by a read of the relay flags. Messages go to the owning panel, and the ready
 * callback reactivates it.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerExternRelaisReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerSingleExternRelaisWriter;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Panel for one digital input channel of the sequencer, selected by index. It shows the relay and
 * fault state and edits the channel's name, mode, alert delay, alert text and vario participation.
 */
public class SequencerDigitalSubPanel extends JPanel implements DataChangeListener, ErrorListener,
		WriteListener, ReadyListener {
	private JButton relaisSchaltenButton;
	public RTTextField jTFName;
	private JLabel nameLabel;
	private JLabel lStoerung;
	private JLabel lRelais;
	private JLabel label_1;
	private JLabel relaisLabel;
	private JCheckBox variofunktionCheckBox;
	private JLabel alarmtextLabel;
	private MyTextArea jTAAlertMessage;
	private JLabel minLabel;
	private RTIntField jTFAlertDelay;
	private JLabel label;
	private JLabel kontaktOffenLabel;
	private JLabel statusLabel;
	private SelectDigitalModus cbModus;
	private JLabel modusLabel;

	MainFrame frame = null;
	SequencerDigitalPanel panel = null;
	SequencerDevice device = null;
	/**
	 * Position of this channel in the device's per-channel arrays, so it must be a valid index for
	 * the relay flags, alert, impulse and vario arrays that init and save use.
	 */
	int index = 0;
	
	/**
	 * Shared by all instances and loaded only by the first constructor, since the guard below
	 * tests imageRed for null.
	 */
	static ImageIcon imageWhite;
	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;
	static ImageIcon imageGrey;
	
	/**
	 * Last value passed to setVario; checkVario reapplies it when the checkbox changes, because
	 * the lock depends on both this flag and the checkbox.
	 */
	boolean vario = false;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res"); //$NON-NLS-1$
	
	public SequencerDigitalSubPanel(MainFrame frame, SequencerDigitalPanel panel, SequencerDevice device, int index) {
		this.frame = frame;
		this.panel = panel;
		this.device = device;
		this.index = index;

		// Registered here so that dataChanged reloads the widgets when relay or digital-alert data
		// changes.
		device.addChangeListener(this);
		
		jbInit();
		
		/* 
		 * ImageIcons ermitteln	
		 */
		if ( imageRed == null ) {
			// The default loader is obtained before the static image getters are used.
			Loader.getDefault();
			imageRed 	= Loader.getImageRed();
			imageYellow 	= Loader.getImageYellow();
			imageGreen	= Loader.getImageGreen();
			imageWhite = Loader.getImageWhite();
			imageGrey = Loader.getImageGrey();
		}
		
		// Clears the placeholder text set in jbInit so that these labels show only their LED icon.
		lRelais.setText("");
		lStoerung.setText("");
		
		// Runs after the icons are loaded, because setRelaisLED and setStoerungLED assign them.
		init();		
	}
	
	public void dataChanged(Object source, int type)
	{
		// reload the display on the relevant device data events
		if(type == SequencerDevice.CHANGE_EXTERN_RELAIS || type == SequencerDevice.CHANGE_DIGITAL_ALERT)
		{
			init();
		}
	}
	
	/**
	 * Fills all widgets from the device's cached data for this channel, in display order.
	 */
	public void init() {
		
		if (device.getExternRelaisFlags()[index])
			setRelaisLED(1);
		else
			setRelaisLED(0);
		
		// An input state of true is shown as a fault, with the yellow icon and the stoerung text,
		// and false is shown as grey with OK.
		if (device.getDigitalAlert().getInputState(index))
		{
			setStoerungLED(0);
		}
		else
		{
			setStoerungLED(1);
		}	
		
		jTFName.setText(device.getDigitalImpuls().getChannelName()[index]);
		
		jTAAlertMessage.setText(Toolbox.nvl(device.getDigitalAlert().getAlertText()[index]));
		// Shown as the plain number stored in the device, beside the Sek. unit label.
		jTFAlertDelay.setText("" + device.getDigitalAlert().getHystOn()[index]);
		
		variofunktionCheckBox.setSelected(device.getVarioData().getInputActive()[index]);
		
		cbModus.select(device.getDigitalAlert().getMode(index));
		
		// The mode decides how the input state maps to the contact text: with mode true the state
		// is shown as is, otherwise it is inverted. For example, mode false with input state true
		// gives setKontact(false), which shows kontakt_geschlossen.
		if (device.getDigitalAlert().getMode(index))
		{
			setKontact(device.getDigitalAlert().getInputState(index));
		}
		else
		{
			setKontact(!device.getDigitalAlert().getInputState(index));	
		}
	}


	/**
	 * true selects the kontakt_offen text and false selects kontakt_geschlossen.
	 */
	public void setKontact(boolean flag)
	{
		if ( flag )
			kontaktOffenLabel.setText(res.getString("kontakt_offen")); //$NON-NLS-1$
		else
			kontaktOffenLabel.setText(res.getString("kontakt_geschlossen")); //$NON-NLS-1$	
	}

	/**
	 * 0 shows the grey icon with relais_offen; any other value shows the green icon with
	 * relais_geschlossen.
	 */
	public void setRelaisLED(int color) {
		if (color == 0) {
			lRelais.setIcon(imageGrey);
			relaisLabel.setText(res.getString("relais_offen")); //$NON-NLS-1$
		} else {
			lRelais.setIcon(imageGreen);
			relaisLabel.setText(res.getString("relais_geschlossen")); //$NON-NLS-1$
		}
	}
	
	/**
	 * The colour codes are reversed compared with the relay LED: 0 means fault, shown in yellow
	 * with the stoerung text, and any other value shows grey with OK.
	 */
	public void setStoerungLED(int color) {
		if (color == 0) {
			lStoerung.setIcon(imageYellow);
			label_1.setText(res.getString("stoerung")); //$NON-NLS-1$
		} else {
			lStoerung.setIcon(imageGrey);
			label_1.setText("OK"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Locks the relay button and the alert delay field only when vario is on and this channel
	 * takes part in it. For example, vario true with the checkbox cleared leaves both controls
	 * enabled.
	 */
	public void setVario(boolean vario)
	{
		this.vario = vario;
		
		if ((vario) && (variofunktionCheckBox.isSelected()))
		{
			relaisSchaltenButton.setEnabled(false);
			jTFAlertDelay.setEnabled(false);
			jTFAlertDelay.setEditable(false);
		}
		else
		{
			relaisSchaltenButton.setEnabled(true);
			jTFAlertDelay.setEnabled(true);
			jTFAlertDelay.setEditable(true);
		}
	}
	
	public void checkVario()
	{
		setVario(this.vario);
	}
	
	/**
	 * Uses a null layout, so every widget has fixed bounds inside a 580 by 280 panel.
	 */
	private void jbInit() {
		setLayout(null);
		setPreferredSize(new Dimension(580, 280));
		setMinimumSize(new Dimension(580, 280));
		
		modusLabel = new JLabel();
		modusLabel.setText(res.getString("modus_")); //$NON-NLS-1$
		modusLabel.setBounds(10, 68, 68, 14);
		add(modusLabel);
		
		cbModus = new SelectDigitalModus();
		cbModus.setBounds(101, 64, 106, 22);
		add(cbModus);
		
		statusLabel = new JLabel();
		statusLabel.setText(res.getString("status_")); //$NON-NLS-1$
		statusLabel.setBounds(10, 108, 54, 14);
		add(statusLabel);
		
		kontaktOffenLabel = new JLabel();
		kontaktOffenLabel.setText(res.getString("kontakt_offen")); //$NON-NLS-1$
		kontaktOffenLabel.setBounds(101, 108, 143, 14);
		add(kontaktOffenLabel);
		
		label = new JLabel();
		label.setText(res.getString("alarmverzoegerung_")); //$NON-NLS-1$
		label.setBounds(10, 156, 120, 14);
		add(label);
		
		jTFAlertDelay = new RTIntField();
		jTFAlertDelay.setBounds(136, 154, 44, 19);
		add(jTFAlertDelay);
		
		minLabel = new JLabel();
		minLabel.setText("Sek."); //$NON-NLS-1$
		minLabel.setBounds(186, 156, 84, 14);
		add(minLabel);
		
		jTAAlertMessage = new MyTextArea();
		jTAAlertMessage.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		jTAAlertMessage.setBounds(10, 216, 197, 46);
		add(jTAAlertMessage);
		
		alarmtextLabel = new JLabel();
		alarmtextLabel.setText(res.getString("alarmtext_")); //$NON-NLS-1$
		alarmtextLabel.setBounds(10, 196, 143, 14);
		add(alarmtextLabel);
		
		variofunktionCheckBox = new JCheckBox();
		// Toggling participation re-evaluates the vario lock with the stored vario flag.
		variofunktionCheckBox.addActionListener(new VariofunktionCheckBoxActionListener());
		variofunktionCheckBox.setText(res.getString("teilnahme_an_vario-funktion")); //$NON-NLS-1$
		variofunktionCheckBox.setBounds(293, 64, 208, 23);
		add(variofunktionCheckBox);
		
		relaisLabel = new JLabel();
		relaisLabel.setText("Relais"); //$NON-NLS-1$
		relaisLabel.setBounds(342, 156, 197, 14);
		add(relaisLabel);
		
		label_1 = new JLabel();
		label_1.setText(res.getString("stoerung")); //$NON-NLS-1$
		label_1.setBounds(342, 184, 217, 14);
		add(label_1);
		
		lRelais = new JLabel();
		lRelais.setText("New JLabel"); //$NON-NLS-1$
		lRelais.setBounds(294, 152, 36, 22);
		add(lRelais);
		
		lStoerung = new JLabel();
		lStoerung.setText("New JLabel"); //$NON-NLS-1$
		lStoerung.setBounds(294, 180, 36, 22);
		add(lStoerung);
		
		nameLabel = new JLabel();
		nameLabel.setText("Name:"); //$NON-NLS-1$
		nameLabel.setBounds(10, 24, 66, 16);
		add(nameLabel);
		
		jTFName = new RTTextField(30);
		// Losing focus copies the name into the owning panel's title for this index. The device
		// name changes only in save.
		jTFName.addFocusListener(new JTFNameFocusListener());
		jTFName.setBounds(101, 22, 106, 20);
		add(jTFName);
		
		relaisSchaltenButton = new JButton();
		relaisSchaltenButton.addActionListener(new RelaisSchaltenButtonActionListener());
		relaisSchaltenButton.setText(res.getString("relais_schalten")); //$NON-NLS-1$
		relaisSchaltenButton.setBounds(293, 102, 126, 22);
		add(relaisSchaltenButton);
	}
	
	/**
	 * The error type is dropped and only the text is forwarded.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
	}

	public void write(Object source, String text) {
		panel.write(source, text);
	}

	/**
	 * The target state is the inverse of the cached relay flag for this channel. For example, a
	 * cached true writes false.
	 */
	public void switchRelais() {
		boolean flag = !device.getExternRelaisFlags()[index];

		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		SequencerSingleExternRelaisWriter writer = new SequencerSingleExternRelaisWriter(device, index, flag);
		list.add(writer);
		
		// Queued after the writer so that the relay flags are read back once the write is done.
		SequencerExternRelaisReader reader = new SequencerExternRelaisReader(device);
		list.add(reader);
		
		// This panel is passed for each listener argument, so errors, messages and the ready
		// signal all come back here.
		BasicReader.startReader(this, this, this, list);
	}

	private class RelaisSchaltenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			switchRelais();
		}
	}
	
	private class VariofunktionCheckBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) {
			checkVario();
		}
	}
	
	private class JTFNameFocusListener extends FocusAdapter
	{
		public void focusLost(FocusEvent arg0)
		{
			panel.setSubPanelTitle(index, jTFName.getText());
		}
	}
	
	/**
	 * Copies the current widget values into the device's alert, impulse and vario model objects
	 * for this channel.
	 */
	public void save() {
		device.getDigitalAlert().setMode(index, cbModus.getSelected());
		device.getDigitalImpuls().setChannelName(index, jTFName.getText());
		device.getDigitalAlert().setAlertText(index, Toolbox.nvl(jTAAlertMessage.getText()));
		device.getDigitalAlert().setHystOn(index, jTFAlertDelay.getInt());
		device.getVarioData().setInputActive(index, variofunktionCheckBox.isSelected());
	}
	
	
	/**
	 * Ready notification from the queued reader chain, which reactivates the owning panel.
	 */
	public void isReady(Object object)
	{
		panel.setActive();
	}
}
