/*
 * Holds a Vida device's load-profile rows, password, device time, gateway and login state, and
 * connects by running a VidaLogin thread. open chooses a connection string by port type: the
 * telephone number for a modem, the TCP address for a TCP port, otherwise the serial settings.
 * login then polls the login thread and afterwards makes this device the port's error, receive and
 * write listener. Parsed answers arrive through initTime, initGateWay, initLogin and initData;
 * each stores its value and calls dataChanged with the matching CHANGE_ code. readLP clears the
 * rows and starts a VidaDataReader as the device reader.
 */
package torronex.Device.Vida;

import torronex.Address;
import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Vida.Reader.VidaDataReader;
import torronex.Modem;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class VidaDevice extends BasicDevice implements DataChangeListener {
    /**
     * Codes passed to dataChanged so that listeners can tell which value was updated.
     */
    public static final int CHANGE_LP = 10;
    public static final int CHANGE_TIME = 11;
    public static final int CHANGE_LOGIN = 12;
    public static final int CHANGE_GATEWAY = 13;

    /**
     * Created lazily by vidaData(); initData replaces it with a copy of the given list.
     */
    ArrayList<DataRow> vidaDataList = null;

    boolean readData = true;
    String passWord = null;
    /**
     * Device time in milliseconds; initTime converts it from seconds.
     */
    long time = 0;
    /**
     * Connection string from the last open(owner, address) call, which login hands to VidaLogin.
     */
    String address = null;

    boolean login = false;

    VidaDataReader vidaDataReader = null;

    String gateWay = null;

    protected VidaDevice(Address address, BasicDevice parentDevice) {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_VIDA;
    }

    public VidaDevice(File file, HashMap<String, String> paraMap) throws Exception {
        super(file, paraMap);
        init();
        // The caller's parameter map is emptied once init has read it.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_VIDA;
    }

    @Override
    public String getDeviceTypeName() {
        String ret = null;
        ret = "Vida122";

        return ret;
    }

    @Override
    public int getMaxTimeOutErrors() {
        return 5;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }

    /**
     * Registers the new device in list(); if the constructor fails, the error is only printed and
     * null is returned.
     */
    public static VidaDevice createDevice(Address address, BasicDevice parentDevice, String name) {
        VidaDevice d = null;

        try {

            d = new VidaDevice(address, parentDevice);
            d.setName(name);

            list().add(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return d;
    }

    public ArrayList<DataRow> vidaData() {
        if (vidaDataList == null)
            vidaDataList = new ArrayList<DataRow>();
        return vidaDataList;
    }

    /**
     * When from and till are both 0, the live list itself is returned. Otherwise the range
     * excludes from and includes till: with rows at 100, 200 and 300, from=100 and till=300 return
     * the rows at 200 and 300.
     */
    public ArrayList<DataRow> vidaData(long from, long till) {
        if (from == 0 && till == 0)
            return vidaData();

        ArrayList<DataRow> list = new ArrayList<DataRow>();
        for (DataRow r : vidaData()) {
            if (r.getTime() > from && r.getTime() <= till)
                list.add(r);
        }
        return list;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void initData(ArrayList<DataRow> list) {
        this.vidaDataList = new ArrayList<DataRow>(list);
        dataChanged(this, CHANGE_LP);
    }

    public void readLP(long from) {
        // Clearing first means rows from an earlier read are gone before the new reader starts
        // adding.
        this.vidaData().clear();
        this.vidaDataReader = new VidaDataReader(this, from);
        setReader(this.vidaDataReader);
        this.vidaDataReader.start();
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

    @Override
    public void init() {
        super.init();
        // The password comes from the "Password" parameter, and save writes it back under the same
        // key.
        passWord = getParaString("Password");
    }

    /**
     * Deleted devices are not written. Errors while writing are printed and rethrown, so the caller
     * sees the failure.
     */
    @Override
    public synchronized void save() throws Exception {
        if (!isDeleted) {
            OutputStreamWriter writer = null;
            try {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();

                FileOutputStream fo = new FileOutputStream(getFile());
                writer = new OutputStreamWriter(fo, encoder);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Password", passWord);

                // Password is the only extra entry passed to the base save.
                super.save(writer, map);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (writer != null)
                    writer.close();
            }
        }
    }

    @Override
    public void ringReceived() {

    }

    /**
     * Creates the data folder under the work path if it is missing and returns a per-year zip
     * path, "yyyy_" plus the device name plus ".zip"; the zip file itself is not created.
     */
    public File getRawDataFile() {
        File file = null;

        file = new File(Toolbox.getWorkPath() + File.separator + "data");
        if (!file.exists())
            file.mkdir();

        file = new File(Toolbox.getWorkPath() + File.separator + "data" + File.separator
                + Toolbox.getCurrentTimeString("yyyy_") + this.getName() + ".zip");

        return file;
    }

    public void initTime(VidaPara para) {
        // The value taken from para is in seconds and is stored as milliseconds.
        long t = para.getLong(3, 4);
        this.time = t * 1000l;
        dataChanged(this, CHANGE_TIME);
    }

    public void initGateWay(VidaPara para) {
        long t = para.getLong(4, 6);
        // The gateway is kept as the decimal text of the parsed number.
        setGateWay("" + t);
        dataChanged(this, CHANGE_GATEWAY);
    }

    @Override
    public int open(PortOwner owner) {
        int ret = -1;
        // The owner is attached to the port, when there is one, before the connection string is
        // chosen.
        if (getPort() != null)
            getPort().setPortOwner(owner);

        if (getPort() instanceof Modem) {
            Debug.pe("open VIDA Modem : " + getPort().getName() + " Tel.: " + getTelephone());
            ret = open(owner, getTelephone());
        } else if (getPort() instanceof TCPPort) {
            Debug.pe("open VIDA TCP : " + getPort().getName() + " Address: " + getTCPAddress());
            ret = open(owner, getTCPAddress());
        } else {
            Debug.pe("open VIDA " + getBaud() + ":" + getBit() + ":1:" + getParity());
            ret = open(owner, getBaud() + ":" + getBit() + ":1:" + getParity());
        }
        return ret;
    }

    @Override
    public int open(PortOwner owner, String address) {
        this.address = address;

        int ret = login();

        return ret;
    }

    public int login() {
        VidaLogin login = new VidaLogin(this, address);
        login.start();
        int i = 0;
        // wait until the login procedure has finished (status 4)
        while (login.getStatus() != 4 && i < 100) {
            i++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        // Listeners are set only after the wait, so this device handles port events from then on.
        getPort().setErrorListener(this);
        getPort().setReceiveListener(this);
        getPort().setWriteListener(this);

        return login.getRet();
    }

    public boolean isLoggedIn() {
        return login;
    }

    public void initLogin(VidaPara para) {
        if (para.isOK()) {
            // Login counts as successful when the second data byte is 0. A para that is not OK
            // changes nothing and fires no event.
            if (para.getData()[1] == 0)
                this.login = true;
            else
                login = false;
            dataChanged(this, CHANGE_LOGIN);
        }
    }
}
