/*
 * Holds the settings and read-back state of one MSL 2 logger and turns received frames into
 * load-profile rows, events, clock values and tank values. init copies stored parameters into
 * fields and into the MSL2Config, M-Bus and tranz objects, and save writes the same keys back
 * through the base class into a temp file that then replaces the device file. readLP clears the
 * load-profile list and hands a new reader to BasicReader.startReader; the init* methods decode
 * the payload of an MSL2Para frame into fields or lists and report a CHANGE_* code through
 * dataChanged. Most lists are created lazily by their accessor on first use.
 */
package torronex.Device.MSL2;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Device.MSL2.Reader.MSL2PeriodReader;
import torronex.Device.MSL2.Reader.MSL2Reader;
import torronex.Main;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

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

public class MSL2Device extends BasicDevice implements DataChangeListener {

	/**
	 * Change codes passed to dataChanged; this class itself sends CHANGE_LP, CHANGE_ADD_LP,
	 * CHANGE_ADD_EVENT, CHANGE_TIME, CHANGE_TANK, CHANGE_FIRSTPERIOD and CHANGE_LASTPERIOD.
	 */
	public static final int CHANGE_LP = 10;
	public static final int CHANGE_TIME = 11;
	public static final int CHANGE_FIRSTPERIOD = 12;
	public static final int CHANGE_LASTPERIOD = 13;
	public static final int CHANGE_ADD_LP = 14;
	public static final int CHANGE_VERSIONNR = 15;
	public static final int CHANGE_DEL_PERIOD = 16;

	public static final int CHANGE_FLAG_RELAIS = 17;
	public static final int CHANGE_FLAG_INPUT = 18;
	public static final int CHANGE_FLAG_SYNCHRON = 19;
	public static final int CHANGE_METERCOUNT = 20;
	public static final int CHANGE_DEL_METERCOUNT = 21;

	public static final int CHANGE_IDENTIFIER = 22;
	public static final int CHANGE_ADDRESS = 23;

	public static final int CHANGE_DATA_WRITE = 24;
	public static final int CHANGE_TEMP = 25;
	public static final int CHANGE_ADD_SMS = 26;
	public static final int CHANGE_SMS = 27;
	public static final int CHANGE_ADD_EVENT = 28;
	public static final int CHANGE_EVENT = 29;
	public static final int CHANGE_PARA = 30;
	public static final int CHANGE_ADD_PARA = 31;
	public static final int CHANGE_TELEPHONE = 32;
	public static final int CHANGE_TANK = 33;
	public static final int CHANGE_SET_PRIMARY = 34;
	public static final int CHANGE_MBUS = 35;
	public static final int CHANGE_ANALOGVALUE = 36;
	public static final int CHANGE_MSL2CONFIG = 37;
	public static final int CHANGE_MSL2SMSTELEPHONE = 38;
	public static final int CHANGE_SERIAL = 39;
	public static final int CHANGE_ANALOGCONFIG = 40;
	public static final int CHANGE_TRANZ = 41;
	public static final int CHANGE_MSL2MBUSCONFIG = 42;

	public static final int CHANGE_TIME_WRITE = 43;

	/**
	 * mslDataList holds every load-profile row; initPeriodData appends to it directly rather than
	 * through msl2Data(), so msl2Data(), readLP or initData must have created it before a period
	 * frame arrives.
	 */
	ArrayList<DataRow> mslDataList = null;
	/**
	 * Only the rows added by the latest initPeriodData call; stays null until that method runs.
	 */
	ArrayList<DataRow> mslLastDataList = null;
	
	ArrayList<MBusData> mBusList = null;
	ArrayList<CMBusDefinition> mBusDefinitionList = null;
	
	/**
	 * Created eagerly because mslEventData() returns it without a null check.
	 */
	ArrayList<MSL2EventData> mslEventDataList = new ArrayList<MSL2EventData>();
	ArrayList<MSL2EventData> lastMSLEventDataList = null;

	ArrayList<ParaData> paraDataList = null;
	/**
	 * Fifteen SMS slots shared by several subtypes; the typed getters use 0-3 for inputs, 4-11 for
	 * analog values, 12 for net and 13 for Wartung, and each getter casts the slot, so reading a
	 * slot that holds another subtype throws ClassCastException.
	 */
	SMSData[] smsDataArray = new SMSData[15];

	/**
	 * A null slot means no M-Bus meter is configured there; init only fills slots whose stored
	 * baud is above zero.
	 */
	MBusConfig[] mBusConfigArray = new MBusConfig[8];
	ArrayList<AnalogValue> analogValueList = null;
	String[] telephone = null;
	ArrayList<TankValue> tankValueList = null;

	boolean readData = true;
	int modus = 0;
	byte[] fwData = null;// Firmeware-Datei
	String passWord = "00000000";
	String identNr = "";
	String manufactor = "";
	String generation = "";
	String medium = "";
	String accessMeter = "";
	String status = "";
	String signatur = "";

	int versionNr = 0;
	boolean isDST = false;// Sommerzeit-Info
	long time = 0;// Uhrzeit des Geräte
	long firstPeriod = 0;// Erste Period TimeStamp
	long lastPeriod = 0; // Letzte Period TimeStamp

