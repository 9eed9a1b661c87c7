/*
 * Holds the configuration and last-read values of one MSL3 logger and persists them as a single
 * key/value map. The constructors set the subtype before calling init(), so initChannelCount can
 * size the analog and digital channel counts from it. init() then reads every stored parameter and
 * builds fresh sub-objects for alerts, inputs, outputs, modems, network, TCP, MBus, Modbus, the
 * resistor and seven day programs. save() gathers the device's own fields plus each sub-object's
 * writeMap keys into one map, hands it to BasicDevice, and swaps a temp file into place. Event and
 * measurement lists are kept in time order by re-sorting them on every access.
 */
package torronex.Device.MSL3;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Sequencer.SlaveData;
import torronex.Main;
import torronex.Modem;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

public class MSL3Device extends BasicDevice {

	/**
	 * Localized texts for this device type; powerChannels takes its channel label from the
	 * "leistung" key here.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	/* CHANGE-values */

	public static final int CHANGE_TIME = 1;
	/**
	 * Change codes need not be unique: CHANGE_GSM_MODEM and CHANGE_GPRS_MODEM are both 1800, and
	 * several others equal an ADDRESS value, so anything that compares codes sees equal values as
	 * one case.
	 */
	public static final int CHANGE_METERCOUNT = 2;
	public static final int CHANGE_IDENTIFIER = 20;
	public static final int CHANGE_SERIAL = 35;
	public static final int CHANGE_DEVICEADDRESS = 39;
	public static final int CHANGE_VERSIONNR = 40;
	public static final int CHANGE_DEVICEINFO = 82;
	public static final int CHANGE_DIAG = 11180;
	public static final int CHANGE_DIGITAL_ALERT = 100;
	public static final int CHANGE_DIGITAL_ALERT_TEXT = 101;
	public static final int CHANGE_DIGITAL_ALERT_HYST = 404;
	public static final int CHANGE_DIGITAL_IMPULS = 444;
	public static final int CHANGE_ANALOG_INPUT_NAME = 1200;
	public static final int CHANGE_ANALOG_INPUT_TYPE = 1380;
	public static final int CHANGE_ANALOG_INPUT_ALERT = 1488;
	public static final int CHANGE_HOLDINGDATA = 999888;
	public static final int CHANGE_GSM_MODEM = 1800;
	public static final int CHANGE_GPRS_MODEM = 1800;
	public static final int CHANGE_NET_DATA = 1500;
	public static final int CHANGE_MODEM_DATA = 2100;
	public static final int CHANGE_ANALOG_VALUE = 1000;
	public static final int CHANGE_AKKU_VALUE = 1004;
	public static final int CHANGE_TEMPAVG_VALUE = 1005;
	public static final int CHANGE_RELAIS = 1111;
	public static final int CHANGE_POWER = 1013;
	public static final int CHANGE_EXTERN_RELAIS = 1118;
	public static final int CHANGE_TCP_MODUL = 122209;
	public static final int CHANGE_CONNECT_PASSWORD = 1015;
	public static final int CHANGE_PASSWORD = 1012;
	public static final int CHANGE_DEVICE_STATE = 341;
	public static final int CHANGE_FIRSTPERIOD = 342;
	public static final int CHANGE_RESET_BOX = 350;
	public static final int CHANGE_EVENT = 1511;
	public static final int CHANGE_ADD_EVENT = 1611;
	public static final int CHANGE_CHANNELCONFIG = 1700;
	public static final int CHANGE_CHANNELCONFIGMBUS = 1750;
	public static final int CHANGE_LP = 1711;
	public static final int CHANGE_ADD_LP = 1712;
	public static final int CHANGE_MBUS = 11111;
	public static final int CHANGE_MBUS_INIT = 11123;
	public static final int CHANGE_DATA_WRITE = 99999;
	public static final int CHANGE_METERDATA_WRITE = 99998;
	public static final int CHANGE_MODEM_TYPE = 382;
	public static final int CHANGE_MBUS_PARA = 347;
	public static final int CHANGE_MODBUS = 11347;
	public static final int CHANGE_MODBUSCHANNEL = 11348;
	public static final int CHANGE_MODBUSREADER = 11999;

	/* ADDRESS-Values */

	public static final int ADDRESS_RELAIS = 100;
	public static final int ADDRESS_EXTERN_RELAIS = 108;
	public static final int CHANGE_LASTCHANGE = 1683;
	public static final int ADDRESS_LASTCHANGE = 1683;
	/**
	 * ADDRESS_DATE and ADDRESS_METER are derived from ADDRESS_RELAIS, so editing ADDRESS_RELAIS
	 * moves both: 100 + 200 = 300 and 100 + 202 = 302.
	 */
	public static final int ADDRESS_DATE = ADDRESS_RELAIS + 200;
	public static final int ADDRESS_METER = ADDRESS_RELAIS + 202;
	public static final int ADDRESS_IDENTIFIER = 360;
	public static final int ADDRESS_SERIAL = 375;
	public static final int ADDRESS_DEVICE_ADDRESS = 379;
	public static final int ADDRESS_VERSIONNR = 380;
	public static final int ADDRESS_DEVICE_STATE = 381;
	public static final int ADDRESS_DEVICE_INFO = 382;
	public static final int ADDRESS_RESET_BOX = 390;
	public static final int ADDRESS_FIRSTPERIOD = 342;
	public static final int ADDRESS_MBUS = 346;
	public static final int ADDRESS_DIGITAL_ALERT = 400;
	public static final int ADDRESS_DIGITAL_ALERT_HYST = 704;
	public static final int ADDRESS_DIGITAL_IMPULS = 744;
	public static final int ADDRESS_DIGITAL_CHANNELINFO = 1144;
	public static final int ADDRESS_AKKU_VALUE = 1012;
	public static final int ADDRESS_TEMPAVG_VALUE = 1005;
	public static final int ADDRESS_CONNECT_PASSWORD = 1015;
	public static final int ADDRESS_PASSWORD = 1015;
	public static final int ADDRESS_ANALOG_INPUT = 1200;

	public static final int ADDRESS_CHANNELCONFIG_DIGITAL_ANALOG = 1700;
	public static final int ADDRESS_CHANNELCONFIG_MBUS = 1750;
	/**
	 * Shares its value 3300 with ADDRESS_RESISTOR_NAME, so the two cannot be told apart by number
	 * alone.
	 */
	public static final int ADDRESS_CHANNELCONFIG_MODBUS = 3300;
	public static final int CHANGE_CHANNELCONFIGMODBUS = 3300;

	public static final int ADDRESS_EXT_ANALOG_ALERT = 2350;
	public static final int CHANGE_EXT_ANALOG_ALERT = 2350;

	public static final int ADDRESS_DAYPROGRAM = 2040;
	/**
	 * Codes defined as an alias of their ADDRESS constant follow any change to that address
	 * automatically.
	 */
	public static final int CHANGE_DAYPROGRAM = ADDRESS_DAYPROGRAM;

	public static final int ADDRESS_NETDATA = 1950;
	public static final int ADDRESS_MODEMDATA = 2000;

	public static final int ADDRESS_GSM_MODEM = 2100;
	public static final int ADDRESS_GSM_MODEM_PROTOCOL = 2020;
	public static final int CHANGE_GSM_MODEM_PROTOCOL = 2020;

