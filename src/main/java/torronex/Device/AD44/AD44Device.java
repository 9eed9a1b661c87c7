/*
 * Models an AD44 measuring device on top of BasicDevice. The constants are register codes that
 * serve both as addresses and as change-event types, and the fields hold configuration, clock,
 * timeout and I/O state. Both constructors run init, which reads stored parameters and builds the
 * analog, status, relay, impulse, resistor, LP and seven day-program sub-objects; save writes them
 * back through a temp file. When a current-value change arrives, dataChanged adds readings to four
 * lazily built channels and, if a data file name is set, appends a semicolon line to that file.
 */
package torronex.Device.AD44;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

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

/**
 * Hauptklasse 
 * MRE AD44
 */

public class AD44Device extends BasicDevice {

	// Einstellung / Ändern
	public static final int CHANGE_TIME                              = 0x01;                              // 1
	public static final int CHANGE_IDENTIFIER                        = 0x14;                              // 20
	public static final int CHANGE_SERIAL                            = 0x23;                              // 35
	public static final int CHANGE_DEVICEADDRESS                     = 0x25;                              // 37
	public static final int CHANGE_VERSIONNR                         = 0x26;                              // 38	
	/**
	 * CHANGE_SYSTEM_OFFSET and CHANGE_SYSTEM_SLOPE carry the same values, 196 and 197, as
	 * ADDRESS_SYSTEM_OFFSET and ADDRESS_SYSTEM_SLOPE below, so the two names can be used
	 * interchangeably in comparisons.
	 */
	public static final int CHANGE_SYSTEM_OFFSET                     = 0xc4;                              // 196
	public static final int CHANGE_SYSTEM_SLOPE                      = 0xc5;                              // 197
	public static final int CHANGE_SYSTEM_RESET		                 = 0x1C38D;                           // 115597	
	public static final int CHANGE_UNIT					             = 0x2711;                            // 10001
	public static final int CHANGE_ANALOG_VALUE		                 = 0x03E8;                            // 1000
	public static final int CHANGE_DATA_WRITE		                 = 0x1869f;                           // 99999
	// Messwerte / Ändern
	public static final int ADDRESS_ANALOGVALUE                      = 0x03E8;                            // 1000
	/**
	 * ADDRESS_CURRENTVALUE and CHANGE_CURRENTVALUE are both 1008, so dataChanged reacts the same
	 * whichever name a caller passes; ADDRESS_ANALOGVALUE and CHANGE_ANALOG_VALUE likewise share
	 * 1000.
	 */
	public static final int ADDRESS_CURRENTVALUE                     = 0x03F0;                            // 1008	
	public static final int CHANGE_CURRENTVALUE                      = 0x03F0;                            // 1008	
	public static final int CHANGE_INTERVALLDAUER                    = 0x00f9;                            // 249
	/**
	 * The read and change codes here do not pair by value: CHANGE_INTERVALLDAUER is 249 but
	 * ADDRESS_INTERVALLDAUER is 254, and CHANGE_ZEITSTEMPEL_ABLAGE is 250 (equal to ADDRESS_DATE)
	 * while ADDRESS_ZEITSTEMPEL_ABLAGE is 251.
	 */
	public static final int CHANGE_ZEITSTEMPEL_ABLAGE                = 0x00fa;                            // 250
	public static final int CHANGE_MINMAX                            = 0x0104;                            // 260
	public static final int ADDRESS_ANALOGSTATE                      = 0x020e;                            // 526
	public static final int CHANGE_ANALOGSTATE                       = 0x020e;                            // 526
	// Einstellungen
	public static final int CHANGE_BAUD                              = 0x0144;                            // 324
	public static final int CHANGE_WRITEBAUD                         = 0x052C;                            // 1324
	// Einstellungen / Read
	public static final int ADDRESS_SYSTEM_OFFSET                    = 0xc4;                              // 196
	public static final int ADDRESS_SYSTEM_SLOPE                     = 0xc5;                              // 197
	public static final int ADDRESS_DEVICE_ADDRESS                   = 0xc6;                              // 198
	public static final int ADDRESS_IDENTIFIER                       = 0xc7;                              // 199
	public static final int ADDRESS_SERIAL                           = 0xd0;                              // 208
	public static final int ADDRESS_VERSIONNR                        = 0xd4;                              // 212
	public static final int ADDRESS_SUM_MULTI                        = 0xd5;                              // 213
	public static final int CHANGE_SUM_MULTI                         = 0xd5;                              // 213
	public static final int ADDRESS_INTERVALLDAUER                   = 0x00fe;                            // 254
	public static final int ADDRESS_ZEITSTEMPEL_ABLAGE               = 0x00fb;                            // 251
	public static final int ADDRESS_INTERVALLENDE                    = 0x0131;                            // 305
	public static final int CHANGE_INTERVALLENDE                     = 0x0131;                            // 305
	public static final int ADDRESS_STOP_START_MEMORY                = 0x0145;                            // 325
	public static final int ADDRESS_BAUD                             = 0x0144;                            // 324
	public static final int ADDRESS_PREVALUE                         = 0x0219;                            // 537
	public static final int CHANGE_PREVALUE                          = 0x0219;                            // 537
	public static final int ADDRESS_LPCONFIG                         = 0x013d;                            // 317
	public static final int CHANGE_LPCONFIG                          = 0x013d;                            // 317
	public static final int ADDRESS_LPSTART                          = 0x0133;                            // 307
	/**
	 * ADDRESS_DELETE, ADDRESS_BAUD and CHANGE_BAUD all equal 324, so a switch or comparison cannot
	 * tell these three apart.
	 */
	public static final int ADDRESS_DELETE                           = 0x0144;                            // 324
	/**
	 * ADDRESS_LP, CHANGE_LP and CHANGE_ADD_LP all equal 1305 and are indistinguishable by value.
	 */
	public static final int ADDRESS_LP                               = 0x0519;                            // 1305
	public static final int CHANGE_LP                                = 0x0519;                            // 1305
	public static final int CHANGE_ADD_LP                            = 0x0519;                            // 1305
	public static final int CHANGE_DIAG                              = 0x1E29B;                           // 123547
	public static final int ADDRESS_DATE                             = 0xfa;								  // 250
	public static final int ADDRESS_MINMAX                           = 0x0104;                            // 260
	public static final int CHANGE_SPEZIAL_DATA                      = 0x3BA24;                           // 244260
	// Widerstand
	public static final int ADDRESS_RESISTOR_VALUE                   = 0x0410;							  // 1040
	public static final int CHANGE_RESISTOR                          = 0x0410;                            // 1040
	public static final int ADDRESS_RESISTOR_TEMP_OFFSET            = 0xF7;                               // 247
	public static final int CHANGE_RESISTOR_TEMP_OFFSET             = 0xF7;                               // 247
	public static final int ADDRESS_RESISTOR_NAME                   = 0xED;								  // 237
	public static final int CHANGE_RESISTOR_NAME			        = 0xED;                               // 237
	public static final int ADDRESS_RESISTOR_VALUES                 = 0x0184;                             // 388
	public static final int CHANGE_RESISTOR_VALUES                  = 0x0184;                             // 388
	public static final int ADDRESS_RESISTOR_PARA                   = 0x01fe;                             // 510
	public static final int CHANGE_RESISTOR_PARA                    = 0x01fe;                             // 510
	public static final int ADDRESS_PROGRAM_DATA                    = 0x024F;                             // 591 
	public static final int CHANGE_PROGRAM_DATA                     = 0x024F;                             // 591
	// Analogeingang
	public static final int ADDRESS_ANALOG_INPUT_NAME =0x64; // CHL_ID1                                     // 100
	public static final int CHANGE_ANALOG_INPUT_NAME =0x64; // CHL_ID1                                      // 100
	public static final int ADDRESS_ANALOG_INPUT_TYPE =0xa4; // CHL_ANAMODE Faktor, Offset                   // 164
	public static final int CHANGE_ANALOG_INPUT_TYPE =0xa4; // CHL_ANAMODE Faktor, Offset                    // 164
	public static final int ADDRESS_ANALOG_INPUT_UNIT =0xac; // CHL_ANAUNIT Maßeinheit HW_UNITS[0..7]       // 172
	public static final int CHANGE_ANALOG_INPUT_UNIT =0xac; // CHL_ANAUNIT Maßeinheit HW_UNITS[0..7]        // 172
	// Analogausgang
	public static final int ADDRESS_ANALOG_OUTPUT_NAME =0x84; // AO1_ID1                                     // 132
	public static final int CHANGE_ANALOG_OUTPUT_NAME =0x84; // AO1_ID1                                      // 132
	public static final int ADDRESS_ANALOG_OUTPUT_INITVALUE =0x0180; // AO1_INITIAL Initialisierungswert     // 384
	public static final int CHANGE_ANALOG_OUTPUT_INITVALUE =0x0180; // AO1_INITIAL Initialisierungswert      // 384
	// Statuseingang
	public static final int ADDRESS_STATUS_NORMALYOPEN =0xa8; // DG1_ID1..6 Logik und 16 Byte Name          // 168
	public static final int CHANGE_STATUS_NORMALYOPEN =0xa8; // DG1_ID1..6 Logik und 16 Byte Name           // 168
	public static final int ADDRESS_STATUS_NAME =0x011c; // DG1_ID1..6 Logik und 16 Byte Name               // 284
	public static final int CHANGE_STATUS_NAME =0x011c; // DG1_ID1..6 Logik und 16 Byte Name                // 284
	public static final int ADDRESS_STATUS_VALUE =0x03ec; // DG1_STATE                                      // 1004
	public static final int CHANGE_STATUS_VALUE =0x03ec; // DG1_STATE                                       // 1004
	// Impulseingang
	public static final int ADDRESS_IMPULS_NAME =0x013c; // CNT1_ID1 BDC 6 Byte aus 16 Byte Name           // 316
	public static final int CHANGE_IMPULS_NAME =0x013c; // CNT1_ID1 BDC 6 Byte aus 16 Byte Name            // 316
	public static final int ADDRESS_IMPULS_UNIT =0xb8; // CHL_CNTUNIT                                      // 184
	public static final int CHANGE_IMPULS_UNIT =0xb8; // CHL_CNTUNIT                                       // 184
	public static final int ADDRESS_IMPULS_VALUE =0x03f8; //CNTVAL BDC 6 Byte aus Eeprom                    // 1016
	public static final int CHANGE_IMPULS_VALUE =0x03f8; //CNTVAL BDC 6 Byte aus Eeprom                     // 1016
	public static final int ADDRESS_IMPULS_WEIGHT =0xdd; // CHL_CNTFAKT                                     // 221	
	public static final int CHANGE_IMPULS_WEIGHT =0xdd; // CHL_CNTFAKT                                      // 221
	// Relaisausgang
	public static final int ADDRESS_RELAIS_NAME =0x015c; // DO1_ID1..2 Logik und 16 Byte Name               // 348
	public static final int CHANGE_RELAIS_NAME =0x015c; // DO1_ID1..2 Logik und 16 Byte Name                // 348
	public static final int ADDRESS_RELAIS_VALUE =0x017c; // DO1_INITIAL                                    // 380
	public static final int CHANGE_RELAIS_VALUE =0x017c; // DO1_INITIAL                                     // 380
	// Meldungstext
	public static final int ADDRESS_MESSAGETEXT                = 0x09af;					    		      // 2479
	public static final int CHANGE_MESSAGETEXT                  = 0x09af;                                     // 2479
	// Tagesprogramm / DAYPROG 
	public static final int ADDRESS_DAYPROGRAM =0x055B; // DP_1                                             // 1371
	public static final int CHANGE_DAYPROGRAM =0x055B; // DP_1                                              // 1371
	
