/*
 * Builds and drives the general settings page of an SMS device: identity, call-back numbers,
 * e-mail target, quit signal, status interval, password and the remote relay. Widgets are placed
 * with absolute bounds; jbInit and the lazy getX methods create them, and init copies the
 * SMS2Device values into them. The read, write and relay actions start either an SMSHandler thread
 * or a BasicReader run and disable the owning panel. The run reports back through smsHandlerReady,
 * dataChanged or writeError, which refresh the fields or show a message. save copies the fields
 * back into the device before each write, unless an SMS2InputPanel has been set to collect them
 * instead.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.DeviceWriter;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.Device.SMS2.SMSHandlerListener;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTCheckTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.RTDateField;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Besides being a sub panel, it serves as change, error and write listener for the device, as
 * key-command listener for Ctrl+D, and as the completion callback for SMSHandler, so every
 * background run reports back to this one instance.
 */
public class DeviceParaPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ActionListener,
		SMSHandlerListener {
	private JLabel jLWrite;
	private JLabel label_2;
	private JLabel max30ZeichenLabel_8;
	private JLabel fernwirkrelaisPerSmsLabel;
	private JLabel jLRelaisOff;
	private JLabel jLRelaisOn;
	private JLabel einzelabrufallereinrichtungsdatenUndLabel;
	private JLabel einrichtungsdatenSchreibenLabel;
	private JPanel panel_5;
	private JLabel einrichtungsdatenUndMesswerteLabel;
	private JPanel panel_4;
	private JLabel relaisLabel2;
	private JLabel relaisLabel1;
	private JLabel schaltzustandausLabel;
	private JLabel schaltzustandeinLabel;
	/**
	 * The two relay radio buttons are added to this group only in initComponents, after jbInit has
	 * created them; before that both fields are null.
	 */
	ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton rbRelaisOff;
	private JRadioButton rbRelaisOn;
	private JLabel alarmverfahren2AktivLabel;
	private JLabel alarmverfahren1AktivLabel;
	private JLabel max30ZeichenLabel_6;
	private JLabel jLMax30ZeichenEMail;
	private JLabel max30ZeichenLabel_4;
	private JLabel max30ZeichenLabel_3;
	private JLabel max30ZeichenLabel_2;
	private JLabel max30ZeichenLabel_1;
	private JLabel max20ZeichenLabel;
	private JLabel allgemeinLabel;
	private JLabel keineUmlauteVerwendenLabel;
	private JPanel panel_3;
	private JLabel lFernwirk;
	private JPanel panel_2;
	private JLabel alarmverfahrenLabel;
	private JLabel statusabfragePerSmsLabel;
	private JPanel panel_1;
	private JLabel jLabel6_1;
	private JLabel perSmsLabel;
	private JLabel automatischeStatusmeldungLabel;
	private JPanel panel_77;
	private JInfoPanel infoPanel;

	/**
	 * Shared by all instances; every caption and tooltip key below is looked up here, and a
	 * missing key makes getString throw.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	JLabel jLVersion = new JLabel();
	RTIntField jTFVersion = new RTIntField();

	JLabel jLSerialNr = new JLabel();
	MyTextField jTFSerialNr = new MyTextField();

	JLabel jLUniqueName = new JLabel();
	RTTextField jTFUniqueName = new RTTextField(20);

	JLabel jLAnswerCall_1 = new JLabel();
	RTTextField jTFAnswerCall_1 = new RTTextField(20);

	JLabel jLAnswercall_2 = new JLabel();
	RTTextField jTFAnswerCall_2 = new RTTextField(20);

	JLabel jLAnswerCall_3 = new JLabel();
	RTTextField jTFAnswerCall_3 = new RTTextField(20);

	RTTextField jTFAnswerCall_4 = new RTTextField(20);

	JLabel jLDate = new JLabel();
	RTDateField jTFDate = new RTDateField();
	MainFrame frame = null;

	/**
	 * Set only by the three-argument constructor; init, save and the action handlers dereference
	 * it, so the no-argument constructor leaves a panel whose data methods cannot run.
	 */
	SMS2Device device = null;

	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	JLabel jLabel1 = new JLabel();
	RTIntField jTFStatusPeriod = new RTIntField();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	RTCheckTextField jTFRelaisOn = new RTCheckTextField(30);
	JLabel jLabel4 = new JLabel();
	RTCheckTextField jTFRelaisOff = new RTCheckTextField(30);
	JToggleButton jTBSetRelais = new JToggleButton();
	/**
	 * Not read or written by any method here.
	 */
	boolean stopReading = true;

	/**
	 * Set to true once a read or write run reports back, but setActive and relaisTypeChanged
	 * consult device.hasRead() instead.
	 */
	boolean hasRead = false;
	/**
	 * Holds the reader from the most recent non-SMS read; writes use a separate DeviceWriter and
	 * do not replace it.
	 */
	DeviceReader deviceReader = null;
	/**
	 * Flipped by Ctrl+D through actionPerformed; nothing else here reads it.
	 */
	boolean debug = false;
	JLabel jLQuitSignal = new JLabel();
	RTCheckTextField jTFQuitSignal = new RTCheckTextField(20);
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel7 = new JLabel();
	RTTextField jTFPassword = new RTTextField(4);
	/**
	 * Static, so one flag is shared by every instance of this panel; a write clears it.
	 */
	public static boolean readPeriodActive = false;
	/**
	 * Its item listener switches the e-mail field, its caption and its length hint between visible
	 * and hidden.
	 */
	SelectEMail selectEMail = new SelectEMail();
	MyTextField jTFEMail = new MyTextField();
	JLabel jLEMail = new JLabel();
	JLabel jLabel6 = new JLabel();
	/**
	 * Replaced in initComponents by a SelectHour(true) placed in the status panel; save reads the
	 * hour offset from whichever instance is current.
	 */
	SelectHour selectHour1 = new SelectHour();
	/**
	 * When set, write and relay actions let this panel gather all values through saveAll instead
	 * of calling save here.
	 */
	SMS2InputPanel sms2InputPanel = null;
	private JLabel lFirmware;

	/**
	 * Builds only the widgets, with no device attached; init, save and the actions need the device
	 * and would fail on this instance.
	 */
	public DeviceParaPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the device; the widgets are created later in initComponents, which must run
	 * before init or any action.
	 */
	public DeviceParaPanel(MainFrame frame, BasicMainPanel panel,
			SMS2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The hour selector is created and added to the status panel first, because getPanel creates
	 * that panel on this call, and jbInit later adds the same panel to this component. Registering
	 * as change listener before init means later device updates reach dataChanged. The order
	 * jbInit, init, relaisTypeChanged, button group matters: init and relaisTypeChanged use labels
	 * and radio buttons that only jbInit creates. Exceptions are printed and the rest of the setup
	 * is skipped.
	 */
	@Override
	public void initComponents() {
		try {
			selectHour1 = new SelectHour(true);
			selectHour1.setBounds(10, 171, 109, 25);
			this.getPanel().add(selectHour1);
			device.addChangeListener(this);
			jbInit();
			init();

			KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_D,
					KeyEvent.CTRL_MASK, false);
			// Ctrl+D anywhere in the focused window delivers the command "debuging" to
			// actionPerformed.
			this.registerKeyboardAction(this, "debuging", ks,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			// serial number is read-only for these device types
			if (Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_SMS2
					|| Main.getType() == Main.COMSERVER_WEB
					|| Main.getType() == Main.COMSERVER_GMC
					|| Main.getType() == Main.COMSERVER_GMC_JSON
					|| Main.getType() == Main.COMSERVER_BROETJE_SMS22
					|| Main.getType() == Main.COMSERVER_WOLF
					|| Main.getType() == Main.COMSERVER_COMPTROL_VARIO
					|| Main.getType() == Main.COMSERVER_NOW_SMS
					|| Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
				jTFSerialNr.setEditable(false);
				jLSerialNr.setEnabled(false);
			}
			// The firmware caption is shown only for the default program type; for all others it
			// stays hidden even though init fills its text.
			getLFirmware().setVisible(Main.getType() == Main.COMSERVER_DEFAULT);
			jTFVersion.setEditable(false);
			// Runs after init so the relay toggle's enabled state reflects the channel relay
			// settings, not just whether data was read.
			relaisTypeChanged();
			buttonGroup.add(rbRelaisOn);
			buttonGroup.add(rbRelaisOff);
			// The radio buttons only show the relay state reported by the device; the user
			// switches it with the toggle button instead.
			rbRelaisOff.setEnabled(false);
			rbRelaisOn.setEnabled(false);
			jTFDate.setEditable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSerial() {
		return jTFSerialNr.getText().trim();
	}

	/**
	 * Synchronized so that overlapping calls from completion callbacks fill the fields one after
	 * another. It brackets all updates with invalidate and validate so the layout is recomputed
	 * once at the end.
	 */
	@Override
	synchronized public void init() {
		invalidate();

		jTFVersion.setText("" + device.getVersion());

		// Over an SMS connection the date field shows the PC clock, since the device time is not
		// available; otherwise it shows the device time.
		if (device.useSMSConnection) {
			jTFDate.setDate(System.currentTimeMillis());
		} else {
			jTFDate.setDate(device.getTime());
		}
		jTFDate.setBounds(156, 47, 125, 17);

		// A null serial number is shown as an empty field rather than the text "null".
		if (device.getSerialNr() != null)
			jTFSerialNr.setText("" + device.getSerialNr());
		else
			jTFSerialNr.setText("");
		jTFPassword.setText(device.getPassword());
		jTFUniqueName.setText(device.getUniqueName());

		jTFAnswerCall_1.setText(device.getAnswerCall_1());
		jTFAnswerCall_2.setText(device.getAnswerCall_2());
		jTFAnswerCall_3.setText(device.getAnswerCall_3());
		jTFAnswerCall_4.setText(device.getAnswerCall_4());

		jTFQuitSignal.setText(device.getQuitSignal());
		// The quit-signal field gets its key listener, bounds and parent only here, so it first
		// appears in the alarm panel when init runs.
		jTFQuitSignal.addKeyListener(new JTFQuitSignalKeyListener());
		jTFQuitSignal.setBounds(158, 163, 125, 18);
		jPanel3.add(jTFQuitSignal);

		jTFStatusPeriod.setText("" + device.getStatusPeriod());

		// Selects the radio button and swaps the relay images from the device's relay status.
		setRelais(device.getRelaisStatus());

		jTFRelaisOn.setText(device.getSetRelaisOnText());
		jTFRelaisOff.setText(device.getSetRelaisOffText());
		// A non-empty device e-mail selects e-mail mode and shows the field with its 30-character
		// hint; null or empty selects telephone mode and hides them.
		if(device.getEMail()!= null && device.getEMail().length()>0) {
			selectEMail.select(SelectEMail.EMAIL);
			jTFEMail.setVisible(true);
			jLEMail.setVisible(true);
			getJLMax30ZeichenEMail().setVisible(true);
		} else {
			selectEMail.select(SelectEMail.TELEFON);
			jTFEMail.setVisible(false);
			jLEMail.setVisible(false);
			jTFEMail.setText("");
			getJLMax30ZeichenEMail().setVisible(false);
		}
		jTFEMail.setText(device.getEMail());
		selectHour1.select(device.getTimeDif());
		getLFirmware().setText(device.getFirmware());

		// telephoneChanged sets the active-procedure captions from the quit text as loaded, then
		// checkQuit enables or clears the quit field depending on numbers 2 to 4.
		telephoneChanged();
		checkQuit();
		validate();
	}

	/**
	 * Runs on every key release in call-back numbers 2 to 4, and at the end of init.
	 */
	public void checkQuit() {
		String s2 = Toolbox.nvl(jTFAnswerCall_2.getText());
		String s3 = Toolbox.nvl(jTFAnswerCall_3.getText());
		String s4 = Toolbox.nvl(jTFAnswerCall_4.getText());

		// Only numbers 2, 3 and 4 are checked; number 1 alone leaves the quit field disabled and
		// empty. For example, if only number 1 is set, the quit text is blanked and the tooltip
		// explains that at least two numbers are needed.
		if (s2.trim().length() == 0 && s3.trim().length() == 0
				&& s4.trim().length() == 0) {
			jTFQuitSignal.setEditable(false);
			jTFQuitSignal.setEnabled(false);
			jTFQuitSignal.setText("");
			jTFQuitSignal.setToolTipText(res
					.getString("aktiv_bei_mindesten_zwei_telefonnummern"));
		} else {
			// Any key release in call-back numbers 2 to 4 reaches this branch. The quit signal is
			// reloaded from the device only when the field was disabled, so typing in it is kept.
			if (!jTFQuitSignal.isEnabled()) {
				jTFQuitSignal.setText(device.getQuitSignal());
			}
			jTFQuitSignal.setEditable(true);
			jTFQuitSignal.setEnabled(true);
		}
	}

	/**
	 * Keeps the two relay images and captions opposite: the selected side gets its normal icon and
	 * black caption, the other side its disabled icon and gray caption.
	 */
	public void relaisChanged() {
		if (rbRelaisOn.isSelected()) {
			getJLRelaisOn().setEnabled(true);
			getSchaltzustandeinLabel().setForeground(Color.BLACK);
			getSchaltzustandausLabel().setForeground(Color.GRAY);
			getJLRelaisOff().setEnabled(false);
		} else {
			getSchaltzustandeinLabel().setForeground(Color.GRAY);
			getSchaltzustandausLabel().setForeground(Color.BLACK);
			getJLRelaisOn().setEnabled(false);
			getJLRelaisOff().setEnabled(true);
		}
	}

	/**
	 * The selection follows device.getRelaisStatus(): 1 selects on, any other value, e.g. 0 or 2,
	 * selects off. Both buttons are set explicitly before relaisChanged recolours the captions and
	 * images.
	 */
	public void setRelais(int status) {
		if (device.getRelaisStatus() == 1) {
			rbRelaisOff.setSelected(false);
			rbRelaisOn.setSelected(true);
		} else {
			rbRelaisOff.setSelected(true);
			rbRelaisOn.setSelected(false);
		}
		relaisChanged();
	}

	/**
	 * Builds the identity panel and the alarm panel by hand, then adds the lazily built info,
	 * status, password, relay, SMS-text, read and write panels. Called from both constructors'
	 * paths; with null layouts every position is the fixed rectangle given here.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		this.setSize(new Dimension(919, 866));
		jLAnswerCall_1.setText(res.getString("rueckrufnummer_1"));
		jLAnswerCall_1.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
		jLAnswerCall_1.setBounds(new Rectangle(13, 45, 118, 14));
		jTFAnswerCall_1.setText("");
		jTFAnswerCall_1.setBounds(new Rectangle(158, 44, 125, 18));
		jLAnswercall_2.setText(res.getString("rueckrufnummer_2"));
		jLAnswercall_2.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
		jLAnswercall_2.setBounds(new Rectangle(13, 69, 118, 14));
		// Numbers 2 to 4 re-evaluate the quit field on each key release; number 1 has no such
		// listener because checkQuit ignores it.
		jTFAnswerCall_2.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkQuit();
			}
		});
		jTFAnswerCall_2.setText("");
		jTFAnswerCall_2.setBounds(new Rectangle(158, 67, 125, 18));
		jLAnswerCall_3.setText(res.getString("rueckrufnummer_3"));
		jLAnswerCall_3.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
		jLAnswerCall_3.setBounds(new Rectangle(13, 93, 118, 14));
		jTFAnswerCall_3.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkQuit();
			}
		});
		jTFAnswerCall_3.setText("");
		jTFAnswerCall_3.setBounds(new Rectangle(158, 91, 125, 18));

		jTFAnswerCall_4.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkQuit();
			}
		});
		jTFAnswerCall_4.setText("");
		jTFAnswerCall_4.setBounds(new Rectangle(158, 115, 125, 18));
		jLDate.setText(res.getString("datumpc"));
		jLDate.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLDate.setBounds(new Rectangle(10, 47, 108, 19));

		// The range is shown as fixed text; no check in this file enforces it.
		jLabel2.setText("[0-30] " + res.getString("tage"));
		jLabel2.setBounds(new Rectangle(232, 153, 36, 21));
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(null);
		jPanel2.setBounds(new Rectangle(13, 15, 403, 142));
		jPanel3.setLayout(null);

		jTFEMail.setText("");
		jTFEMail.setBounds(new Rectangle(158, 139, 125, 18));
		jPanel3.setBounds(new Rectangle(13, 163, 403, 231));
		jLEMail.setText("E-Mail:");
		jLEMail.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
		jLEMail.setBounds(new Rectangle(13, 140, 118, 17));
		selectEMail
				.addItemListener(new DeviceParaPanel_selectEMail_itemAdapter(
						this));
		selectEMail.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
		selectEMail.setBounds(new Rectangle(13, 115, 98, 18));
		this.add(jPanel2);
		this.add(jPanel3);
		jPanel2.add(jTFDate);
		jPanel2.add(jLabel2);
		jPanel2.add(jLDate);
		jLVersion.setText(res.getString("versionsnummer"));
		jLVersion.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLVersion.setBounds(new Rectangle(10, 72, 108, 14));
		jPanel2.add(jLVersion);
		jTFVersion.setText("");
		jTFVersion.setBounds(new Rectangle(156, 70, 125, 18));
		jPanel2.add(jTFVersion);
		jLSerialNr.setText(res.getString("seriennummer"));
		jLSerialNr.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLSerialNr.setBounds(new Rectangle(10, 94, 100, 14));
		jPanel2.add(jLSerialNr);
		jTFSerialNr.setText("");
		jTFSerialNr.setBounds(new Rectangle(156, 95, 125, 18));
		jPanel2.add(jTFSerialNr);
		jLUniqueName.setText(res.getString("geraetekennung"));
		jLUniqueName.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLUniqueName.setBounds(new Rectangle(10, 116, 100, 14));
		jPanel2.add(jLUniqueName);
		jTFUniqueName.setText("");
		jTFUniqueName.setBounds(new Rectangle(156, 116, 125, 18));
		jPanel2.add(jTFUniqueName);
		jPanel2.add(getAllgemeinLabel());
		jPanel2.add(getMax20ZeichenLabel());

		jPanel3.add(selectEMail);
		jPanel3.add(jLEMail);

		jPanel3.add(jTFAnswerCall_1);
		jPanel3.add(jTFAnswerCall_2);
		jPanel3.add(jTFAnswerCall_3);
		jPanel3.add(jTFAnswerCall_4);
		jPanel3.add(jTFEMail);
		jPanel3.add(jLAnswerCall_1);
		jPanel3.add(jLAnswercall_2);
		jPanel3.add(jLAnswerCall_3);
		jPanel3.add(getAlarmverfahrenLabel());
		// Long captions are wrapped in HTML so the JLabel can break them over the two-line label
		// height. For example, a 25-character caption with a space at index 22 becomes HTML; one
		// of 18 characters, or one with no space from index 20 on, stays plain.
		String t = res.getString("quittierung");
		if (t.length() > 20) {
			int i = t.indexOf(" ", 20);
			if (i > 0) {
				t = "<html>" + t + "</html>";
			}
		}
		jLQuitSignal.setVerticalTextPosition(SwingConstants.BOTTOM);
		jLQuitSignal.setText(t);
		jLQuitSignal.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLQuitSignal.setBounds(13, 154, 140, 29);
		jPanel3.add(jLQuitSignal);
		jPanel3.add(getMax30ZeichenLabel_1());
		jPanel3.add(getMax30ZeichenLabel_2());
		jPanel3.add(getMax30ZeichenLabel_3());
		jPanel3.add(getMax30ZeichenLabel_4());
		jPanel3.add(getJLMax30ZeichenEMail());
		jPanel3.add(getMax30ZeichenLabel_6());
		jPanel3.add(getAlarmverfahren1AktivLabel());
		jPanel3.add(getAlarmverfahren2AktivLabel());

		// These getters create their panels on first call; getPanel was already called in
		// initComponents, so the status panel is reused here with the hour selector inside it.
		this.add(getInfoPanel());
		this.add(getPanel());
		this.add(getPanel_1());
		this.add(getPanel_2());
		this.add(getPanel_3());
		this.add(getPanel_4());
		this.add(getPanel_5());
	}

	/**
	 * Starts a full read and disables the owning panel until a completion callback re-enables it.
	 * Over SMS the handler is created with false as its last argument, where the write and relay
	 * actions pass true; otherwise a DeviceReader runs through BasicReader with a period of 0.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		int period = 0;
		// Write and error listeners are set only on the SMS path, so handler progress and failures
		// reach write and writeError here.
		if (device.isSMSConnection()) {
			device.setWriteListener(this);
			device.setErrorListener(this);

			SMSHandler smsHandler = new SMSHandler(this, device,
					1, false);
			smsHandler.start();
		} else {
			deviceReader = new DeviceReader(device, period);
			// Reader for readings erzeugen und starten
			BasicReader.startReader(this, this, deviceReader);
		}
		// Called after the thread or reader has been started; the completion callback that calls
		// setActive may therefore come before or after this line.
		panel.setInActive();
	}

	/**
	 * Collects the field values into the device, saves the device, then sends the values over SMS
	 * or through a DeviceWriter. A failed device.save is only printed, and the transfer still
	 * starts.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		// Clears the shared flag on every write, for all instances of this panel.
		readPeriodActive = false;
		infoPanel.reset();
		panel.setInActive();
		// With an input panel set, saveAll gathers the values, and this panel's save is not called
		// directly.
		if (sms2InputPanel != null) {
			sms2InputPanel.saveAll();
		} else {
			save();
		}
		try {
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Listeners are registered before either path starts, so messages from an early error are
		// not lost; the SMS branch registers them again.
		device.setWriteListener(this);
		device.setErrorListener(this);
		if (device.isSMSConnection()) {
			device.setWriteListener(this);
			device.setErrorListener(this);
			SMSHandler smsHandler = new SMSHandler(this, device,
					1, true);
			smsHandler.start();
		} else {
			DeviceWriter d = DeviceWriter.getDeviceWriter(device);
			BasicReader.startReader(this, this, d);
		}
	}

	/**
	 * Completion callback of SMSHandler; the status argument is not examined, so success and
	 * failure both refresh the fields and re-enable the panel.
	 */
	@Override
	public void smsHandlerReady(boolean status) {
		// init is handed to SwingStarter wrapped in a Thread, while setActive runs directly on the
		// calling thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				init();
			}
		};
		SwingStarter.start(t);
		panel.setActive();
		hasRead = true;
	}

	/**
	 * Called through the owning panel while a run is active, so no second read, write or relay
	 * command can start.
	 */
	@Override
	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
		jTBSetRelais.setEnabled(false);
	}

	/**
	 * Reading is always allowed again. Writing is allowed at once for the default program type,
	 * and for all others only after the device has been read at least once.
	 */
	@Override
	public void setActive() {
		jBRead.setEnabled(true);
		if (Main.getType() == Main.COMSERVER_DEFAULT) {
			jBWrite.setEnabled(true);
		} else {
			jBWrite.setEnabled(device.hasRead());
		}
		// Resets the toggle to unselected so it does not keep showing the last press.
		jTBSetRelais.setEnabled(device.hasRead());
		jTBSetRelais.setSelected(false);
		// The hint asking to read first is hidden once data has been read, and never shown again
		// here.
		if (device.hasRead())
			jLWrite.setVisible(false);
		relaisTypeChanged();
	}

	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Wird durch den Portreader ausgeloest, wenn die Daten komplett sind
	 */
	@Override
	public void dataChanged(Object source, int type) {
		// Type 9999 with a DeviceReader source that reports a modem error shows the disconnect
		// message and closes the input panel. Every other type or source goes straight to the
		// refresh below.
		if(type==9999) {
			if(source instanceof DeviceReader)  {
				DeviceReader d= (DeviceReader)source;
				if(d.isModemError()) {
					write(d, res.getString("verbindung_wird_getrennt"));
					if (sms2InputPanel != null) {
						sms2InputPanel.close();
					}
				}
			}
		}
		// Init muss im EDT gestartet werden
		Thread t = new Thread() {
			@Override
			public void run() {
				init();
			}
		};
		SwingStarter.start(t);
		// As in smsHandlerReady, the owning panel is re-enabled and hasRead set even after a modem
		// error.
		panel.setActive();
		hasRead = true;
	}

	/**
	 * Copies every field into the device; the read-only fields (version, date, serial number where
	 * not editable) are written back unchanged. The e-mail text is saved even in telephone mode,
	 * where the field was cleared to "".
	 */
	@Override
	public void save() {
		device.setVersion(jTFVersion.getInt());
		device.setTime(jTFDate.getUTC());
		device.setPassword(jTFPassword.getText());
		device.setSerialNr(jTFSerialNr.getText());
		device.setUniqueName(jTFUniqueName.getText());
		device.setAnswerCall_1(jTFAnswerCall_1.getText());
		device.setAnswerCall_2(jTFAnswerCall_2.getText());
		device.setAnswerCall_3(jTFAnswerCall_3.getText());
		device.setAnswerCall_4(jTFAnswerCall_4.getText());
		device.setQuitSignal(jTFQuitSignal.getText());
		device.setStatusPeriod(jTFStatusPeriod.getInt());
		device.setEMail(jTFEMail.getText());
		device.setRelaisOnText(jTFRelaisOn.getText());
		device.setRelaisOffText(jTFRelaisOff.getText());
		device.setTimeDif(selectHour1.getHour());
	}

	@Override
	public String getPanelName() {
		return res.getString("allgemein");
	}

	/**
	 * Gathers the current field values like a write, flips the requested relay state in the device
	 * and sends the whole device through the same SMS or writer path. The owning panel is disabled
	 * after the run is started.
	 */
	public void jTBSetRelais_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		if (sms2InputPanel != null) {
			sms2InputPanel.saveAll();
		} else {
			save();
		}

		// 0 becomes 1 and every other value becomes 0, so an unexpected state such as 2 is sent as
		// off.
		if (device.getSetRelais() == 0)
			device.setSetRelais(1);
		else
			device.setSetRelais(0);
		device.setWriteListener(this);
		device.setErrorListener(this);
		if (device.isSMSConnection()) {
			device.setWriteListener(this);
			device.setErrorListener(this);
			SMSHandler smsHandler = new SMSHandler(this, device,
					1, true);
			smsHandler.start();
		} else {
			DeviceWriter d = DeviceWriter.getDeviceWriter(device);
			BasicReader.startReader(this, this, d);
		}
		panel.setInActive();
	}

	/**
	 * Shows the error text and re-enables the owning panel, so the user can retry after a failed
	 * run.
	 */
	@Override
	public void writeError(Object o, int type, String msg) {
		write(o, msg);
		panel.setActive();
	}

	/**
	 * Messages from IPortReader sources are dropped; only the other sources, such as the SMS
	 * handler or the device, reach the info panel.
	 */
	@Override
	public void write(Object o, String msg) {
		if (!(o instanceof IPortReader)) {
			infoPanel.write(msg);
		}
	}

	/**
	 * Receives only the Ctrl+D key command registered in initComponents; any other command leaves
	 * debug unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().compareTo("debuging") == 0) {
			if (debug)
				debug = false;
			else
				debug = true;
		}
	}

	/**
	 * Deselection events are ignored, so each change of choice is handled once, by the SELECTED
	 * event of the new choice.
	 */
	public void selectEMail_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (selectEMail.getSelected().intValue() == SelectEMail.EMAIL) {
				jTFEMail.setVisible(true);
				jLEMail.setVisible(true);
				// Switching back to e-mail restores the device's saved address, not the text typed
				// earlier in this session.
				jTFEMail.setText(device.getEMail());
				getJLMax30ZeichenEMail().setVisible(true);
			} else {
				jTFEMail.setVisible(false);
				jLEMail.setVisible(false);
				getJLMax30ZeichenEMail().setVisible(false);
				jTFEMail.setText("");
			}
		}
	}

	/**
	 * Created on first call and placed across the bottom of the page; the action handlers call
	 * infoPanel directly and need jbInit to have created it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(13, 583, 880, 100);
		}
		return infoPanel;
	}

	/**
	 * Status-message panel: the interval field and the hour selector. The hour selector is added
	 * separately, in initComponents.
	 */
	protected JPanel getPanel() {
		if (panel_77 == null) {
			panel_77 = new JPanel();
			panel_77.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_77.setLayout(null);
			panel_77.setBounds(422, 163, 191, 231);
			panel_77.add(getAutomatischeStatusmeldungLabel());
			panel_77.add(getPerSmsLabel());

			jLabel1.setText(res.getString("intervall_fuer_statusmeldung"));
			jLabel1.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			jLabel1.setBounds(10, 61, 169, 33);
			panel_77.add(jLabel1);
			jTFStatusPeriod.setText("");
			jTFStatusPeriod.setBounds(10, 100, 66, 18);
			panel_77.add(jTFStatusPeriod);
			jLabel6.setText(res.getString("sms_senden_um_"));
			jLabel6.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			jLabel6.setBounds(10, 139, 150, 19);
			panel_77.add(jLabel6);
			panel_77.add(getJLabel6_1());
		}
		return panel_77;
	}

	protected JLabel getAutomatischeStatusmeldungLabel() {
		if (automatischeStatusmeldungLabel == null) {
			automatischeStatusmeldungLabel = new JLabel();
			automatischeStatusmeldungLabel.setFont(new java.awt.Font("Arial",
					Font.BOLD, 12));
			automatischeStatusmeldungLabel.setText(res
					.getString("automatische_statusmeldung"));
			automatischeStatusmeldungLabel.setBounds(10, 10, 185, 16);
		}
		return automatischeStatusmeldungLabel;
	}

	protected JLabel getPerSmsLabel() {
		if (perSmsLabel == null) {
			perSmsLabel = new JLabel();
			perSmsLabel.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
			perSmsLabel.setText(res.getString("per_sms_"));
			perSmsLabel.setBounds(10, 25, 66, 16);
		}
		return perSmsLabel;
	}

	protected JLabel getJLabel6_1() {
		if (jLabel6_1 == null) {
			jLabel6_1 = new JLabel();
			jLabel6_1.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			jLabel6_1.setText("[0-30 " + res.getString("tage") + "]");
			jLabel6_1.setBounds(82, 100, 108, 19);
		}
		return jLabel6_1;
	}

	protected JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_1.setLayout(null);
			panel_1.setBounds(422, 15, 191, 142);
			jTFPassword.setBounds(10, 90, 60, 17);
			panel_1.add(jTFPassword);
			jLabel7.setText(res.getString("passwort"));
			jLabel7.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			jLabel7.setBounds(10, 33, 166, 51);
			panel_1.add(jLabel7);
			panel_1.add(getStatusabfragePerSmsLabel());
		}
		return panel_1;
	}

	protected JLabel getStatusabfragePerSmsLabel() {
		if (statusabfragePerSmsLabel == null) {
			statusabfragePerSmsLabel = new JLabel();
			statusabfragePerSmsLabel.setFont(new java.awt.Font("Arial",
					Font.BOLD, 12));
			statusabfragePerSmsLabel.setText(res
					.getString("statusabfrage_per_sms"));
			statusabfragePerSmsLabel.setBounds(10, 10, 155, 23);
		}
		return statusabfragePerSmsLabel;
	}

	protected JLabel getAlarmverfahrenLabel() {
		if (alarmverfahrenLabel == null) {
			alarmverfahrenLabel = new JLabel();
			alarmverfahrenLabel.setFont(new java.awt.Font("Arial", Font.BOLD,
					12));
			alarmverfahrenLabel.setText(res.getString("alarmverfahren"));
			alarmverfahrenLabel.setBounds(13, 10, 118, 16);
		}
		return alarmverfahrenLabel;
	}

	protected JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_2.setLayout(null);
			panel_2.setBounds(13, 400, 403, 177);
			// Bounds fix the button size in this null layout; the maximum and preferred sizes are
			// not used by it.
			jTBSetRelais.setMaximumSize(new java.awt.Dimension(20000, 40));
			jTBSetRelais.setBounds(121, 42, 162, 23);
			panel_2.add(jTBSetRelais);
			jTBSetRelais.setPreferredSize(new java.awt.Dimension(105, 30));
			jTBSetRelais.setText(res.getString("relais_schalten"));
			jTBSetRelais
					.addActionListener(new DeviceParaPanel_jTBSetRelais_actionAdapter(
							this));
			panel_2.add(getLFernwirk());
			panel_2.add(getRbRelaisOn());
			panel_2.add(getRbRelaisOff());
			panel_2.add(getSchaltzustandeinLabel());
			panel_2.add(getSchaltzustandausLabel());
			panel_2.add(getRelaisLabel1());
			panel_2.add(getRelaisLabel2());
			panel_2.add(getJLRelaisOn());
			panel_2.add(getJLRelaisOff());
		}
		return panel_2;
	}

	protected JLabel getLFernwirk() {
		if (lFernwirk == null) {
			lFernwirk = new JLabel();
			lFernwirk.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
			lFernwirk.setText(res
					.getString("fernwirkrelais_ueber_software_schalten"));
			lFernwirk.setBounds(10, 10, 337, 16);
		}
		return lFernwirk;
	}

	protected JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_3.setLayout(null);
			panel_3.setBounds(422, 400, 487, 177);
			jLabel3.setText(res.getString("smstext_einschalten"));
			jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			jLabel3.setBounds(10, 78, 193, 18);
			panel_3.add(jLabel3);
			jTFRelaisOn.setText("");
			jTFRelaisOn.setBounds(201, 78, 276, 18);
			panel_3.add(jTFRelaisOn);
			jLabel4.setText(res.getString("smstext_ausschalten"));
			jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			jLabel4.setBounds(10, 103, 166, 18);
			panel_3.add(jLabel4);
			jTFRelaisOff.setText("");
			jTFRelaisOff.setBounds(201, 103, 276, 18);
			panel_3.add(jTFRelaisOff);
			panel_3.add(getKeineUmlauteVerwendenLabel());
			panel_3.add(getFernwirkrelaisPerSmsLabel());
			panel_3.add(getMax30ZeichenLabel_8());
		}
		return panel_3;
	}

	protected JLabel getKeineUmlauteVerwendenLabel() {
		if (keineUmlauteVerwendenLabel == null) {
			keineUmlauteVerwendenLabel = new JLabel();
			keineUmlauteVerwendenLabel.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 10));
			keineUmlauteVerwendenLabel.setText(res.getString("keine_umlaute_verwenden"));
			keineUmlauteVerwendenLabel.setBounds(201, 127, 218, 16);
		}
		return keineUmlauteVerwendenLabel;
	}

	protected JLabel getAllgemeinLabel() {
		if (allgemeinLabel == null) {
			allgemeinLabel = new JLabel();
			allgemeinLabel.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
			allgemeinLabel.setText(res.getString("allgemein"));
			allgemeinLabel.setBounds(10, 11, 73, 16);
		}
		return allgemeinLabel;
	}

	protected JLabel getMax20ZeichenLabel() {
		if (max20ZeichenLabel == null) {
			max20ZeichenLabel = new JLabel();
			max20ZeichenLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max20ZeichenLabel.setText(res.getString("max_20_zeichen"));
			max20ZeichenLabel.setBounds(293, 115, 110, 16);
		}
		return max20ZeichenLabel;
	}

	protected JLabel getMax30ZeichenLabel_1() {
		if (max30ZeichenLabel_1 == null) {
			max30ZeichenLabel_1 = new JLabel();
			max30ZeichenLabel_1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_1.setText(res.getString("max_20_zeichen"));
			max30ZeichenLabel_1.setBounds(292, 44, 111, 16);
		}
		return max30ZeichenLabel_1;
	}

	protected JLabel getMax30ZeichenLabel_2() {
		if (max30ZeichenLabel_2 == null) {
			max30ZeichenLabel_2 = new JLabel();
			max30ZeichenLabel_2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_2.setText(res.getString("max_20_zeichen"));
			max30ZeichenLabel_2.setBounds(292, 68, 111, 16);
		}
		return max30ZeichenLabel_2;
	}

	protected JLabel getMax30ZeichenLabel_3() {
		if (max30ZeichenLabel_3 == null) {
			max30ZeichenLabel_3 = new JLabel();
			max30ZeichenLabel_3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_3.setText(res.getString("max_20_zeichen"));
			max30ZeichenLabel_3.setBounds(292, 92, 111, 16);
		}
		return max30ZeichenLabel_3;
	}

	protected JLabel getMax30ZeichenLabel_4() {
		if (max30ZeichenLabel_4 == null) {
			max30ZeichenLabel_4 = new JLabel();
			max30ZeichenLabel_4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_4.setText(res.getString("max_20_zeichen"));
			max30ZeichenLabel_4.setBounds(292, 116, 111, 16);
		}
		return max30ZeichenLabel_4;
	}

	protected JLabel getJLMax30ZeichenEMail() {
		if (jLMax30ZeichenEMail == null) {
			jLMax30ZeichenEMail = new JLabel();
			jLMax30ZeichenEMail.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			jLMax30ZeichenEMail.setText(res.getString("max_30_zeichen"));
			jLMax30ZeichenEMail.setBounds(292, 140, 111, 16);
		}
		return jLMax30ZeichenEMail;
	}

	protected JLabel getMax30ZeichenLabel_6() {
		if (max30ZeichenLabel_6 == null) {
			max30ZeichenLabel_6 = new JLabel();
			max30ZeichenLabel_6.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_6.setText(res.getString("max_30_zeichen"));
			max30ZeichenLabel_6.setBounds(292, 164, 111, 16);
		}
		return max30ZeichenLabel_6;
	}

	protected JLabel getAlarmverfahren1AktivLabel() {
		if (alarmverfahren1AktivLabel == null) {
			alarmverfahren1AktivLabel = new JLabel();
			alarmverfahren1AktivLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			alarmverfahren1AktivLabel.setText(res
					.getString("alarmverfahren_1_aktiv_sms_an_alle_telefonnummern"));
			alarmverfahren1AktivLabel.setBounds(13, 188, 364, 16);
		}
		return alarmverfahren1AktivLabel;
	}

	protected JLabel getAlarmverfahren2AktivLabel() {
		if (alarmverfahren2AktivLabel == null) {
			alarmverfahren2AktivLabel = new JLabel();
			alarmverfahren2AktivLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			alarmverfahren2AktivLabel.setText(res
					.getString("alarmverfahren_2_aktiv_geraet_erwartet_alarm_quit_sms"));
			alarmverfahren2AktivLabel.setBounds(13, 210, 353, 16);
		}
		return alarmverfahren2AktivLabel;
	}

	protected JRadioButton getRbRelaisOn() {
		if (rbRelaisOn == null) {
			rbRelaisOn = new JRadioButton();
			rbRelaisOn.addActionListener(new RbRelaisOnActionListener());
			rbRelaisOn.setText("");
			rbRelaisOn.setBounds(10, 75, 21, 50);
		}
		return rbRelaisOn;
	}

	private class RbRelaisOnActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			rbRelaisOn.setSelected(true);
			rbRelaisOff.setSelected(false);
			relaisChanged();
		}
	}

	private class RbRelaisOffActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			rbRelaisOn.setSelected(false);
			rbRelaisOff.setSelected(true);
			relaisChanged();
		}
	}

	protected JRadioButton getRbRelaisOff() {
		if (rbRelaisOff == null) {
			rbRelaisOff = new JRadioButton();
			rbRelaisOff.addActionListener(new RbRelaisOffActionListener());
			rbRelaisOff.setText("");
			rbRelaisOff.setBounds(220, 75, 21, 50);
		}
		return rbRelaisOff;
	}

	protected JLabel getSchaltzustandeinLabel() {
		if (schaltzustandeinLabel == null) {
			schaltzustandeinLabel = new JLabel();
			schaltzustandeinLabel.setFont(new java.awt.Font("Arial", Font.BOLD,
					12));
			// Two-line centered HTML captions over the relay images; relaisChanged only changes
			// their colour.
			schaltzustandeinLabel.setText("<html><center>" + res.getString("schaltzustand")
					+ "<br>" + res.getString("ein") + "</center></html>");
			schaltzustandeinLabel.setBounds(10, 31, 101, 44);
		}
		return schaltzustandeinLabel;
	}

	protected JLabel getSchaltzustandausLabel() {
		if (schaltzustandausLabel == null) {
			schaltzustandausLabel = new JLabel();
			schaltzustandausLabel.setFont(new java.awt.Font("Arial", Font.BOLD,
					12));
			schaltzustandausLabel.setText("<html><center>" + res.getString("schaltzustand")
					+ "<br>" + res.getString("aus") + "</center></html>");
			schaltzustandausLabel.setBounds(293, 31, 101, 44);
		}
		return schaltzustandausLabel;
	}

	protected JLabel getRelaisLabel1() {
		if (relaisLabel1 == null) {
			relaisLabel1 = new JLabel();
			relaisLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
			relaisLabel1.setText(res
					.getString("relaisausgang_fernwirkrelais"));
			relaisLabel1.setBounds(10, 131, 280, 16);
		}
		return relaisLabel1;
	}

	protected JLabel getRelaisLabel2() {
		if (relaisLabel2 == null) {
			relaisLabel2 = new JLabel();
			relaisLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
			relaisLabel2.setText(res
					.getString("relaisausgang_sammelstoerung_siehe"));
			relaisLabel2.setBounds(10, 151, 384, 16);
		}
		return relaisLabel2;
	}

	protected JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_4.setLayout(null);
			panel_4.setBounds(619, 15, 290, 142);
			jBRead.setText(res.getString("lesen"));
			jBRead.setBounds(43, 57, 132, 26);
			panel_4.add(jBRead);
			jBRead
					.addActionListener(new DeviceParaPanel_jBRead_actionAdapter(
							this));
			panel_4.add(getEinrichtungsdatenUndMesswerteLabel());
			panel_4.add(getEinzelabrufallereinrichtungsdatenUndLabel());
			panel_4.add(getLFirmware());

		}
		return panel_4;
	}

	protected JLabel getEinrichtungsdatenUndMesswerteLabel() {
		if (einrichtungsdatenUndMesswerteLabel == null) {
			einrichtungsdatenUndMesswerteLabel = new JLabel();
			einrichtungsdatenUndMesswerteLabel.setFont(new java.awt.Font(
					"Arial", Font.BOLD, 12));
			einrichtungsdatenUndMesswerteLabel.setText(res
					.getString("einrichtungsdaten_und_messwerte_lesen"));
			einrichtungsdatenUndMesswerteLabel.setBounds(10, 10, 258, 16);
		}
		return einrichtungsdatenUndMesswerteLabel;
	}

	protected JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_5.setLayout(null);
			panel_5.setBounds(619, 163, 290, 231);
			jBWrite.setText(res.getString("schreiben"));
			jBWrite.setBounds(43, 153, 138, 26);
			panel_5.add(jBWrite);
			jBWrite
					.addActionListener(new DeviceParaPanel_jBWrite_actionAdapter(
							this));
			panel_5.add(getEinrichtungsdatenSchreibenLabel());
			panel_5.add(getLabel_2());
			panel_5.add(getJLWrite());
		}
		return panel_5;
	}

	protected JLabel getEinrichtungsdatenSchreibenLabel() {
		if (einrichtungsdatenSchreibenLabel == null) {
			einrichtungsdatenSchreibenLabel = new JLabel();
			einrichtungsdatenSchreibenLabel.setFont(new java.awt.Font("Arial",
					Font.BOLD, 12));
			einrichtungsdatenSchreibenLabel.setText(res
					.getString("einrichtungsdaten_schreiben"));
			einrichtungsdatenSchreibenLabel.setBounds(10, 3, 211, 16);
		}
		return einrichtungsdatenSchreibenLabel;
	}

	protected JLabel getEinzelabrufallereinrichtungsdatenUndLabel() {
		if (einzelabrufallereinrichtungsdatenUndLabel == null) {
			einzelabrufallereinrichtungsdatenUndLabel = new JLabel();
			einzelabrufallereinrichtungsdatenUndLabel.setFont(new java.awt.Font(
					"Arial", Font.PLAIN, 12));
			einzelabrufallereinrichtungsdatenUndLabel.setText(res
							.getString("einzelabruf_aller_einrichtungsdaten_und_messwerte"));
			einzelabrufallereinrichtungsdatenUndLabel
			.setBounds(10, 94, 270, 34);
		}
		return einzelabrufallereinrichtungsdatenUndLabel;
	}

	/**
	 * The enabled icon shows the active relay state and the disabled icon the grayed one;
	 * relaisChanged swaps between them through setEnabled.
	 */
	protected JLabel getJLRelaisOn() {
		if (jLRelaisOn == null) {
			jLRelaisOn = new JLabel();
			jLRelaisOn.setBounds(37, 75, 152, 54);
			jLRelaisOn.setIcon(Loader.getDefault().loadJPGIcon(
					"sms2relaison"));
			jLRelaisOn.setDisabledIcon(Loader.getDefault().loadJPGIcon(
					"sms2relaisong"));
		}
		return jLRelaisOn;
	}

	protected JLabel getJLRelaisOff() {
		if (jLRelaisOff == null) {
			jLRelaisOff = new JLabel();
			jLRelaisOff.setBounds(242, 75, 152, 54);
			jLRelaisOff.setIcon(Loader.getDefault().loadJPGIcon(
					"sms2relaisoff"));
			jLRelaisOff.setDisabledIcon(Loader.getDefault().loadJPGIcon(
					"sms2relaisoffg"));
		}
		return jLRelaisOff;
	}

	protected JLabel getFernwirkrelaisPerSmsLabel() {
		if (fernwirkrelaisPerSmsLabel == null) {
			fernwirkrelaisPerSmsLabel = new JLabel();
			fernwirkrelaisPerSmsLabel.setFont(new java.awt.Font("Arial",
					Font.BOLD, 12));
			fernwirkrelaisPerSmsLabel.setText(res
					.getString("fernwirkrelais_per_sms_schalten"));
			fernwirkrelaisPerSmsLabel.setBounds(10, 10, 346, 16);
		}
		return fernwirkrelaisPerSmsLabel;
	}

	protected JLabel getMax30ZeichenLabel_8() {
		if (max30ZeichenLabel_8 == null) {
			max30ZeichenLabel_8 = new JLabel();
			max30ZeichenLabel_8.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			max30ZeichenLabel_8.setText(res
					.getString("parametrierung_der_sms_texte_max_30_zeichen"));
			max30ZeichenLabel_8.setBounds(10, 43, 346, 16);
		}
		return max30ZeichenLabel_8;
	}

	protected JLabel getLabel_2() {
		if (label_2 == null) {
			label_2 = new JLabel();
			label_2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			label_2.setText(res
					.getString("durch_betaetigen_des_buttons_daten_schreiben"));
			label_2.setBounds(10, 51, 264, 84);
		}
		return label_2;
	}

	/**
	 * Fernwirkrelais nur schaltbar, wenn kein Kanal das Relais belegt
	 */
	public void relaisTypeChanged() {
		// Any of the four channel or analog relay flags marks the relay as in use. Then the
		// caption for the remote relay is grayed, the collective-fault caption is shown, and the
		// toggle is disabled. With all four false the toggle is enabled only after the device has
		// been read.
		if (device.getChannelOneSwitchRelay() || device.getChannelTwoSwitchRelay()||
			device.isAnalogRelais1() || device.isAnalogRelais2()) {
			relaisLabel1.setEnabled(false);
			relaisLabel2.setEnabled(true);
			jTBSetRelais.setEnabled(false);
			getLFernwirk().setEnabled(false);
		} else {
			relaisLabel1.setEnabled(true);
			relaisLabel2.setEnabled(false);
			jTBSetRelais.setEnabled(device.hasRead());
			getLFernwirk().setEnabled(true);
		}
	}

	/**
	 * Aktives Alarmverfahren je nach Quittierungssignal anzeigen
	 */
	public void telephoneChanged() {
		// Non-blank quit text marks procedure 2 as active and grays procedure 1; blank or
		// whitespace-only text does the opposite. For example, "  " counts as empty.
		if (jTFQuitSignal.getText().trim().length() > 0) {
			getAlarmverfahren1AktivLabel().setEnabled(false);
			getAlarmverfahren2AktivLabel().setEnabled(true);
		} else {
			getAlarmverfahren1AktivLabel().setEnabled(true);
			getAlarmverfahren2AktivLabel().setEnabled(false);
		}
	}
	/**
	 * Keeps the procedure captions in step with the quit field on every key release.
	 */
	private class JTFQuitSignalKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			telephoneChanged();
		}
	}

  public static void main(String[] args) {};
	
  /**
   * Returns the text of BitTool.getHex(c) with a "0x" prefix added.
   */
  public static String getHEX(char c) {
    return "0x" + BitTool.getHex(c);
  }

  /**
   * findet den naechsten HexCode in der Zeichenfolge text
   *
   * @param start
   *            int
   * @param text
   *            String
   * @return int -1 er wurde nicht gefunden sonst die Startposition
   */
  public static int find(int start, String text) {
    // Only the first "0X" in the text is examined, and the search is case-insensitive through the
    // upper-case copy.
    int ret = -1;
    char check[] = {
                       '0',
                       '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                       'D', 'E', 'F'
    };
    String t = text.toUpperCase();
    boolean ok = true;
    int i = t.indexOf("0X");
    // At least two characters must follow the prefix; for "0x1" i is 0 and the length 3 is not
    // greater than 3, so -1 is returned.
    if ( (i >= 0) && (t.length() > (i + 3))) {
      // The two characters after the prefix must each be one of the 16 hex digits. For "ab0x1Fcd",
      // t is "AB0X1FCD", i is 2 and s is "1F", so 2 is returned. For "0xG1", 'G' fails, so -1 is
      // returned.
      String s = t.substring(i + 2, i + 4);
      for (int x = 0; x < s.length(); x++) {
        ok = false;
        for (int k = 0; k < check.length; k++) {
          if (s.charAt(x) == check[k])
            ok = true;
        }
        if (!ok)
          break;
      }
      if (ok) {
        return i;
      }
      else
        return ret;
    }
    else
      return ret;
  }

	/**
	 * Set from outside; while non-null it replaces save for write and relay actions and is closed
	 * on a modem error.
	 */
	public SMS2InputPanel getSms2InputPanel() {
		return sms2InputPanel;
	}

	public void setSms2InputPanel(SMS2InputPanel sms2InputPanel) {
		this.sms2InputPanel = sms2InputPanel;
	}

	protected JLabel getJLWrite() {
		if (jLWrite == null) {
			jLWrite = new JLabel();
			jLWrite.setText(res
					.getString("bitte_die_zunaechst_die_einrichtungsdaten_lesen"));
			jLWrite.setBounds(10, 185, 264, 33);
		}
		return jLWrite;
	}

	/**
	 * Lazily created and filled from device.getFirmware() in init; initComponents shows it only
	 * for the default program type.
	 */
	protected JLabel getLFirmware() {
		if(lFirmware== null) {
			lFirmware = new JLabel("");
			lFirmware.setBounds(43, 37, 132, 14);
		}
		return lFirmware;
	}
}