	public static final int ADDRESS_METERCONST = 1154;
	public static final int CHANGE_METERCONST = ADDRESS_METERCONST;

	public static final int ADDRESS_GPRS = 2400;

	public static final int CHANGE_MBUS_AUTO_0 = 2301;
	public static final int ADDRESS_MBUS_AUTO_0 = 2301;

	public static final int CHANGE_MODBUS_BAUD = 2300;
	public static final int ADDRESS_MODBUS_BAUD = 2300;

	public static final int CHANGE_MODBUS_PARITY = 2302;
	public static final int ADDRESS_MODBUS_PARITY = 2302;

	public static final int CHANGE_TESTTCP = 2499;
	public static final int ADDRESS_TESTTCP = 2499;

	public static final int ADDRESS_TCP = 2500;
	public static final int CHANGE_TCP = ADDRESS_TCP;

	public static final int ADDRESS_TCP_EMAIL_SERVER_ADDRESS = 2508;
	public static final int CHANGE_TCP_EMAIL_SERVER_ADDRESS = ADDRESS_TCP_EMAIL_SERVER_ADDRESS;

	public static final int ADDRESS_TCP_SENDER_DOMAIN = 2608;
	public static final int CHANGE_TCP_SENDER_DOMAIN = ADDRESS_TCP_SENDER_DOMAIN;

	public static final int ADDRESS_TCP_SENDER_ADDRESS = 2708;
	public static final int CHANGE_TCP_SENDER_ADDRESS = ADDRESS_TCP_SENDER_ADDRESS;

	public static final int ADDRESS_RELAIS_TRIGGER = 2021;
	public static final int CHANGE_RELAIS_TRIGGER = ADDRESS_RELAIS_TRIGGER;

	public static final int ADDRESS_TCP_USER_PASSWORD = 2808;
	public static final int CHANGE_TCP_USER_PASSWORD = ADDRESS_TCP_USER_PASSWORD;

	public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS1 = 2908;
	public static final int CHANGE_TCP_EMPFAENGER_ADDRESS1 = ADDRESS_TCP_EMPFAENGER_ADDRESS1;

	public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS2 = 3008;
	public static final int CHANGE_TCP_EMPFAENGER_ADDRESS2 = ADDRESS_TCP_EMPFAENGER_ADDRESS2;

	public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS3 = 3108;
	public static final int CHANGE_TCP_EMPFAENGER_ADDRESS3 = ADDRESS_TCP_EMPFAENGER_ADDRESS3;

	public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS4 = 3208;
	public static final int CHANGE_TCP_EMPFAENGER_ADDRESS4 = ADDRESS_TCP_EMPFAENGER_ADDRESS4;

	public static final int ADDRESS_TCP_TESTDATA = 4788;
	public static final int CHANGE_TCP_TESTDATA = ADDRESS_TCP_TESTDATA;

	/* Sondermodul */

	public static final int CHANGE_SPECIAL_DATA = 987456;
	public static final int CHANGE_MEM_DUMP = 112233;

	/* Programm */

	public static final int ADDRESS_PROGRAM_DATA = 3433;
	public static final int CHANGE_PROGRAM_DATA = ADDRESS_PROGRAM_DATA;

	/* Widerstandsthermometer */

	public static final int ADDRESS_RESISTOR_TEMP_FORECAST = 1004;
	public static final int CHANGE_RESISTOR_TEMP_FORECAST = ADDRESS_RESISTOR_TEMP_FORECAST;

	public static final int ADDRESS_RESISTOR_VALUE = 1017;
	public static final int CHANGE__RESISTOR_VALUE = ADDRESS_RESISTOR_VALUE;

	public static final int ADDRESS_RESISTOR_NAME = 3300;
	public static final int CHANGE_RESISTOR_NAME = ADDRESS_RESISTOR_NAME;

	public static final int ADDRESS_RESISTOR_PARA = 3308;
	public static final int CHANGE_RESISTOR_PARA = ADDRESS_RESISTOR_PARA;

	public static final int ADDRESS_RESISTOR_TEMP_OFFSET = 3310;
	public static final int CHANGE_RESISTOR_TEMP_OFFSET = ADDRESS_RESISTOR_TEMP_OFFSET;

	public static final int ADDRESS_RESISTOR_VALUES = 3311;
	public static final int CHANGE_RESISTOR_VALUES = ADDRESS_RESISTOR_VALUES;

	public static final int ADDRESS_RESISTOR_CONST_VALUES = 4153;
	public static final int CHANGE_RESISTOR_CONST_VALUES = ADDRESS_RESISTOR_CONST_VALUES;

	public static final int ADDRESS_RESISTOR_CALIB = 4171;
	public static final int CHANGE_RESISTOR_CALIB = ADDRESS_RESISTOR_CALIB;



	/* variables */

	int softwareVersion = 0;
	char modemType = ' ';
	/**
	 * Kept within 16 bits by setFunctionsCode, which casts through char.
	 */
	int functionCode = 0x01;
	int version = 0;
	boolean syncTime = true;
	String identifier = null;
	Resistor resistor = null;
	String serialNr = null;
	String uniqueName = null;
	String quitSignal = null;
	/**
	 * Twenty slots until setMeterCount swaps in another array; getMeterCount hands out this same
	 * array, so callers that write into it change the device's values directly.
	 */
	long[] meterCount = new long[20];
	/**
	 * year through second are filled by setTime and init and are written back out by save; year is
	 * kept as an offset from 2000 in setTime.
	 */
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int second = 0;
	long time = 0;
	long firstPeriod = 0;
	long lastPeriod = 0;
	int statusPeriod = 0;
	int setRelais = 0;
	int relaisStatus = 0;
	int relaisTrigger1 = 0;
	int relaisTrigger2 = 0;
	int relaisTrigger3 = 0;
	int relaisTrigger4 = 0;
	String passWord = null;
	String email = null;
	int timeDif = 0;
	/**
	 * Neither byte array is read or written anywhere in this class except through the getters and
	 * setters below.
	 */
	byte[] fwData = null;
	byte[] fileData = null;
	/**
	 * Both event lists are created lazily and re-sorted newest first each time eventData() or
	 * lastEventData() returns them.
	 */
	ArrayList<EventData> eventDataList = null;
	ArrayList<EventData> lastEventDataList = null;

	DigitalAlert digitalAlert = null;
	DigitalImpuls digitalImpuls = null;
	AnalogInput analogInput = null;
	DigitalOutput digitalOutput = null;

	GSMModem gsmModem = null;
	GPRSModem gprsModem = null;
	TCPModul tcpModul = null;
	NetData netData = null;
	ModemData modemData = null;
	SlaveData slaveData = null;
	TCPData tcpData = null;

	DeviceState deviceState = null;
	DeviceInfo deviceInfo = null;

	/**
	 * Sized to the analog count on first access only; a later subtype change does not resize it.
	 */
	int[] analogValue = null;
	/**
	 * Both relay flag arrays are fixed at eight entries; their setters copy into them instead of
	 * replacing them.
	 */
	boolean relaisFlags[] = new boolean[8];
	boolean externRelaisFlags[] = new boolean[8];

	boolean autoCorrect = false;
	int tempAVG = 0;