	/**
	 * Diagnosewerte
	 */
	AD44Diag ad44Diag = null;
	
	// Konfigvariablen
	int functionCode = 1;
	/**
	 * Holds only the low 16 bits of whatever setVersion receives, because that setter casts
	 * through char.
	 */
	int version = 0;
	String identifier = null;
	
	/**
	 * Infotext
	 */
	String messageText = null;
	String serialNr = null;
	String uniqueName = null;
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int second = 0;
	long time = 0;
	/**
	 * Zeitbereich
	 */	
	long intervallDauer = 0;
	long intervallEnde = 0;
	long zeitstempelAblage = 0;
	/**
	 * Starts true and changes only through setDataValid.
	 */
	boolean dataValid = true;
	
	/**
	 * Eight flags, all false until setPresent replaces the array; setPresent stores the caller's
	 * array itself, so later changes to it are visible here.
	 */
	boolean[] present = new boolean[8];
	AnalogInput analogInput = null;
	AnalogOutput analogOutput = null;
	StatusInput statusInput = null;
	RelaisInput relaisInput = null;
	ImpulsInput impulsInput = null;
	Resistor resistor = null;
	LPConfig lpConfig = null;
	
	int count = 0;
	int newBaud = 0;
	
	// Smsbereich
	String smsTelephone = null;
	String smsText = null;

