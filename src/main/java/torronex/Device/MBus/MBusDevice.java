/*
 * Represents one M-Bus meter as a BasicDevice. init loads its settings and numbered channel
 * definitions from the device parameters, and save writes them back through a temporary file. Each
 * received frame goes to initData, which parses it and stores the resulting MBusData. It then
 * updates or creates one MBusChannel per data row matched by index, drops channels without a row,
 * copies header details and fires CHANGE_MBUS. mBusChannel() hands out the same live list that
 * init and initData rebuild. Helper methods turn the secondary address and decimal strings into
 * packed byte forms.
 */
package torronex.Device.MBus;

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

public class MBusDevice extends BasicDevice implements DataChangeListener {
    /**
     * Change codes passed to dataChanged; of these, only CHANGE_MBUS is raised in this class.
     */
    public static final int CHANGE_TIME = 11;
    public static final int CHANGE_MBUS = 12;
    public static final int CHANGE_DATA_WRITE = 13;
    public static final int CHANGE_ADDRESS_WRITE = 14;
    public static final int CHANGE_FACTOR_WRITE = 15;
    public static final int ADDRESS_MBUS = 0x15a;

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
    String manufactor = null;;
    
    String secAddress = null;

    /**
     * -1 means unset. init replaces it with the device address unless MSL3 is used and a
     * non-negative address is configured.
     */
    int primaryAddress = -1;

    ArrayList<MBusChannel> mBusChannel = new ArrayList<MBusChannel>();

    /**
     * These initial values are overwritten by init, which both constructors call, with the stored
     * parameter or the defaults given there (12000, 1500, 5000, 150).
     */
    long maxTimeOut = 6000;
    long dataTimeOut = 800;
    long startTimeOut = 5000;
    long updateTimeOut = 100;

    int changedAddress = 0;

    boolean useMSL3 = false;
    
    boolean logMBusData = false;
    
    String customString = null;

    protected MBusDevice(Address address, BasicDevice parentDevice) {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_MBUS;
        setParity(2);

    }