	int lastMBusBaud = 0;
	int lastMBusAddress = 0;
	int lastMBusParity = 0;

	/**
	 * Created eagerly, so holdingList() never returns null.
	 */
	ArrayList<HoldingData> holdingList = new ArrayList<HoldingData>();
	int holdingAddress = 0;
	int holdingCount = 0;

	/**
	 * Persisted one entry per key, "MeterConst0" to "MeterConst3".
	 */
	int meterConst[] = new int[4];
	int power[] = new int[4];

	int extAnalogAlertPeriod = 0;

	ArrayList<MSL3AnalogChannel> analogChannelList = null;
	ArrayList<MSL3PowerChannel> powerChannelList = null;
	ArrayList<DayProgram> dayProgramList = null;

	MSL3ChannelConfig channelConfig = null;
	MSL3MBusConfig mBusConfig = null;
	MSL3ModbusConfig modbusConfig = null;

	ArrayList<MSL3Data> msl3DataList = null;

	/**
	 * These initializers only hold until init() runs, which uses its own defaults (for example
	 * 10000 for maxTimeOut, 250 for updateTimeOut); the getters fall back to a third set of values
	 * when a field is zero or negative.
	 */
	long maxTimeOut = 6000;
	long dataTimeOut = 800;
	long startTimeOut = 4000;
	long updateTimeOut = 500;
	long mBusTimeOut = 5000;

	/**
	 * Set by initChannelCount from the subtype; they bound the loops in
	 * analogChannelForOnlineChart and the size of analogValue.
	 */
	int AnalogCount = 4;
	int DigitalCount = 4;

	/**
	 * Subtype values checked by initChannelCount and getDeviceTypeName.
	 */
	public static final int SUBTYPE_MSL3_BASIC = 1;
	public static final int SUBTYPE_MSL3_8E = 2;
	public static final int SUBTYPE_MSL3_8E_8A = 3;
	public static final int SUBTYPE_MSL3_MBUS = 4;
	public static final int SUBTYPE_MSL3_MRE = 5;

	/**
	 * die folgenden Parameter speichern, ob alle Daten eingelesen worden sind.
	 */
	boolean hasReadAnalog = false;
	/**
	 * hasAllRead tests only the analog, digital and MBus flags; hasReadModbus is tracked but not
	 * part of that check.
	 */
	boolean hasReadDigital = false;
	boolean hasReadMBus = false;
	boolean hasReadModbus = false;
	byte[] memDump = null;
	String tcpTestData = null;
	boolean logMBusData = false;
	long lastSync = 0;
	/**
	 * Counter behind getNextUniqueID; it is saved, so IDs keep rising across reloads as long as
	 * save runs after IDs are handed out.
	 */
	int uniqueIDMaster = 0;
	boolean resistorCalib = false;
	ArrayList<ProgramRow> programRowList = null;

	String programFile = null;
	/**
	 * Read through getBlockHours, which can rewrite it depending on the channel period.
	 */
	int blockHours = 24;

	int modbusBaud = 9600;
	/**
	 * The parity constants are the character codes of 'N' (78) and 'E' (69), stored and saved as
	 * plain ints.
	 */
	public static final int MODBUS_PARITY_NONE = Character.valueOf( 'N' );
	public static final int MODBUS_PARITY_EVEN = Character.valueOf( 'E' );
	int modbusParity = MODBUS_PARITY_NONE;

	/**
	 * The subtype must be set before init() because init() calls initChannelCount(getSubType()).
	 * deviceType and softwareVersion are assigned after init(), so a newly created device always
	 * starts at version 1 whatever init() read.
	 */
	protected MSL3Device(Address address, BasicDevice parentDevice, int subType) {
		super(address, parentDevice);
		setSubType(subType);
		init();
		deviceType = 25;
		softwareVersion = 1;
	}

	@Override
	public int getMaxTimeOutErrors() {
		return 5;
	}
	public int getSoftwareVersion() { 
		return softwareVersion;
		}

	/**
	 * Restores a device from a stored file: init() reads the parameters, then the caller's map is
	 * cleared, so it is empty once the constructor returns. softwareVersion keeps the value init()
	 * read.
	 */
	public MSL3Device(File file, HashMap<String, String> paraMap) throws Exception {
		super(file, paraMap);
		init();
		paraMap.clear();
		paraMap = null;
		deviceType = 25;

	}