	/**
	 * The setters store the caller's array itself, so later changes to that array show up here.
	 */
	boolean[] relaisFlags = new boolean[8]; // Relaisflags;
	boolean[] inputFlags = new boolean[8]; // Eingänge-Flag
	boolean[] inputStateFlags = new boolean[8]; // Eingänge-Flag
	boolean[] synchronFlags = new boolean[8]; // Synchron-Flag;
	int[] meterCount = new int[8]; // Zählerstand
	int[] temperature = new int[8]; // Temp

	String identifier = null;
	String serialNr = null;

	MSL2Reader mslReader = null;
	MSL2Config msl2Config = null;
	MSL2SMSTelephone msl2SMSTelephone = null;

	MSL2PeriodReader mslPeriodReader = null;

	int firmWare = 0;
	String serial = null;
	int primaryAddress = 0;
	
	boolean useEventMemory = false;

	/**
	 * Filled by init from MeterFactor0 to MeterFactor7; a missing or unparsable value leaves the
	 * entry unchanged, which is 0.0 on a new object.
	 */
	double[] meterFactor = new double[8];
	char modemType = ' ';


	TranzConfig tranzConfig = null;
	int mBusBaud = 2400;

	/**
	 * init overwrites these values during construction, so the defaults given there decide what a
	 * new device starts with.
	 */
	long maxTimeOut = 12000l;
	long dataTimeOut = 800l;
	long startTimeOut = 7000l;
	long updateTimeOut = 500l;
	boolean syncTime = true;

	/**
	 * deviceType is set again after init so it is 18 when construction finishes, whatever init
	 * changed.
	 */
	protected MSL2Device(Address address, BasicDevice parentDevice) {
		super(address, parentDevice);
		deviceType = 18;
		init();
		deviceType = 18;
	}

	/**
	 * Clears the caller's map once init has read from it, so the caller cannot reuse its contents.
	 */
	public MSL2Device(File file, HashMap<String, String> paraMap)
			throws Exception {
		super(file, paraMap);
		deviceType = 18;
		init();
		paraMap.clear();
		paraMap = null;
	}

	public int getMaxTimeOutErrors() {
		return 5;
	}

	public String getDeviceTypeName() {
		String ret = null;

		ret = "MSL 2";

		return ret;
	}

	public boolean useEvents() {
		return useEventMemory;
	}

	public void setUseEventMemory(boolean flag) {
		this.useEventMemory = flag;

	}

	public int getFirmeWare() {
		return firmWare;
	}

	public String getSerial() {
		return serial;
	}

	public boolean isSyncTime() {
		return syncTime;
	}

	public void setSyncTime(boolean syncTime) {
		this.syncTime = syncTime;
	}

	public int getTempChannelPos() {
		return 4;
	}

	public TranzConfig getTranzConfig() {
		if (tranzConfig == null)
			tranzConfig = new TranzConfig();
		return tranzConfig;
	}

	public boolean needDeviceAddress() {
		return true;
	}