	int systemOffset = 0;
	int systemSlope = 0;

	// Kanäle
	ArrayList<AD44Channel> channelList = null;
	
	// Wird eine Datei in die Daten gespeichert wird hier die Datei angemeldet
	File dataFile = null;
	/**
	 * After init this is either null or non-empty, because init turns an empty stored name into
	 * null; dataChanged appends readings only when it is non-null.
	 */
	String dataFileName = null;
	
	// Die Daten des Geräts
	ArrayList<AD44Data> ad44DataList = null;	
	
	// Empfangszeit
	long maxTimeOut = 12000;
	
	// komplettes Telegram
	long dataTimeOut = 800;
	// Starttelegramm 
	long startTimeOut = 7000;
	// Updatetelegramm 
	long updateTimeOut = 100;

	
	String specialDataText = null;
	
	// Programmdaten
	ArrayList<ProgramRow> programRowList = null;
	// Datei für die Programmdaten
	String programFile = null;
	

	/**
	 * Starting value until setPreValue is called; init does not read it from the parameters.
	 */
	int preValue = -5500;
	
	public int getPreValue() {
		return preValue;
	}

	public void setPreValue(int preValue) {
		this.preValue = preValue;
	}

	public String getProgramFile() {
		return programFile;
	}

	public void setProgramFile(String programFile) {
		this.programFile = programFile;
	}


