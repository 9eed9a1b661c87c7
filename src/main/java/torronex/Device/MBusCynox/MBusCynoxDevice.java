/*
 * Represents an M-Bus meter device on top of the shared BasicDevice behaviour. Both constructors
 * call init, which reads this device's settings from the base parameter store: password, mode, DST
 * flag, serial and version numbers, and secondary address. initData takes the parsed frame from an
 * MBusPara and wraps it in an MBusData. It then stamps read times, derives the device time and
 * fires a data-change notification. save writes the settings through the base writer into a
 * temporary file, then swaps that file in for the real one.
 */
package torronex.Device.MBusCynox;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;

public class  MBusCynoxDevice extends BasicDevice implements DataChangeListener
{   
	/**
	 * Change codes passed to dataChanged; initData sends CHANGE_DATA_WRITE after loading a frame.
	 */
	public final static int CHANGE_TIME = 11;
	public final static int CHANGE_MBUS = 12;
	public final static int CHANGE_DATA_WRITE = 12;

    @Override
    public int getMaxTimeOutErrors() {
        // Reports five as the timeout-error limit used by the base device logic.
        return 5;
    }

    /**
	 * MBusDaten
	 */
	MBusData mBusData = null;
	
	/**
	 * Defaults until init replaces them with the stored parameters 'Password', 'Modus', 'IsDST',
	 * 'SerialNr', 'VersionNr' and 'SecAddress'.
	 */
	private int modus = 0;
	private String passWord = "00000000";
	private int versionNr = 0;
	
	private boolean isDST = false;
	private String serialNr = null;
	private String serial = null;
   	/**
   	 * Meter clock in milliseconds; zero until initData sets it.
   	 */
   	private long deviceTime = 0L;

    String secAddress = "";

    /**
     * Used by createDevice to build a new device under a parent.
     */
    protected MBusCynoxDevice(Address address, BasicDevice parentDevice) {
		super(address, parentDevice);
		init();
		deviceType = DEVICE_MBUS_CYNOX;	
	}

    public MBusCynoxDevice(File file, HashMap<String, String> paraMap) throws Exception {
		super(file, paraMap);

		init();
		// The caller's map is emptied once the device has been initialised; the null assignment
		// after it only clears the local reference.
		paraMap.clear();
		paraMap = null;
        deviceType = DEVICE_MBUS_CYNOX;
    }

    public String getSerial() {
    	return serial;
    }

    @Override
    public String getDeviceTypeName() {
        String ret = null;
        ret = "CYNOX MCount-2C";
        return ret;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }

    /**
     * On failure the stack trace is printed. The result is null if construction failed, or the
     * built but unregistered device if naming or adding to the list failed.
     */
    public static MBusCynoxDevice createDevice(Address address, BasicDevice parentDevice, String name) {
    	MBusCynoxDevice d = null;
    	try {
    		d = new MBusCynoxDevice(address, parentDevice);
    		d.setName(name);
    		list().add(d);
    	}catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return d;
    }
    
