/*
 * Holds a GSM modem's settings: a bit rate, four wait values and three AT command strings. It
 * moves them between the device's parameter map and file (init() and save()) and the modem's
 * binary parameter block (getData() and init(byte[])). DeviceReader feeds the modem's reply to
 * init(byte[]), which adopts the values only when the block's CRC matches, and DeviceWriter sends
 * the result of getData(). fileData is a separate raw byte array, kept through setFiledata and
 * getFiledata and sent and compared by DeviceFileWriter.
 */
package torronex.Device.GSMModem;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;

public class GSMModemDevice
    extends BasicDevice {

    /**
     * These initial values are replaced by init(), which both constructors call after super has
     * run.
     */
    int bitRate = 6;
    int wait_ON_SEC = 0, wait_ON_MIN = 0, wait_OFF_MIN = 0, wait_OFF_STD = 0;
    String atBefehle1 = "ats0=1e0", atBefehle2 = "at%b4", atBefehle3 = "at";

    byte[] fwData = null, fileData = null;

    /**
     * Constructor.
     * @param address Address
     * @param parentDevice BasicDevice
     */
    protected GSMModemDevice(Address address, BasicDevice parentDevice) {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_GSMMODEM;
    }

    /**
     * Constructor.
     * @param file File
     * @param paraMap parameters
     * @throws Exception
     */
    public GSMModemDevice(File file, HashMap<String, String> paraMap) throws Exception {
        super(file, paraMap);
        init();
        // The caller's map is emptied once init() has run, so it cannot be reused for another
        // device.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_GSMMODEM;
    }

    
    public int getMaxTimeOutErrors() {
        return 5;
    }

    public String getDeviceTypeName() {
        String ret = null;
        ret = "GSM Modem";
        return ret;
    }


    /**
     * needDeviceAddress
     * @return boolean
     */
    public boolean needDeviceAddress() {
        return false;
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

    /**
     * createDevice
     * @param address Address
     * @return GSMModemDevice
     */
    public static GSMModemDevice createDevice(Address address,BasicDevice parentDevice, String name) {
        // If construction throws, the error is printed and null is returned. Only a device that is
        // both constructed and named is added to list().
        GSMModemDevice d = null;
        try {
            d = new GSMModemDevice(address,parentDevice);
            d.setName(name);
            list().add(d);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    public boolean init(byte[] data) {
        // Byte indices 0 to 4 map to block offsets 3 to 7, and string indices 0 to 2 are the
        // zero-terminated texts after offset 8. This is the same order that getData writes.
        GSMModemPara para = new GSMModemPara(data);
            if (para.checkCRC()) {
                // getByte returns a signed byte, so a block value such as 0xC8 is stored here as
                // -56.
                bitRate = para.getByte(0);
                wait_ON_SEC = para.getByte(1);
                wait_ON_MIN = para.getByte(2);
                wait_OFF_MIN = para.getByte(3);
                wait_OFF_STD = para.getByte(4);
                atBefehle1 = para.getString(0);
                atBefehle2 = para.getString(1);
                atBefehle3 = para.getString(2);
                // Listeners are told of the change only when the CRC passed; on a mismatch, no
                // field is touched.
                dataChanged(this, 0);
                return true;
            }
            else
                return false;
    }

    /**
     * init
     */
    public void init() {
        // The key names read here are the same ones save writes, so a saved file restores the same
        // settings.
        super.init();
        this.bitRate = getParaInt("BitRate");
        this.wait_ON_SEC = getParaInt("Wait_ON_SEC");
        this.wait_ON_MIN = getParaInt("Wait_ON_MIN");
        this.wait_OFF_MIN = getParaInt("Wait_OFF_MIN");
        this.wait_OFF_STD = getParaInt("Wait_OFF_STD");
        this.atBefehle1 = getParaString("ATBefehle1");
        this.atBefehle2 = getParaString("ATBefehle2");
        this.atBefehle3 = getParaString("ATBefehle3");
    }

    public byte[] getData() {
        // The order of setByte and addString calls fixes the layout that init(byte[]) reads back
        // by index.
        GSMModemPara para = new GSMModemPara();
        para.setByte(0, bitRate);
        para.setByte(1, wait_ON_SEC);
        para.setByte(2, wait_ON_MIN);
        para.setByte(3, wait_OFF_MIN);
        para.setByte(4, wait_OFF_STD);
        para.addString(this.atBefehle1);
        para.addString(this.atBefehle2);
        para.addString(this.atBefehle3);
        return para.getData();
    }

    /**
     * Does nothing once the device is deleted. Errors while writing are printed and rethrown, so
     * the caller sees the failure.
     */
    public synchronized void save() throws Exception {
        if (!isDeleted) {
            OutputStreamWriter f = null;
            try {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();
                FileOutputStream fo = new FileOutputStream(getFile());
                f = new OutputStreamWriter(fo, encoder);
                HashMap<String, Object> map = new HashMap<String, Object> ();
                map.put("BitRate", this.bitRate);
                map.put("Wait_ON_SEC", this.wait_ON_SEC);
                map.put("Wait_ON_MIN", this.wait_ON_MIN);
                map.put("Wait_OFF_MIN", this.wait_OFF_MIN);
                map.put("Wait_OFF_STD", this.wait_OFF_STD);
                map.put("ATBefehle1", this.atBefehle1);
                map.put("ATBefehle2", this.atBefehle2);
                map.put("ATBefehle3", this.atBefehle3);
                super.save(f,map);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            finally {
                // The writer is closed even when writing fails, before the exception reaches the
                // caller.
                if (f != null) {
                    f.close();
                }
            }
        }
    }
    
    /**
     * Incoming rings are ignored.
     */
    public void ringReceived() {
    }

    public byte[] getFiledata() {
        return fileData;
    }

    public void setFiledata(byte[] d) {
        fileData = d;
    }

    /**
     * @return Returns the bitRate.
     */
    public int getBitRate() {
        return bitRate;
    }

    /**
     * @param bitRate The bitRate to set.
     */
    public void setBitRate(byte bitRate) {
        // The byte overloads pass the value through BitTool.uInt before storing it, while the int
        // overloads store the value as given.
        this.bitRate = BitTool.uInt(bitRate);
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * @return Returns the wait_ON_SEC.
     */
    public int getWait_ON_SEC() {
        return wait_ON_SEC;
    }

    /**
     * @param wait_ON_SEC The wait_ON_SEC to set.
     */
    public void setWait_ON_SEC(byte wait_ON_SEC) {
        this.wait_ON_SEC = BitTool.uInt(wait_ON_SEC);
    }

    public void setWait_ON_SEC(int wait_ON_SEC) {
        this.wait_ON_SEC = wait_ON_SEC;
    }

    /**
     * @return Returns the wait_ON_MIN.
     */
    public int getWait_ON_MIN() {
        return wait_ON_MIN;
    }

    /**
     * @param wait_ON_MIN The wait_ON_MIN to set.
     */
    public void setWait_ON_MIN(byte wait_ON_MIN) {
        this.wait_ON_MIN = BitTool.uInt(wait_ON_MIN);
    }

    public void setWait_ON_MIN(int wait_ON_MIN) {
        this.wait_ON_MIN = wait_ON_MIN;
    }

    /**
     * @return Returns the wait_OFF_MIN.
     */
    public int getWait_OFF_MIN() {
        return wait_OFF_MIN;
    }

    /**
     * @param wait_OFF_MIN The wait_OFF_MIN to set.
     */
    public void setWait_OFF_MIN(byte wait_OFF_MIN) {
        this.wait_OFF_MIN = BitTool.uInt(wait_OFF_MIN);
    }

    public void setWait_OFF_MIN(int wait_OFF_MIN) {
        this.wait_OFF_MIN = wait_OFF_MIN;
    }

    /**
     * @return Returns the wait_OFF_STD.
     */
    public int getWait_OFF_STD() {
        return wait_OFF_STD;
    }

    /**
     * @param wait_OFF_STD The wait_OFF_STD to set.
     */
    public void setWait_OFF_STD(byte wait_OFF_STD) {
        this.wait_OFF_STD = BitTool.uInt(wait_OFF_STD);
    }

    public void setWait_OFF_STD(int wait_OFF_STD) {
        this.wait_OFF_STD = wait_OFF_STD;
    }

    /**
     * @return Returns the atBefehle1.
     */
    public String getAtBefehle1() {
        return atBefehle1;
    }

    /**
     * @param atBefehle1 The atBefehle1 to set.
     */
    public void setAtBefehle1(String atBefehle1) {
        this.atBefehle1 = atBefehle1;
    }

    /**
     * @return Returns the atBefehle2.
     */
    public String getAtBefehle2() {
        return atBefehle2;
    }

    /**
     * @param atBefehle2 The atBefehle2 to set.
     */
    public void setAtBefehle2(String atBefehle2) {
        this.atBefehle2 = atBefehle2;
    }


    /**
     * @return Returns the atBefehle3.
     */
    public String getAtBefehle3() {
        return atBefehle3;
    }

    /**
     * @param atBefehle3 The atBefehle3 to set.
     */
    public void setAtBefehle3(String atBefehle3) {
        this.atBefehle3 = atBefehle3;
    }

}
