/*
 * Models one AD08 analog module in the device tree. init loads its settings from the parameter
 * map, and save writes them back. The object holds the clock fields, intervals, timeouts, relay
 * programs and channel state. When a current-value change arrives, dataChanged refreshes the eight
 * AD08Channel objects from the shared AnalogValue and, if a data file name is set, appends one
 * line of calculated values. Logged AD08Data records sit in one list that is sorted again by time
 * whenever it is read or extended.
 */
package torronex.Device.AD08;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Port;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AD08Device extends BasicDevice{

	/**
	 * The CHANGE_ and ADDRESS_ constants are plain numbers and several share a value (CHANGE_BAUD,
	 * ADDRESS_BAUD and ADDRESS_DELETE are all 324), so code comparing against them cannot tell
	 * such pairs apart.
	 */
	public static final int CHANGE_TIME = 1;
	public static final int CHANGE_IDENTIFIER = 20;
	public static final int CHANGE_SERIAL = 35;
	public static final int CHANGE_DEVICEADDRESS = 37;
	public static final int CHANGE_VERSIONNR = 38;
	public static final int CHANGE_SYSTEM_OFFSET = 196;
	public static final int CHANGE_SYSTEM_SLOPE = 197;
	public static final int CHANGE_SYSTEM_RESET = 115597;
	public static final int CHANGE_UNIT = 10001;
	public static final int CHANGE_ANALOG_VALUE = 1000;
	public static final int CHANGE_ANALOG_INPUT = 100;
	public static final int CHANGE_DATA_WRITE = 99999;
	
	public final static int ADDRESS_ANALOGVALUE = 1000;
	public final static int ADDRESS_CURRENTVALUE = 1008;
	public static final int CHANGE_CURRENTVALUE = 1008;

	public final static int ADDRESS_ANALOG_INPUT = 100;
	public static final int CHANGE_INTERVALLDAUER = 249;
	public static final int CHANGE_ZEITSTEMPEL_ABLAGE = 252;
	public static final int CHANGE_MINMAX_1 = 260;
	public static final int CHANGE_MINMAX_2 = 514;
	public static final int ADDRESS_ANALOGSTATE = 300;
	public static final int CHANGE_ANALOGSTATE = 300;
	public static final int CHANGE_BAUD = 324;
	public static final int CHANGE_WRITEBAUD = 1324;
	
	public static final int ADDRESS_SYSTEM_OFFSET = 196;
	public static final int ADDRESS_SYSTEM_SLOPE = 197;
	public static final int ADDRESS_DEVICE_ADDRESS = 198;
	public static final int ADDRESS_IDENTIFIER = 199;
	public static final int ADDRESS_SERIAL = 208;
	public static final int ADDRESS_VERSIONNR = 212;
	public static final int ADDRESS_SUM_MULTI = 213;
	public static final int CHANGE_SUM_MULTI = 213;
	public static final int ADDRESS_INTERVALLDAUER = 249;
	public static final int ADDRESS_ZEITSTEMPEL_ABLAGE = 251;
	public static final int ADDRESS_INTERVALLENDE = 305;
	public static final int CHANGE_INTERVALLENDE = 305;
	public static final int ADDRESS_STOP_START_MEMORY = 325;
	public static final int ADDRESS_BAUD = 324;
	public static final int ADDRESS_LPCONFIG = 317;
	public static final int CHANGE_LPCONFIG = 317;
	public static final int ADDRESS_LPSTART = 307;
	public static final int ADDRESS_DELETE = 324;
	public static final int ADDRESS_LP = 1305;
	public static final int CHANGE_LP = 1305;
	
	public static final int CHANGE_ADD_LP = 1305;
	public static final int CHANGE_DIAG = 123547;

	public static final int ADDRESS_DATE	= 254;
	public static final int ADDRESS_MINMAX_1 = 260;
	public static final int ADDRESS_MINMAX_2 = 514;
	
	public static final int ADDRESS_RELAISPROGRAM = 506;
	public static final int CHANGE_RELAISPROGRAM = 506;

	public static final int CHANGE_SPEZIAL_DATA = 244260;

	/**
	 * Number of relay programs that init builds for each direction and that save writes back.
	 */
	public static final int RELAIS_COUNT = 4;
	
	public static final int ADDRESS_MESSAGETEXT = 555;
	public static final int CHANGE_MESSAGETEXT = 555;

	/**
	 * Created on the first getAD08Diag call.
	 */
	AD08Diag ad08Diag = null;
	int functionCode = 1;
	int version = 0;
	String identifier = null;
	String messageText = null;
	String serialNr = null;
	boolean syncTime = true;
	
	String uniqueName = null;
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int second = 0;
	long time = 0;
	long intervallDauer = 0;
	long intervallEnde = 0;
	long zeitstempelAblage = 0;
	boolean dataValid = true;
	/**
	 * One flag per channel; setPresent stores the caller's array itself, so later changes to that
	 * array show up here.
	 */
	boolean[] present = new boolean[8];
	AnalogValue analogValue = null;
	LPConfig lpConfig = null;
	int count = 0;
	int newBaud = 0;
	String smsTelephone = null;
	String smsText = null;
	int systemOffset = 0;
	int systemSlope = 0;

	/**
	 * Built lazily by channel() and dropped by reloadChannel so that names and units are read
	 * again from AnalogValue.
	 */
	ArrayList<AD08Channel> channelList = null;
	
	File dataFile = null;
	String dataFileName = null;

	ArrayList<AD08Data> ad08DataList = null;
	
	/**
	 * These defaults differ from the ones init uses (dataTimeOut 1500, startTimeOut 5000,
	 * updateTimeOut 150). Both constructors call init after field setup, so init's defaults apply
	 * whenever a parameter is missing.
	 */
	long maxTimeOut = 12000;
	long dataTimeOut = 800;
	long startTimeOut = 8000;
	long updateTimeOut = 100;
	
	String specialDataText = null;
	
	ArrayList<RelaisProgram> relaisProgramInList = null;
	ArrayList<RelaisProgram> relaisProgramOutList = null;
	
	
	/**
	 * Used by createDevice; init runs before deviceType is set.
	 */
	protected AD08Device(Address ad, BasicDevice parent){
		super(ad, parent);
		init();
		deviceType = DEVICE_AD08;
	}

	/**
	 * The caller's parameter map is cleared once init has read it, so it is empty when this
	 * constructor returns.
	 */
	public AD08Device(File deviceFile, HashMap<String, String> deviceParaMap) throws Exception{
		super(deviceFile, deviceParaMap);
		init();
		deviceParaMap.clear();
		deviceParaMap = null;
		deviceType = DEVICE_AD08;
	}

	/**
	 * Fixed at 5, independent of the timeout fields.
	 */
	public int getMaxTimeOutErrors(){
		return 5;
	}
	
	public String getDeviceTypeName(){
		String ret = null;
		ret = "AD08-Modul";
		return ret;
	}
	//---------------------------------------
	public boolean needDeviceAddress(){
		return true;
	}
	//---------------------------------------
	public boolean isDirectable(){
		return true;
	}
	//---------------------------------------
	public boolean isModemable(){
		return true;
	}
	//---------------------------------------
	public boolean isTCPable(){
		return true;
	}
	
	//---------------------------------------
	public static AD08Device createDevice(Address ad, BasicDevice parentDevice, String name){
		AD08Device d = null;
		try{
			d = new AD08Device(ad, parentDevice);
			d.setName(name);
			list().add(d);
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return d;
	}
	//---------------------------------------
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

	/**
	 * The char cast keeps only the low 16 bits as an unsigned value: -1 becomes 65535 and 70000
	 * becomes 4464.
	 */
	public void setVersion(int version) {
		this.version = (char)version;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	
	//---------------------------------------
	public void setTime(long time){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		year = c.get(Calendar.YEAR) - 2000;
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(c.DAY_OF_MONTH);
		hour = c.get(c.HOUR_OF_DAY);
		minute = c.get(c.MINUTE);
		second = c.get(c.SECOND);
		this.time = time;
	}
	//---------------------------------------
	public long getTime(){
		return time;
	}
	//---------------------------------------
	public void setIntervallDauer(long intervallDauer) {
		this.intervallDauer = intervallDauer;
	}

	public long getIntervallDauer() {
		return intervallDauer;
	}

	public void setIntervallEnde(long intervallEnde) {
		this.intervallEnde = intervallEnde;
	}

	public long getIntervallEnde() {
		return intervallEnde;
	}

	public void setZeitstempelAblage(long zeitstempelAblage) {
		this.zeitstempelAblage = zeitstempelAblage;
	}

	public long getZeitstempelAblage() {
		return zeitstempelAblage;
	}
	//---------------------------------------
	public AnalogValue getAnalogValue() {
		if(analogValue == null){
			analogValue = new AnalogValue(this);
		}
		return analogValue;
	}
	
	public void setAnalogValue(AnalogValue a) {
		this.analogValue =  a;
	}
	//---------------------------------------
	public LPConfig getLPConfig() {
		if(lpConfig == null){
			lpConfig = new LPConfig(this, 0);
		}
		return lpConfig;
	}

	public void setLPConfig(LPConfig lpConfig) {
		this.lpConfig = lpConfig;
	}
	//---------------------------------------
	public boolean isSyncTime() {
		return syncTime;
	}

	public void setSyncTime(boolean syncTime) {
		this.syncTime = syncTime;
	}

	/**
	 * super.init runs first so the getPara lookups below can read the loaded parameters.
	 */
	public void init(){
		super.init();
		version 	= getParaInt("Version");
		serialNr	= getParaString("Seriennummer");
		uniqueName	= getParaString("Ger\u00e4tekennung");
		// Same 16-bit char truncation as setVersion.
		year		= (char)getParaInt("Jahr");
		month		= getParaInt("Monat");
		day			= getParaInt("Tag");
		hour		= getParaInt("Stunde");
		minute		= getParaInt("Minute");
		second		= getParaInt("Sekunde");
		Calendar c = Calendar.getInstance();
		time = c.getTimeInMillis();
		
		smsTelephone = getParaString("SMSTelephone");
		smsText = getParaString("SMSText");
		// Replaces any existing AnalogValue, so calling init again discards values held in the old
		// one.
		analogValue = new AnalogValue(this);
		lpConfig = new LPConfig(this, getParaInt("LPConfig"));
		intervallDauer = getParaLong("IntervallDauer");
		zeitstempelAblage = getParaLong("ZeitstempelAblage");
		dataFileName = getParaString("DataFileName");
		// An empty name is treated as no data file, so dataChanged will not append values.
		if(dataFileName != null && dataFileName.length() == 0) dataFileName = null;
		analogValue.init();
		maxTimeOut = getParaLong("maxTimeOut", 12000);
		dataTimeOut = getParaLong("dataTimeOut", 1500);
		startTimeOut = getParaLong("startTimeOut", 5000);
		updateTimeOut = getParaLong("updateTimeOut", 150);
		updateFile = getParaString("UpdateFile");
		syncTime = getParaBoolean("SyncTime", true);
		
		relaisProgramInList = new ArrayList<RelaisProgram>();
		relaisProgramOutList = new ArrayList<RelaisProgram>();
		
		String relaisIn = null;
		String relaisOut = null;
		RelaisProgram relaisProgram = null;
		// The same all-false array is passed to every default relay program built below.
		boolean[] b = new boolean[8];
		for(int i = 0; i < 8; i++){
			b[i] = false;
		}
		// A stored text builds the program from that text; a missing or empty one gives
		// RelaisProgram(i, true, b). Both lists therefore hold exactly RELAIS_COUNT entries, in
		// index order.
		for(int i = 0; i < RELAIS_COUNT; i++){
			relaisIn = getParaString("RelaisProgramIn" + i);
			relaisOut = getParaString("RelaisProgramOut" + i);
			if(relaisIn != null && relaisIn.length() > 0){
				relaisProgram = new RelaisProgram(i, relaisIn);
				relaisProgramInList.add(relaisProgram);
			} else{
				relaisProgram = new RelaisProgram(i, true, b);
				relaisProgramInList.add(relaisProgram);
			}
			if(relaisOut != null && relaisOut.length() > 0){
				relaisProgram = new RelaisProgram(i, relaisOut);
				relaisProgramOutList.add(relaisProgram);
			} else{
				relaisProgram = new RelaisProgram(i, true, b);
				relaisProgramOutList.add(relaisProgram);
			}
		}
	}
	

	/**
	 * Throws unless the name is non-blank and the address id is positive; a deleted device then
	 * returns without writing. Data goes to the temp file first, and the real file is replaced
	 * only when the temp file exists and is non-empty, so a failed or empty write leaves the
	 * previous file in place.
	 */
	public synchronized void save() throws Exception{
		if(getName() == null || getName().trim().length() == 0) throw new Exception("Name is null");
		if(getAddress() == null || getAddress().getAddressID() <= 0) throw new Exception("Address is null");
		if(isDeleted) return;
		OutputStreamWriter f = null;
		try {
			Charset charSet = Toolbox.getDefaultCharset();
			CharsetEncoder encoder = charSet.newEncoder();

			FileOutputStream fo = new FileOutputStream(getTempFile());
			f = new OutputStreamWriter(fo, encoder);
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Keys mirror the names init reads, so renaming one here without changing init loses
			// that setting on reload.
			map.put("Funktionscode", functionCode);
			map.put("Version", version);
			map.put("Seriennummer", nvl(serialNr));
			
			map.put("Jahr", year);
			map.put("# Monat von 0 f\u00fcr Januar bis 11 f\u00fcr Dezember", "");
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
			// Stored as the getConfig value and read back by init through getParaInt("LPConfig").
			map.put("LPConfig", getLPConfig().getConfig());
			
			getAnalogValue().writeMap(map);
			
			map.put("maxTimeOut", maxTimeOut);
			map.put("dataTimeOut", dataTimeOut);
			map.put("startTimeOut", startTimeOut);
			map.put("updateTimeOut", updateTimeOut);
			map.put("SyncTime", syncTime);
			
			// The suffix is the list position, so the list order decides which index each program
			// is reloaded under.
			int i = 0;
			for(RelaisProgram p : relaisProgramInList){
				map.put("RelaisProgramIn" + i, p);
				i++;
			}
			i = 0;
			for(RelaisProgram p : relaisProgramOutList){
				map.put("RelaisProgramOut" + i, p);
				i++;
			}
			// Exceptions while writing are printed and rethrown, so the caller sees the failure.
			super.save(f, map);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally{
			// The writer is closed even on failure, and the rethrow above skips the replace step
			// below.
			if(f != null) f.close();
		}
		try {
			if(getTempFile().exists() == true && getTempFile().length() > 0){
				if(getFile().exists() == true){
					getFile().delete();
				}
				getTempFile().renameTo(getFile());
			}
		} catch(Exception e) {
			// Errors while replacing the file are only printed, not thrown.
			e.printStackTrace();
		}
	}

	public void ringReceived() {
	}

	public boolean[] getPresent(){
		return this.present;
	}

	public void setPresent(boolean[] present){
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
	 * The superclass is notified first. Only CHANGE_CURRENTVALUE (1008) refreshes channels and the
	 * data file, and saveData errors are printed so that the notification itself does not fail.
	 */
	public void dataChanged(Object source, int type) {
		super.dataChanged(source, type);
		if(type == CHANGE_CURRENTVALUE) {
			updateChannelValues();
			if(dataFileName != null){
				try {
					saveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//---------------------------------------
	// AD08Channel
	
	//---------------------------------------
	public ArrayList<AD08Channel> channel(){
		if(channelList == null) {
			channelList = new ArrayList<AD08Channel>();
			String n = null;
			String u = null;
			for(int i = 0; i < 8; i++){
				n = getAnalogValue().getChannelName()[i];
				u = getAnalogValue().getUnit()[i];
				channelList.add(new AD08Channel(this, n, u, i));
			}
		}
		return channelList;
	}
	
	public void reloadChannel() {
		channelList = null;
	}
	
	/**
	 * All channels get the same timestamp in one pass, each reading the five value arrays at its
	 * own index.
	 */
	public void updateChannelValues() {
		AnalogValue a = getAnalogValue();
		long t = System.currentTimeMillis();
		int i = 0;
		for(AD08Channel c : channel()) {
			i = c.getIndex();
			c.setValues(t, a.getValue()[i], a.getCalcValue()[i], a.getMinValue()[i], a.getMaxValue()[i], a.getAvgValue()[i]);
		}
	}

	/**
	 * A non-empty name gets a writer that is opened and closed at once, with errors printed. A
	 * null or empty name clears both dataFile and dataFileName.
	 */
	public void initDataFile() {
		if(dataFileName != null && dataFileName.length() > 0){
			dataFile = new File(dataFileName);
			try {
				OutputStreamWriter f = Toolbox.getFileWriter(dataFile);
				f.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			dataFile = null;
			dataFileName = null;
		}
	}
	
	/**
	 * Appends one CRLF-terminated line: the time string, then ";" and the calculated value of each
	 * channel in channel() order. Eight channels give nine fields. Callers such as dataChanged
	 * check dataFileName first.
	 */
	public void saveData() throws Exception {

		if(dataFile == null) {
			initDataFile();
		}
		OutputStreamWriter f = Toolbox.getFileWriter(dataFile, true);
		String text = "";
		AnalogValue a = getAnalogValue();
		long t = System.currentTimeMillis();
		text = Toolbox.getTimeString(t);
		int i = 0;
		for(AD08Channel c : channel()) {
			i = c.getIndex();
			text += ";" + a.getCalcValue()[i];
		}
		f.write(text + "\r\n");
		f.close();
	}
	
	//---------------------------------------
	public String getDataFileName() {
		return dataFileName;
	}

	/**
	 * dataFile is not reset here, so saveData keeps writing to the file already built until
	 * initDataFile runs again.
	 */
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	//---------------------------------------
	// AD08Data
	
	public ArrayList<AD08Data> ad08Data(){
		if(ad08DataList == null){
			ad08DataList = new ArrayList<AD08Data>();
		}
		sortDataByTime(ad08DataList);
		return ad08DataList;
	}

	/**
	 * from is exclusive and till inclusive: with from=1000 and till=2000 a record at 2000 is kept
	 * and one at 1000 is not.
	 */
	public ArrayList<AD08Data> ad08Data(long from, long till){
		ArrayList<AD08Data> l = new ArrayList<AD08Data>();
		for(AD08Data d : ad08Data()) {
			if(d.getTime() > from && d.getTime() <= till) {
				l.add(d);
			}
		}
		return l;
	}

	/**
	 * Appends without checking for duplicates, so a record added twice appears twice.
	 */
	public ArrayList<AD08Data> addAD08Data(ArrayList<AD08Data> dataList){
		if(ad08DataList == null){
			ad08DataList = new ArrayList<AD08Data>();
		}
		ad08DataList.addAll(dataList);
		sortDataByTime(ad08DataList);
		return ad08DataList;
	}
	
	/**
	 * static synchronized locks on the class, not on the list being sorted.
	 */
	public static synchronized void sortDataByTime(ArrayList<AD08Data> list){
		// Orders the entries by their time in seconds
		Comparator<AD08Data> myComparator = new Comparator<AD08Data>() {
			public int compare(AD08Data o1, AD08Data o2) {
				int result = 0;
				// Both times are cut to whole seconds, so records within the same second compare
				// equal; Collections.sort is stable and keeps their insertion order.
				result = (int)(o1.getTime() / 1000) - (int)(o2.getTime() / 1000);
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}
	
	//---------------------------------------
	public AD08Diag getAD08Diag() {
		if(ad08Diag == null){
			ad08Diag = new AD08Diag();
		}
		return ad08Diag;
	}

	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	/**
	 * Zero or negative values are ignored and the previous timeout is kept, as in the three
	 * setters below.
	 */
	public void setMaxTimeOut(long maxTimeOut) {
		if(maxTimeOut > 0){
			this.maxTimeOut = maxTimeOut;
		}
	}

	public long getDataTimeOut() {
		return dataTimeOut;
	}

	public void setDataTimeOut(long dataTimeOut) {
		if(dataTimeOut > 0){
			this.dataTimeOut = dataTimeOut;
		}
	}
	
	public long getStartTimeOut() {
		return startTimeOut;
	}

	public void setStartTimeOut(long startTimeOut) {
		if(startTimeOut > 0){
			this.startTimeOut = startTimeOut;
		}
	}
	
	public long getUpdateTimeOut() {
		return updateTimeOut;
	}

	public void setUpdateTimeOut(long updateTimeOut) {
		if(updateTimeOut > 0){
			this.updateTimeOut = updateTimeOut;
		}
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
	
	public ArrayList<RelaisProgram> relaisProgramIn() {
		return relaisProgramInList;
	}

	public void setRelaisProgramInList(ArrayList<RelaisProgram> relaisProgramInList) {
		this.relaisProgramInList = relaisProgramInList;
	}

	public ArrayList<RelaisProgram> relaisProgramOut() {
		return relaisProgramOutList;
	}

	public void setRelaisProgramOutList(ArrayList<RelaisProgram> relaisProgramOutList) {
		this.relaisProgramOutList = relaisProgramOutList;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * True only for a TCP/IP port whose tcpAddress contains ":502" after its first character:
	 * "host:502" qualifies, ":502" alone does not.
	 */
	public boolean isModbusTCP(){
		boolean ret = false;
		if(tcpAddress != null && getPortType() == Port.PORT_TCPIP && tcpAddress.indexOf(":502") > 0){
			ret = true;
		}
		return ret;
	}
}