	/**
	 * Max Anzahl an Fehlern
	 */
	@Override
	public int getMaxTimeOutErrors() {
		// The device may time out five times before the limit reported to BasicDevice is reached.
		return 5;
	}
	
	/**
	 * Konstruktor
	 * @param address
	 * @param parentDevice
	 */
	protected AD44Device(Address address, BasicDevice parentDevice) {
		// init runs right after the superclass constructor, so deviceType is still the superclass
		// value during init and becomes DEVICE_AD44 only afterwards.
		super(address, parentDevice);
		init();
		deviceType = DEVICE_AD44;
	}
	
	/**
	 * Konstruktor für die Config
	 * @param file
	 * @param paraMap
	 */
	public AD44Device(File file, HashMap<String, String> paraMap) throws Exception {
		super(file, paraMap);
		init();
		// The map is cleared only after init has run, so the caller gets back an empty map.
		paraMap.clear();
		paraMap = null;
		
		deviceType = DEVICE_AD44;
	}
	
	/**
	 * Liefert den Namen des Gerätetyps
	 */
	@Override
	public String getDeviceTypeName() {
		String ret = null;
		ret = "MRE-Ger\u00e4t";
		return ret;
	}

	/**
	 * Ja, dieses Gerät benötigt eine Adresse	 
	 */
	@Override
	public boolean needDeviceAddress() {
		return true;
	}
	
	/**
	 * Bestimmt, ob dieses Gerät direkt kommunizieren kann
	 */
	@Override
	public boolean isDirectable() {
		return true;
	}

	/**
	 * Bestimmt, ob dieses Gerät per Modem kommunizieren kann
	 */
	@Override
	public boolean isModemable() {
		return true;
	}

	/**
	 * Bestimmt, ob dieses Gerät per TCP/IP kommunizieren kann
	 */
	@Override
	public boolean isTCPable() {
		return true;
	}

