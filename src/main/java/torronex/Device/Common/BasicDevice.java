/*
 * Holds the shared settings and port handling for the device subclasses that create builds from a
 * type code, where each device's settings live in a key=value text file in the device folder.
 * readDeviceList scans that folder into a static cached list, which list, get, find and the
 * filtered list serve; before parsing, it recovers stale .tmp files and it makes device IDs
 * unique. Settings flow from the file into paraMap through readParaMap or initDevice, init copies
 * them into fields, and save(OutputStreamWriter, map) writes them back sorted and, with
 * throttling, to the database. Communication goes through a lazily resolved Port: open registers
 * the device as the port's error, receive and write listener, the send methods count timeouts and
 * keep the first reply chunk, and close releases the port and records connect time and byte count.
 * Data-change events fan out to registered listeners behind a busy flag that the add, remove and
 * dispatch methods wait on.
 */
package torronex.Device.Common;

import torronex.Address;
import torronex.BasicObject;
import torronex.BasicObjectList;
import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD44.AD44Device;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSMModem.GSMModemDevice;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.SML.SMLDevice;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SV9.SV9Device;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.U1600.U1600Device;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida84.Vida84Device;
import torronex.Device.ZEM.ZEMDevice;
import torronex.EndFinder;
import torronex.IPortControl;
import torronex.Log.ComLogWriter;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.PortControl;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TimeOutException;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.RingListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.Service.Job;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public abstract class BasicDevice extends BasicObject implements WriteListener, ReceiveListener, torronex.Tools.ErrorListener, torronex.Tools.DataChangeListener, ControlChars, RingListener {

	public boolean useSMSConnection = false;

	int deviceAddress = 0;

	String name = null;

	String telephone = null;

	String connectPassword = null;

	protected String tcpAddress = null;

	private Port port = null;

	String portName = null;

	private Modem modem = null;

	String modemName = null;

	boolean isNew = false;

	/**
	 * Default port type until init overwrites it from the "porttype" key or setPort reclassifies
	 * it from the port's class.
	 */
	int portType = 2;

	int baud = 9600;

	int bit = 8;

	int parity = 0;

	long deviceID = 0;

	long parentDeviceID = 0;

	BasicObjectList<BasicDevice> deviceList = null;

	long addressID = 0;

	protected boolean isDeleted = false;

	protected int deviceType = 1;

	ReceiveListener receiveListener = null;

	ErrorListener errorListener = null;

	BasicReader basicReader = null;

	ArrayList<DataChangeListener> changeListenerList = null;

	protected RingListener ringListener = null;

	private WriteListener listener = null;

	/**
	 * First chunk received after the latest send; every send method clears it so receive can
	 * capture the reply's start.
	 */
	protected byte[] lastData = null;

	File file = null;

	protected String updateFile = null;

	/**
	 * Process-wide device cache; it stays null until the first list() call and is replaced
	 * wholesale by relodedList.
	 */
	private static BasicObjectList<BasicDevice> list = null;

	/**
	 * Keys are always stored lowercased by initDevice and readParaMap, and every getPara method
	 * lowercases the name it looks up, so "Baud" and "baud" hit the same entry.
	 */
	protected HashMap<String, String> paraMap = new HashMap<String, String>();

	/**
	 * Passed to the port's setTimeOut whenever a port is resolved, in setTimeOut and before each
	 * send(String).
	 */
	long timeOut = 500;

	boolean usePoolModem = false;

	boolean isActive = true;

	Address address = null;

	BasicDevice parentDevice = null;

	static File deviceFolder = null;

	int connectTime = 0;

	public final static int CHANGE_FAILED = 9999;

	public final static int CHANGE_DATA = 11111;

	/**
	 * Type codes stored under the Geraetetyp key and mapped to subclasses by create; codes with no
	 * branch there, such as DEVICE_BSLPLUS, DEVICE_EWEKLIMA, DEVICE_ILON and DEVICE_BACNET, make
	 * create return null, so such files are skipped when the list is read.
	 */
	public final static int DEVICE_SMS2 = 1;

	public final static int DEVICE_BATMSL = 2;

	public final static int DEVICE_BSLPLUS = 3;

	public final static int DEVICE_ABB = 4;

	public final static int DEVICE_MSL = 5;

	public final static int DEVICE_EABOX = 6;

	public final static int DEVICE_EBOX = 7;

	public final static int DEVICE_VIDA = 8;

	public final static int DEVICE_OPTOLOG = 9;

	public final static int DEVICE_VIDA84 = 10;

	public final static int DEVICE_GSM = 11;

	public final static int DEVICE_U1600 = 12;

	public final static int DEVICE_EWEKLIMA = 13;

	public final static int DEVICE_SV9 = 15;

	public final static int DEVICE_MBUS_CYNOX = 16;

	public final static int DEVICE_ILON = 17;

	public final static int DEVICE_MSL2 = 18;

	public final static int DEVICE_GSMMODEM = 19;

	public final static int DEVICE_NTCMODUL = 20;

	public final static int DEVICE_PWMBOX = 21;

	public final static int DEVICE_SEQUENCER = 22;

	public final static int DEVICE_AD08 = 23;

	public final static int DEVICE_AD08FRAKO = 24;

	public final static int DEVICE_MSL3 = 25;

	public final static int DEVICE_MBUS = 27;

	public final static int DEVICE_MODBUS = 29;

	public final static int DEVICE_AD44 = 30;

	public final static int DEVICE_EDL = 31;

	public final static int  DEVICE_EHZ_EDL= 32;

	public final static int  DEVICE_EHZ_SML= 33;

	public final static int DEVICE_EABOX2 = 34;

	public final static int DEVICE_OPC = 35;

	public final static int DEVICE_BACNET = 37;

	public final static int DEVICE_MBUS_SOCOMEC = 42;

	public final static int DEVICE_ZEM = 43;

	int subType = 0;

	Device dbDevice = null;

	/**
	 * Busy flag set for the duration of dataChanged; addChangeListener, removeChangeListener and
	 * dataChanged poll it before touching the listener list.
	 */
	boolean dataChangedActive = false;

	/**
	 * Stack captured at the start of each dispatch, printed if a later dispatch still finds the
	 * flag set after waiting.
	 */
	String lastStack = null;

	long lastCall = 0;

	long lastEvent = 0;

	long defaultLastCall = 0;

	boolean syncChannel = false;

	/**
	 * Threshold that hasMaxTimeOutErrorCount compares the consecutive-timeout counter against.
	 */
	public abstract int getMaxTimeOutErrors();

	public Device getDBDevice() {
		// Cached only once a lookup returns non-null; while the database has no match, every call
		// repeats the lookup.
		if ( this.dbDevice == null )
			this.dbDevice = DBHandler.getDefault().findDBDevice(this);

		return this.dbDevice;
	}

	public abstract String getDeviceTypeName();

	/**
	 * Used for devices built in memory rather than from a file; reading the parent's ID may assign
	 * the parent a timestamp ID as a side effect.
	 */
	protected BasicDevice(final Address address, final BasicDevice parentDevice) {
		this.address = address;
		this.parentDevice = parentDevice;
		if ( parentDevice != null )
			this.parentDeviceID = parentDevice.getDeviceID();
	}

	/**
	 * The supplied map replaces the default empty one; fields stay at their defaults until the
	 * subclass calls init.
	 */
	protected BasicDevice(final File file, final HashMap<String, String> paraMap) throws Exception {
		this.file = file;
		this.paraMap = paraMap;
	}

	public boolean usePassword() {
		return false;
	}

	public String getDescription() {
		return this.telephone;
	}

	public void reload() {
		try {
			// lastFileId is the file signature recorded by init; a differing signature means the
			// file was edited or replaced, so it is parsed again and the fields are refreshed.
			if ( this.lastFileId != getFileID() )
			{
				initDevice();
				init();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public long getDeviceID() {
		// IDs are assigned lazily from the current time, so any caller, including equals and save,
		// can fix the ID of a fresh device.
		if ( this.deviceID == 0 )
			setDeviceID();
		return this.deviceID;
	}

	private void setDeviceID() {
		this.deviceID = System.currentTimeMillis();
	}

	public Address getAddress() {
		// Resolves the address from addressID on first use; if it is still missing and this server
		// type needs one, the gap is logged to the console and the com log but null is returned.
		if ( this.address == null && this.addressID > 0 )
			this.address = Address.get(this.addressID);

		if ( this.address == null ) {
			if ( this.needAddress() )
				try {
					Debug.println("Addresse null für " + getName() + " " + getFile().getAbsolutePath());
					ComLogWriter.getDefault().writeLog("Addresse null für " + getName() + " " + getFile().getAbsolutePath());
				} catch (final Exception e) {
					e.printStackTrace();
				}
		}
		return this.address;
	}

	public boolean needAddress() {
		// Only the SMS2, STULZ and STULZ_SERIAL server types run without addresses.
		if ( Main.getType() != Main.COMSERVER_SMS2 && Main.getType() != Main.COMSERVER_STULZ && Main.getType() != Main.COMSERVER_STULZ_SERIAL )
			return true;
		return false;
	}

	public void setAddress(final Address address) {
		this.address = address;
	}

	public BasicDevice getParentDevice() {
		// Resolving by ID scans the global list, which loads the device folder if it has not been
		// read yet.
		if ( this.parentDevice == null && this.parentDeviceID > 0 )
			this.parentDevice = BasicDevice.get(this.parentDeviceID);

		return this.parentDevice;
	}

	public void setParentDevice(final BasicDevice parentDevice) {
		// On detaching, the old parent's cached child list is invalidated so devices() rebuilds it
		// without this device.
		if ( this.parentDevice != null && parentDevice == null )
			getParentDevice().reloadDeviceList();
		this.parentDevice = parentDevice;
		if ( parentDevice == null )
			this.parentDeviceID = 0;
		else
			this.parentDeviceID = parentDevice.getDeviceID();
	}

	public boolean isActive() {
		return this.isActive;
	}

	public void setIsActive(final boolean isActive) {
		// The XOR is true only when the flag actually flips; only then is the first database job
		// updated and stored, and only if the database is active and a matching database device
		// exists.
		final boolean changed = this.isActive ^ isActive;
		this.isActive = isActive;
		if ( changed && DBHandler.getDefault().isActive() && getDBDevice() != null )
			try {
				final Job job = getDBDevice().getJob(0);
				if ( job != null ) {
					job.setIsActive(isActive);
					job.store();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
	}

	public boolean syncChannel() {
		return this.syncChannel;
	}

	public void setSyncChannel(final boolean syncChannel) {
		this.syncChannel = syncChannel;
	}

	public int getDeviceType() {
		return this.deviceType;
	}

	public void setReader(final BasicReader basicReader) {
		this.basicReader = basicReader;
	}

	public BasicReader getBasicReader() {
		return this.basicReader;
	}

	public void setDevicetype(final int deviceType) {
		this.deviceType = deviceType;
	}

	public int getBit() {
		return this.bit;
	}

	public void setBit(final int bit) {
		this.bit = bit;
	}

	public int getParity() {
		return this.parity;
	}

	public void setParity(final int parity) {
		this.parity = parity;
	}

	public int getConnectTime() {
		return this.connectTime;
	}

	public void setConnectTime(final int connectTime) {
		this.connectTime = connectTime;
	}

	public boolean usePoolModem() {
		return this.usePoolModem;
	}

	public void setUsePoolModem(final boolean usePoolModem) {
		// Turning pool use on forces the modem port type; turning it off leaves the current port
		// type unchanged.
		this.usePoolModem = usePoolModem;
		if ( this.usePoolModem )
			this.setPortType(Port.PORT_MODEM);
	}

	public abstract boolean isDirectable();

	public abstract boolean isModemable();

	public abstract boolean isTCPable();

	public abstract boolean needDeviceAddress();

	public File getFile() throws Exception {
		// The file always follows the current name: if the name changed from "Old" to "New", the
		// existing Old.txt is renamed to New.txt in the same folder. A null name throws because no
		// file name can be formed.
		if ( getName() == null )
			throw new Exception("Name is null");
		if ( this.file == null )
			this.file = new File(getDeviceFolderPath() + File.separator + getName() + ".txt");
		else if ( !this.file.getName().equals(getName() + ".txt") ) {
			final File r = new File(this.file.getParentFile().getAbsolutePath() + File.separator + getName() + ".txt");
			this.file.renameTo(r);
			this.file = r;
		}

		return this.file;
	}

	File tmpFile = null;

	public File getTempFile() {
		// Cached on first use, so unlike getFile it keeps the name that was current at that time.
		if ( this.tmpFile == null )
			this.tmpFile = new File(getDeviceFolderPath() + File.separator + getName() + ".tmp");

		return this.tmpFile;
	}

	public int getDeviceAddress() {
		return this.deviceAddress;
	}

	public char getDeviceAddressAsChar() {
		// Narrows the address to a char code, e.g. 65 becomes 'A', for protocols that send the
		// address as one character.
		return ( char ) this.deviceAddress;
	}

	public void setDeviceAddress(final int deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public void setTimeOut(final long timeOut) {
		// Also applied to an already resolved port; calling getPort here may resolve one as a side
		// effect.
		this.timeOut = timeOut;
		if ( getPort() != null )
			getPort().setTimeOut(timeOut);
	}

	public void setReadBufferSize(final int size) {
		// Requires a resolvable port; getPort returning null makes this throw.
		getPort().setReadBufferSize(size);
	}

	public long getTimeOut() {
		return this.timeOut;
	}

	public void setPort(final Port port) {
		// The port type follows the port's class: a Modem records its name in modemName, a TCPPort
		// records portName, and a serial control port sets the serial type; null clears the port
		// but keeps the type.
		if ( port != null && port instanceof Modem ) {
			this.setPortType(Port.PORT_MODEM);
			this.modem = ( Modem ) port;
			this.modemName = this.modem.getName();
		} else if ( port != null && port instanceof TCPPort ) {
			this.setPortType(Port.PORT_TCPIP);
			this.portName = port.getName();
		} else if ( port != null && port instanceof torronex.IPortControl )
			this.setPortType(Port.PORT_SERIAL);
		this.port = port;
	}

	static int richtung = -1;

	public String getPortNameLog() {
		// A modem is shown with its underlying port, e.g. "Modem1/COM3", so logs reveal which line
		// was used.
		String ret = "Port unknown";

		final Port p = getPort();
		if ( p != null ) {
			if ( p instanceof Modem ) {
				final Port c = ( ( Modem ) p ).getPort();
				if ( c != null )
					ret = p.getName() + "/" + c.getName();
				else
					ret = p.getName();
			} else
				ret = p.getName();
		}

		return ret;
	}

	public Port getPort() {
		// Resolved lazily; with pool use and at least one active modem, a random active modem is
		// chosen, otherwise the port is looked up by portName and portType.
		if ( this.port == null ) {
			final ArrayList<Modem> poolList = new ArrayList<Modem>();

			for (final Modem modem : Modem.list())
				if ( modem.isActive() )
					poolList.add(modem);

			if ( this.usePoolModem && poolList.size() > 0 ) {
				int index = 0;

				int x = 0;
				int y = 0;

				Modem m = null;

				// At most nine picks: each pick retries the random index up to ten times to avoid
				// the last used modem. A closed modem is taken on tries 0 to 7, and the ninth try
				// (x equals 8) takes whatever it drew, busy or not.
				do {
					index = ( int ) ( Math.random() * poolList.size() );

					y = 0;
					while ( y++ < 10 && index == this.lastUsedModem )
						index = ( int ) ( Math.random() * poolList.size() );

					m = poolList.get(index);
					if ( m.isClosed() && x < 9 ) {
						this.setPort(m);
						this.lastUsedModem = index;
						break;
					} else if ( x >= 8 ) {
						this.setPort(m);
						this.lastUsedModem = index;
						break;
					}
				} while ( x++ < 10 );
			} else {
				// A lookup that returns null leaves the port null, so later calls retry the
				// lookup.
				this.setPort(Port.getPort(this.portName, this.portType));
				if ( this.port != null )
					this.port.setTimeOut(this.timeOut);
			}
		}
		return this.port;
	}

	/**
	 * Index into the active-modem snapshot built inside getPort, not a fixed modem; if the pool
	 * changes, the same index can name another modem.
	 */
	int lastUsedModem = -1;

	public Modem getModem() {
		// Looked up by name only while unresolved; a lookup result that is not a Modem would fail
		// the cast.
		if ( this.modem == null && this.modemName != null ) {
			final Port p = Port.getPort(this.modemName, 2);
			if ( p != null )
				this.modem = ( Modem ) p;
		}
		return this.modem;
	}

	public void sendBreak(final int time) {
		getPort().sendBreak(time);
	}

	public void changeBaud(final int baud) {
		// Only serial and modem ports have a baud rate; for other port types the call does
		// nothing.
		if ( getPort().getPortType() == Port.PORT_SERIAL || getPort().getPortType() == Port.PORT_MODEM ) {
			getPort().changeBaud(baud);
		}
	}

	public int getBaud() {
		return this.baud;
	}

	public void setBaud(final int baud) {
		this.baud = baud;
	}

	long lastFileId = 0;

	private long getFileID() {
		// Signature of the file as modification time plus length, e.g. 1700000000000 + 512; -1
		// when no file is attached. An edit that keeps both values unchanged goes unnoticed.
		if ( this.file != null )
			return this.file.lastModified() + this.file.length();
		else
			return -1;
	}

	public void initDevice() throws Exception {
		// Sets the JVM-wide property on every call; the reader below still decodes with
		// Toolbox.getDefaultCharset.
		System.setProperty("file.encoding", "ISO-8859-15");

		String line = null;

		final Charset charSet = Toolbox.getDefaultCharset();

		final FileInputStream fo = new FileInputStream(this.file);
		final InputStreamReader fi = new InputStreamReader(fo, charSet);
		final BufferedReader f = new BufferedReader(fi);

		String n = null;
		String value = null;

		int index = 0;

		// Entries are added to or overwrite the existing map, which is not cleared, so keys
		// removed from the file keep their old value. "Baud = 9600" becomes key "baud", value
		// "9600"; comments, one-character lines and lines starting with "=" are skipped.
		while ( ( line = f.readLine() ) != null ) {
			line = line.trim();
			index = line.indexOf("=");
			if ( line.length() > 1 && !line.startsWith("#") && index > 0 ) {
				n = line.substring(0, index).trim();
				value = line.substring(index + 1).trim();
				this.paraMap.put(n.trim().toLowerCase(), value);
			}
		}

		// Closing the reader chain also closes the file stream; an exception while reading skips
		// these closes.
		fi.close();
		f.close();
	}

	protected void init() {

		this.name = getParaString("name");
		this.portName = getParaString("portname");

		this.portType = getParaInt("porttype");

		this.baud = getParaInt("baud");
		this.bit = getParaInt("bit");
		this.parity = getParaInt("parity");
		this.telephone = getParaString("telephone");
		this.portName = getParaString("portname");

		// Both spellings are accepted because the key may appear with the umlaut; save always
		// writes "Geraetetyp".
		this.deviceType = getParaInt("Gerätetyp");
		if ( this.deviceType == 0 )
			this.deviceType = getParaInt("Geraetetyp");

		this.deviceID = getParaLong("DeviceID");
		this.usePoolModem = getParaBoolean("UsePoolModem");

		this.useSMSConnection = getParaBoolean("UseSMSConnection");
		// An absent IsActive key means active, so older files without it keep working.
		this.isActive = getParaBoolean("IsActive", true);

		this.addressID = getParaLong("AddressID");
		// A parent set through the constructor or setParentDevice wins over the file's
		// ParentDeviceID.
		if ( this.parentDevice == null )
			this.parentDeviceID = getParaLong("ParentDeviceID");

		this.deviceAddress = getParaInt("DeviceAddress");
		this.connectTime = getParaInt("ConnectTime");

		this.tcpAddress = getParaString("TCPAddress");

		// An absent key keeps the value a subclass already set before calling init.
		this.subType = getParaInt("SubType", this.subType);

		this.modemName = getParaString("ModemName");

		// Recorded last so that reload compares against the file state that was just parsed.
		this.lastFileId = getFileID();

		this.syncChannel = getParaBoolean("SyncChannel", false);
	}

	public int getPortType() {
		return this.portType;
	}

	public void setPortType(final int portType) {
		this.portType = portType;
	}

	/**
	 * Long.valueOf(null) throws NumberFormatException, so both a missing key and bad text yield 0.
	 */
	public long getParaLong(final String name) {
		long ret = 0;
		try {
			ret = Long.valueOf(this.paraMap.get(name.toLowerCase()));
		} catch (final NumberFormatException e) {
		}
		return ret;
	}

	public long getParaLong(final String name, final long defaultValue) {
		// A missing key also lands in the catch, so the default covers absent and unparsable
		// values alike.
		long ret = 0;
		try {
			ret = Long.valueOf(this.paraMap.get(name.toLowerCase()));
		} catch (final NumberFormatException ex) {
			ret = defaultValue;
		}
		return ret;
	}

	public long getParaLongDefaultOnZero(final String name, final long defaultValue) {
		// Zero or negative values also fall back, e.g. "0" or "-5" give defaultValue, while "30"
		// gives 30.
		long ret = 0;
		try {
			ret = Long.valueOf(this.paraMap.get(name.toLowerCase()));
			if ( ret <= 0 )
				ret = defaultValue;
		} catch (final NumberFormatException ex) {
			ret = defaultValue;
		}
		return ret;
	}

	public boolean getParaBoolean(final String name) {
		// Boolean.parseBoolean accepts only "true" in any case; anything else, including a missing
		// key, gives false.
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(this.paraMap.get(name.toLowerCase()));
		} catch (final NumberFormatException e) {
		}
		return ret;
	}

	public boolean getParaBoolean(final String name, final boolean defaultValue) {
		// The default applies only when the key is absent; a present value such as "yes" gives
		// false.
		boolean ret = false;
		try {
			final String s = this.paraMap.get(name.toLowerCase());
			if ( s != null )
				ret = Boolean.parseBoolean(this.paraMap.get(name.toLowerCase()));
			else
				ret = defaultValue;
		} catch (final NumberFormatException e) {
		}
		return ret;
	}

	public String getParaString(final String name) {
		String ret = null;
		try {
			ret = this.paraMap.get(name.toLowerCase());
		} catch (final NumberFormatException e) {
		}
		return ret;
	}

	public String getParaString(final String name, final String defaultValue) {
		// The default applies only when the key is absent; an empty value is returned as "".
		String ret = defaultValue;
		try {
			ret = this.paraMap.get(name.toLowerCase());
			if ( ret == null )
				ret = defaultValue;
		} catch (final NumberFormatException e) {
		}
		return ret;
	}

	public long getParaTime(final String name) {
		// Parsed with the pattern dd.MM.yyyy HH:mm:ss; a missing key gives 0.
		String s = null;
		long time = 0;
		try {
			s = this.paraMap.get(name.toLowerCase());
			if ( s != null )
				time = Toolbox.getUTC(s, "dd.MM.yyyy HH:mm:ss");
		} catch (final NumberFormatException e) {
		}
		return time;
	}

	public int getParaInt(final String name) {
		// A missing key or non-numeric text gives 0; "12 " cannot occur because stored values are
		// trimmed.
		int ret = 0;
		try {
			final String t = this.paraMap.get(name.toLowerCase());
			if ( t != null )
				ret = Integer.valueOf(t);
		} catch (final NumberFormatException ex) {
			ret = 0;
		}
		return ret;
	}

	public int getParaInt(final String name, final int defaultValue) {
		// The default applies only to a missing key; present but unparsable text such as "abc"
		// gives 0, not the default.
		int ret = 0;
		try {
			final String t = this.paraMap.get(name.toLowerCase());
			if ( t != null )
				ret = Integer.valueOf(t);
			else
				ret = defaultValue;
		} catch (final NumberFormatException ex) {
			ret = 0;
		}
		return ret;
	}

	public double getParaDouble(final String name) {
		double ret = 0;
		try {
			final String t = this.paraMap.get(name.toLowerCase());
			if ( t != null )
				ret = Double.valueOf(t);
		} catch (final NumberFormatException ex) {
			ret = 0;
		}
		return ret;
	}

	public Integer getParaInteger(final String name) {
		// Returns null for a missing or unparsable key, so callers can tell "not set" from 0.
		Integer ret = null;
		try {
			final String t = this.paraMap.get(name.toLowerCase());
			if ( t != null )
				ret = Integer.valueOf(t);
		} catch (final NumberFormatException ex) {
			ret = null;
		}
		return ret;
	}

	public void setName(String name) {
		// Trimmed because the name becomes the file name: " Pump 1 " is stored as "Pump 1" and
		// getFile uses Pump 1.txt.
		if ( name != null )
			name = name.trim();
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setTelephone(final String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return this.telephone;
	}

	public void setTCPAddress(final String tcpAddress) {
		this.tcpAddress = tcpAddress;
	}

	public String getTCPAddress() {
		return this.tcpAddress;
	}

	public void setReceiveListener(final ReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}

	public ReceiveListener getReceiveListener() {
		return this.receiveListener;
	}

	public void setErrorListener(final ErrorListener listener) {
		this.errorListener = listener;
	}

	public void addChangeListener(final DataChangeListener listener) {
		// Waits up to 10 × 50 ms for a running dispatch to finish, then adds anyway; a listener
		// that is already registered is not added twice.
		int tt = 0;
		while ( this.dataChangedActive && tt++ < 10 )
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}

		if ( this.changeListenerList == null )
			this.changeListenerList = new ArrayList<DataChangeListener>();
		if ( !this.changeListenerList.contains(listener) )
			this.changeListenerList.add(listener);
	}

	public void removeChangeListener(final DataChangeListener listener) {
		// Same 500 ms wait as addChangeListener; the list itself is only read through a copy
		// during dispatch.
		int tt = 0;
		while ( this.dataChangedActive && tt++ < 10 )
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}

		if ( this.changeListenerList != null )
			try {
				this.changeListenerList.remove(listener);
			} catch ( final Exception e ) {
				e.printStackTrace();
			}
	}

	public void setRingListener(final RingListener listener) {
		this.ringListener = listener;
	}

	public void setWriteListener(final WriteListener listener) {
		if ( listener != null )
			listener.equals(this);
		this.listener = listener;
	}

	public void write(final Object source, final String text) {
		// Text is passed on only to a listener other than this device, and to the reader only if
		// the reader did not produce it, which keeps the two from echoing each other.
		if ( this.listener != null && !this.listener.equals(this) )
			this.listener.write(source, text);

		if ( this.basicReader != null && !( source instanceof BasicReader ) )
			this.basicReader.deviceWrite(source, text);
	}

	public void write(final String text) {
		// Requires a write listener; none set makes this throw.
		this.listener.write(this, text);
	}

	public int open(final PortOwner owner, final String address) {
		// Returns -1 when no port resolves; otherwise the port's own result. Modem and TCP ports
		// receive the given address, while serial ports receive a settings string such as
		// "9600:8:1:0" (baud, data bits, one stop bit, parity).
		int ret = -1;

		if ( getPort() != null ) {
			getPort().setPortOwner(owner);
			getPort().setErrorListener(this);
			getPort().setReceiveListener(this);
			getPort().setWriteListener(this);

			if ( getPort() instanceof Modem ) {
				ret = getPort().open(owner, address);
				( ( Modem ) this.getPort() ).setCurrentdevice(this);
			} else if ( getPort() instanceof TCPPort ) {
				ret = getPort().open(owner, address);
			} else
				ret = getPort().open(owner, this.getBaud() + ":" + this.getBit() + ":1:" + this.getParity());
		}

		return ret;
	}

	public Port getSerialPort() {
		// For a modem, looks through to its underlying line; the result is returned only when it
		// is a PortControl, so TCP ports give null.
		Port port = null;

		if ( getPort() instanceof Modem )
			port = ( ( Modem ) getPort() ).getPort();
		else
			port = getPort();
		if ( port instanceof PortControl )
			return port;
		else
			return null;
	}

	long timeConnected = 0;

	long transferredBytes = 0;

	long startConnect = 0;

	public int open(final PortOwner opener) {
		// Counters are reset first, so a failed open leaves close recording zero connect time.
		this.startConnect = 0;
		this.setTimeConnected(0);
		this.setTransferredBytes(0);

		if ( getPort() == null )
			return -1;

		getPort().setPortOwner(opener);
		getPort().setErrorListener(this);
		getPort().setReceiveListener(this);
		getPort().setWriteListener(this);

		int ret = 0;

		if ( getPort() instanceof Modem ) {
			// A modem dials the stored telephone number, and TCP connects to tcpAddress; this
			// differs from open(owner, address), which uses the caller's address.
			ret = getPort().open(opener, getTelephone());
			( ( Modem ) this.getPort() ).setCurrentdevice(this);
		} else if ( getPort() instanceof TCPPort ) {
			Debug.pe("open device TCP : " + getPort().getName() + " Address: " + getTCPAddress());
			ret = getPort().open(opener, getTCPAddress());
		} else {
			Debug.pe("open device " + getBaud() + ":" + getBit() + ":1:" + getParity());
			ret = getPort().open(opener, getBaud() + ":" + getBit() + ":1:" + getParity());
		}

		// Only a return value of PORT_OK (10) starts the connect clock used by close.
		if ( ret == Port.PORT_OK )
			this.startConnect = System.currentTimeMillis();

		return ret;
	}

	public void close(final PortOwner portOwner) {

		if ( getPort() != null ) {
			// Read before closing, since a pool modem is detached further down and
			// getTransferredBytes would then fall back to this stored value.
			this.setTransferredBytes(getPort().getTransferredBytes());
			if ( getPort() instanceof Modem )
				( ( Modem ) this.getPort() ).setCurrentdevice(null);
		}

		if ( this.basicReader != null ) {
			this.basicReader.stopIt();
			this.basicReader = null;
		}

		BasicReader.stopReader(this);

		if ( getPort() != null ) {
			int x = 0;
			getPort().close(portOwner);

			// Polls for up to 150 × 100 ms, about 15 s, for the port to report closed.
			while ( !getPort().isClosed() && x++ < 150 )
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}

			// Still open after the wait: close is tried once more and the ports and stack are
			// printed to aid diagnosis.
			if ( !getPort().isClosed() ) {
				getPort().close(portOwner);
				System.err.println("Modem not closed:" + getPort().getName());
				if ( getPort() instanceof Modem ) {
					System.err.println("Port not closed:" + ( ( Modem ) getPort() ).getPort().getName());
				}
				Thread.dumpStack();
			}
		}

		if ( this.usePoolModem )
			this.setPort(null);
		// startConnect is nonzero only after an open that returned PORT_OK; e.g. an open at 10 000
		// ms and a close at 70 000 ms store 60 000.
		if ( this.startConnect > 0 )
			this.setTimeConnected(System.currentTimeMillis() - this.startConnect);
	}

	public void send(final String data) {
		// Uses the port field directly rather than getPort, so the port must already be resolved,
		// normally by open.
		this.lastData = null;
		this.port.setTimeOut(this.timeOut);
		this.port.send(data);
	}

	/**
	 * Sendet ueber die Echo-Funktion des Modems, sonst normal
	 * 
	 * @param data
	 * @throws TimeOutException
	 */
	public void sendEcho(final String data) throws TimeOutException {
		this.lastData = null;
		this.port.setTimeOut(this.timeOut);
		if ( this.port instanceof Modem )
			( ( Modem ) this.port ).sendEcho(data);
		else
			this.port.send(data);
	}

	public void writeError(final Object source, final int type, final String text) {
		// Errors go to a listener other than this device; otherwise they are only printed, which
		// avoids recursion when the device is its own listener.
		if ( this.errorListener != null && !this.errorListener.equals(this) )
			this.errorListener.writeError(source, type, text);
		else
			Debug.println(type + " " + text);
	}

	public void send(final byte[] data) {
		// Re-registers this device on the port before sending so that replies and errors reach
		// this device's handlers.
		getPort().setErrorListener(this);
		getPort().setReceiveListener(this);
		getPort().setWriteListener(this);
		this.lastData = null;
		this.port.send(data);
	}

	public void send(final byte[] data, final EndFinder endFinder) throws TimeOutException {
		// A closed port fails fast with code 99. A completed send resets the consecutive-timeout
		// counter, and a timeout increments it and is rethrown, so hasMaxTimeOutErrorCount sees
		// runs of failures.
		if ( !getPort().isClosed() ) {
			getPort().setErrorListener(this);
			getPort().setReceiveListener(this);
			getPort().setWriteListener(this);
			this.lastData = null;

			try {
				this.port.send(data, endFinder);
				this.resetTimeOutErrorCount();
			} catch (final TimeOutException te) {
				addTimeOutError();
				throw te;
			}
		} else
			throw new TimeOutException(99, "Port Closed");
	}

	public void send(final String data, final EndFinder endFinder) throws TimeOutException {
		// Unlike the byte variant, this does not check for a closed port before sending.
		getPort().setErrorListener(this);
		getPort().setReceiveListener(this);
		getPort().setWriteListener(this);
		this.lastData = null;

		try {
			this.port.send(data, endFinder);
			this.resetTimeOutErrorCount();
		} catch (final TimeOutException te) {
			addTimeOutError();
			throw te;
		}
	}

	/**
	 * Returns the first data received since the last send, or null
	 */
	public String getLastData() {
		String ret = null;
		if ( this.lastData != null )
			ret = new String(this.lastData, Toolbox.getDefaultCharset());
		return ret;
	}

	public void receive(final byte[] data) {
		// The raw chunk goes to the external receive listener and, when active, to the reader.
		if ( this.receiveListener != null )
			this.receiveListener.receive(data);
		if ( this.basicReader != null && this.basicReader.isActive() )
			this.basicReader.deviceReceive(data);

		// Only the first chunk after a send is kept, and it is copied, so later chunks and changes
		// to the caller's buffer leave it untouched.
		if ( this.lastData == null ) {
			this.lastData = new byte[data.length];
			System.arraycopy(data, 0, this.lastData, 0, data.length);
		}
	}

	public String toString() {
		// May be null before init or setName has run.
		return this.name;
	}

	public void reset() {
		getPort().reset();
	}

	public abstract void save() throws Exception;

	public void save(final OutputStreamWriter f, final HashMap<String, Object> map) throws Exception {
		// Writes the shared keys on top of the subclass's map, so these values win over same-named
		// subclass keys. With no port, Porttype is written empty, which getParaInt later reads
		// back as 0.
		map.put("DeviceID", getDeviceID());
		if ( getAddress() != null )
			map.put("AddressID", getAddress().getAddressID());
		if ( this.parentDeviceID > 0 )
			map.put("ParentDeviceID", this.parentDeviceID);
		map.put("Geraetetyp", this.deviceType);
		map.put("Name", nvl(this.name).trim());
		if ( this.usePoolModem ) {
			// Pool devices are saved with a placeholder port name, because the real modem changes
			// with each connection.
			map.put("Portname", "Pool-Modem");
			map.put("Porttype", 2);
		} else if ( getPort() != null ) {
			map.put("Portname", nvl(getPort().getName()));
			map.put("Porttype", getPort().getPortType());
		} else {
			map.put("Portname", "");
			map.put("Porttype", "");
		}
		map.put("Telephone", nvl(this.telephone));
		map.put("Baud", this.baud);
		map.put("Bit", this.bit);
		map.put("Parity", this.parity);
		map.put("UsePoolModem", this.usePoolModem);
		map.put("UseSMSConnection", this.useSMSConnection);
		map.put("IsActive", this.isActive);
		map.put("DeviceAddress", this.deviceAddress);
		map.put("ConnectTime", this.connectTime);
		map.put("TCPAddress", nvl(this.tcpAddress));
		map.put("SubType", this.subType);
		map.put("ModemName", this.modemName);
		map.put("SyncChannel", this.syncChannel);

		final ArrayList<String> list = new ArrayList<String>();
		// Lines look like "Baud=9600"; null values become empty, e.g. "ModemName=".
		for (final String key : map.keySet()) {
			list.add(key + "=" + nvlO(map.get(key)).trim() + "\r\n");
		}

		// Sorting ignores case, so the file order does not depend on HashMap iteration, e.g.
		// "AddressID=…" comes before "baud=…" and "Baud=…" alike.
		BasicDevice.sortByText(list);

		String text = "";
		for (final String line : list)
			text += line;

		// Trimming drops the trailing CRLF of the last line.
		f.write(text.trim());
		f.flush();
		this.setIsNew(false);

		if ( DBHandler.getDefault().isActive() ) {
			// Database writes are throttled: a save within 2 s of the previous database save is
			// written only to the file.
			if ( System.currentTimeMillis() - this.lastSaveDB > 2000 ) {
				Debug.p("------ SAVE DB------" + this.name);
				saveToDB(map);
			}
		}
	}

	protected static synchronized void sortByText(final ArrayList<String> list) {
		final Comparator<String> myComparator = new Comparator<String>() {

			@Override
			public int compare(final String o1, final String o2) {
				int result = 0;

				// A null left string sorts after any other; the keys built by save are never null.
				if ( o1 != null )
					result = o1.compareToIgnoreCase(o2);
				else
					result = 1;
				return result;
			}
		};

		Collections.sort(list, myComparator);
	}

	public String nvlO(final Object o) {
		if ( o == null )
			return "";

		return "" + o;
	}

	long lastSaveDB = 0;

	public void saveToDB(final HashMap<String, Object> map) {
		// Two throttles stack. Saves at 0 s, 2.5 s and 5 s all pass the 2 s check, but the
		// parameter store runs only at 0 s and 5 s, since 2.5 s is within 3 s of the previous
		// store.
		this.lastSaveDB = System.currentTimeMillis();

		if ( System.currentTimeMillis() > this.lastParaStore + 3000 ) {
			final DeviceParaDB w = DeviceParaDB.create(this, map);
			w.start();
			this.lastParaStore = System.currentTimeMillis();
		}

	}

	long lastParaStore = 0;

	public String nvl(final String s) {
		if ( s == null )
			return "";
		return s;
	}

	private static boolean check(final String sFilter, final String sGeraet) {
		// Matching ignores case and uses the filter as a prefix with "*" as a wildcard. "AB*C"
		// becomes \QAB\E.*\QC\E.* and matches "abXcZ" but not "xabc". An empty filter matches
		// everything; an empty value fails any non-empty filter.
		boolean ret = false;

		if ( sFilter == null || sFilter.length() == 0 )
			ret = true;
		else if ( sGeraet == null || sGeraet.length() == 0 )
			ret = false;
		else
			ret = Pattern.matches(Pattern.quote(sFilter.toUpperCase()).replace("*", "\\E.*\\Q") + ".*", sGeraet.toUpperCase());
		return ret;
	}

	public static BasicObjectList<BasicDevice> list(final DeviceFilter filter) {
		// A device is kept only if every criterion matches. A device without an address fails any
		// non-empty address criterion. The device address is matched as decimal text with prefix
		// semantics, so filter "1" matches 1, 12 and 105.
		final BasicObjectList<BasicDevice> list = new BasicObjectList<BasicDevice>();

		for (final BasicDevice d : list()) {

			Debug.println("d:" + d.getName());

			if ( !check(filter.getName(), d.getName()) )
				continue;
			if ( !check(filter.getPortText(), d.getPortText()) )
				continue;
			if ( !check(filter.getTelephone(), d.getTelephone()) )
				continue;
			final Address a = d.getAddress();
			if ( !check(filter.getObjectName(), a == null ? null : a.getName()) )
				continue;
			if ( !check(filter.getCity(), a == null ? null : a.getCity()) )
				continue;
			if ( !check(filter.getPostalCode(), a == null ? null : a.getPostalCode()) )
				continue;
			if ( !check(filter.getStreet(), a == null ? null : a.getStreet()) )
				continue;
			if ( !check(filter.getType(), d.getDeviceTypeName()) )
				continue;
			if ( !check(filter.getAddress(), "" + d.getDeviceAddress()) )
				continue;

			list.add(d);
		}
		return list;
	}

	/**
	 * @return Liste aller Geräte
	 */
	public static BasicObjectList<BasicDevice> list() {
		// While another thread is reading the folder, waits up to 100 × 100 ms, about 10 s, for it
		// before reading the folder itself.
		int x = 0;
		while ( list == null && currentlyReadList && x++ < 100 )
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}

		if ( list == null )
			list = readDeviceList();
		return list;
	}

	public static BasicObjectList<BasicDevice> relodedList() {
		// Rescans the folder and replaces the cache; references to the old list keep the old
		// device objects.
		list = readDeviceList();
		return list;
	}

	/**
	 * @return Das Verzeichnis in dem die Gerätedateien liegen
	 */
	public static File getDeviceFolder() {
		// Created on first use under the work path; mkdir does not create missing parent folders.
		if ( deviceFolder == null ) {
			deviceFolder = new File(Toolbox.getWorkPath() + File.separator + "device");
			if ( !deviceFolder.exists() )
				deviceFolder.mkdir();
		}

		return deviceFolder;
	}

	/**
	 * @return Pfad zum Geräteverzeichnis
	 */
	public static String getDeviceFolderPath() {
		return getDeviceFolder().getAbsolutePath();
	}

	private static long folderCheckID = 0l;

	public static BasicDevice get(final long id) {
		// Linear scan of the cached list; null when no device has the ID.
		BasicDevice ret = null;
		for (final BasicDevice b : list()) {
			if ( b.getDeviceID() == id ) {
				ret = b;
				break;
			}
		}
		return ret;
	}

	public static BasicDevice find(final String name) {
		// Case-insensitive name match; the first match in list order wins.
		BasicDevice ret = null;
		for (final BasicDevice b : list()) {
			if ( b.getName().equalsIgnoreCase(name) ) {
				ret = b;
				break;
			}
		}
		return ret;
	}

	static boolean currentlyReadList = false;

	private static synchronized BasicObjectList<BasicDevice> readDeviceList() {
		// Synchronized so that only one thread scans at a time; currentlyReadList lets list()
		// callers wait instead of starting a second scan.
		Debug.timing();
		currentlyReadList = true;
		BasicObjectList<BasicDevice> myList = null;
		try {

			System.gc();

			myList = new BasicObjectList<BasicDevice>();

			final File[] l = getDeviceFolder().listFiles();

			BasicDevice device = null;

			final ArrayList<Long> ids = new ArrayList<Long>();

			folderCheckID = 0;
			int type = 0;
			// Cutoff six minutes before now for recovering temporary files.
			final long time = System.currentTimeMillis() - 60000 * 6;

			File txtFile = null;

			for (final File element : l) {

				// alte .tmp-Dateien ohne zugehoerige .txt-Datei wiederherstellen
				if ( element.isFile() ) {
					// A .tmp file older than six minutes, longer than 100 bytes and with no
					// matching .txt is renamed to .txt. It is then parsed in the same pass only if
					// the folder listing also reaches it under the new name, which the array from
					// listFiles does not guarantee.
					if ( element.getName().toLowerCase().endsWith("tmp") ) {
						if ( element.lastModified() < time ) {
							if ( element.length() > 100 ) {
								txtFile = new File(element.getParent() + File.separator + element.getName().substring(0, element.getName().lastIndexOf(".")) + ".txt");
								if ( !txtFile.exists() ) {
									Debug.p(txtFile.getAbsolutePath());
									element.renameTo(txtFile);

									Thread.dumpStack();
								}
							}
						}
					}
				}

				if ( element.isFile() && element.getName().toLowerCase().endsWith("txt") ) {
					// Sums the modification time plus length over all device files.
					folderCheckID += element.lastModified() + element.length();
					try {

						final HashMap<String, String> map = readParaMap(element);
						type = 0;
						// No type key means type 0, which create maps to SMS2Device; text that
						// fails to parse gives -1, for which create returns null, so the file is
						// skipped.
						String value = map.get("geraetetyp");
						if ( value == null )
							value = map.get("gerätetyp");
						if ( value != null )
							try {
								type = Integer.parseInt(value);
							} catch (final Exception e) {
								type = -1;
							}
						device = create(type, element, map);
						if ( device != null ) {
                            myList.add(device);
                            // A file without a stored ID gets one through save, since reading the
                            // ID assigns a timestamp when it is 0.
                            if ( device.deviceID == 0 ) {
                                try {
                                    device.save();
                                } catch (final Exception e) {
                                }
                            }

                            // A duplicate ID, e.g. from a copied file, is replaced by the current
                            // time, stepped up by 1 until unused, and saved back, so each device
                            // in the list ends up with a distinct ID.
                            if ( ids.contains(device.getDeviceID()) ) {
                                device.setDeviceID();
                                while ( ids.contains(device.getDeviceID()) )
                                    device.deviceID++;
                                device.save();
                            }
                            ids.add(device.getDeviceID());
                        }
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return myList;
        } finally {
            currentlyReadList = false;
        }
    }


    public static BasicDevice create(final int type, final File file, final HashMap<String, String> map) throws Exception {
        // Maps a type code to its subclass; an unknown code returns null and the caller has to
        // handle that.
        BasicDevice device = null;
        // Codes 0, 1 (DEVICE_SMS2) and 2 (DEVICE_BATMSL) all produce an SMS2Device.
        if ( type > -1 && type < 3 ) {
            device = new SMS2Device(file, map);
        } else if ( type == BasicDevice.DEVICE_ABB ) {
            device = new ABBDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_EHZ_EDL ) { 
			device = new EHZDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_EHZ_SML ) {
			device = new SMLDevice(file, map);
		} else if ( type == BasicDevice.DEVICE_U1600 ) {
            device = new U1600Device(file, map);
        } else if ( type == BasicDevice.DEVICE_MSL ) {
            device = new MSLDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_EDL ) {
            device = new EDLDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_MSL2 ) {
            device = new MSL2Device(file, map);
        } else if ( type == BasicDevice.DEVICE_EBOX ) {
            device = new EBoxDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_EABOX ) {
            device = new EABoxDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_EABOX2 ) {
            device = new EABox2Device(file, map);
        } else if ( type == BasicDevice.DEVICE_VIDA ) {
            device = new VidaDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_VIDA84 ) {
            device = new Vida84Device(file, map);
        } else if ( type == BasicDevice.DEVICE_OPTOLOG ) {
            device = new OptoLogDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_GSM ) {
            device = new GSMDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_SV9 ) {
            device = new SV9Device(file, map);
        } else if ( type == BasicDevice.DEVICE_MBUS_CYNOX ) {
            device = new MBusCynoxDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_MBUS_SOCOMEC ) {
            device = new MBusSocomecDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_MBUS ) {
            device = new MBusDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_GSMMODEM ) {
            device = new GSMModemDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_NTCMODUL ) {
            device = new NTCModulDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_AD08 ) {
            device = new AD08Device(file, map);
        } else if ( type == BasicDevice.DEVICE_AD44 ) {
            device = new AD44Device(file, map);
        } else if ( type == BasicDevice.DEVICE_AD08FRAKO ) {
            device = new AD08FrakoDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_PWMBOX ) {
            device = new PWMBoxDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_SEQUENCER ) {
            device = new SequencerDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_MSL3 ) {
            device = new MSL3Device(file, map);
        } else if ( type == BasicDevice.DEVICE_MODBUS ) {
            device = new ModBusDevice(file, map);
        } else if ( type == DEVICE_OPC ) {
            device = new OPCDevice(file, map);
        } else if ( type == BasicDevice.DEVICE_ZEM ) {
            device = new ZEMDevice(file, map);
        }

        return device;
    }

    public synchronized static HashMap<String, String> readParaMap(final File file) {

        final HashMap<String, String> map = new HashMap<String, String>();

        String line = null;

        final Charset charSet = Toolbox.getDefaultCharset();

        FileInputStream fo = null;
        InputStreamReader fi = null;
        BufferedReader f = null;

        try {

            fo = new FileInputStream(file);
            fi = new InputStreamReader(fo, charSet);
            f = new BufferedReader(fi);

            String n = null;
            String value = null;

            int index = 0;

            while ( ( line = f.readLine() ) != null ) {
                line = line.trim();
                index = line.indexOf("=");
                if ( line.length() > 1 && !line.startsWith("#") && index > 0 ) {
                    n = line.substring(0, index).trim();
                    value = line.substring(index + 1).trim();
                    map.put(n.trim().toLowerCase(), value);
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // fi is null when the file could not be opened; the resulting exception is
                // swallowed by this catch.
                fi.close();
            } catch (final Exception e) {
            }
            try {
                if ( f != null )
                    f.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    @Override
    protected void deleteObject() {
        while ( devices().size() > 0 ) {
            devices().get(0).deleteObject();
            devices().remove(0);
        }

        try {
            this.getFile().delete();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        BasicDevice.list().remove(this);
        this.isDeleted = true;
        if ( this.getDBDevice() != null && Main.getType() == Main.COMSERVER_EWE ) {
            try {
                this.getDBDevice().forceDelete();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /*
     * Hilfsmethode
     */
    public byte[] toBytes( short[] d){
    	// Keeps only the low 8 bits of each value, e.g. 0x1FF becomes (byte) 0xFF, which is -1.
    	final byte[] b = new byte[d.length];
    	for (int i = 0; i < d.length; i++) {
    		b[i] = ( byte ) d[i];
    	}
    	return b;
    }


    @Override
    public void dataChanged(final Object source, final int type) {

        int tt = 0;
        while ( this.dataChangedActive && tt++ < 50 )
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

        if ( this.dataChangedActive ) {
            System.err.println("LastStack:" + this.lastStack);
            Thread.dumpStack();
        }

        this.lastStack = Toolbox.getStack();

        this.dataChangedActive = true;
        try {
            if ( this.changeListenerList != null ) {
                // Iterates over a copy, so listeners added or removed during dispatch do not
                // disturb the loop.
                final ArrayList<DataChangeListener> list = new ArrayList<DataChangeListener>(this.changeListenerList);

                for (final DataChangeListener l : list) {
                    // On the AWT event thread, listeners run inline; elsewhere each runs on its
                    // own thread.
                    if ( EventQueue.isDispatchThread() )
                        l.dataChanged(source, type);
                    else {
                        final ChangeThread t = new ChangeThread(l, source, type);
                        t.start();
                        try {
                            // Waits at most 1 s per listener; a slower listener keeps running in
                            // the background while the next one starts.
                            t.join(1000);
                        } catch (final Exception e) {
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            this.dataChangedActive = false;
        }
    }

    class ChangeThread extends Thread {

        Object source = null;
        int type = 0;
        DataChangeListener l = null;

        public ChangeThread(final DataChangeListener l, final Object source, final int type) {
            super("BasicDeviceChange");
            this.l = l;
            this.source = source;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                this.l.dataChanged(this.source, this.type);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean equals(final BasicDevice device) {
        // Overloads rather than overrides Object.equals, so collections still compare by identity.
        // Both IDs are read through getDeviceID, which assigns timestamps to devices that have
        // none, and equal hash codes are the fallback.
        boolean ret = false;
        if ( device != null ) {
            if ( this.getDeviceID() > 0 && device.getDeviceID() == this.getDeviceID() )
                ret = true;
            else if ( device.hashCode() == this.hashCode() )
                return true;
        }
        return ret;
    }

    public boolean isClosed() {
        // A device without a resolvable port counts as closed.
        if ( this.getPort() != null ) {
            Debug.p("Device isClosed " + this.getPort() + "  " + this.getPort().isClosed());
            return this.getPort().isClosed();
        } else {
            Debug.p("Device isClosed port null");
            return true;
        }
    }

    public void closeModemConnectionBreak(final Modem modem) {
        // Drops the reader, then tries to close the port up to 40 times at 500 ms intervals, about
        // 20 s. A pool modem is released, and the write at the end needs a write listener.
        this.basicReader = null;
        int x = 0;
        while ( !this.getPort().isClosed() && x++ < 40 )
            try {
                this.getPort().close(modem);
                Thread.sleep(500);
            } catch (final InterruptedException e) {
            }

        if ( this.usePoolModem )
            this.setPort(null);

        this.write("modem error.");
    }

    public int getSubType() {
        return this.subType;
    }

    public void setSubType(final int subType) {
        this.subType = subType;
    }

    public boolean isNew() {
        // A deleted device never reports itself as new, whatever was set before.
        if ( this.isDeleted )
            this.isNew = false;
        return this.isNew;
    }

    public void setIsNew(final boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isModbusTCP() {
        return false;
    }

    public String getConnectPassword() {
        return this.connectPassword;
    }

    public void setConnectPassword(final String connectPassword) {
        this.connectPassword = connectPassword;
    }

    /**
     * No-op in the base class, so calling it on a device that does not override it neither opens a
     * connection nor calls any of the listeners.
     */
    public void openWithPassword(final WriteListener writeListener, final ErrorListener errorListener, final PasswordReadyListener listener) {
    }

    public void setUpdateFile(final String updateFile) {
        this.updateFile = updateFile;
    }

    public String getUpdateFile() {
        return this.updateFile;
    }

    // Anschluesse mit Sonderbehandlung anhand der Telefonnummer
    public boolean isSpecialEWE() {
        // True when the telephone number contains any listed digit string at a position after its
        // first character; a match at index 0 does not count because indexOf must be greater than
        // 0.
        boolean ret = false;
        if ( this.telephone != null ) {
            if ( this.telephone.indexOf("555101") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555102") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555103") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555104") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555105") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555106") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555107") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("5550100108") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("5550109") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555110") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("555111") > 0 )
                ret = true;
            else if ( this.telephone.indexOf("55501112") > 0 )
                ret = true;
        }
        return ret;
    }

    public long getLastCall() {
        return this.lastCall;
    }

    public void setLastCall(final long lastCall) {
        this.lastCall = lastCall;
    }

    public long getDefaultLastCall() {
        return this.defaultLastCall;
    }

    public void setDefaultLastCall(final long defaultLastCall) {
        this.defaultLastCall = defaultLastCall;
    }

    public long getLastEvent() {
        return this.lastEvent;
    }

    public void setLastEvent(final long lastEvent) {
        this.lastEvent = lastEvent;
    }

    public BasicDevice getCopy(final Address address) throws Exception {
        // The type is read from this device's file exactly as readDeviceList does, so the copy
        // becomes the same subclass with the same stored parameters.
        BasicDevice ret = null;
        int type = 0;
        final File source = getFile();
        final HashMap<String, String> map = readParaMap(source);
        String value = map.get("geraetetyp");
        if ( value == null )
            value = map.get("gerätetyp");
        if ( value != null )
            try {
                type = Integer.parseInt(value);
            } catch (final Exception e) {
                type = -1;
            }

        final String p = source.getParent();
        String n = "Kopie von " + this.name;
        // One pass over the list: if "Kopie von X" exists the name becomes "Kopie 1 von X", and if
        // that also appears later in the list it becomes "Kopie 2 von X". A match placed earlier
        // in the list is not checked again.
        int k = 0;
        for (final BasicDevice b : list())
            if ( b.getName().equalsIgnoreCase(n) ) {
                k++;
                n = "Kopie " + k + " von " + this.name;
            }
        // The temporary file name is not the final one; getFile, once called, points the copy at
        // its name plus ".txt" in the same folder.
        final File target = new File(p + File.separator + "Kopie von " + n);
        try {
            ret = create(type, target, map);
            ret.setAddress(address);
            ret.setName(n);
            // A fresh timestamp ID keeps the copy from colliding with the source's ID, which was
            // carried over in the map.
            ret.setDeviceID();
            ret.save();
            list().add(ret);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public BasicObjectList<BasicDevice> devices() {
        // Built once from the global list: devices that have an address and whose parent's ID
        // equals this device's ID. reloadDeviceList clears the cache.
        if ( this.deviceList == null ) {
            this.deviceList = new BasicObjectList<BasicDevice>();
            for (final BasicDevice d : list())
                if ( ( d.getAddress() != null ) )
                    if ( ( d.getParentDevice() != null ) && ( d.getParentDevice().getDeviceID() == this.getDeviceID() ) )
                        this.deviceList.addDistinct(d);
        }
        // Re-sorted by name on every call, including when the cached list is returned.
        Address.sortByName(this.deviceList);

        return this.deviceList;
    }

    public void reloadDeviceList() {
        this.deviceList = null;
    }

    public static void main(final String[] args) {

        final long t1 = System.currentTimeMillis();
        list();
        final long t2 = System.currentTimeMillis();

        Debug.println((t2 - t1) + "d:" + list.size());

    }

    public String getPortName() {
        return this.portName;
    }

    public void setPortName(final String portName) {
        this.portName = portName;
    }

    public String getPortText() {
        // Pool devices show "Modem Pool", modem devices their modem name, and all others the port
        // name.
        String portText = this.portName;

        if ( this.usePoolModem() )
            portText = "Modem Pool";
        else if ( this.portType == Port.PORT_MODEM )
            portText = this.modemName;
        return portText;
    }

    public String getModemName() {
        return this.modemName;
    }

    public void setModemName(final String modemName) {
        this.modemName = modemName;
    }

    int timeOutErrorCount = 0;

    public boolean hasMaxTimeOutErrorCount() {
        // True once the number of consecutive send timeouts reaches the subclass's limit; any
        // completed send with an end finder resets it.
        if ( this.timeOutErrorCount >= this.getMaxTimeOutErrors() )
            return true;
        return false;
    }

    public void resetTimeOutErrorCount() {
        this.timeOutErrorCount = 0;
    }

    public void addTimeOutError() {
        this.timeOutErrorCount++;
    }

    public long getTimeConnected() {
        return this.timeConnected;
    }

    public void setTimeConnected(final long timeConnected) {
        this.timeConnected = timeConnected;
    }

    public long getTransferredBytes() {
        // Live count from the attached port; after close has detached a pool modem, the value
        // stored at close is returned instead.
        if ( port != null )
            return port.getTransferredBytes();
        return this.transferredBytes;
    }

    public void setTransferredBytes(final long transferredBytes) {
        // Also pushed to the attached port, so open's reset to 0 restarts the port's own count.
        this.transferredBytes = transferredBytes;
        if ( port != null )
            port.setTransferredBytes(transferredBytes);
    }

    public boolean isUseSMSConnection() {
        return this.useSMSConnection;
    }

    public void setUseSMSConnection(final boolean useSMSConnection) {
        this.useSMSConnection = useSMSConnection;
    }

}