	/**
	 * Returns null when the constructor throws; if naming or registration throws, the device comes
	 * back without being added to list().
	 */
	public static MSL2Device createDevice(Address address,
			BasicDevice parentDevice, String name) {
		MSL2Device d = null;
		try {
			d = new MSL2Device(address, parentDevice);
			d.setName(name);
			list().add(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	public ArrayList<DataRow> msl2Data() {
		if (mslDataList == null)
			mslDataList = new ArrayList<DataRow>();
		return mslDataList;
	}

	/**
	 * Keeps rows with from < time <= till, so from=1000, till=2000 keeps a row at 2000 but not one
	 * at 1000; when both bounds are zero the live list itself is returned, not a copy.
	 */
	public ArrayList<DataRow> msl2Data(long from, long till) {
		if (from == 0 && till == 0)
			return msl2Data();

		ArrayList<DataRow> list = new ArrayList<DataRow>();
		for (DataRow r : msl2Data()) {
			if (r.getTime() > from && r.getTime() <= till)
				list.add(r);
		}
		return list;
	}

	public ArrayList<MBusData> mBusData() {
		if (mBusList == null)
			mBusList = new ArrayList<MBusData>();
		return mBusList;
	}

	public boolean isDirectable() {
		return true;
	}

	public boolean isModemable() {
		return true;
	}

	public boolean isTCPable() {
		return true;
	}

	public void setPassword(String passWord) {
		this.passWord = passWord;
	}

	public String getPassword() {
		return passWord;
	}

	public int getModus() {
		return modus;
	}

	public void setModus(int modus) {
		this.modus = modus;
	}

	public int getPrimaryAddress() {
		return primaryAddress;
	}

	public void setPrimaryAddress(int primaryAddress) {
		this.primaryAddress = primaryAddress;
	}

	public int getMBusBaud() {
		return mBusBaud;
	}

	public void setMBusBaud(int mBusBaud) {
		this.mBusBaud = mBusBaud;
	}

	public void setVersionNr(int versionNr) {
		this.versionNr = versionNr;
	}

	public int getVersionNr() {
		return versionNr;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}


	public boolean isDST() {
		return isDST;
	}

	/**
	 * Rebuilds the load profile from all day blocks of the frame, skipping rows that are not OK or
	 * are no older than 15 minutes before now, so a row still being filled is not taken.
	 */
	public void initData(MSL2Para mslpara) {
		firmWare = mslpara.getFirmeWare();
		serial = mslpara.getSerial();

		mslDataList = new ArrayList<DataRow>();
		DataRow row = null;
		long t = System.currentTimeMillis() - 15 * 60 * 1000;
		double[] factor = getMSL2Config().getChannelFactor();
		int channelCount = getMSL2Config().getChannelCount();
		for (MSL2DayBlock b : mslpara.dayBlocks()) {
			for (MSL2Data d : b.mslData()) {
				if (d.isOK() && d.getTime() < t) {
					row = new DataRow(d.getTime(), channelCount);
					for (int i = 0; i < channelCount; i++) {
						// Each raw channel value is divided by its channel factor and rounded to
						// three decimals, e.g. raw 12345 with factor 1000 gives 12.345.
						row.setRow(i, 0, round(d.getChannelValue(i)
								/ factor[i]));
					}
					mslDataList.add(row);
				}
			}
		}
		
		// Day blocks need not arrive in time order, so the rows are sorted once all have been
		// added.
		sortDataRowsByTime(mslDataList);
		
		MBusParser parser=null;
		mBusList = new ArrayList<MBusData>();
		int i=0;
		// Asks for parsers by index from 0 and stops at the first null, so any parser after a gap
		// in the numbering is never read.
		do {
			parser = mslpara.getMBusParser(i);
			if (parser!=null){
				MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
				mBusList.add(mbusData);
			}
			i++;
			
		}while(parser != null);
		
		// Events are copied from the frame only for the COMSERVER_EWE program type; otherwise the
		// event list is left as it was.
		if (Main.getType() == Main.COMSERVER_EWE) {
			mslEventData().clear();
			mslEventData().addAll(mslpara.getMslParser().mslEventData());
		}

		// A single CHANGE_LP is sent after the rows and the M-Bus list have both been rebuilt.
		dataChanged(this, CHANGE_LP);
	}


  public static synchronized  void sortDataRowsByTime(ArrayList<DataRow> list) {
    Comparator<DataRow> myComparator = new Comparator<DataRow>() {
      public int compare(DataRow o1, DataRow o2) {
        int result = 0;
        // The millisecond difference is divided by 1000 before the int cast, so rows less than a
        // second apart compare equal and keep their order under the stable Collections.sort; a
        // 1500 ms gap gives 1, a 999 ms gap gives 0.
        result = (int) ((o1.getTime() - o2.getTime()) / 1000);
        return result;
      }
    };
    Collections.sort(list, myComparator);
  }



	/**
	 * Errors are only printed, so a caller cannot tell whether the file was written.
	 */
	public void write(String fileName, byte[] data) {
		try {
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(data);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readLP(WriteListener writeListener, ErrorListener errorListener) {
		// The list is cleared first so the reader refills it from empty; the reader is kept in
		// mslReader so stopReading and close can stop it.
		msl2Data().clear();
		mslReader = new MSL2Reader(this);
		BasicReader.startReader(writeListener, errorListener, mslReader);
	}

	public void readLP(WriteListener writeListener, ErrorListener errorListener, long from, long till) {
		msl2Data().clear();
		mslPeriodReader = new MSL2PeriodReader(this,from,till);
		// The period reader gets a single try.
		mslPeriodReader.setTryCount(1);
		BasicReader.startReader(writeListener, errorListener,
				mslPeriodReader);
	}

	/**
	 * Stops whichever readers exist; the references are kept, so a later call stops the same
	 * objects again.
	 */
	public void stopReading() {
		if (mslPeriodReader != null)
			mslPeriodReader.stopIt();
		if (mslReader != null)
			mslReader.stopIt();

	}

	/**
	 * Parses a decimal string and puts its hex bytes into the last of five two-digit slots, so the
	 * slots before stay "00". For example, "300" becomes hex "12c", is padded to "012c", and
	 * returns "000000012c". A null or non-numeric value returns "".
	 */
	public String getHexString(String value) {
		String ret = "";
		String[] s = { "00", "00", "00", "00", "00" };

		if (value != null) {
			try {
				// Negative input is converted as a two's-complement int, so "-1" gives "ffffffff"
				// and the result "00ffffffff".
				ret = Integer.toHexString(Integer.parseInt(value));
				if (ret.length() % 2 != 0)
					ret = "0" + ret;
				// Walks the padded hex string from its end two digits at a time, filling s[4],
				// then s[3] and so on; for "012c", i=4 puts "2c" in s[4] and i=2 puts "01" in
				// s[3]. An int has at most eight hex digits, so s[0] always stays "00".
				for (int i = ret.length(); i > 1; i -= 2) {
					s[4 - (ret.length() - i) / 2] = ret.substring(i - 2, i);
				}

				ret = "";
				for (int i = 0; i < 5; i++) {
					ret += s[i];
				}

				return ret;
			} catch (NumberFormatException e) {
			}
		}

		return ret;
	}

	public void init() {
		super.init();
		// Each stored parameter is read into its field after super.init has run.
		passWord = getParaString("Password");
		modus = getParaInt("Modus");
		mBusBaud = getParaInt("MBusBaud");
		isDST = getParaBoolean("IsDST");
		identifier = getParaString("Kennungstext");
		serialNr = getParaString("SerialNr");
		versionNr = getParaInt("VersionNr");
		primaryAddress = getParaInt("PrimaryAddress");
		useEventMemory = getParaBoolean("UseEventMemory");
		// SyncTime defaults to true when nothing is stored.
		syncTime = getParaBoolean("SyncTime",true);

		maxTimeOut = getParaLongDefaultOnZero("maxTimeOut", 10000l);
		dataTimeOut = getParaLongDefaultOnZero("dataTimeOut", 800l);
		startTimeOut = getParaLongDefaultOnZero("startTimeOut", 7000l);
		updateTimeOut = getParaLongDefaultOnZero("updateTimeOut", 250l);

		for (int i = 0; i < 8; i++) {
			try {
				meterFactor[i] = Double.parseDouble(getParaString("MeterFactor" + i));
			} catch (Exception e) {
			}
		}
		
		
		// telephone() creates the four-slot array if needed before the stored numbers are put in.
		telephone()[0] = getParaString("Telephone_0");
		telephone()[1] = getParaString("Telephone_1");
		telephone()[2] = getParaString("Telephone_2");
		telephone()[3] = getParaString("Telephone_3");
		updateFile = getParaString("UpdateFile");

		// A fresh MSL2Config replaces any earlier one, with four digital inputs and eight analog
		// channels read from the parameters.
		msl2Config = new MSL2Config();

		for (int index = 0; index < 4; index++) {
			msl2Config.setInputImpuls(index,
					getParaBoolean("CInputImpuls_" + index));
			msl2Config.setInputLog(index,
					getParaBoolean("CInputLog_" + index));

		}
		for (int index = 0; index < 8; index++) {
			msl2Config.setAnalogType(index,
					getParaInt("CAnalogType_" + index));
			msl2Config.setAnalogLog(index,
					getParaBoolean("CAnalogLog_" + index));

		}
		
		Integer type = null;
		String mbusRows = null;
		// M-Bus definitions are looked up under indices 0 to 9 and only created where a type is
		// stored, since getParaInteger gives null otherwise.
		for (int i = 0; i < 10; i++) {
			type = getParaInteger("MBus_" + i + "_Type");
			if (type != null) {
				mbusRows = getParaString("MBus_" + i + "_MBusRow");
				CMBusDefinition m = new CMBusDefinition(i, type, mbusRows);
				mBusDefinitions().add(m);
			}
		}

		int mBusType = 0;
		int row = 0;
		int baud = 0;
		int address = 0;
		for (int i = 0; i < mBusConfigArray.length; i++) {
			mBusType = getParaInt("MBusConfig_" + i + "_Type");
			row = getParaInt("MBusConfig_" + i + "_Row");
			baud = getParaInt("MBusConfig_" + i + "_Baud");
			address = getParaInt("MBusConfig_" + i + "_Address");
			// Slots whose stored baud is zero or less are left as they were, null on a new object.
			if (baud > 0) {
				mBusConfigArray[i] = new MBusConfig(mBusType, row, baud,
						address);
			}
		}

		tranzConfig = new TranzConfig(getParaString("TranzConfig"));
	}
	
	
	/**
	 * Collects the distinct addresses of the configured M-Bus slots in slot order, e.g. slots with
	 * addresses 5, 7 and 5 give [5, 7]; an empty list when no slot is configured.
	 */
	public ArrayList<Integer> primaryAddresses() {
		ArrayList<Integer> list = new ArrayList<>();
		
		if (mBusConfigArray != null) {			
			for (int i = 0; i < mBusConfigArray.length; i++) {
				if (mBusConfigArray[i] != null) {
					if (!list.contains(mBusConfigArray[i].getAddress()))
						list.add(mBusConfigArray[i].getAddress());
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Refuses a blank name and does nothing for a deleted device; the map is written to a temp
	 * file first so that a failed write leaves the existing device file untouched.
	 */
	public synchronized void save() throws Exception {
		if (getName() == null || getName().trim().length() == 0)
			throw new Exception("Name is null");

		if (isDeleted)
			return;
		OutputStreamWriter f = null;

		try {
			Charset charSet = Toolbox.getDefaultCharset();
			CharsetEncoder encoder = charSet.newEncoder();
			FileOutputStream fo = new FileOutputStream(getTempFile());
			f = new OutputStreamWriter(fo, encoder);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Modus", modus);
			map.put("MBusBaud", mBusBaud);
			map.put("IsDst", isDST);

			map.put("Kennungstext", nvl(identifier));
			map.put("SerialNr", nvl(serialNr));
			map.put("VersionNr", versionNr);

			map.put("UseEventMemory", useEventMemory);
			map.put("UpdateFile", nvl(updateFile));

			map.put("PrimaryAddress", primaryAddress);
			map.put("maxTimeOut", maxTimeOut);
			map.put("dataTimeOut", dataTimeOut);
			map.put("startTimeOut", startTimeOut);
			map.put("updateTimeOut", updateTimeOut);
			map.put("SyncTime", syncTime);

			// telephone() guarantees the array exists before the field is indexed directly below.
			for (int i = 0; i < telephone().length; i++) {
				map.put("Telephone_" + i, telephone[i]);
			}

			for (int i = 0; i < 8; i++) {
				map.put("MeterFactor" + i, meterFactor[i]);
			}

			MSL2Config c = getMSL2Config();
			for (int index = 0; index < 4; index++) {
				map.put("CInputImpuls_" + index,
						c.getInputImpuls(index));
				map.put("CInputLog_" + index,
						c.getInputLog(index));
			}
			for (int index = 0; index < 8; index++) {
				map.put("CAnalogType_" + index,
						c.getAnalogType(index));
				map.put("CAnalogLog_" + index,
						c.getAnalogLog(index));
			}

			// Each definition is saved under its own index, the same key pattern that init scans
			// for indices 0 to 9.
			for (CMBusDefinition mbd : mBusDefinitions()) {
				map.put("MBus_" + mbd.getIndex() + "_Type", mbd
						.getMBusType().getType());
				map.put("MBus_" + mbd.getIndex() + "_MBusRow", mbd
						.getMBusRowText());
			}

			// Only configured slots are written, matching init, which recreates a slot only when
			// its baud is above zero.
			for (int i = 0; i < mBusConfigArray.length; i++) {
				if (mBusConfigArray[i] != null) {
					map.put("MBusConfig_" + i + "_Type",
							mBusConfigArray[i].getMBusType().getType());
					map.put("MBusConfig_" + i + "_Row",
							mBusConfigArray[i].getMBusRow().getValueType());
					map.put("MBusConfig_" + i + "_Baud",
							mBusConfigArray[i].getBaud());
					map.put("MBusConfig_" + i + "_Address",
							mBusConfigArray[i].getAddress());
				}

			}
			map.put("TranzConfig", getTranzConfig());
			super.save(f, map);

		} catch (Exception e) {
			// The error is printed and rethrown; the finally block still closes the writer, and
			// the rename below is skipped.
			e.printStackTrace();
			throw e;
		} finally {
			if (f != null)
				f.close();
		}
		try {
			// The device file is replaced only when the temp file exists and is not empty; errors
			// here are printed and not rethrown.
			if (getTempFile().exists() && getTempFile().length() > 0) {
				if (getFile().exists())
					getFile().delete();
				getTempFile().renameTo(getFile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	/**
	 * Zero or negative values are ignored and the previous timeout is kept; the same holds for the
	 * other three setters.
	 */
	public void setMaxTimeOut(long maxTimeOut) {
		if (maxTimeOut > 0)
			this.maxTimeOut = maxTimeOut;
	}

	public long getDataTimeOut() {
		return dataTimeOut;
	}

	public void setDataTimeOut(long dataTimeOut) {
		if (dataTimeOut > 0)
			this.dataTimeOut = dataTimeOut;
	}

	public long getStartTimeOut() {
		return startTimeOut;
	}

	public void setStartTimeOut(long startTimeOut) {
		if (startTimeOut > 0)
			this.startTimeOut = startTimeOut;
	}

	public long getUpdateTimeOut() {
		return updateTimeOut;
	}

	public void setUpdateTimeOut(long updateTimeOut) {
		if (updateTimeOut > 0)
			this.updateTimeOut = updateTimeOut;
	}

	public double[] meterFactors() {
		return meterFactor;
	}

	public void ringReceived() {
	}

	/**
	 * Makes sure the data folder exists under the work path and returns a file named from the
	 * current year in the format yyyy_ followed by the device name and .zip; the file itself is
	 * not created here.
	 */
	public File getRawDataFile() {
		File file = null;

		file = new File(Toolbox.getWorkPath() + File.separator + "data");
		if (!file.exists())
			file.mkdir();
		file = new File(Toolbox.getWorkPath() + File.separator + "data"
				+ File.separator + Toolbox.getCurrentTimeString("yyyy_")
				+ getName() + ".zip");

		return file;
	}

	/**
	 * Takes the frame payload without its first 7 and last 2 bytes, e.g. a 100-byte frame yields
	 * 91 bytes from offset 7; frames shorter than 9 bytes throw NegativeArraySizeException.
	 */
	public void initPeriodData(long from, long till, MSL2Para para) {
		mslLastDataList = new ArrayList<DataRow>();
		DataRow row = null;
		byte[] data = para.getData();
		byte[] b = new byte[data.length - 9];
		System.arraycopy(data, 7, b, 0, data.length - 9);

		double[] factor = getMSL2Config().getChannelFactor();
		int channelCount = getMSL2Config().getChannelCount();

		MSL2PeriodBlock block = new MSL2PeriodBlock(b, this, channelCount);
		for (MSL2Data d : block.mslData()) {
			// Rows in the range from < time <= till are added both to the full list and to the
			// last-read list; unlike initData, no sort follows.
			if (d.isOK() && d.getTime() > from && d.getTime() <= till) {
				row = new DataRow(d.getTime(), channelCount);
				for (int i = 0; i < channelCount; i++) {
					row.setRow(i, 0, round(d.getChannelValue(i)
							/ factor[i]));
				}
				mslDataList.add(row);
				mslLastDataList.add(row);
			}
		}

		dataChanged(this, CHANGE_ADD_LP);
	}

	public static synchronized double round(double v) {
		// Rounds to three decimals with Math.round's half-up rule, e.g. 1.23456 becomes 1234.56,
		// then 1235, then 1.235.
		double ret = ((double) Math.round(v * 1000) / 1000);
		return ret;
	}

	public ArrayList<MSL2EventData> mslEventData() {
		return mslEventDataList;
	}

	public ArrayList<MSL2EventData> lastMSLEventData() {
		if (lastMSLEventDataList == null)
			lastMSLEventDataList = new ArrayList<MSL2EventData>();
		return lastMSLEventDataList;
	}

	/**
	 * Splits the payload, framed as in initPeriodData, into 10-byte event records; its length must
	 * be a multiple of ten, or the last arraycopy throws IndexOutOfBoundsException.
	 */
	public boolean initEventData(MSL2Para para) {
		lastMSLEventDataList = new ArrayList<MSL2EventData>();

		boolean ready = false;
		MSL2EventData row = null;
		byte[] data = para.getData();
		byte[] b = new byte[data.length - 9];
		byte[] d = new byte[10];
		System.arraycopy(data, 7, b, 0, data.length - 9);

		int failedCount = 0;
		for (int i = 0; i < b.length; i += 10) {
			System.arraycopy(b, i, d, 0, 10);
			row = new MSL2EventData(d);
			if (row.isOK()) {
				mslEventDataList.add(row);
				lastMSLEventDataList.add(row);
			} else {

				// Invalid records are counted over the whole payload, not only in a row; on the
				// fourth one the loop stops and the method returns true, otherwise false.
				if (++failedCount > 3) {
					ready = true;
					break;
				}
			}
		}

		// event-Liste sortieren
		// liste nach Zeit ordnen
		sortByTime(mslEventDataList);
		sortByTime(lastMSLEventDataList);

		dataChanged(this, CHANGE_ADD_EVENT);
		return ready;
	}

	public static synchronized void sortByTime(ArrayList<MSL2EventData> list) {
		Comparator<MSL2EventData> myComparator = new Comparator<MSL2EventData>() {
			public int compare(MSL2EventData o1, MSL2EventData o2) {
				int result = 0;
				// Subtracts o1 from o2, so both lists end up newest first.
				result = o2.getTimeInt() - o1.getTimeInt();
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}

	public ArrayList<DataRow> lastMslData() {
		return mslLastDataList;
	}

	public void initTime(MSL2Para para) {
		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char second = 0;

		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		// The year comes from two bytes: the century byte times 100 plus the year-in-century byte.
		year = (char) (year * 100 + para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);

		Calendar c = null;
		// The device clock is always read as GMT, unlike the period stamps, which use byte 14 to
		// choose the zone.
		c = Toolbox.getGMTCalendar();

		c.set(Calendar.YEAR, year);
		// The frame gives months from 1, Calendar counts them from 0.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		time = c.getTimeInMillis();

		dataChanged(this, MSL2Device.CHANGE_TIME);
	}

	public void initTank(MSL2Para para) {

		// Byte 7 holds a zero-based tank number, stored here from 1; the three values start four
		// bytes apart and are scaled by one tenth, e.g. 1234 becomes 123.4.
		int tankNr = para.getByteAsChar(7) + 1;
		long l1 = para.getLong(8);
		long l2 = para.getLong(12);
		long cv = para.getLong(16);

		TankValue tv = getTankValue(tankNr);
		double dl1 = ((double) l1 / 10);
		double dl2 = ((double) l2 / 10);
		double c = ((double) cv / 10);
		// An existing tank with the same number is updated in place; otherwise a new one is added.
		if (tv == null) {
			tv = new TankValue(tankNr, dl1, dl2);
			tv.setCurrentValue(c);
			addTankValue(tv);
		} else {
			tv.setLimes1(dl1);
			tv.setLimes2(dl2);
			tv.setCurrentValue(c);
		}
		dataChanged(this, CHANGE_TANK);

	}

	public void initFirstPeriod(MSL2Para para) {

		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char second = 0;

		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		year = (char) (year * 100 + para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);

		Calendar c = null;
		// Byte 14 selects the zone: zero reads the stamp as GMT, any other value as the default
		// local zone.
		if (para.getByteAsChar(14) == 0)
			c = Toolbox.getGMTCalendar();
		else
			c = Calendar.getInstance();

		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);

		firstPeriod = c.getTimeInMillis();
		dataChanged(this, MSL2Device.CHANGE_FIRSTPERIOD);

	}

	public void initLastPeriod(MSL2Para para) {

		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char second = 0;

		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		year = (char) (year * 100 + para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);

		Calendar c = null;
		// Same byte layout and zone rule as initFirstPeriod.
		if (para.getByteAsChar(14) == 0)
			c = Toolbox.getGMTCalendar();
		else
			c = Calendar.getInstance();

		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);

		lastPeriod = c.getTimeInMillis();
		dataChanged(this, MSL2Device.CHANGE_LASTPERIOD);

	}

	public boolean[] getRelaisFlags() {
		return relaisFlags;
	}

	public void setRelaisFlags(boolean[] flags) {
		this.relaisFlags = flags;
	}

	public boolean[] getInputFlags() {
		return inputFlags;
	}

	public void setInputFlags(boolean[] flags) {
		this.inputFlags = flags;
	}

	public boolean[] getInputStateFlags() {
		return inputStateFlags;
	}

	public void setInputStateFlags(boolean[] flags) {
		this.inputStateFlags = flags;
	}

	public void setLastPeriod(long time) {
		this.lastPeriod = time;
	}

	public long getLastPeriod() {
		return lastPeriod;
	}

	public void setFirstPeriod(long time) {
		this.firstPeriod = time;
	}

	public long getFirstPeriod() {
		return firstPeriod;
	}

	public boolean[] getSynchronFlags() {
		return synchronFlags;
	}

	public void setSynchronFlags(boolean[] flags) {
		this.synchronFlags = flags;
	}

	public int[] getMeterCount() {
		return meterCount;
	}

	public void setMeterCount(int[] meterCount) {
		this.meterCount = meterCount;
	}

	public int[] getTemperature() {
		return temperature;
	}

	public void setTemperature(int[] temperature) {
		this.temperature = temperature;
	}

	/**
	 * Trims the stored identifier and keeps the trimmed value.
	 */
	public String getIdentifier() {
		if (identifier != null)
			identifier = identifier.trim();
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

	/**
	 * Stops both readers before the base class closes the port.
	 */
	public void close(PortOwner portOwner) {
		if (mslReader != null)
			mslReader.stopIt();
		if (mslPeriodReader != null)
			mslPeriodReader.stopIt();
		super.close(portOwner);
	}

	public ArrayList<ParaData> paraData() {
		if (paraDataList == null)
			paraDataList = new ArrayList<ParaData>();
		return paraDataList;
	}

	/**
	 * Refills the list with 32 empty entries numbered 0 to 31; paraData() has created the list
	 * before it is used directly.
	 */
	public void initDefaultParaData() {
		paraData().clear();
		for (int i = 0; i <= 31; i++) {
			ParaData s = new ParaData(i, "", "", "", "");
			paraDataList.add(s);
		}
	}

	public void addParaData(ParaData paraData) {
		paraData().add(paraData);
	}

	public ArrayList<SMSDataInput> smsDataInput() {
		ArrayList<SMSDataInput> list = new ArrayList<SMSDataInput>();
		// Slots 0-3 of smsDataArray, created on first use.
		for (int i = 0; i <= 3; i++) {
			list.add(getSMSDataInput(i));
		}
		return list;
	}

	public ArrayList<SMSDataAnalog> smsDataAnalog() {
		ArrayList<SMSDataAnalog> list = new ArrayList<SMSDataAnalog>();
		// Slots 4-11 of smsDataArray, created on first use.
		for (int i = 4; i <= 11; i++) {
			list.add(getSMSDataAnalog(i));
		}
		return list;
	}

	public SMSDataAnalog getSMSDataAnalog(int index) {
		// Creates and stores a new object on first use of the slot; a slot holding another subtype
		// throws ClassCastException, and the other typed getters behave the same way.
		SMSDataAnalog sms = (SMSDataAnalog) smsDataArray[index];
		if (sms == null) {
			sms = new SMSDataAnalog(index);
			smsDataArray[index] = sms;
		}
		return sms;
	}

	public SMSDataInput getSMSDataInput(int index) {
		SMSDataInput sms = (SMSDataInput) smsDataArray[index];
		if (sms == null) {
			sms = new SMSDataInput(index);
			smsDataArray[index] = sms;
		}
		return sms;
	}

	public SMSDataNet getSMSDataNet(int index) {
		SMSDataNet sms = (SMSDataNet) smsDataArray[index];
		if (sms == null) {
			sms = new SMSDataNet(index);
			smsDataArray[index] = sms;
		}
		return sms;
	}

	public SMSDataWartung getSMSDataWartung(int index) {
		SMSDataWartung sms = (SMSDataWartung) smsDataArray[index];
		if (sms == null) {
			sms = new SMSDataWartung(index);
			smsDataArray[index] = sms;
		}
		return sms;
	}

	/**
	 * Clearing every slot makes the next getter call create a fresh default object.
	 */
	public void reloadSMSData() {
		for (int i = 0; i < smsDataArray.length; i++) {
			smsDataArray[i] = null;
		}
	}

	public SMSDataState getSMSDataState(int index) {
		SMSDataState sms = (SMSDataState) smsDataArray[index];
		if (sms == null) {
			sms = new SMSDataState(index);
			smsDataArray[index] = sms;
		}
		return sms;
	}

	/**
	 * Fixed slot 12, created on first use.
	 */
	public SMSDataNet getSMSDataNet() {
		SMSDataNet sms = null;
		if (smsDataArray[12] != null)
			sms = (SMSDataNet) smsDataArray[12];
		else {
			sms = new SMSDataNet(12);
			smsDataArray[12] = sms;
		}

		return sms;
	}

	/**
	 * Fixed slot 13, created on first use.
	 */
	public SMSDataWartung getSMSDataWartung() {
		SMSDataWartung sms = null;
		if (smsDataArray[13] != null)
			sms = (SMSDataWartung) smsDataArray[13];
		else {
			sms = new SMSDataWartung(13);
			smsDataArray[13] = sms;
		}

		return sms;
	}

	public String[] telephone() {
		if (telephone == null)
			telephone = new String[4];
		return telephone;
	}

	public void initTelephone(String[] list) {
		// Always starts from a fresh four-slot array; a shorter list leaves the remaining slots
		// null, and a list longer than four throws ArrayIndexOutOfBoundsException.
		telephone = new String[4];
		for (int i = 0; i < list.length; i++)
			telephone[i] = list[i];
	}

	public ArrayList<TankValue> tankValues() {
		if (tankValueList == null)
			tankValueList = new ArrayList<TankValue>();
		return tankValueList;
	}

	/**
	 * A tank whose number is already present is ignored, so each number appears at most once.
	 */
	public void addTankValue(TankValue tankValue) {
		if (getTankValue(tankValue.getTankNr()) == null)
			tankValues().add(tankValue);
	}

	public TankValue getTankValue(int tankNr) {
		TankValue ret = null;
		for (TankValue t : tankValues()) {
			if (t.getTankNr() == tankNr) {
				ret = t;
				break;
			}
		}
		return ret;
	}

	/**
	 * When no list is set, a new empty list is returned each time and not stored, so items added
	 * to it are lost.
	 */
	public ArrayList<AnalogValue> analogValues() {
		if (analogValueList == null)
			return new ArrayList<AnalogValue>();
		else
			return analogValueList;
	}

	public void setAnalogValueList(ArrayList<AnalogValue> analogValueList) {
		this.analogValueList = analogValueList;
	}

	public MSL2Config getMSL2Config() {
		if (msl2Config == null)
			msl2Config = new MSL2Config();
		return msl2Config;
	}

	public void setMSL2Config(MSL2Config msl2Config) {
		this.msl2Config = msl2Config;
	}

	public MSL2SMSTelephone getMSL2SMSTelephone() {
		if (msl2SMSTelephone == null)
			msl2SMSTelephone = new MSL2SMSTelephone();
		return msl2SMSTelephone;
	}

	public void setMSL2SMSTelephone(MSL2SMSTelephone msl2SMSTelephone) {
		this.msl2SMSTelephone = msl2SMSTelephone;
	}

	public ArrayList<CMBusDefinition> mBusDefinitions() {
		if (mBusDefinitionList == null)
			mBusDefinitionList = new ArrayList<CMBusDefinition>();
		return mBusDefinitionList;
	}

	public char getModemType() {
		return this.modemType;
	}

	public void setModemType(char type) {
		this.modemType = type;
	}

	/**
	 * index must lie in 0-7, the size of mBusConfigArray.
	 */
	public void setMBusConfig(int index, MBusConfig mBusConfig) {
		mBusConfigArray[index] = mBusConfig;
	}

	public MBusConfig getMBusConfig(int index) {
		return mBusConfigArray[index];
	}

	public MBusConfig[] mBusConfig() {
		return mBusConfigArray;
	}
	
	
	/**
	 * Numbers channels from 1 in a fixed order: logged digital inputs, then logged analog
	 * channels, then M-Bus slots with a baud above zero. With inputs 0 and 2, analog 1 and M-Bus
	 * slot 3 in use, the result is Digital 1, Digital 3, Analog 2 with its unit, then the M-Bus
	 * row, as channels 1 to 4.
	 */
	public ArrayList<ChannelDesc> channelDesciptions() {
		ArrayList<ChannelDesc> list = new ArrayList<>();

		ChannelDesc channelDesc = null;
		int channelNr = 0;

		for (int i = 0; i < 4; i++) {
			if (getMSL2Config().getInputLog(i)) {
				channelNr++;
				channelDesc = new ChannelDesc(channelNr, 900, false);
				channelDesc.setName("Digital " + (i + 1));
				list.add(channelDesc);
			}
		}

		String unit = null;
		for (int i = 0; i < 8; i++) {
			if (getMSL2Config().getAnalogLog(i)) {
				channelNr++;
				channelDesc = new ChannelDesc(channelNr, 900, false);
				unit = AnalogValue
						.getUnit(getMSL2Config().getAnalogType(i));
				channelDesc.setUnit(unit);
				channelDesc.setName("Analog " + (i + 1) + " [" + unit + "]");
				list.add(channelDesc);
			}
		}
		
		MBusConfig mbusConfig = null;
		for (int mBusIndex = 0; mBusIndex < 8; mBusIndex++) {
			mbusConfig = mBusConfigArray[mBusIndex];
			if (mbusConfig != null && mbusConfig.getBaud() > 0) {
				channelNr++;
				channelDesc = new ChannelDesc(channelNr, 900, false);
				// M-Bus channels replace the period given to the constructor with the one from
				// their M-Bus type and keep their slot index so their values can be matched to the
				// slot.
				channelDesc.setPeriod(mbusConfig.getMBusType().getPeriod());
				channelDesc.setMediumType(mbusConfig.getMBusRow()
						.getValueType());

				channelDesc.setName(mbusConfig.getMBusRow().getName());
				channelDesc.setMBusIndex(mBusIndex);
				channelDesc.setMBus(true);
				list.add(channelDesc);

			}

		}
		return list;
	}
	
}
