/*
 * Swing panel for an OptoLog device that reads and writes the device clock, the time slots before
 * and after the rain pulse, and a password with a validity month and year. It also runs a
 * start/stop synchronisation. A background thread polls the inputs once a second until input flag
 * 1 is set. The panel then writes the chosen start time, waits, and reads the clock back. Each
 * button starts a reader or writer through BasicReader with this panel as listener, and the
 * results come back into dataChanged, writeError and isReady. Buttons stay disabled from the start
 * of an operation until one of those callbacks re-enables them.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogDateReader;
import torronex.Device.OptoLog.Reader.OptoLogFirstPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogInputReader;
import torronex.Device.OptoLog.Reader.OptoLogLastPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.Reader.OptoLogVersionNrReader;
import torronex.Device.OptoLog.Writer.OptoLogAddressWriter;
import torronex.Device.OptoLog.Writer.OptoLogDateWriter;
import torronex.Device.OptoLog.Writer.OptoLogDelPeriodWriter;
import torronex.Device.OptoLog.Writer.OptoLogSerialWriter;
import torronex.Device.OptoLog.Writer.OptoLogSysParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import torronex.Tools.Toolbox;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class OptoLogSynchPanel extends DeviceSubPanel implements ReadyListener,
	DataChangeListener,ErrorListener,WriteListener,ReceiveListener	 {

	/**
	 * Upper limit in seconds for both time-slot fields; jBWriteTimeSlot_actionPerformed accepts
	 * only 0 to this value inclusive.
	 */
	public static final int MAXTIMESLOT = 59;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

	/**
	 * The formatted fields created here are replaced in initComponents by date-formatted ones. The
	 * initial instances are laid out only when jbInit runs from the default constructor.
	 */
	JFormattedTextField jFTTime = new JFormattedTextField(); 

	/**
	 * Device time to set when the next synchronisation pulse arrives; init suggests the next
	 * quarter hour.
	 */
	JFormattedTextField jTFInitTime = new JFormattedTextField(); 

	JLabel jLTime = new JLabel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton jBReadTime = new JButton();
	JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
	JFormattedTextField jFTLastPeriod = new JFormattedTextField();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel3 = new JLabel();
	JButton jBReadTimeSlot = new JButton();
	JButton jBWriteTimeSlot = new JButton();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFTimeSlotBefore = new MyTextField();
	MyTextField jTFTimeSlotAfter = new MyTextField();

	OptoLogDevice device = null;

	OptoLogDateReader dateReader = null;
	OptoLogDateWriter dateWriter = null;
	OptoLogFirstPeriodReader firstPeriodReader = null;
	OptoLogLastPeriodReader lastPeriodReader = null;
	OptoLogVersionNrReader versionNrReader = null;
	OptoLogDelPeriodWriter delPeriodWriter = null;
	OptoLogSysParaReader optoLogSysParaReader = null;
	OptoLogSysParaWriter	optoLogSysParaWriter = null;
	OptoLogInputReader		optoLogInputReader = null;
	OptoLogSerialWriter		serialWriter = null;
	OptoLogAddressWriter	addressWriter = null;

	/**
	 * Flags shared between the button handlers, the polling thread and dataChanged. active keeps
	 * the polling loop running. syncActive spans from pulse detection until the clock has been
	 * read back. newInActive records that setInActive disabled the buttons.
	 */
	boolean readReady = false;
	ActionEvent event = null;
	/**
	 * While true, setButtonsActive does nothing; only isReady clears it.
	 */
	boolean readAllMode = false;
	IDeviceAddressChange deviceAddressChangeListener = null;
	String serial = null;

	boolean active = false;
	int count = 0;
	boolean newInActive = false;
	boolean syncActive = false;
	boolean checkPasswordActive = false;
	private JButton jBWritePW;
	private JLabel jLTime_1;
	private MyTextField jTFPasswort;
	private JButton jBReadPW;
	private JLabel jLabel4_3;
	private JLabel jLabel3_1;
	private JButton jBStart;
	private JButton jBStop;
	private JPanel jPanel4;
	private JLabel jLabel4_1;
	private JInfoPanel infoPanel;

	private JLabel lblGltigkeitAb;

	private MyTextField jTFValid;

	/**
	 * Validity as written to the device: a month of 0 means no validity, and the year is stored as
	 * an offset from 2017, so "03.2019" gives 3 and 2.
	 */
	Integer validMonth = 0;
	Integer validYear = 0;
	/**
	 * Default-Konstruktor, nur fuer Tests des Designers verwendbar.
	 */
	public OptoLogSynchPanel() {
		super();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no components; initComponents must run before the panel is used, because it creates
	 * the fields that init fills.
	 */
	public OptoLogSynchPanel(MainFrame frame,BasicMainPanel panel,OptoLogDevice device) {
		super(frame,panel,device);
		this.device = device;
	}

	public void initComponents() {
		try {
			// One formatter is shared by the device-time and start-time fields, so both accept
			// text like "05.03.2021 14:30:00".
			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			DateFormatter df = new DateFormatter(format);
			jFTTime = new JFormattedTextField(df);
			jTFInitTime = new JFormattedTextField(df);
			
			DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy");
			DateFormatter dfp = new DateFormatter(formatP);
			
			// jbInit must come before init, because init writes into jTFPasswort and jTFValid,
			// which only jbInit creates. Any exception is printed and the panel stays partly
			// built.
			jbInit();
			init();
			device.addChangeListener(this);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("synchronisation");
	}

	private void jbInit() throws Exception {
	  // Absolute layout: every component is placed by setBounds, so new components need explicit
	  // bounds too.
	  this.setLayout(null);
		jLTime.setText( res.getString("aktuellezeit") );
		jLTime.setBounds(new Rectangle(7, 3, 137, 21));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(17, 120, 486, 66));
		jPanel2.setLayout(null);
		jBReadTime.setBounds(new Rectangle(366, 9, 110, 20));
		jBReadTime.setText( res.getString("lesen") );
		jBReadTime.addActionListener(new OptoLogSynchPanel_jBReadTime_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(17, 10, 486, 101));
		jLabel3.setText( res.getString("zeitfenster"));
		jLabel3.setBounds(new Rectangle(5, 5, 340, 20));
		jBReadTimeSlot.setBounds(new Rectangle(366, 30, 110, 20));
		jBReadTimeSlot.setText(res.getString("lesen"));
		jBReadTimeSlot.addActionListener(new OptoLogSynchPanel_jBReadTimeSlot_actionAdapter(this));
		jBWriteTimeSlot.setBounds(new Rectangle(366, 57, 110, 20));
		jBWriteTimeSlot.setText(res.getString("schreiben"));
		jBWriteTimeSlot.addActionListener(new OptoLogSynchPanel_jBWriteTimeSlot_actionAdapter(this));
		jLabel4.setText(res.getString("vorregende"));
		jLabel4.setBounds(new Rectangle(15, 40, 163, 16));
		jLabel4_1 = new JLabel();
		jLabel4_1.setText(res.getString("nachregende"));
		jLabel4_1.setBounds(15, 65, 163, 16);
		jPanel1.add(jLabel4_1);
		jTFTimeSlotBefore.setBounds(new Rectangle(190, 35, 40, 21));
		jTFTimeSlotAfter.setBounds(new Rectangle(190, 60, 40, 21));
		jFTTime.setBounds(new Rectangle(7, 24, 153, 20));
		this.add(jPanel2, null);
		this.add(jPanel1, null);
		jPanel2.add(jBReadTime, null);
		jPanel2.add(jLTime, null);
		jPanel2.add(jFTTime, null);
		jPanel1.add(jBReadTimeSlot, null);
		jPanel1.add(jBWriteTimeSlot, null);
		jPanel1.add(jLabel3, null);
		jPanel1.add(jLabel4, null);
		jPanel1.add(jTFTimeSlotBefore,  null);
		jPanel1.add(jTFTimeSlotAfter,  null);
		// Message area that write fills and that each new operation clears with reset.
		infoPanel = JInfoPanel.create();
		infoPanel.setBounds(17, 400, 486, 66);
		this.add(infoPanel);
		jPanel4 = new JPanel();
		jPanel4.setBorder(new TitledBorder(null, "Inbetriebnahme", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		jPanel4.setLayout(null);
		jPanel4.setBounds(15, 265, 486, 127);
		this.add(jPanel4);
		jBStop = new JButton();
		jBStop.addActionListener(new torronex.Gui.Device.OptoLog.OptoLogSynchPanel_jBStop_actionAdapter(this));
		jBStop.setText("Stop");
		jBStop.setBounds(164, 85, 110, 20);
		jPanel4.add(jBStop);
		jBStart = new JButton();
		jBStart.addActionListener(new torronex.Gui.Device.OptoLog.OptoLogSynchPanel_jBStart_actionAdapter(this));
		jBStart.setText("Start");
		jBStart.setBounds(15, 85, 110, 20);
		jPanel4.add(jBStart);
		jLabel3_1 = new JLabel();
		jLabel3_1.setText("Synchronisation mit EVU-Takt");
		jLabel3_1.setBounds(15, 20, 340, 20);
		jPanel4.add(jLabel3_1);
		jLabel4_3 = new JLabel();
		jLabel4_3.setText("Gerätezeit bei Auftreten des nächsten EVU-Taktes");
		jLabel4_3.setBounds(15, 50, 296, 16);
		jPanel4.add(jLabel4_3);
		jTFInitTime.setBounds(311, 46, 153, 20);
		jPanel4.add(jTFInitTime);

		// The password panel's components are always created, so init and the handlers can use
		// them. The panel itself is added only through addPWPanel.
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setLayout(null);
		jPanel3.setBounds(17, 197, 486, 66);
		jBReadPW = new JButton();
		jBReadPW.setText("Lesen");
		jBReadPW.setBounds(366, 9, 110, 20);
		jBReadPW.addActionListener(new OptoLogSynchPanel_jBReadPW_actionAdapter(this));
		jPanel3.add(jBReadPW);
		jLTime_1 = new JLabel();
		jLTime_1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLTime_1.setText("Passwort (4-stellig) :");
		jLTime_1.setBounds(7, 9, 137, 21);
		jPanel3.add(jLTime_1);
		// Passwort-Bereich nur fuer diesen Programmtyp anzeigen
		if(Main.getType() == Main.COMSERVER_DEFAULT) {
			addPWPanel();
		}
		jBWritePW = new JButton();
		jBWritePW.setText("Schreiben");
		jBWritePW.setBounds(366, 35, 110, 20);
		jBWritePW.addActionListener(new OptoLogSynchPanel_jBWritePW_actionAdapter(this));
		jPanel3.add(jBWritePW);
		jTFPasswort = new MyTextField();
		jTFPasswort.setBounds(190, 9, 74, 21);
		jPanel3.add(jTFPasswort);
		jPanel3.add(getLblGltigkeitAb());
		jPanel3.add(getJTFValid());
	}

	/**
	 * Reads the sys-para version, falling back to 200 when it is not a number, then adds the
	 * password panel to this panel.
	 */
	public void addPWPanel() {
		int version;
		try {
			version = new Integer(device.getSysPara().getVersion()).intValue();
		}
		catch(NumberFormatException nfe) {
			version = 200;
		}
		this.add(jPanel3);
	}

	/**
	 * Copies the device model into the fields. invalidate/validate surround the updates so the
	 * layout is refreshed once at the end.
	 */
	public void init() {
		this.invalidate();
		jFTTime.setValue(new Date(device.getTime()));
		setTimeSlot(jTFTimeSlotBefore,device.getSysPara().getTimeslotBefore());
		setTimeSlot(jTFTimeSlotAfter,device.getSysPara().getTimeslotAfter());
		jTFPasswort.setText(device.getSysPara().getPassword());
		// The validity field is filled only for a month above 0; otherwise it is cleared.
		// validMonth and validYear are then left as they were.
		if(device.getSysPara().getValidMonth() > 0 ) {
			DecimalFormat df = new DecimalFormat("00");
			jTFValid.setText(df.format(device.getSysPara().getValidMonth()) + "." + device.getSysPara().getValidYear());
			validMonth = device.getSysPara().getValidMonth();
			validYear = device.getSysPara().getValidYear() - 2017;
		}
		else jTFValid.setText("");
		// naechste Viertelstunde als Startzeit vorschlagen
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int min = c.get(Calendar.MINUTE);
		if(min < 15) c.set(Calendar.MINUTE, 15);
		else if(min < 30) c.set(Calendar.MINUTE, 30);
		else if(min < 45) c.set(Calendar.MINUTE, 45);
		else {
			c.set(Calendar.MINUTE, 0);
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND, 0);

		jTFInitTime.setValue(new Date(c.getTimeInMillis()));
		this.validate();
	}

	/**
	 * A value of 0 or below leaves the field's previous text unchanged.
	 */
	public void setTimeSlot(MyTextField jTF, int val) {
		if(val > 0) {
			jTF.setText("" + val);
		}
	}

	public void changeDeviceAddress(int address) {

	}

	/**
		Nur die Geraetezeit speichern
	**/
	public void save() {
		Date d = null;
		// Throws if the field holds no date, since getValue then yields null.
		d = (Date)jFTTime.getValue();
		device.setTime(d.getTime());
	}

	public void removeListener() {
		if (device != null) device.removeChangeListener(this);
	}

	/**
	  * Wenn sich die Device-Daten aendern, oder ein Commando oder ein
	  * Runnable-Job fertig ist
	  * @param source das Objekt, das diese Methode aufgerufen hat
	  * @param type kennzeichnet, was sich geaendert hat
	  */
	public void dataChanged(Object source,int type) {
		// Dispatches on the change type; 9999 is handled like a sys-para change, refreshing all
		// fields and re-enabling the buttons.
		readReady = true;
		if (type == OptoLogDevice.CHANGE_SYSPARA || type == 9999) {
			init();
			setButtonsActive();

		}
		else if (type == OptoLogDevice.CHANGE_TIME_WRITE) {
			// Geraetezeit gelesen
			if(syncActive) {
				// During synchronisation the write of the start time has finished. The calling
				// thread blocks for four seconds, looping with icount 0 to 3 and printing five
				// progress lines in total, before a date reader fetches the clock for checking.
				write(null,"PeakControl wird synchronisiert ... \r\n");
				int icount = 0;
				while(icount++ < 4) {
					try {
						write(null,"PeakControl wird synchronisiert ... \r\n");
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				dateReader = new OptoLogDateReader(device);
				BasicReader.startReader(this,this,dateReader);
			}
			else jFTTime.setValue(new Date(device.getTime()));
		}
		else if (type == OptoLogDevice.CHANGE_TIME_READ) {
			// Geraetezeit geschrieben
			jFTTime.setValue(new Date(device.getTime()));
			// The readback ends a synchronisation: the message area is reset and syncActive is
			// cleared, so later time reads only update the field.
			if(syncActive) {
				infoPanel.reset();
				write(null,"PeakControl synchronisiert!\r\n");
				syncActive= false;
			}
			setButtonsActive();
		}
		else if (type == OptoLogDevice.CHANGE_FLAG_INPUT) {
			// Eingaenge gelesen
			if(checkSynch()) {
				infoPanel.reset();
				write(null,"PeakControl wird synchronisiert ... \r\n");
				active = false;
				syncActive = true;
			}
			else write(null,"Warten auf Synchron-Impuls\r\n");
		}
	}

	/**
	 * Input flag 1 marks the pulse. The device time is set 3000 ms before the chosen start time,
	 * so a start time of 10:45:00 is written as 10:44:57. Returns true only when the date writer
	 * was started.
	 */
	public boolean checkSynch() {
		if(device.getInputFlags()[1]) {
			Date d = null;
			d = (Date)jTFInitTime.getValue();
			device.setTime(d.getTime()-3000);
			infoPanel.reset();
			dateWriter = new OptoLogDateWriter(device);
			BasicReader.startReader(this,this,dateWriter);
			return true;
		}
		return false;
	}

	/**
	   * Liefert die aktuelle Geraeteadresse
	   * @return die aktuelle Geraeteadresse
	   */
	  public int getDeviceAddress() {
		// Always 0; this panel does not track an address.
		return 0;
	  }

	/**
	  * setzt den DeviceAdressChangeListener
	  * @param deviceAddressChangeListener den neuen Listener
	  */
	 public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
		 this.deviceAddressChangeListener = deviceAddressChangeListener;
	 }

	/**
	  * Wird aufgerufen, wenn ein Fehler aufgetreten ist
	  * @param source das Objekt, das diese Methode aufgerufen hat
	  * @param type kennzeichnet, was sich geaendert hat
	  * @param text Fehlermeldung
	  */
	 public void writeError(Object source,int type,String text) {
		write(source,text);
		setButtonsActive();
	 }

	/**
	  * Wird aufgerufen, wenn das Gui etwas anzeigen soll
	  * @param source das Objekt, das diese Methode aufgerufen hat
	  * @param text Display-Entry
	  */
	 public void write(Object source,String text) {
		// Messages whose source is an IPortReader are dropped; a null source passes, because
		// instanceof is false for null.
		if (!(source instanceof IPortReader)) infoPanel.write(text);
	 }

	/**
	  * Wird aufgerufen, wenn Daten vom Port kommen
	  * @param data die gelesenen Daten
	  */
	 public void receive(byte[] data) {
		// Reacts only to null data, which goes through writeError and so also re-enables the
		// buttons.
		try {
			if (data == null) writeError(this,0,"no data");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	 }

	/**
	  * macht die Buttons passiv, wenn das Geraet geschlossen ist
	  */
	 public void setInActive() {
		// Acts only when the device is closed. newInActive then lets setActive undo exactly this
		// disabling and nothing else.
		if (device.isClosed()) {
			newInActive = true;
			setButtonsInActive();
		}
	 }

	/**
	 * macht die Buttons wieder aktiv, wenn sie von setInActive
	 * deaktiviert wurden
	*/
	public void setActive() {
		if (newInActive) {
			newInActive = false;
			setButtonsActive();
		}
	}

	/**
	  * macht die Buttons "inaktiv"
	  */
	 public void setButtonsInActive() {
		 // Everything is disabled except Stop, which stays the way to end a running
		 // synchronisation poll.
		 jBReadTime.setEnabled(false);
		 jBReadTimeSlot.setEnabled(false);
		 jBWriteTimeSlot.setEnabled(false);
		 jBReadPW.setEnabled(false);
		 jBWritePW.setEnabled(false);
		 jBStart.setEnabled(false);
		 jBStop.setEnabled(true);
	 }

	/**
	  * macht die Buttons "aktiv"
	  */
	 public void setButtonsActive() {
		 // The exact reverse of setButtonsInActive, skipped entirely while readAllMode is set.
		 if(!readAllMode) {
			 jBReadTime.setEnabled(true);
			 jBReadTimeSlot.setEnabled(true);
			 jBWriteTimeSlot.setEnabled(true);
			 jBReadPW.setEnabled(true);
			 jBWritePW.setEnabled(true);
			 jBStart.setEnabled(true);
			 jBStop.setEnabled(false);
		 }
	 }

	  public void jBReadTime_actionPerformed(ActionEvent e) {
			// The read result arrives later through dataChanged, which puts the device time into
			// jFTTime and re-enables the buttons.
			infoPanel.reset();
			dateReader = new OptoLogDateReader(device);
			BasicReader.startReader(this,this,dateReader);
			setButtonsInActive();
	  }

	 public void jBWriteTimeSlot_actionPerformed(ActionEvent e) {
		// Empty or non-numeric text makes new Integer throw NumberFormatException before the range
		// check, so nothing is written and no dialog appears. In range, for example 10 and 59,
		// both values go into the sys-para model, which is written as a one-element writer list.
		int before = new Integer(jTFTimeSlotBefore.getText()).intValue();
		int after = new Integer(jTFTimeSlotAfter.getText()).intValue();
		if(before >= 0 && before <= MAXTIMESLOT && after >= 0 && after <= MAXTIMESLOT) {
			device.getSysPara().setTimeslotBefore(before);
			device.getSysPara().setTimeslotAfter(after);
			infoPanel.reset();
			OptoLogSysParaPanel.setMaxValue(device);
			optoLogSysParaWriter = new OptoLogSysParaWriter(device);
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			list.add(optoLogSysParaWriter);
			BasicReader.startReader(this,this,this, list);
			setButtonsInActive();
		}
		else JOptionPane.showMessageDialog(this,
				"ungültiges Zeitfenster:\n Min: 0 s Max: " + MAXTIMESLOT + " s","Fehler",JOptionPane.ERROR_MESSAGE);
	}

	public void jBWritePW_actionPerformed(ActionEvent e) {
		// Always marks the password active. It writes validMonth and validYear as left by the last
		// checkValidDate or init, and the password text is sent without a length check.
		device.getSysPara().setPwActive(true);
		device.getSysPara().setPassword(jTFPasswort.getText());
		device.getSysPara().setValidMonth(validMonth);
		device.getSysPara().setValidYear(validYear);
		infoPanel.reset();
		OptoLogSysParaPanel.setMaxValue(device);
		optoLogSysParaWriter = new OptoLogSysParaWriter(device);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		list.add(optoLogSysParaWriter);
		BasicReader.startReader(this,this,this, list);
		setButtonsInActive();
	}
	  /**
	  * liest die Zeitfenster
	  * @param e die ActionEvent
	  */
	 public void jBReadTimeSlot_actionPerformed(ActionEvent e) {
			infoPanel.reset();
			optoLogSysParaReader = new OptoLogSysParaReader(device);
			BasicReader.startReader(this,this,optoLogSysParaReader);
			setButtonsInActive();
	 }

	 /**
	  * Clearing active ends the polling thread at its next loop check. A reader already started
	  * can still report through dataChanged.
	  */
	 public void jBStop_actionPerformed(ActionEvent e) {
		 infoPanel.reset();
		 active = false;
		 setButtonsActive();
		 infoPanel.reset();
		 }

	 /**
	  * The polling thread waits one second, then starts one input read per second while active
	  * stays true. dataChanged's input branch decides when to stop.
	  */
	 public void jBStart_actionPerformed(ActionEvent e) {
		 count = 0;
		infoPanel.reset();
		 active = true;
		 // fragt die Eingaenge jede Sekunde ab, bis der Synchron-Impuls kommt
		 Thread t = new Thread() {
			public void run() {
				try {
					sleep(1000);
					while (active) {
						OptoLogSynchPanel.this.read();
						sleep(1000);
					}
				} catch (InterruptedException e1) {
				}
			}
		};
		t.start();
		setButtonsInActive();
	 }

	 /**
	  * Each poll creates a fresh input reader; its result is evaluated in dataChanged.
	  */
	 public void read() {
		optoLogInputReader = new OptoLogInputReader(device);
		BasicReader.startReader(this,this,optoLogInputReader);
		 }

	 /**
	  * End of a reader or writer run: clears readAllMode so that setButtonsActive can take effect.
	  */
	 public void isReady(Object object) {
		 readAllMode = false;
		 setButtonsActive();
	 }

	 /**
	  * wird aufgerufen, wenn das Panel den Fokus erhaelt
	 */
	  public void panelGetFocus() {
		// Buttons are disabled when the device is closed and come back through setActive.
		setInActive();
		 if (!device.isClosed()) {
			  Thread t = new Thread() {
					public void run() {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
		 }
	  }

	/**
	 * Created once on first call, so jbInit and any later caller share the same label.
	 */
	protected JLabel getLblGltigkeitAb() {
		if (lblGltigkeitAb == null) {
			lblGltigkeitAb = new JLabel();
			lblGltigkeitAb.setHorizontalAlignment(SwingConstants.RIGHT);
			lblGltigkeitAb.setText("Gültigkeit ab (MM.JJJJ):");
			lblGltigkeitAb.setBounds(7, 35, 137, 21);
		}
		return lblGltigkeitAb;
	}
	/**
	 * Created once; the date is checked both on Enter and on focus loss, so leaving the field
	 * always validates it.
	 */
	protected MyTextField getJTFValid() {
		if (jTFValid == null) {
			jTFValid = new MyTextField();
			jTFValid.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					checkValidDate();
				}
			});
			jTFValid.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent arg0) {
					checkValidDate();
				}
			});
			jTFValid.setBounds(190, 35, 74, 21);
		}
		return jTFValid;
	}

	/**
	 * Validates "MM.yyyy" and stores month and year-minus-2017. "03.2019" gives 3 and 2, while
	 * "03.2016" gives -1 and is rejected. "3.2019" fails on parsing "3." and lands in the catch.
	 * Longer text such as "03.20190" is rejected. An empty field resets both values to 0, which a
	 * password write then sends as no validity.
	 */
	public void checkValidDate() {
		String date = jTFValid.getText();
		if(date.length() > 0) {
			long time = Toolbox.getUTC(date, "MM.yyyy");
			if(time > 0) {
				try {
					if(date.length() > 7) {
						time = 0;
					}
					else {
						validMonth = new Integer(date.substring(0,2));
						validYear = new Integer(date.substring(3,7));
						// Jahr wird relativ zu 2017 gespeichert
						validYear = validYear - 2017;
						if(validYear < 0) time = 0;
					}
				} catch (NumberFormatException nfe) {
					time = 0;
				}
			}
			if(time ==0) {
				JOptionPane.showMessageDialog(this, "ungültiges Datum:\nMM.JJJJ\nJahr >= 2017", "Fehler", JOptionPane.ERROR_MESSAGE);
				// Focus goes back to the field after the error dialog, so the user corrects the
				// value before moving on.
				jTFValid.requestFocus();
			}
		}
		else {
			validMonth = 0;
			validYear = 0;
		}

	}

}
