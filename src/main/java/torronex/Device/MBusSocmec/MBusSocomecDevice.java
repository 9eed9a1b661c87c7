/*
 * Holds the configuration and latest readout of an M-Bus device and keeps a list of channels in
 * step with the received data. Both constructors run init after the base constructor, which reads
 * each setting through getPara* and rebuilds the channels from the entries Channel_1, Channel_2
 * and onward. initData parses a received frame, updates, creates or removes channels by matching
 * their index against the parsed rows, copies header fields and then notifies listeners with
 * CHANGE_MBUS. save writes the settings and channel parameters to a temp file and only then
 * replaces the device file.
 */
package torronex.Device.MBusSocmec;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MBusSocomecDevice extends BasicDevice implements DataChangeListener {
	public final static int CHANGE_TIME = 11;
	public final static int CHANGE_MBUS = 12;

	public final static int CHANGE_DATA_WRITE = 13;
	public final static int CHANGE_ADDRESS_WRITE = 14;
	public final static int CHANGE_FACTOR_WRITE = 15;

	public final static int ADDRESS_MBUS = 0x15A;

	MBusData mBusData = null;

	private int modus = 0;
	private String passWord = "00000000";
	private int versionNr = 0;
	private boolean isDST = false;
	private String serialNr = null;
	private String serial = null;
	private long deviceTime = 0;
	int rechenwerksNr = 0;
	int id = 0;
	String manufactor = null;
	String secAddress = null;

	/**
	 * -1 marks no configured primary address; init replaces it with the device address unless MSL3
	 * is on and a non-negative value is set.
	 */
	int primaryAddress = -1;

	// für die Anzeige == Rohdaten
	ArrayList<MBusChannel> mBusChannel = new ArrayList<MBusChannel>();

	/**
	 * These defaults are overwritten by init, which uses 12000, 1500, 5000 and 150 when no
	 * parameter is present.
	 */
	long maxTimeOut = 6000;
	long dataTimeOut = 800;
	long startTimeOut = 5000; // 5 Sekunden
	long updateTimeOut = 100;

	int changedAddress = 0;
	boolean useMSL3 = false;
	boolean logMBusData = false;

	boolean autoBaud = true;

	int modbusDelay = 0;

	@Override
	public int getMaxTimeOutErrors() {
		return 5;
	}

	public String getSerial() {
		return serial;
	}

	@Override
	public String getDeviceTypeName() {
		String ret = null;
		ret = "MBus SM01";
		return ret;
	}

	protected MBusSocomecDevice(Address address, BasicDevice parentDevice) {
		super(address, parentDevice);
		// init runs after the base constructor so the parameters it reads are already available.
		init();
		deviceType = DEVICE_MBUS_SOCOMEC;
		setParity(2);
	}

	@Override
	public boolean needDeviceAddress() {
		return true;
	}

	public static MBusSocomecDevice createDevice(Address address, BasicDevice parentDevice, String name) {
		MBusSocomecDevice d = null;
		try {
			// Any exception during construction is printed and null is returned, and the device is
			// not added to list().
			d = new MBusSocomecDevice(address, parentDevice);
			d.setName(name);
			list().add(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	public MBusData getMBusData() {
		return mBusData;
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

	public MBusSocomecDevice(File file, HashMap<String, String> paraMap) throws Exception {
		super(file, paraMap);
		init();
		// The map is cleared only after init has read everything it needs from it.
		paraMap.clear();
		paraMap = null;
		setParity(2);
		deviceType = DEVICE_MBUS_SOCOMEC;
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

	public String getSecAddress() {
		return secAddress;
	}

	/**
	 * Packs the decimal digits of secAddress into four chars, two digits per char, starting from
	 * the last digit at c[3]. For "12345678" the trace is: '8' goes into the low nibble of c[3]
	 * and '7' into its high nibble (0x78), then c[2]=0x56, c[1]=0x34 and c[0]=0x12. With an odd
	 * digit count the first digit is left alone in a low nibble. A null or empty address returns
	 * four zero chars, and a non-digit character throws NumberFormatException.
	 */
	public char[] getSecAddressAsChar() {
		char[] c = new char[4];
		if (secAddress != null && secAddress.length() > 0) {
			char x = 0;
			int index = 3; // start index
			int k = 0;
			for (int i = secAddress.length(); i > 0; i--) {
				x = (char) Integer.parseInt(secAddress.substring(i - 1, i));
				// k alternates between 0 and 1, so each even-positioned digit from the end fills
				// the high nibble and moves to the previous char.
				if (k == 1) {
					k = 0;
					c[index] |= (x << 4);
					System.out.println(c[index] + " " + Integer.toHexString(c[index]));
					index--;
				} else {
					c[index] += x;
					k++;
				}
			}
			return c;
		}
		return c;
	}

	public void setSecAddress(String secAddress) {
		this.secAddress = secAddress;
	}

	public long getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}

	public boolean isDST() {
		return isDST;
	}

	public boolean initData(byte[] data) {
		boolean ret = false;

		// If the parser reports an invalid frame, nothing is changed and false is returned.
		MBusParser parser = new MBusParser(getDeviceAddress(), data);
		if (parser != null && parser.isValid()) {
			mBusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
			MBusChannel channel = null;
			// die Channels ermitteln
			for (DataRow d : mBusData.mBusDataList()) {
				// der vorhandene Channel
				channel = findMBusChannel(d);
				if (channel == null) {
					// den channel neu anlegen
					channel = new MBusChannel(this, d);
					mBusChannel.add(channel);
				}
				channel.setValue(d.getDouble(0));
				channel.setFactor(d.getFactor());
				channel.setTime(d.getTime());
				channel.setUnit(d.getUnit());
				channel.setIndex(d.getIndex());
				channel.setTextValue(d.getText());
			}
			// Channels ohne zugehörige Datenzeile entfernen
			DataRow r = null;
			// Stale channels are collected first and removed afterwards, because removing from
			// mBusChannel while iterating over it would throw.
			ArrayList<MBusChannel> toRemove = new ArrayList<MBusChannel>();
			for (MBusChannel ch : mBusChannel) {
				r = getDataRow(ch);
				if (r == null) {
					toRemove.add(ch);
				}
			}
			mBusChannel.removeAll(toRemove);

			// Header übernehmen
			rechenwerksNr = mBusData.getRechenwerksNr();
			manufactor = mBusData.getMBusHeader().getManufacturerText();
			id = mBusData.getMBusHeader().getSerialNr();
			ret = true;
			// Listeners are notified only after the channels and header fields are all updated.
			dataChanged(this, CHANGE_MBUS);
			return ret;
		}
		return ret;
	}

	public void write(String fileName, byte[] data) {
		try {
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(data);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a decimal string into ten hex characters. The value's bytes, most significant first,
	 * end at the last pair and the pairs before stay "00". 4660 is hex "1234" and returns
	 * "0000001234". Null or a non-number returns "".
	 */
	public String getHexString(String value) {
		String ret = "";
		String[] s = { "00", "00", "00", "00", "00" };
		if (value != null) {
			try {
				ret = Integer.toHexString(Integer.parseInt(value));
				if (ret.length() % 2 != 0) {
					ret = "0" + ret;
				}
				for (int i = ret.length(); i > 1; i -= 2) {
					// Pairs are copied from the end, so the last pair goes to s[4]; for "1234",
					// i=4 puts "34" in s[4] and i=2 puts "12" in s[3].
					s[4 - (ret.length() - i) / 2] = ret.substring(i - 2, i);
				}
				ret = "";
				for (int i = 0; i < 5; i++) {
					ret += s[i];
				}
			} catch (NumberFormatException e) {

			}
		}
		return ret;
	}

	@Override
	public void init() {
		super.init();
		passWord = getParaString("Password");
		modus = getParaInt("Modus");
		isDST = getParaBoolean("IsDST");
		useMSL3 = getParaBoolean("UseMSL3");
		serialNr = getParaString("SerialNr");
		versionNr = getParaInt("VersionNr");
		secAddress = getParaString("SecAddress");

		maxTimeOut = getParaLong("maxTimeOut", 12000);
		dataTimeOut = getParaLong("dataTimeOut", 1500);
		startTimeOut = getParaLong("startTimeOut", 5000);
		updateTimeOut = getParaLong("updateTimeOut", 150);

		primaryAddress = getParaInt("PrimaryAddress", -1);

		logMBusData = getParaBoolean("LogMBusData", false);

		updateFile = getParaString("UpdateFile");

		autoBaud = getParaBoolean("AutoBaud", true);

		modbusDelay = getParaInt("modbusDelay", 0);

		// Without MSL3, or with no configured address, the primary address always follows the
		// device address.
		if (!isUseMSL3() || primaryAddress < 0) {
			primaryAddress = getDeviceAddress();
		}

		String channelPara = null;
		int i = 1;
		MBusChannel channel = null;
		// The list is cleared so that calling init again does not duplicate channels.
		mBusChannel.clear();
		// Reads Channel_1, Channel_2, … until the first missing or empty entry, so a gap in the
		// numbering ends the list.
		do {
			channelPara = getParaString("Channel_" + i);
			if (channelPara != null && channelPara.length() > 0) {
				channel = new MBusChannel(this, channelPara);
				mBusChannel.add(channel);
			} else {
				channelPara = null;
			}
			i++;
		} while (channelPara != null);

	}

	@Override
	public synchronized void save() throws Exception {
		// A blank or null name aborts before any file is touched.
		if (getName() == null || getName().trim().length() == 0) {
			throw new Exception("Name is null");
		}
		// A deleted device is never written.
		if (!isDeleted) {
			OutputStreamWriter f = null;
			boolean written = false;
			try {
				Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();
				FileOutputStream fo = new FileOutputStream(getTempFile());
				f = new OutputStreamWriter(fo, encoder);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Modus", modus);
				map.put("IsDst", isDST);
				map.put("UseMSL3", useMSL3);
				map.put("SerialNr", nvl(serialNr));
				map.put("VersionNr", versionNr);
				map.put("SecAddress", secAddress);

				map.put("maxTimeOut", maxTimeOut);
				map.put("dataTimeOut", dataTimeOut);
				map.put("startTimeOut", startTimeOut);
				map.put("updateTimeOut", updateTimeOut);

				map.put("PrimaryAddress", getPrimaryAddress());

				map.put("LogMBusData", logMBusData);

				map.put("UpdateFile", updateFile);

				map.put("AutoBaud", autoBaud);

				map.put("ModbusDelay", modbusDelay);

				// Channels are renumbered from 1 in list order, which matches the numbering init
				// reads back.
				int i = 0;
				for (MBusChannel channel : mBusChannel) {
					i++;
					map.put("Channel_" + i, channel.getChannelPara());
				}

				super.save(f, map);
				written = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The writer is closed in finally so the temp file is released even when writing
				// fails.
				if (f != null) {
					f.close();
				}
			}
			// The target is replaced only when writing succeeded and the temp file has content, so a
			// failed write leaves the previous file in place.
			try {
				if (written && getTempFile().exists() && getTempFile().length() > 0) {
					if (getFile().exists()) {
						getFile().delete();
					}
					getTempFile().renameTo(getFile());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ringReceived() {
	}

	public String getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}

	public ArrayList<MBusChannel> mBusChannel() {
		return mBusChannel;
	}

	/**
	 * Returns a new list with only the logged channels, in their original order; changing it
	 * leaves mBusChannel untouched.
	 */
	public ArrayList<MBusChannel> mBusLoggedChannel() {
		ArrayList<MBusChannel> l = new ArrayList<MBusChannel>();
		for (MBusChannel c : mBusChannel()) {
			if (c.isLogged()) {
				l.add(c);
			}
		}
		return l;
	}

	/**
	 * Returns the first channel whose index matches the row, or null when none does.
	 */
	public MBusChannel findMBusChannel(DataRow row) {
		MBusChannel ret = null;

		for (MBusChannel channel : mBusChannel) {
			if (channel.compareIndex(row)) {
				ret = channel;
				break;
			}
		}
		return ret;
	}

	/**
	 * Requires mBusData, which is set by a successful initData; returns the first matching row or
	 * null.
	 */
	public DataRow getDataRow(MBusChannel mBusChannel) {
		DataRow ret = null;
		for (DataRow r : getMBusData().mBusDataList()) {
			if (mBusChannel.compareIndex(r)) {
				ret = r;
				break;
			}
		}
		return ret;
	}

	public int getRechenwerksNr() {
		return rechenwerksNr;
	}

	public void setRechenwerksNr(int rechenwerksNr) {
		this.rechenwerksNr = rechenwerksNr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getManufactor() {
		return manufactor;
	}

	public void setManufactor(String manufactor) {
		this.manufactor = manufactor;
	}

	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	public void setMaxTimeOut(long maxTimeOut) {
		// Zero or negative values are ignored and the previous timeout stays in place; the other
		// timeout setters follow the same rule.
		if(maxTimeOut > 0) {
			this.maxTimeOut = maxTimeOut;
		}
	}

	public long getDataTimeOut() {
		return dataTimeOut;
	}

	public void setDataTimeOut(long dataTimeOut) {
		if(dataTimeOut > 0) {
			this.dataTimeOut = dataTimeOut;
		}
	}

	public long getStartTimeOut() {
		return startTimeOut;
	}

	public void setStartTimeOut(long startTimeOut) {
		if(startTimeOut > 0) {
			this.startTimeOut = startTimeOut;
		}
	}

	public long getUpdateTimeOut() {
		return updateTimeOut;
	}

	public void setUpdateTimeOut(long updateTimeOut) {
		if(updateTimeOut > 0) {
			this.updateTimeOut = updateTimeOut;
		}
	}

	public int getChangedAddress() {
		return changedAddress;
	}

	public void setChangedAddress(int changedAddress) {
		this.changedAddress = changedAddress;
	}

	public boolean isUseMSL3() {
		return useMSL3;
	}

	public void setUseMSL3(boolean useMSL3) {
		this.useMSL3 = useMSL3;
	}

	public int getPrimaryAddress() {
		return primaryAddress;
	}

	public void setPrimaryAddress(int primaryAddress) {
		this.primaryAddress = primaryAddress;
	}

	public boolean isLogMBusData() {
		return logMBusData;
	}

	public void setLogMBusData(boolean value) {
		logMBusData = value;
	}

	public boolean isAutoBaud() {
		return autoBaud;
	}

	public void setAutoBaud(boolean value) {
		autoBaud = value;
	}

	public int getModbusDelay() {
		return modbusDelay;
	}

	public void setModbusDelay(int modbusDelay) {
		this.modbusDelay = modbusDelay;
	}

}