    public MBusData getMBusData()
	{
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

    public void setSecAddress(String secAddress) {
        this.secAddress = secAddress;
    }

    public long getDeviceTime() {		
		return deviceTime;
	}
	
	public void setDeviceTime(long deviceTime)
	{
		this.deviceTime = deviceTime;
	}
	
	public boolean isDST() {
		return isDST;
	}
	
    /**
     * Time stamping runs only when the frame parses into exactly 16 data rows; any other count
     * keeps the parsed data unstamped.
     */
    public void initData(MBusPara mBusPara)
	{
    	MBusParser parser = null;
        parser = mBusPara.getMBusParser();
    	long t = System.currentTimeMillis();
		
    	// With no parser (frame not starting with 0x68), mBusData keeps its previous value, yet
    	// the notification below still fires.
    	if (parser != null){
			mBusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
			if (mBusData.mBusDataList().size() == 16)
			{
				// The first eight rows get the time of this read.
				for (int i = 0; i < 8; i++)
					mBusData.mBusDataList().get(i).setTime(t);

				// Row 10 carries the meter's own time stamp. A value of at most 10,000,000 ms
				// (under three hours after the epoch) counts as unset and is replaced by the read
				// time.
				DataRow r = mBusData.mBusDataList().get(10);
				if (r.getTime() > 10000000L)
					setDeviceTime(r.getTime());
				else
				{
					r.setTime(t);
					setDeviceTime(t);
				}	
			}
    	}
    	
    	// Runs on every call, also when no frame could be parsed.
    	dataChanged(this, CHANGE_DATA_WRITE);
	}

    /**
     * Writes the raw bytes to the named file, replacing its contents; errors are only printed.
     */
    public void write(String fileName, byte[] data)
    {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns a decimal string into ten hex digits. Example: "4660" gives hex "1234", stored as
     * "0000001234". Null or non-numeric input gives "".
     */
    public String getHexString(String value)
    {
        String ret = "";
        String[] s = {"00", "00", "00", "00", "00"};
        if (value != null) {
            try {
                ret = Integer.toHexString(Integer.parseInt(value));
                // Pads odd-length hex so it splits into whole bytes: "4095" gives "fff", then
                // "0fff", and finally "0000000fff".
                if (ret.length() % 2 != 0)
                    ret = "0" + ret;
                // The pairs fill the slots from the last one; an int has at most four bytes, so the
                // first pair of the result always stays "00".
                for (int i = ret.length(); i > 1; i -=2) {
                    // The last pair of ret goes to s[4] and the one before it to s[3]. A negative
                    // input such as "-1" gives eight f digits, so the result is "00ffffffff".
                    s[4 - (ret.length() - i) / 2] = ret.substring(i - 2, i);
                }
    
                ret = "";
                for (int i = 0; i < 5; i ++) {
                    ret += s[i];
                }
            }
            catch (NumberFormatException ex) {}
        }
        return ret;
    }

    @Override
    public void init() {
        // Base settings load first; then this device's own keys are read.
        super.init();
        passWord = getParaString("Password");
        modus = getParaInt("Modus");
        isDST = getParaBoolean("IsDST");
        serialNr = getParaString("SerialNr");
        versionNr = getParaInt("VersionNr");
        secAddress = getParaString("SecAddress");
    }

    @Override
    public synchronized void save() throws Exception {
        if (!isDeleted){
            OutputStreamWriter f = null;
            boolean written = false;
            try{
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder  encoder = charSet.newEncoder();
                // Writing to a temporary file first leaves the existing file in place if the write
                // fails.
                FileOutputStream fo = new FileOutputStream(getTempFile());
                f = new OutputStreamWriter(fo, encoder);
                // Device-specific values handed to the base writer along with its own fields.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Modus", modus);
                map.put("IsDst", isDST);
                map.put("SerialNr", nvl(serialNr));
                map.put("VersionNr", versionNr);
                map.put("SecAddress", secAddress);
                super.save(f, map);
                // Set only after the base writer returns without an exception.
                written = true;
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // Closed in finally so the handle is released even when writing fails; an
                // exception from close propagates out of save.
                if (f != null)
                    f.close();
            }

            try {
                // Replaces the real file only when the write completed and the temporary file exists and is not empty.
                if (written && getTempFile().exists() && getTempFile().length() > 0) {
                    if (getFile().exists()) {
                        // The existing file is removed first because File.renameTo can fail when
                        // the target already exists on some platforms.
                        getFile().delete();
                    }
                    getTempFile().renameTo(getFile());
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Incoming rings need no handling for this device.
     */
    @Override
    public void ringReceived() {

    }

    public String getSerialNr() {
        return serialNr;
    }

    public void setSerialNr(String serialNr) {
        this.serialNr = serialNr;
    }
}