    public MBusDevice(File file, HashMap<String, String> paraMap) throws Exception {
        super(file, paraMap);
        init();
        // The map is emptied once init has run; setting the parameter to null only drops the local
        // reference.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_MBUS;
        setParity(2);
    }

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
        ret = "MBus";
        return ret;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }

    /**
     * Registers the new device in the shared device list. If construction throws, the error is
     * printed and null is returned.
     */
    public static MBusDevice createDevice(Address address, BasicDevice parentDevice, String name) {
        MBusDevice d = null;
        try {
            d = new MBusDevice(address, parentDevice);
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

    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    public String getPassword() {
        return this.passWord;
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
     * Packs the decimal digits of secAddress as BCD into four chars, filling from the last digit:
     * "12345678" gives 0x12, 0x34, 0x56, 0x78, and "123" gives 0x00, 0x00, 0x01, 0x23. Only digits
     * are accepted, and at most eight fit; otherwise parseInt or the array index throws. A null or
     * empty address gives four zero chars.
     */
    public char[] getSecAddressAsChar() {
        char[] c = new char[4];
        if (secAddress != null && secAddress.length() > 0) {
            char x = 0;
            int index = c.length - 1;
            int k = 0;

            for (int i = secAddress.length(); i > 0; i--) {
                x = (char) Integer.parseInt(secAddress.substring(i - 1, i));
                // Counting from the right, odd-numbered digits fill the low nibble and
                // even-numbered ones the high nibble, after which the next char to the left is
                // used.
                if (k == 1) {
                    k = 0;
                    x = (char) (x << 4);
                    c[index] = (char) (c[index] | x);
                    System.out.println(c[index] + " " + Integer.toHexString(c[index]));
                    index--;
                } else {
                    c[index] = (char) (c[index] + x);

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

    /**
     * Returns false and leaves data and channels untouched if the frame does not parse.
     */
    public boolean initData(byte[] data) {
        boolean ret = false;
        MBusParser parser = new MBusParser(getDeviceAddress(), data);

        if (parser != null && parser.isValid()) {
            this.mBusData = new torronex.Device.Common.MBus.MBusData(parser.getMBusHeader(), parser.values(), parser.getData());

            // update channel
            MBusChannel channel = null;
            // Channels are matched by data-row index, and a new one is created for any unmatched
            // row. Every matched or new channel then takes the row's current value, factor, time,
            // unit, index and text.
            for (DataRow d : mBusData.mBusDataList()) {
                channel = findMBusChannel(d);
                if (channel == null) {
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

            // remove channels that no longer have a data row
            DataRow r = null;
            // Removals are collected first, because removing from mBusChannel inside its own
            // for-each loop would throw ConcurrentModificationException. Configured channels whose
            // index no row in this frame carries are dropped here.
            ArrayList<MBusChannel> toRemove = new ArrayList<MBusChannel>();

            for (MBusChannel ch : mBusChannel) {
                r = getDataRow(ch);

                if (r == null) {
                    toRemove.add(ch);
                }
            }
            mBusChannel.removeAll(toRemove);

            rechenwerksNr = mBusData.getRechenwerksNr();
            manufactor = mBusData.getMBusHeader().getManufacturerText();
            id = mBusData.getMBusHeader().getSerialNr();
            ret = true;
            // Listeners are notified only after channels and header details are updated.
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
     * Converts a decimal string to hex byte pairs in the last of five slots, the slots before stay
     * "00". "4660" is 0x1234, giving "0000001234", and "1" gives "0000000001". Null or a
     * non-number returns "".
     */
    public String getHexString(String value) {
        String ret = "";
        String[] s = { "00", "00", "00", "00", "00" };

        if (value != null) {
            try {

                ret = Integer.toHexString(Integer.parseInt(value));
                if ((ret.length() % 2) != 0) {
                    ret = "0" + ret;
                }

                for (int i = ret.length(); i > 1; i -= 2) {
                    // Pairs are taken from the right: for "1234", i = 4 puts "34" in slot 4 and i
                    // = 2 puts "12" in slot 3. A negative value such as -1 gives eight hex digits,
                    // so the result is "00ffffffff".
                    s[4 - (ret.length() - i) / 2] = ret.substring((i - 2), i);
                }

                ret = "";
                for (int i = 0; i < 5; i++) {
                    ret = ret + s[i];
                }

                return ret;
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
        customString = getParaString("CustomString");
        

        // Without MSL3, or with no configured primary address, the primary address is the device
        // address.
        if (useMSL3 == false || primaryAddress < 0) {
            primaryAddress = getDeviceAddress();
        }

        String channelPara = null;
        int i = 1;
        MBusChannel channel = null;
        // Cleared first, so calling init again replaces the channels rather than duplicating them.
        mBusChannel.clear();

        // Reads Channel_1, Channel_2 and so on, stopping at the first missing or empty entry, so a
        // gap hides every later channel.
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

        // Blank names are rejected before the deleted check, so a deleted unnamed device still
        // throws.
        if (getName() == null || getName().trim().length() == 0) {
            throw new Exception("Name is null");
        }
        if (isDeleted == true) {
            return;
        }

        OutputStreamWriter f = null;
        boolean written = false;

        try {
            Charset charSet = Toolbox.getDefaultCharset();

            CharsetEncoder encoder = charSet.newEncoder();
            // Writes to a temporary file first, so a failed write leaves the existing file in
            // place.
            FileOutputStream fo = new FileOutputStream(getTempFile());
            f = new OutputStreamWriter(fo, encoder);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Password", passWord);
            map.put("Modus", modus);
            map.put("IsDst", isDST);
            map.put("UseMSL3", useMSL3);
            map.put("SerialNr", nvl(serialNr));
            map.put("VersionNr", versionNr);
            map.put("SecAddress", secAddress);
            map.put("CustomString", customString);

            map.put("maxTimeOut", maxTimeOut);
            map.put("dataTimeOut", dataTimeOut);
            map.put("startTimeOut", startTimeOut);
            map.put("updateTimeOut", updateTimeOut);
            map.put("PrimaryAddress", getPrimaryAddress());
            map.put("LogMBusData", logMBusData);

            // Channels are numbered from 1 in list order, matching the keys init reads.
            int i = 0;

            for (MBusChannel channel : mBusChannel) {
                i++;
                map.put("Channel_" + i, channel.getChannelPara());
            }

            super.save(f, map);
            written = true;

        } catch (Exception e) {
            // Write errors are only printed, and the file is then not replaced.
            e.printStackTrace();
        } finally {
            if (f != null) {
                f.close();
            }
        }

        try {
            // The real file is replaced only if writing finished and produced a non-empty
            // temporary file.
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
        return this.mBusChannel;
    }

    /**
     * Returns a new list, so changing it does not alter the device's channels.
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
     * Returns the first channel with the row's index, or null if none has it.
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
     * Needs mBusData, which is set only by a successful initData; before that, getMBusData()
     * returns null.
     */
    public DataRow getDataRow(MBusChannel mBusChannel) {
        DataRow ret = null;

        for (DataRow r : this.getMBusData().mBusDataList()) {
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

    /**
     * Non-positive values are ignored and the previous timeout is kept; the three setters below
     * follow the same rule.
     */
    public void setMaxTimeOut(long maxTimeOut) {
        if (maxTimeOut > 0) {
            this.maxTimeOut = maxTimeOut;
        }
    }

    public long getDataTimeOut() {
        return dataTimeOut;
    }

    public void setDataTimeOut(long dataTimeOut) {
        if (dataTimeOut > 0) {
            this.dataTimeOut = dataTimeOut;
        }
    }

    public long getStartTimeOut() {
        return startTimeOut;
    }

    public void setStartTimeOut(long startTimeOut) {
        if (startTimeOut > 0) {
            this.startTimeOut = startTimeOut;
        }
    }

    public long getUpdateTimeOut() {
        return updateTimeOut;
    }

    public void setUpdateTimeOut(long updateTimeOut) {
        if (updateTimeOut > 0) {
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

    public void setLogMBusData(boolean logMBusData) {
        this.logMBusData = logMBusData;
    }

    public String getCustomString()
    {
      return customString;
    }

    public void setCustomString(String customString)
    {
      this.customString = customString;
    }

}