	/**
	 * Erzeugt ein neues AD44Device
	 * @param address Die Adresse des Geräts
	 * @return Ein neues AD44Device oder null, wenn Fehler
	 */
	public static AD44Device createDevice(Address address, BasicDevice parentDevice, String name) {
		AD44Device d = null;
		try {
			d = new AD44Device(address, parentDevice);
			d.setName(name);
			
			// The device is registered in the shared list only after construction and naming both
			// succeed.
			list().add(d);
			
		} catch (Exception ex) {
			// If the constructor throws, null is returned; if setName or the list add throws, the
			// returned device exists but is not registered.
			ex.printStackTrace();
		}
		return d;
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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		// The char cast keeps only the low 16 bits as an unsigned value, so -1 becomes 65535 and
		// 70000 becomes 4464.
		this.version = (char)version;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public void setTime(long time) {
		// Splits the millisecond time into the broken-down fields that save persists, using the
		// default time zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		year = c.get(Calendar.YEAR) - 2000;
		// Calendar months count from 0, so adding 1 stores January as 1 and December as 12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		this.time = time;
	}
	
	public long getTime() {
		return time;
	}

	public void setIntervallDauer(long intervallDauer) {
		this.intervallDauer = intervallDauer ;
	}
	
	public long getIntervallDauer() {
		return intervallDauer;
	}

	public void setIntervallEnde(long intervallEnde) {
		this.intervallEnde  = intervallEnde ;
	}
	
	public long getIntervallEnde() {
		return intervallEnde;
	}

	public AnalogInput getAnalogInput() {
		// The sub-object getters create a default instance on first use, so they never return
		// null, even after a setter was given null.
		if (analogInput == null) analogInput = new AnalogInput(this);  
		return analogInput;
	}
	
	public void setAnalogInput(AnalogInput analogInput) {
		this.analogInput = analogInput;
	}

	public AnalogOutput getAnalogOutput() {
		if (analogOutput == null) analogOutput = new AnalogOutput(this);
		return analogOutput;
	}

	public void setAnalogOutput(AnalogOutput analogOutput) {
		this.analogOutput = analogOutput;
	}

	public StatusInput getStatusInput() {
		if (statusInput == null) statusInput = new StatusInput(this);
		return statusInput;
	}
	
	public void setStatusInput(StatusInput statusInput) {
		this.statusInput = statusInput;
	}
	public Resistor getResistor() {
		if(resistor == null)
			resistor = new Resistor(this);
		return resistor;
	}
	public void setResistor(Resistor resist) {
		this.resistor = resist;
	}
	public ImpulsInput getImpulsInput() {
		if (impulsInput == null) impulsInput = new ImpulsInput(this);
		return impulsInput;
	}

	public void setImpulsInput(ImpulsInput impulsInput) {
		this.impulsInput = impulsInput;
	}
	
	public RelaisInput getRelaisInput() {
		if (relaisInput == null) relaisInput = new RelaisInput(this);
		return relaisInput;
	}

	public void setRelaisInput(RelaisInput relaisInput) {
		this.relaisInput = relaisInput;
	}

	public LPConfig getLPConfig() {
		// When created here the LP config starts from 0, while init builds it from the stored
		// "LPConfig" value.
		if (lpConfig == null) lpConfig = new LPConfig(this, 0);
		return lpConfig;
	}

	public void setLPConfig(LPConfig lpConfig) {
		this.lpConfig = lpConfig;
	}	

	@Override
	public void init() {
		super.init();
		// getParaInt and getParaString read values that the superclass loaded, using the same keys
		// that save writes.
		version = getParaInt("Version");
		serialNr = getParaString("Seriennummer");
		uniqueName = getParaString("Ger\u00e4tekennung");
		// The stored year is kept as an offset from 2000, so 24 stands for 2024.
		year = getParaInt("Jahr");
		month = getParaInt("Monat");
		day = getParaInt("Tag");
		hour = getParaInt("Stunde");
		minute = getParaInt("Minute");
		second = getParaInt("Sekunde");
		Calendar c = Calendar.getInstance();
		// time is taken from the current clock, not from the stored date fields, so getTime and
		// the year to second fields can disagree until setTime is called.
		time = c.getTimeInMillis();

		smsTelephone = getParaString("SMSTelephone");
		smsText = getParaString("SMSText");

		analogInput = new AnalogInput(this);
		lpConfig = new LPConfig(this, getParaInt("LPConfig"));

		intervallDauer = getParaLong("IntervallDauer");
		zeitstempelAblage = getParaLong("ZeitstempelAblage");

		dataFileName = getParaString("DataFileName");
		programFile = getParaString("ProgramFile");
	
		// Normalising an empty name to null lets dataChanged and initDataFile test only for null.
		if (dataFileName != null && dataFileName.length() == 0) dataFileName = null;
		
		// Each I/O sub-object is created and then initialised at once, so that save can later
		// write all of them through writeMap.
		analogInput.init();
		analogOutput = new AnalogOutput(this);
		analogOutput.init();
		statusInput = new StatusInput(this);
		statusInput.init();
		relaisInput = new RelaisInput(this);
		relaisInput.init();
		impulsInput = new ImpulsInput(this);
		impulsInput.init();
		resistor = new Resistor(this);
		resistor.init();
		
		// These defaults replace the field initialisers whenever a stored value is missing, so
		// dataTimeOut ends at 1500 rather than 800 and startTimeOut at 5000 rather than 7000.
		maxTimeOut = getParaLong("maxTimeOut", 12000);
		dataTimeOut = getParaLong("dataTimeOut", 1500);
		startTimeOut = getParaLong("startTimeOut", 5000);
		updateTimeOut = getParaLong("updateTimeOut", 150);
		
		dayProgramList = new ArrayList<DayProgram>();
		DayProgram d = null;
		// Builds exactly seven day programs with day indexes 0 to 6; getDayProgram looks them up
		// by that index.
		for (int i = 0; i<7; i++) {
			d = new DayProgram(this, i);
			dayProgramList.add(d);
		}
	}
	
	ArrayList<DayProgram> dayProgramList = null;
	
	public ArrayList<DayProgram> dayPrograms() {
		// Never returns null; if init has not run, the list is empty.
		if (dayProgramList == null) dayProgramList = new ArrayList<DayProgram>(); 
		return dayProgramList;
	}
	
	public DayProgram getDayProgram(int day) {
		DayProgram dayProgram = null;
		// Returns the first program whose day matches, or null when none does, for example for day
		// 7.
		for (DayProgram p : dayPrograms()) {
			if (p.getDay() == day) {
				dayProgram = p;
				break;
			}
		}
		return dayProgram;
	}
	

	/**
	 * Speichert die Konfigurationsdaten des Geräts
	 */
	@Override
	public synchronized void save() throws Exception {
		if (!isDeleted) {
			OutputStreamWriter f = null;
			boolean written = false;
			try {
				Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();		
				// Writes to a temp file first, so a failure while writing leaves the existing
				// config file untouched.
				FileOutputStream fo = new FileOutputStream(getTempFile());
				f = new OutputStreamWriter(fo, encoder);
				
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("Funktionscode", functionCode);
				map.put("Version", version);	
				map.put("Seriennummer", nvl(serialNr));
				map.put("Jahr", year);
				map.put("Monat", month);
				map.put("Tag", day);
				map.put("Stunde", hour);
				map.put("Minute", minute);
				map.put("Sekunde", second);
				map.put("Ger\u00e4tekennung", nvl(uniqueName));
				map.put("UpdateFile", updateFile);
	
				map.put("SMSTelephone", smsTelephone);
				map.put("SMSText", smsText);
	
				map.put("IntervallDauer", intervallDauer);
				map.put("ZeitstempelAblage", zeitstempelAblage);
	
				map.put("DataFileName", nvl(dataFileName));
				map.put("ProgramFile", nvl(programFile));
				
				// getLPConfig is used instead of the field so that a missing config is written as
				// 0 rather than causing a failure.
				map.put("LPConfig", getLPConfig().getConfig());
				
				// Each sub-object adds its own keys to the shared map, so their key names must not
				// collide with each other or with the keys set here.
				getAnalogInput().writeMap(map);
				getRelaisInput().writeMap(map);
				getStatusInput().writeMap(map);	
				getAnalogOutput().writeMap(map);
				getResistor().writeMap(map);
					
				map.put("maxTimeOut", maxTimeOut);
				map.put("dataTimeOut", dataTimeOut);
				map.put("startTimeOut", startTimeOut);
				map.put("updateTimeOut", updateTimeOut);
				
				for (DayProgram d : dayPrograms()) {
					d.writeMap(map);
				}
				
				// written is set only if the superclass finished writing; any exception before it
				// is printed and leaves written false.
				super.save(f, map);
				written = true;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				// A failure on close is not caught here, so it propagates out of save.
				if (f != null) f.close();
			}
			
			// Temp Datei umbenennen
			try {
				// Runs only if writing above succeeded. A missing or empty temp file also keeps the
				// old file. The old file is deleted before the rename.
				if (written && getTempFile().exists() && getTempFile().length() > 0) {
					if (getFile().exists()) {
						getFile().delete();
					}
					// The result of renameTo is not checked, so a failed rename after the delete
					// goes unnoticed.
					getTempFile().renameTo(getFile());
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void ringReceived() {
	}
	
	public boolean[] getPresent() {
		return present;
	}
	
	public void setPresent(boolean[] present) {
		this.present = present;
	}
	
	public int getCount() {
		return count;
	}

	public String getSmsTelephone() {
		return smsTelephone;
	}
	
	public void setSmsTelephone(String smsTelephone) {
		this.smsTelephone = smsTelephone;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
	
	public boolean isDataValid() {
		return dataValid;
	}
	
	public void setDataValid(boolean dataValid) {
		this.dataValid = dataValid;
	}

	public int getSystemOffset() {
		return systemOffset;
	}

	public void setSystemOffset(int systemOffset) {
		this.systemOffset = systemOffset;
	}

	public int getSystemSlope() {
		return systemSlope;
	}

	public void setSystemSlope(int systemSlope) {
		this.systemSlope = systemSlope;
	}

	
	/**
	 * Diese Methode wird aufgerufen, wenn auf dem Gerät eine Datenänderung erfolgt ist
	 */
	@Override
	public void dataChanged(Object source, int type) {
		super.dataChanged(source, type);
		// Runs the superclass handling first; only the current-value code adds channel samples and
		// writes the data file.
		if(type == CHANGE_CURRENTVALUE) {
			updateChannelValues();
			//Daten in einer Datei speichern
			if (dataFileName != null) {
				try {
					saveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			
	}
	public ArrayList<AD44Channel> channel() {
		// Built once from the analog input's first four names and units and then cached, so
		// renamed inputs only show up after reloadChannel clears the cache.
		if (channelList == null) {
			channelList = new ArrayList<AD44Channel>();
			String n = null;
			String u = null;
			for (int i = 0; i < 4; i++) {
				n = getAnalogInput().getChannelName()[i];
				u = getAnalogInput().getUnit()[i];
				
				channelList.add(new AD44Channel(this, n, u, i ));
			}
		}
		return channelList;
	}
	public void reloadChannel(){
		channelList = null;
	}

	public void updateChannelValues() {
		//Daten mit entsprechender Zeit einhängen
		AnalogInput a = getAnalogInput();
		// All four channels receive the same timestamp, so one update forms a single aligned
		// sample row.
		long t = System.currentTimeMillis();
		int i = 0;
		for (AD44Channel c : channel()) {
			i = c.getIndex();
			c.add(t, a.getCalcValue()[i]);
		}
    }
	public void initDataFile() {
		// Only a non-empty name opens a file; otherwise both the file and the name are cleared,
		// which turns data logging off.
		if (dataFileName != null && dataFileName.length() > 0) {
			dataFile = new File(dataFileName);
			OutputStreamWriter f;
			try {
				// The writer is opened and closed at once only to set up the file; the data itself
				// is written by saveData.
				f = Toolbox.getFileWriter(dataFile);
				f.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			dataFile = null;
			dataFileName = null;
		}
	}

	public void saveData() throws Exception {
		// Opens the file on first use, so the data file is set up lazily when the first reading is
		// saved.
		if (dataFile == null) initDataFile();
		
		// Opened in append mode, so each call adds one line to the end of the file.
		OutputStreamWriter f = Toolbox.getFileWriter(dataFile, true);
		
		String text = "";
		//Daten mit entsprechender Zeit einhängen
		AnalogInput a = getAnalogInput();
		long t = System.currentTimeMillis();
		// Builds one line: the time string followed by each channel's calculated value after a
		// semicolon, for example time;1.5;2.0;0.0;3.2 for four channels.
		text = Toolbox.getTimeString(t);
		int i = 0;
		for (AD44Channel c : channel()) {
			i = c.getIndex();
			text += ";" + a.getCalcValue()[i];
		}
		f.write(text + "\r\n");
		f.close();
    }

	public String getDataFileName() {
		return dataFileName;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}
	
	public ArrayList<AD44Data> ad44Data() {
		if (ad44DataList == null) {
			ad44DataList = new ArrayList<AD44Data>();
		}
		// Sorts on every read, so callers always see the list in ascending time order, even after
		// adding to it directly.
		sortDataByTime(ad44DataList);
		return ad44DataList;
	}

	public ArrayList<AD44Data> addAD44Data(ArrayList<AD44Data> dataList) {
		if (ad44DataList == null) {
			ad44DataList = new ArrayList<AD44Data>();
		}
		// Duplicates are not removed; the same record added twice appears twice.
		ad44DataList.addAll(dataList);
		
		// Sortieren
		sortDataByTime(ad44DataList);
		
		return ad44DataList;
	}
	// Sortiert die Daten aufsteigend nach der Zeit in Sekunden
	public synchronized static void sortDataByTime(ArrayList<AD44Data> list)
	{
		Comparator<AD44Data> myComparator = new Comparator<AD44Data>()
		{
		    @Override
		    public int compare(AD44Data o1, AD44Data o2)
		    {
		        int result = 0;
		        // Compares whole seconds, so times of 1500 ms and 1999 ms both give 1 and count as
		        // equal.
		        result = (int)(o1.getTime()/1000) - (int)(o2.getTime()/1000);
		        return result;
		    }
		};
		// Collections.sort is stable, so records in the same second keep the order in which they
		// were added.
		Collections.sort(list, myComparator);
	}
	
	public AD44Diag getAD44Diag() {
		if (ad44Diag == null) {
			// Created on first access and kept for the life of the device.
			ad44Diag = new AD44Diag();
		}
		return ad44Diag;
	}
	public long getMaxTimeOut() {
		return maxTimeOut;
	}
	public void setMaxTimeOut(long maxTimeOut) {
		// Each timeout setter ignores zero and negative values and keeps the previous value.
		if (maxTimeOut > 0) this.maxTimeOut = maxTimeOut;
		
	}
	public long getDataTimeOut() {
		return dataTimeOut;
	}
	public void setDataTimeOut(long dataTimeOut) {
		if (dataTimeOut > 0) this.dataTimeOut = dataTimeOut;
	}
	public long getStartTimeOut() {
		return startTimeOut;
	}
	public void setStartTimeOut(long startTimeOut) {
		if (startTimeOut > 0) this.startTimeOut = startTimeOut;
	}
	public long getUpdateTimeOut() {
		return updateTimeOut;
	}
	public void setUpdateTimeOut(long updateTimeOut) {
		if (updateTimeOut > 0) this.updateTimeOut = updateTimeOut;
	}

	public int getNewBaud() {
		return newBaud;
	}
	public void setNewBaud(int newBaud) {
		this.newBaud = newBaud;
	}

	public String getSpecialDataText() {
		return specialDataText;
	}

	public void setSpecialDataText(String specialDataText) {
		this.specialDataText = specialDataText;
	}

	public ArrayList<ProgramRow> programRows() {
		if (programRowList == null) programRowList = new ArrayList<ProgramRow>();
		return programRowList;
	}

	public void saveProgram() throws Exception {
		Charset charSet = Toolbox.getDefaultCharset();
		CharsetEncoder encoder = charSet.newEncoder();		
		// Overwrites the program file, writing each row's toString followed by CRLF.
		FileOutputStream fo = new FileOutputStream(getProgramFile());
		OutputStreamWriter f = new OutputStreamWriter(fo, encoder);
		for (ProgramRow row : programRows()) {
			f.write(row + "\r\n");
		}
		f.close();
	}

	public void readProgram() throws Exception {
		// Changes the JVM-wide file.encoding property before reading; the reader below uses
		// Toolbox's default charset explicitly.
		System.setProperty("file.encoding","ISO-8859-15");
		String line = null;
		Charset charSet = Toolbox.getDefaultCharset();
		FileInputStream fo = new FileInputStream(getProgramFile());
		InputStreamReader fi = new InputStreamReader(fo, charSet);
		BufferedReader f = new BufferedReader(fi);
		ProgramRow row = null;
		
		// Existing rows are discarded before reading, so a failure partway through leaves only the
		// rows read so far.
		programRows().clear();
		while ((line = f.readLine()) != null) {
			// Lines are trimmed before parsing, and rows that ProgramRow reports as invalid are
			// dropped without notice.
			line = line.trim();
			row = new ProgramRow(line);
			if (row.isValid()) programRows().add(row);
		}
		// Closing the InputStreamReader first also closes the stream underneath; closing the
		// BufferedReader afterwards causes no error.
		fi.close();
		f.close();
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String infoText) {
		this.messageText = infoText;
	}
}