	@Override
	public String getDeviceTypeName() {
		// Under either COMSERVER_GMC server type the name is always empty, whatever the subtype;
		// otherwise SUBTYPE_MSL3_BASIC and any unknown subtype fall through to "MSL3".
		String ret = null;
		if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) ret = "";
		else if (getSubType() == SUBTYPE_MSL3_8E) ret = "MSL3+8E";
		else if (getSubType() == SUBTYPE_MSL3_8E_8A) ret = "MSL3+8E+8A";
		else if (getSubType() == SUBTYPE_MSL3_MBUS) ret = "MSL3 MBus";
		else if (getSubType() == SUBTYPE_MSL3_MRE) ret = "MSL3 MRE";
		else ret = "MSL3";
		return ret;
	}

	/**
	 * Lazily created here without calling init(), whereas init() builds and initializes a fresh
	 * Resistor.
	 */
	public Resistor getResistor() {
		if (resistor == null)
			resistor = new Resistor(this);
		return resistor;
	}

	public void setResistor(Resistor resist) {
		resistor = resist;
	}

	/**
	 * Maps subtype to channel counts: BASIC 4 analog/4 digital, 8E 4/12, 8E_8A 12/12, MBUS and MRE
	 * 12/20. Any other value gets the largest set, 12/20.
	 */
	public void initChannelCount(int subType) {
		if (subType == SUBTYPE_MSL3_BASIC) {
			AnalogCount = 4;
			DigitalCount = 4;
		} else if (subType == SUBTYPE_MSL3_8E) {
			AnalogCount = 4;
			DigitalCount = 12;
		} else if (subType == SUBTYPE_MSL3_8E_8A) {
			AnalogCount = 12;
			DigitalCount = 12;
		} else if (subType == SUBTYPE_MSL3_MBUS) {
			AnalogCount = 12;
			DigitalCount = 20;
		} else if (subType == SUBTYPE_MSL3_MRE) {
			AnalogCount = 12;
			DigitalCount = 20;
		} else {
			AnalogCount = 12;
			DigitalCount = 20;
		}
	}

	public String getProgramFile() {
		return this.programFile;
	}

	public void setProgramFile(String programFile) {
		this.programFile = programFile;
	}

	/**
	 * Writes each ProgramRow's text form followed by CRLF to programFile in the default charset,
	 * replacing the file's contents. programFile must already be set; a null path makes
	 * FileOutputStream throw.
	 */
	public void saveProgram() throws Exception {

		Charset charSet = Toolbox.getDefaultCharset();
		CharsetEncoder encoder = charSet.newEncoder();

		FileOutputStream fileOutput = new FileOutputStream(getProgramFile());
		OutputStreamWriter writer = new OutputStreamWriter(fileOutput, encoder);

		for (ProgramRow row : programRows()) {
			writer.write(row + "\r\n");
		}
		writer.close();
	}

	/**
	 * The current rows are cleared before reading, so an exception part-way through leaves only
	 * the rows read so far. Lines are trimmed and kept only when the parsed row reports isValid().
	 */
	public void readProgram() throws Exception {
		System.setProperty("file.encoding", "ISO-8859-15");
		String line = null;
		Charset charSet = Toolbox.getDefaultCharset();

		FileInputStream fileInput = new FileInputStream(getProgramFile());
		InputStreamReader reader = new InputStreamReader(fileInput, charSet);
		BufferedReader bufferedReader = new BufferedReader(reader);

		ProgramRow row = null;
		programRows().clear();
		while ((line = bufferedReader.readLine()) != null) {
			line = line.trim();
			row = new ProgramRow(line);
			if (row.isValid())
				programRows().add(row);
		}
		reader.close();
		bufferedReader.close();
	}
	public int getLastMBusBaud() {
		return lastMBusBaud;
	}
	public void setLastMBusBaud(int lastMBusBaud) {
		this.lastMBusBaud = lastMBusBaud;
	}
	public int getLastMBusAddress() {
		return lastMBusAddress;
	}
	public void setLastMBusAddress(int lastMBusAddress) {
		this.lastMBusAddress = lastMBusAddress;
	}
	public int getLastMBusParity() {
		return lastMBusParity;
	}
	public void setLastMBusParity(int lastMBusParity) {
		this.lastMBusParity = lastMBusParity;
	}
	public boolean isSyncTime() {
		return syncTime;
	}
	public void setSyncTime(boolean syncTime) {
		this.syncTime = syncTime;
	}

	public long getLastSync() {
		return lastSync;
	}
	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	@Override
	public boolean isDirectable() {
		return true;
	}

	@Override
	public boolean isModemable() {
		return true;
	}

	@Override
	public boolean isTCPable() {
		return true;
	}

	/**
	 * Registers the new device in list() only when construction and naming both succeed. If the
	 * constructor throws, the stack trace is printed and null is returned.
	 */
	public static MSL3Device createDevice(Address address, BasicDevice parentDevice, String name, int subType) {
		MSL3Device d = null;
		try {
			d = new MSL3Device(address, parentDevice, subType);
			d.setName(name);
			list().add(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * Returns false whether or not the port is a Modem.
	 */
	@Override
	public boolean usePassword() {
		if (getPort() != null && getPort() instanceof Modem) {
			return false;
		} else
			return false;
	}

	@Override
	public boolean needDeviceAddress() {
		return true;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}

	public int getFunctionCode() {
		return functionCode;
	}

	public long[] getMeterCount() {
		return meterCount;
	}

	public void setMeterCount(long[] meterCount) {
		this.meterCount = meterCount;
	}

	/**
	 * The char cast keeps only the low 16 bits: 0x10005 becomes 5 and -1 becomes 65535.
	 */
	public void setFunctionsCode(int functionCode) {
		this.functionCode = (char) functionCode;
	}

	public int getTimeDif() {
		return timeDif;
	}

	public void setTimeDif(int timeDif) {
		this.timeDif = timeDif;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		// Same 16-bit truncation as setFunctionsCode.
		this.version = (char) version;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getPassword() {
		return passWord;
	}

	public void setPassword(String passWord) {
		this.passWord = passWord;
	}

	public String getEMail() {
		return email;
	}

	public void setEMail(String email) {
		this.email = email;
	}

	public String getQuitSignal() {
		return quitSignal;
	}

	public void setQuitSignal(String quitSignal) {
		this.quitSignal = quitSignal;
	}

	/**
	 * Splits the timestamp into calendar fields in the default time zone. Month is stored 1-based,
	 * so January becomes 1, and year is stored as years since 2000.
	 */
	public void setTime(long time) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		year = calendar.get(Calendar.YEAR) - 2000;
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);

		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setFirstPeriod(long firstPeriod) {
		this.firstPeriod = firstPeriod;
	}

	public long getFirstPeriod() {
		return firstPeriod;
	}

	public void setLastPeriod(long lastPeriod) {
		this.lastPeriod = lastPeriod;
	}

	public long getLastPeriod() {
		return lastPeriod;
	}

	public int getStatusPeriod() {
		return statusPeriod;
	}

	public void setStatusPeriod(int statusPeriod) {
		this.statusPeriod = statusPeriod;
	}

	public int getSetRelais() {
		return setRelais;
	}

	public void setSetRelais(int setRelais) {
		this.setRelais = setRelais;
	}

	public int getRelaisStatus() {
		return relaisStatus;
	}

	public void setRelaisStatus(int relaisStatus) {
		this.relaisStatus = relaisStatus;
	}

	public int getRelaisTrigger1() {
		return relaisTrigger1;
	}

	public void setRelaisTrigger1(int relaisTrigger1) {
		this.relaisTrigger1 = relaisTrigger1;
	}

	public int getRelaisTrigger2() {
		return relaisTrigger2;
	}

	public void setRelaisTrigger2(int relaisTrigger2) {
		this.relaisTrigger2 = relaisTrigger2;
	}

	public int getRelaisTrigger3() {
		return relaisTrigger3;
	}

	public void setRelaisTrigger3(int relaisTrigger3) {
		this.relaisTrigger3 = relaisTrigger3;
	}

	public int getRelaisTrigger4() {
		return relaisTrigger4;
	}

	public void setRelaisTrigger4(int relaisTrigger4) {
		this.relaisTrigger4 = relaisTrigger4;
	}

	/*
	*************************************************************************
	 */

	public boolean init(byte[] data) { 
		return false;
	}

	/*
	****************************************************************************
	 */

	@Override
	public void init() {
		super.init();

		initChannelCount(getSubType());

		version = getParaInt("Version");
		serialNr = getParaString("Seriennummer");
		passWord = getParaString("Passwort");
		quitSignal = getParaString("Kennwort Quittierung");
		year = (char) (getParaInt("Jahr") + 2000);
		month = getParaInt("Monat");
		day = getParaInt("Tag");
		hour = getParaInt("Stunde");
		minute = getParaInt("Minute");
		second = getParaInt("Sekunde");
		timeDif = getParaInt("TimeDif");
		Calendar c = Calendar.getInstance();
		time = c.getTimeInMillis();

		statusPeriod = getParaInt("Intervall f\u00fcr Statusmeldung");
		setRelais = getParaInt("Relais schalten");
		relaisStatus = getParaInt("Relais Zustand");
		relaisTrigger1 = getParaInt("RelaisTrigger1");
		relaisTrigger2 = getParaInt("RelaisTrigger2");
		relaisTrigger3 = getParaInt("RelaisTrigger3");
		relaisTrigger4 = getParaInt("RelaisTrigger4");
		uniqueName = getParaString("Ger\u00e4tekennung");
		email = getParaString("EMail");
		syncTime = getParaBoolean("SyncTime", true);

		// Stored zero values fall back to these defaults, which differ from the field
		// initializers.
		maxTimeOut = getParaLongDefaultOnZero("maxTimeOut", 10000);
		dataTimeOut = getParaLongDefaultOnZero("dataTimeOut", 800);
		startTimeOut = getParaLongDefaultOnZero("startTimeOut", 7000);
		mBusTimeOut = getParaLongDefaultOnZero("mBusTimeOut", 5000);
		updateTimeOut = getParaLongDefaultOnZero("updateTimeOut", 250);
		softwareVersion = getParaInt("SoftwareVersion", 0);

		lastMBusBaud = getParaInt("LastMBusBaud");
		updateFile = getParaString("UpdateFile");
		extAnalogAlertPeriod = getParaInt("ExtAnalogAlertPeriod");
		autoCorrect = getParaBoolean("AutoCorrect");
		logMBusData = getParaBoolean("LogMBusData", false);
		lastSync = getParaLongDefaultOnZero("LastSync", 10000);

		firstPeriod = getParaLongDefaultOnZero("FirstPeriod", 0);
		lastPeriod = getParaLongDefaultOnZero("LastPeriod", 0);

		uniqueIDMaster = getParaInt("uniqueIDMaster", 100);

		resistorCalib = getParaBoolean("ResistorCalib", false);

		blockHours = getParaInt("blockHours", 24);
		modbusBaud = getParaInt( "modbusbaud", 9600 );
		modbusParity = getParaInt( "modbusparity", MODBUS_PARITY_NONE );

		// Each sub-object gets this device as its owner and is initialized right away, before the
		// next one is built.
		digitalAlert = new DigitalAlert(this);
		digitalAlert.init();

		digitalImpuls = new DigitalImpuls(this);
		digitalImpuls.init();

		analogInput = new AnalogInput(this);
		analogInput.init();

		digitalOutput = new DigitalOutput(this);
		digitalOutput.init();

		gsmModem = new GSMModem(this);
		gsmModem.init();

		gprsModem = new GPRSModem(this);
		gprsModem.init();

		netData = new NetData(this);
		netData.init();

		modemData = new ModemData(this);
		modemData.init();

		tcpModul = new TCPModul(this);
		tcpModul.init();

		mBusConfig = new MSL3MBusConfig(this);
		mBusConfig.init();

		modbusConfig = new MSL3ModbusConfig(this);
		modbusConfig.init();

		tcpData = new TCPData(this);
		tcpData.init();

		resistor = new Resistor(this);
		resistor.init();

		// Created without init(); only its period is restored here, defaulting to 15.
		channelConfig = new MSL3ChannelConfig(this);
		channelConfig.setPeriod( getParaInt("Period", 15) );
		for (int i = 0; i < meterConst.length; i++) {
			meterConst[i] = getParaInt("MeterConst" + i);
		}
		// day program init
		dayProgramList = new ArrayList<DayProgram>();
		DayProgram d = null;
		for (int i = 0; i < 7; i++) {
			d = new DayProgram(this, i);
			dayProgramList.add(d);
		}
	}

	/**
	 * Lazy guard for use before init() has run; the list is then empty.
	 */
	public ArrayList<DayProgram> dayPrograms() {
		if (dayProgramList == null) {
			dayProgramList = new ArrayList<DayProgram>();
		}
		return dayProgramList;
	}

	/**
	 * Linear search by day number; returns null when no program has that day.
	 */
	public DayProgram getDayProgram(int day) {

		DayProgram dayProgram = null;

		for (DayProgram p : dayPrograms()) {
			if (p.getDay() == day) {
				dayProgram = p;
				break;
			}
		}

		return dayProgram;
	}

	/**
	 * A blank name or an address id of 0 or less throws before the deleted check. A deleted device
	 * is never written. Write errors are printed and rethrown. The online chart cache is dropped
	 * so it is rebuilt from the current channel names.
	 */
	@Override
	public synchronized void save() throws Exception {
		// Cleared before the checks, so the chart cache is dropped even when save then throws or
		// returns early.
		analogChannelOnlineChartList = null;
		if (getName() == null || getName().trim().length() == 0) {
			throw new Exception("Name is null");
		}
		if (getAddress() == null || getAddress().getAddressID() <= 0) {
			throw new Exception("Address is null");
		}
		if (isDeleted) {
			return;
		}
		// Prints a stack trace to show which caller reached a temp file named null.txt, but the
		// save still goes ahead.
		if (getTempFile().getName().equalsIgnoreCase("null.txt")) {
			Thread.dumpStack();
		}

		OutputStreamWriter writer = null;
		try {

			Charset charSet = Toolbox.getDefaultCharset();
			CharsetEncoder encoder = charSet.newEncoder();

			FileOutputStream fileOut = new FileOutputStream(getTempFile());
			writer = new OutputStreamWriter(fileOut, encoder);
			// Every sub-object writes its keys into this same map, so a key reused by two parts
			// makes the later writeMap call overwrite the earlier value.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Funktionscode", functionCode);
			map.put("Version", version);
			map.put("Seriennummer", nvl(serialNr));
			map.put("Passwort", nvl(passWord));
			map.put("Kennwort Quittierung", nvl(quitSignal));
			map.put("Jahr", year);
			map.put("Monat", month);
			map.put("Tag", day);
			map.put("Stunde", hour);
			map.put("Minute", minute);
			map.put("Sekunde", second);
			map.put("TimeDif", timeDif);
			map.put("SoftwareVersion", softwareVersion);

			map.put("maxTimeOut", maxTimeOut);
			map.put("dataTimeOut", dataTimeOut);
			map.put("startTimeOut", startTimeOut);
			map.put("mBusTimeOut", mBusTimeOut);
			map.put("updateTimeOut", updateTimeOut);

			map.put("Intervall f\u00fcr Statusmeldung", statusPeriod);
			map.put("Relais schalten", setRelais);
			map.put("Relais Zustand", relaisStatus);
			map.put("RelaisTrigger1", relaisTrigger1);
			map.put("RelaisTrigger2", relaisTrigger2);
			map.put("RelaisTrigger3", relaisTrigger3);
			map.put("RelaisTrigger4", relaisTrigger4);
			map.put("SyncTime", syncTime);
			map.put("Ger\u00e4tekennung", nvl(uniqueName));
			map.put("EMail", nvl(email));

			map.put("LastSync", lastSync);

			map.put("FirstPeriod", firstPeriod);
			map.put("LastPeriod", lastPeriod);

			map.put("UpdateFile", updateFile);
			// getChannelConfig does not create a config lazily, so saving needs init() or
			// setChannelConfig to have run first.
			map.put("Period", channelConfig.getPeriod());
			map.put("LastMBusBaud", lastMBusBaud);

			map.put("ExtAnalogAlertPeriod", extAnalogAlertPeriod);
			map.put("AutoCorrect", autoCorrect);

			map.put("LogMBusData", logMBusData);
			map.put("uniqueIDMaster", uniqueIDMaster);
			map.put("ResistorCalib", resistorCalib);
			map.put("blockHours", blockHours);
			map.put( "modbusBaud", modbusBaud);
			map.put( "modbusParity", modbusParity);

			// All the writeMap calls use the lazy getters, so a missing sub-object is created
			// empty and its defaults are written.
			getDigitalAlert().writeMap(map);
			getDigitalImpuls().writeMap(map);
			getAnalogInput().writeMap(map);
			getDigitalOutput().writeMap(map);

			getGSMModem().writeMap(map);
			getGPRSModem().writeMap(map);

			getNetData().writeMap(map);
			getModemData().writeMap(map);
			getTCPModul().writeMap(map);
			getMBusConfig().writeMap(map);
			getModbusConfig().writeMap(map);
			getTCPData().writeMap(map);

			getResistor().writeMap(map);
			for (int i = 0;i < meterConst.length;i++) {
				map.put("MeterConst" + i, meterConst[i]);
			}
			for (DayProgram d : dayPrograms()) {
				d.writeMap(map);
			}
			// BasicDevice writes the map together with its own data through this writer.
			super.save(writer, map);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closed in finally so the temp file is released even when writing fails.
			if (writer != null) {
				writer.close();
			}
		}
		try {
			// Only a non-empty temp file is promoted, so a failed or empty write keeps the old
			// file.
			if (getTempFile().exists() && getTempFile().length() > 0) {
				if (getFile().exists()) {
					// The old file is removed first because File.renameTo may not replace an
					// existing target on every platform.
					getFile().delete();
				}
				if (getFile().getName().equalsIgnoreCase("null.txt")) {
					Thread.dumpStack();
				}
				getTempFile().renameTo(getFile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each timeout getter repairs a zero or negative field with its fallback and stores it; each
	 * setter ignores values that are zero or negative, so the field stays positive.
	 */
	public long getMaxTimeOut() {
		if (maxTimeOut <= 0) {
			maxTimeOut = 6000;
		}
		return maxTimeOut;
	}
	public void setMaxTimeOut(long maxTimeOut) {
		if (maxTimeOut > 0) {
			this.maxTimeOut = maxTimeOut;
		}
	}
	public long getDataTimeOut() {
		if (dataTimeOut <= 0) {
			dataTimeOut = 800;
		}
		return dataTimeOut;
	}
	public void setDataTimeOut(long dataTimeOut) {
		if (dataTimeOut > 0) {
			this.dataTimeOut = dataTimeOut;
		}
	}
	public long getStartTimeOut() {
		if (startTimeOut <= 0) {
			startTimeOut = 4000;
		}
		return startTimeOut;
	}
	public void setStartTimeOut(long startTimeOut) {
		if (startTimeOut > 0) {
			this.startTimeOut = startTimeOut;
		}
	}

	public long getMBusTimeOut() {
		if (mBusTimeOut <= 0) {
			mBusTimeOut = 5000;
		}
		return mBusTimeOut;
	}
	public void setMBusTimeOut(long mBusTimeOut) {
		if (mBusTimeOut > 0) {
			this.mBusTimeOut = mBusTimeOut;
		}
	}

	public long getUpdateTimeOut() {
		
		if (updateTimeOut <= 0) {
			updateTimeOut = 500;
		}		
		return updateTimeOut;
	}
	public void setUpdateTimeOut(long updateTimeOut) {
		if (updateTimeOut > 0) {
			this.updateTimeOut = updateTimeOut;
		}
	}

	@Override
	public void ringReceived() {
	}

	public byte[] getFiledata() {
		return fileData;
	}

	public void setFiledata(byte[] d) {
		this.fileData = d;
	}

	/**
	 * Adds every entry to both the full and the latest event lists, without checking for
	 * duplicates. The change event fires whenever lastEventData is non-empty, which includes
	 * entries left from earlier calls.
	 */
	public void initEventData(ArrayList<EventData> list) {
		for (EventData d : list) {
			eventData().add(d);
			lastEventData().add(d);
		}
		if (lastEventData().size() > 0) {
			dataChanged(this, CHANGE_ADD_EVENT);
		}
	}

	/**
	 * Re-sorted on every call, newest first, and the live list is returned.
	 */
	public ArrayList<EventData> eventData() {
		if (eventDataList == null) {
			eventDataList = new ArrayList<EventData>();
		}
		sortByTime(eventDataList);
		return eventDataList;
	}

	public ArrayList<EventData> lastEventData() {
		if (lastEventDataList == null) {
			lastEventDataList = new ArrayList<EventData>();
		}
		sortByTime(lastEventDataList);
		return lastEventDataList;
	}

	/**
	 * Descending order by whole seconds: 5000 ms and 5999 ms both compare as 5 s, so they tie and
	 * Collections.sort, being stable, keeps their existing order.
	 */
	public static synchronized void sortByTime(ArrayList<EventData> list) {
		Comparator<EventData> myComparator = new Comparator<EventData>() {
			@Override
			public int compare(EventData o1, EventData o2) {
				int result = 0;
				result = (int) (o2.getTime() / 1000) - (int) (o1.getTime() / 1000);
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}

	/**
	 * Same whole-second comparison as sortByTime but ascending, so the oldest entry comes first.
	 */
	public static synchronized void sortDataByTime(ArrayList<MSL3Data> list) {
		Comparator<MSL3Data> myComparator = new Comparator<MSL3Data>() {
			@Override
			public int compare(MSL3Data o1, MSL3Data o2) {
				int result = 0;
				result = (int) (o1.getTime() / 1000) - (int) (o2.getTime() / 1000);
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}

	/**
	 * With from and till both 0 the live list itself is returned, so changes to it affect the
	 * device. Otherwise a new list holds entries in (from, till]: for 1000..2000, time 1000 is
	 * left out and 2000 is kept.
	 */
	public ArrayList<EventData> eventData(long from, long till) {
		if (from == 0 && till == 0) {
			return eventData();
		}
		ArrayList<EventData> list = new ArrayList<EventData>();
		for (EventData r : eventData()) {
			if (r.getTime() > from && r.getTime() <= till) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Re-sorted oldest first on every call; the live list is returned.
	 */
	public ArrayList<MSL3Data> msl3Data() {
		if (msl3DataList == null) {
			msl3DataList = new ArrayList<MSL3Data>();
		}
		sortDataByTime(msl3DataList);
		return msl3DataList;
	}

	/**
	 * Always a new list over (from, till], with no 0/0 shortcut: from 0 and till 0 match nothing,
	 * because no time can be above 0 and at most 0.
	 */
	public ArrayList<MSL3Data> msl3Data(long from, long till) {
		ArrayList<MSL3Data> result = new ArrayList<MSL3Data>();
		for (MSL3Data d : msl3Data()) {
			if (d.getTime() > from && d.getTime() <= till) {
				result.add(d);
			}
		}
		return result;
	}

	/**
	 * Adds only entries in (from, till] whose exact millisecond time is not already stored. Each
	 * accepted entry joins msl3DataList at once, so a second entry with the same time in dataList
	 * is rejected too. Returns the live sorted list.
	 */
	public ArrayList<MSL3Data> addMSL3Data(ArrayList<MSL3Data> dataList, long from, long till) {
		if (msl3DataList == null)
			msl3DataList = new ArrayList<MSL3Data>();
		for (MSL3Data d : dataList) {
			if (checkNotInList(d)) {
				if (d.getTime() > from && d.getTime() <= till)
					msl3DataList.add(d);
			}
		}
		sortDataByTime(msl3DataList);
		return msl3DataList;
	}

	/**
	 * Linear scan comparing exact millisecond times; returns true while the list is still null.
	 */
	public boolean checkNotInList(MSL3Data d) {
		boolean ret = true;
		if (msl3DataList != null) {
			for (MSL3Data existing : msl3DataList) {
				if (existing.getTime() == d.getTime()) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * The lazy getters below create sub-objects without calling init(), unlike init(), which
	 * initializes each one.
	 */
	public DigitalAlert getDigitalAlert() {
		if (digitalAlert == null) {
			digitalAlert = new DigitalAlert(this);
		}
		return digitalAlert;
	}

	public void setDigitalAlert(DigitalAlert digitalAlert) {
		this.digitalAlert = digitalAlert;
	}

	public DigitalImpuls getDigitalImpuls() {
		if (digitalImpuls == null) {
			digitalImpuls = new DigitalImpuls(this);
		}
		return digitalImpuls;
	}

	public void setDigitalImpuls(DigitalImpuls digitalImpuls) {
		this.digitalImpuls = digitalImpuls;
	}

	public AnalogInput getAnalogInput() {
		if (analogInput == null) {
			analogInput = new AnalogInput(this);
		}
		return analogInput;
	}

	public void setAnalogInput(AnalogInput analogInput) {
		this.analogInput = analogInput;
	}

	public DigitalOutput getDigitalOutput() {
		if (digitalOutput == null) {
			digitalOutput = new DigitalOutput(this);
		}
		return digitalOutput;
	}

	public void setDigitalOutput(DigitalOutput digitalOutput) {
		this.digitalOutput = digitalOutput;
	}

	public GSMModem getGSMModem() {
		if (gsmModem == null) {
			gsmModem = new GSMModem(this);
		}
		return gsmModem;
	}

	public void setGSMModem(GSMModem gsmModem) {
		this.gsmModem = gsmModem;
	}

	public GPRSModem getGPRSModem() {
		if (gprsModem == null) {
			gprsModem = new GPRSModem(this);
		}
		return gprsModem;
	}

	public void setGPRSModem(GPRSModem gprsModem) {
		this.gprsModem = gprsModem;
	}

	public TCPModul getTCPModul() {
		if (tcpModul == null) {
			tcpModul = new TCPModul(this);
		}
		return tcpModul;
	}

	public void setTCPModul(TCPModul tcpModul) {
		this.tcpModul = tcpModul;
	}

	/**
	 * resetChannelMap runs on every access, including the one made from save, not only when the
	 * config is first created.
	 */
	public MSL3MBusConfig getMBusConfig() {
		if (mBusConfig == null) {
			mBusConfig = new MSL3MBusConfig(this);
		}
		mBusConfig.resetChannelMap();
		return mBusConfig;
	}
	
	public MSL3ModbusConfig getModbusConfig() {
		if (modbusConfig == null) {
			modbusConfig = new MSL3ModbusConfig(this);
		}
		return modbusConfig;
	}

	/**
	 * Lazily created; slave data is not part of the map that save writes.
	 */
	public SlaveData getSlaveData() {
		if (slaveData == null) {
			slaveData = new SlaveData(this);
		}
		return slaveData;
	}

	public void setSlaveData(SlaveData slaveData) {
		this.slaveData = slaveData;
	}

	public NetData getNetData() {
		if (netData == null) {
			netData = new NetData(this);
		}
		return netData;
	}

	public void setNetData(NetData netData) {
		this.netData = netData;
	}

	public TCPData getTCPData() {
		if (tcpData == null) {
			tcpData = new TCPData(this);
		}
		return tcpData;
	}

	public void setTCPData(TCPData tcpData) {
		this.tcpData = tcpData;
	}

	public ModemData getModemData() {
		if (modemData == null) {
			modemData = new ModemData(this);
		}
		return modemData;
	}

	public void setModemData(ModemData modemData) {
		this.modemData = modemData;
	}

	/**
	 * The length is fixed by getAnalogCount at the time of the first call.
	 */
	public int[] getAnalogValue() {
		if (analogValue == null) {
			analogValue = new int[getAnalogCount()];
		}
		return analogValue;
	}

	public void setAnalogValue(int[] analogValue) {
		this.analogValue = analogValue;
	}

	public boolean[] getRelaisFlags() {
		return relaisFlags;
	}

	/**
	 * Copies only as many entries as both arrays hold: three flags update positions 0 to 2 and
	 * leave 3 to 7 as they were, and extra input entries are ignored.
	 */
	public void setRelaisFlags(boolean[] flags) {
		for (int i = 0;i < flags.length && i < relaisFlags.length;i++) {
			relaisFlags[i] = flags[i];
		}
	}

	public boolean[] getExternRelaisFlags() {
		return externRelaisFlags;
	}

	public void setExternRelaisFlags(boolean[] flags) {
		for (int i = 0;i < flags.length && i < externRelaisFlags.length;i++) {
			externRelaisFlags[i] = flags[i];
		}
	}

	/**
	 * True only for a TCPPort on port 502, the registered Modbus TCP port.
	 */
	@Override
	public boolean isModbusTCP() {
		boolean ret = false;
		if (getPort() instanceof TCPPort) {
			TCPPort p = (TCPPort) getPort();
			if (p.getPortNr() == 502) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns at once; SendPasswordThread does the work on its own thread and reports through the
	 * given listeners.
	 */
	@Override
	public void openWithPassword(WriteListener writeListener, ErrorListener errorListener, PasswordReadyListener listener) {
		SendPasswordThread t = new SendPasswordThread(writeListener, errorListener, listener, this);
		t.start();
	}

	/**
	 * A device state of 0 stands in until a real one is set.
	 */
	public DeviceState getDeviceState() {
		if (deviceState == null) {
			deviceState = new DeviceState(0);
		}
		return deviceState;
	}

	public void setDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}

	public DeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(0, 0, 0, 0, 0);
		}
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public int getTempAVG() {
		return tempAVG;
	}

	public void setTempAVG(int tempAVG) {
		this.tempAVG = tempAVG;
	}

	/**
	 * No lazy creation, so this is null until init() or setChannelConfig has run.
	 */
	public MSL3ChannelConfig getChannelConfig() {
		return channelConfig;
	}

	public void setChannelConfig(MSL3ChannelConfig channelConfig) {
		this.channelConfig = channelConfig;
	}

	public int getAnalogCount() {
		return this.AnalogCount;
	}

	public int getDigitalCount() {
		return this.DigitalCount;
	}

	public boolean hasReadAnalog() {
		return this.hasReadAnalog;
	}

	public void setHasReadAnalog(boolean hasReadAnalog) {
		this.hasReadAnalog = hasReadAnalog;
	}

	public boolean hasReadDigital() {
		return this.hasReadDigital;
	}

	public void setHasReadDigital(boolean hasReadDigital) {
		this.hasReadDigital = hasReadDigital;
	}

	public boolean hasReadMBus() {
		return this.hasReadMBus;
	}

	public void setHasReadMBus(boolean hasReadMBus) {
		this.hasReadMBus = hasReadMBus;
	}

	public boolean hasReadModbus() {
		return this.hasReadModbus;
	}

	public void setHasReadModbus(boolean hasReadModbus) {
		this.hasReadModbus = hasReadModbus;
	}

	/**
	 * Called after each open so values left from an earlier session do not count as read.
	 */
	public void resetHasRead() {
		hasReadAnalog = false;
		hasReadDigital = false;
		hasReadMBus = false;
		hasReadModbus = false;
	}
	@Override
	public int open(PortOwner opener) {
		// The read flags are reset whatever super.open returns.
		int ret = super.open(opener);
		resetHasRead();
		return ret;
	}
	@Override
	public int open(PortOwner owner, String address) {
		int ret = super.open(owner, address);
		resetHasRead();
		return ret;
	}

	/**
	 * Modbus data is not required for this to return true.
	 */
	public boolean hasAllRead() {
		if (this.hasReadAnalog && this.hasReadDigital && this.hasReadMBus) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<HoldingData> holdingList() {
		return this.holdingList;
	}

	public int getHoldingAddress() {
		return holdingAddress;
	}

	public void setHoldingAddress(int holdingAddress) {
		this.holdingAddress = holdingAddress;
	}

	public int getHoldingCount() {
		return holdingCount;
	}

	public void setHoldingCount(int holdingCount) {
		this.holdingCount = holdingCount;
	}

	public int[] getMeterConst() {
		return this.meterConst;
	}
	public void setMeterConst( int[] meterConst ) {
		this.meterConst = meterConst;
	}
	public int[] getPower() {
		return this.power;
	}
	public void setPower( int[] p ) {
		this.power = p;
	}
	public int getExtAnalogAlertPeriod() {
		return this.extAnalogAlertPeriod;
	}
	public void setExtAnalogAlertPeriod( int extAnalogAlertPeriod ) {
		this.extAnalogAlertPeriod = extAnalogAlertPeriod;
	}

	/**
	 * Built once from the channel config: the i-th analog channel in config order is paired with
	 * the i-th entry of the analog input type array. The list is cached until setAnalogChannelList
	 * replaces it; save does not clear it.
	 */
	public ArrayList<MSL3AnalogChannel> analogChannels() {
		if (analogChannelList == null) {
			analogChannelList = new ArrayList<MSL3AnalogChannel>();
			int i = 0;
			for (MSL3Channel channel : getChannelConfig().channels()) {
				if (channel.getType() == MSL3Channel.TYPE_ANALOG) {
					analogChannelList.add(new MSL3AnalogChannel(channel.getChannelNr(), channel.getChannelName(), getAnalogInput().getType()[i]));
					i++;
				}
			}
		}
		return analogChannelList;
	}
	ArrayList<MSL3AnalogChannel> analogChannelOnlineChartList = null;
	/**
	 * One entry per analog channel count, numbered upward from 31: i = 0 gives channel 31 named
	 * "Analog 1", unless the config holds channel 31, whose name is then used. save clears this
	 * cache so it is rebuilt from current names.
	 */
	public ArrayList<MSL3AnalogChannel> analogChannelForOnlineChart() {
		if (analogChannelOnlineChartList == null)
		{
			analogChannelOnlineChartList = new ArrayList<MSL3AnalogChannel>();
			int channelNr = 0;
			String name = "";
			int type = 0;
			MSL3Channel c=null;
			for( int i=0; i < getAnalogCount(); i++ ) {
				channelNr = i+31;
				name = "Analog "+(i+1);
				type = getAnalogInput().getType()[i];
				c = getChannelConfig().getChannelByNr(channelNr);
				if( c!= null ) name = c.getChannelName();
				analogChannelOnlineChartList.add( new MSL3AnalogChannel(channelNr, name, type) );
			}
		}
		return analogChannelOnlineChartList;
	}
	/**
	 * Returns null when no analog channel has that number.
	 */
	public MSL3AnalogChannel getAnalogChannel( int channelNr ) {
		MSL3AnalogChannel ret = null;
		for( MSL3AnalogChannel c: analogChannels() ) {
			if( c.getChannelNr() == channelNr ) {
				ret = c;
				break;
			}
		}
		return ret;
	}
	public void setAnalogChannelList( ArrayList<MSL3AnalogChannel> list ) {
		this.analogChannelList = list;
	}
	/**
	 * Adds the value to each cached list that is built and long enough for the index; otherwise
	 * that list is skipped. Each list reads the clock separately, so the two timestamps can differ
	 * slightly.
	 */
	public void addAnalogValue( int index, double value ) {
		if ( null != analogChannelList && analogChannelList.size() > index ) {
			MSL3AnalogChannel c = analogChannelList.get(index);
			c.add( System.currentTimeMillis(), value );
		}
		if ( null != analogChannelOnlineChartList && analogChannelOnlineChartList.size() > index ) {
			MSL3AnalogChannel c = analogChannelOnlineChartList.get(index);
			c.add( System.currentTimeMillis(), value );
		}
	}
	/**
	 * Does nothing until powerChannels has built the list; powerChannels makes four channels, so
	 * indexes 0 to 3 are valid then.
	 */
	public void addPowerValue( int index, double value ) {
		if ( null != powerChannelList ) {
			MSL3PowerChannel c = powerChannelList.get(index);
			c.add( System.currentTimeMillis(), value );
		}
	}
	/**
	 * Four channels, 0 to 3, labelled with the localized "leistung" text plus 1 to 4, unit "W".
	 */
	public ArrayList<MSL3PowerChannel> powerChannels() {
		if (powerChannelList == null) {
			powerChannelList = new ArrayList<MSL3PowerChannel>();
			for (int i = 0;i < 4;i++) {
				powerChannelList.add(new MSL3PowerChannel(i, res.getString("leistung")+" " + (i + 1), "W"));
			}
		}
		return powerChannelList;
	}
	public void setPowerChannelList( ArrayList<MSL3PowerChannel> list ) {
		this.powerChannelList = list;
	}
	public byte[] getMemDump() {
		return this.memDump;
	}
	public void setMemDump( byte[] data ) {
		this.memDump = data;
	}
	public String getTcpTestData() {
		return this.tcpTestData;
	}
	public void setTcpTestData( String d ) {
		this.tcpTestData = d;
	}
	public boolean isAutoCorrect() {
		return autoCorrect;
	}
	public void setAutoCorrect(boolean autoCorrect) {
		this.autoCorrect = autoCorrect;
	}
	public boolean logMBusData(){
		return this.logMBusData;
	}
	public void setLogMBusData( boolean a ){
		this.logMBusData = a;
	}

	/**
	 * Increments before returning, so with the default start of 100 the first ID is 101.
	 */
	public int getNextUniqueID() {
		uniqueIDMaster += 1;
		return uniqueIDMaster;
	}
	public ArrayList<ProgramRow> programRows() {
		if (programRowList==null) {
			programRowList = new ArrayList<ProgramRow>();
		}
		return programRowList;
	}
	public boolean isResistorCalib()
	{
	    return resistorCalib;
	}
	public void setResistorCalib(boolean resistorCalib)
	{
	    this.resistorCalib = resistorCalib;
	}
	/**
	 * A value of zero or less becomes 24; then any value of 24 or more drops to 3 when the channel
	 * period is under 15. With blockHours 0 and period 5 the result is 3, with period 15 it stays
	 * 24, and 12 stays 12 at any period. The change is stored in the field, so save writes it.
	 */
	public int getBlockHours(){
		if( blockHours <= 0 ) blockHours = 24;
		if( 24 <= blockHours && 15 > getChannelConfig().getPeriod() ) blockHours = 3;
		return this.blockHours;
	}
	public void setBlockHours( int hours ){
		blockHours = hours;
	}
	public int getModbusBaud(){
		return modbusBaud;
	}
	public void setModbusBaud(int modbusBaud){
		this.modbusBaud = modbusBaud;
	}
	public int getModbusParity(){
		return modbusParity;
	}
	public void setModbusParity(int modbusParity){
		this.modbusParity = modbusParity;
	}
}
