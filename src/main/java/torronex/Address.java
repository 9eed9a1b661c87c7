/*
 * Represents a customer or site address whose fields are stored as a key=value text file in the
 * address folder under the work path, together with the measuring devices attached to it. Loading
 * takes two steps: the file constructor fills a lower-cased parameter map, and init() copies map
 * entries into the typed fields; save(OutputStreamWriter) writes the same keys back. A static,
 * lazily built list holds every address loaded from the folder, sorted by city, and the lookups by
 * id, telephone, name and device name scan it. Each address builds its device list lazily from the
 * global device list. createDevice builds a new device from a type code, applies per-type defaults
 * and copies connection settings from an optional parent device.
 */
package torronex;

import torronex.Device.ABB.ABBDevice;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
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
import torronex.ProEnergy.PEAddress;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;

public abstract class Address extends BasicObject {

    /**
     * Type code tested by getDefault to find the default address.
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * Second type code stored under the Type key; nothing in this class branches on it.
     */
    public static final int TYPE_PROENERGY = 2;

    /**
     * Read from and written to the Type key; init() sets it to 0 when the key is missing or not an
     * integer.
     */
    protected int type = TYPE_DEFAULT;

    String name = null;

    String lastName = null;

    String firstName = null;

    String postalCode = null;

    String email = null;

    String city = null;

    String street = null;

    String telephone = null;

    /**
     * Backing text file; getFile creates it lazily from the folder and file name, and renames it
     * when the name changes.
     */
    File file = null;

    /**
     * Zero means no id has been assigned yet; getAddressID then assigns the current time in
     * milliseconds.
     */
    long addressID = 0;

    long deviceLocationID = 0;

    boolean isActive = true;

    /**
     * Raw parameters filled by initAddress, keyed by lower-cased names so every getPara* lookup
     * ignores case.
     */
    protected HashMap<String, String> paraMap = new HashMap<String, String>();

    /**
     * Cached top-level devices of this address; null until devices() builds it, and reset to null
     * by reloadDeviceList.
     */
    BasicObjectList<BasicDevice> deviceList = null;

    /**
     * Shared cache of all addresses loaded from the address folder; null until list() builds it,
     * and reset to null by reloadList.
     */
    static BasicObjectList<Address> list = null;

    /**
     * Cached result of getDefault, shared by all callers.
     */
    public static DefaultAddress defaultAddress = null;

    /**
     * Folder handle cached on the first call to getAddressFolder.
     */
    static File addressFolder = null;

    public Address() {
    }

    /**
     * Reads the file into paraMap only; the typed fields keep their defaults until init() is
     * called.
     */
    public Address(File file) throws Exception {
        this.file = file;
        initAddress();
    }

    @Override
    public String getDescription() {
        return lastName;
    }

    /**
     * A missing or unparsable AddressID key leaves the field at 0 after init(), so the id is
     * assigned here on first use and written out by save, which keeps it stable across later
     * reloads.
     */
    public long getAddressID() {
        if (addressID == 0) {
            addressID = System.currentTimeMillis();
        }
        return addressID;
    }

    public void setAddressID(long addressID) {
        this.addressID = addressID;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public File getFile() {
        String n = getFileName();

        // Requires name to be set, because getFileName calls replaceAll on it.
        if (file == null) {
            file = new File(getAddressFolderPath() + File.separator + n + ".txt");
        }

        // keep the file name in sync with the address name
        if (!file.getName().equals(n + ".txt")) {
            // Only the file name is compared, so renaming an address from A to B moves A.txt to
            // B.txt in the same folder. The field switches to the new path whatever renameTo
            // returns.
            File r = new File(file.getParentFile().getAbsolutePath() + File.separator + n + ".txt");
            file.renameTo(r);
            file = r;
        }
        return file;
    }

    // masks path separators so the name can be used as a file name
    protected String getFileName() {
        // Example: the name a/b\c gives a§SS§b§BS§c, so a name cannot create sub-folders. The
        // first pattern is the regex for a single backslash.
        return name.replaceAll("\\\\", "§BS§").replaceAll("/", "§SS§");
    }

    /**
     * Decodes the text with Toolbox.getDefaultCharset(). A trimmed line becomes a map entry only
     * if it is longer than one character, does not start with #, and has = after at least one
     * character. The key is everything before the first =, lower-cased, and the value is
     * everything after it, so Name = a=b stores name -> a=b. A later duplicate key overwrites the
     * earlier one.
     */
    public void initAddress() throws Exception {
        Charset charSet = Toolbox.getDefaultCharset();
        String line = null;
        FileInputStream fo = new FileInputStream(file);
        InputStreamReader fi = new InputStreamReader(fo, charSet);
        BufferedReader f = new BufferedReader(fi);

        String n = null, value = null;
        int index = 0;
        while ((line = f.readLine()) != null) {
            line = line.trim();
            index = line.indexOf("=");
            if ((line.length() > 1) && (!line.startsWith("#"))) {
                if (index > 0) {
                    n = line.substring(0, index).trim();
                    value = line.substring(index + 1).trim();
                    paraMap.put(n.trim().toLowerCase(), value);
                }
            }
        }
        f.close();
    }

    /**
     * Must run after the map has been filled. Missing numeric keys become 0 and missing text keys
     * null. A missing IsActive key becomes false, because Boolean.parseBoolean(null) is false,
     * which replaces the field's initial true.
     */
    public void init() {
        type = getParaInt("Type");
        addressID = getParaLong("AddressID");
        deviceLocationID = getParaLong("DeviceLocationID");
        name = getParaString("Name");
        firstName = getParaString("FirstName");
        lastName = getParaString("LastName");
        email = getParaString("EMail");
        postalCode = getParaString("PostalCode");
        telephone = getParaString("Telephone");
        city = getParaString("City");
        street = getParaString("Street");
        isActive = getParaBoolean("IsActive");
    }

    /**
     * Stores the name trimmed, so getFileName does not carry leading or trailing spaces into the
     * file name.
     */
    public void setName(String name) {
        if (name != null)
            name = name.trim();
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setTelephone(String text) {
        telephone = text;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setEMail(String email) {
        this.email = email;
    }

    public String getEMail() {
        return email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getType() {
        return type;
    }

    public static void main(String[] args) {
    }

    /**
     * Subclasses decide where the file is opened and how; getDefault calls this to store a newly
     * created default address.
     */
    public abstract void save() throws Exception;

    /**
     * Writes one key=value line per field with CRLF endings, using the keys that init() reads
     * back. Null text fields are written as empty values, so after a reload they come back as
     * empty strings, not null. Calling getAddressID here assigns an id to an address that had
     * none. The writer is not closed here, so the caller keeps ownership of it.
     */
    public void save(OutputStreamWriter f) throws Exception {
        f.write("AddressID=" + getAddressID() + "\r\n");
        f.write("Type=" + type + "\r\n");
        f.write("Name=" + nvl(name) + "\r\n");
        f.write("FirstName=" + nvl(firstName) + "\r\n");
        f.write("LastName=" + nvl(lastName) + "\r\n");
        f.write("PostalCode=" + nvl(postalCode) + "\r\n");
        f.write("EMail=" + nvl(email) + "\r\n");
        f.write("City=" + nvl(city) + "\r\n");
        f.write("Street=" + nvl(street) + "\r\n");
        f.write("Telephone=" + nvl(telephone) + "\r\n");
        f.write("IsActive=" + isActive + "\r\n");
        f.write("DeviceLocationID=" + deviceLocationID + "\r\n");
    }

    /**
     * Deletes the top-level devices first, then the backing file, and finally removes this address
     * from the shared list.
     */
    @Override
    protected void deleteObject() {
        // Iterates over a copy, so the loop is not disturbed if deleting a device changes this
        // address's device list.
        ArrayList<BasicDevice> l = new ArrayList<BasicDevice>(devices());
        for (BasicDevice d : l) {
            d.delete();
        }
        // getFile may first rename the file to match the current name and then delete it under
        // that name.
        getFile().delete();
        list().remove(this);
    }

    public String nvl(String s) {
        if (s == null)
            return "";
        return s;
    }

    /**
     * Linear scan of the shared list that returns null when no address has the id. During the
     * scan, getAddressID assigns an id to any address that is still at 0.
     */
    public static Address get(long id) {
        Address ret = null;
        for (Address a : list()) {
            if (a.getAddressID() == id) {
                ret = a;
                break;
            }
        }
        return ret;
    }

    /**
     * mkdir creates only the last level, so the work path from Toolbox.getWorkPath() is expected
     * to exist already.
     */
    public static File getAddressFolder() {
        if (addressFolder == null) {
            addressFolder = new File(Toolbox.getWorkPath() + File.separator + "address");
            if (!addressFolder.exists()) {
                addressFolder.mkdir();
            }
        }
        return addressFolder;
    }

    public static String getAddressFolderPath() {
        return getAddressFolder().getAbsolutePath();
    }

    /**
     * Synchronized, so concurrent first calls build the list only once. Every regular file in the
     * folder is loaded as a PEAddress, and sub-folders are ignored. A file that fails to load is
     * printed and skipped, and the rest still load. The list is sorted by city again on every
     * call, not only when it is built.
     */
    public static synchronized BasicObjectList<Address> list() {
        if (list == null) {
            list = new BasicObjectList<Address>();
            File[] l = getAddressFolder().listFiles();
            for (File element : l) {
                if (element.isFile()) {
                    try {
                        PEAddress address = new PEAddress(element);
                        if (address != null) {
                            list.add(address);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        sortByCity(list);
        return list;
    }

    /**
     * Clears only the cache. The next list() call reads all files again and creates new objects,
     * so Address instances returned earlier are no longer in the list.
     */
    public static void reloadList() {
        list = null;
    }

    /**
     * Reads the Type value without building an Address. Returns 0 when the key is missing, not
     * numeric, or the file cannot be read. Stops at the first Type line that has a value. Unlike
     * initAddress, it decodes with FileReader's platform charset and splits with StringTokenizer,
     * which merges repeated = signs, so Type==2 still yields 2.
     */
    public static int readType(File file) {
        int type = 0;
        try {
            String line = null;
            BufferedReader f = new BufferedReader(new FileReader(file));
            String value = null;
            while (((line = f.readLine()) != null) && (value == null)) {
                line = line.trim();
                if ((line.length() > 1) && (!line.startsWith("#"))) {
                    StringTokenizer s = new StringTokenizer(line, "=");
                    String n = s.nextToken().trim();
                    // The key match ignores case, like the lower-cased keys in paraMap.
                    if (n.equalsIgnoreCase("Type")) {
                        if (s.hasMoreTokens()) {
                            value = s.nextToken().trim();
                        }
                    }
                }
            }
            f.close();
            if (value != null) {
                type = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Each getPara* lower-cases the name before the lookup. A missing key passes null to the parse
     * call, which throws NumberFormatException, so a missing value and an unparsable value both
     * return 0.
     */
    public short getParaShort(String name) {
        short ret = 0;
        try {
            ret = Short.valueOf(paraMap.get(name.toLowerCase()));
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public long getParaLong(String name) {
        long ret = 0;
        try {
            ret = Long.valueOf(paraMap.get(name.toLowerCase()));
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Boolean.parseBoolean returns true only for true in any letter case; any other text,
     * including a missing key, gives false.
     */
    public boolean getParaBoolean(String name) {
        boolean ret = false;
        try {
            ret = Boolean.parseBoolean(paraMap.get(name.toLowerCase()));
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Returns null when the key is absent; an empty value in the file returns an empty string.
     */
    public String getParaString(String name) {
        String ret = null;
        try {
            ret = paraMap.get(name.toLowerCase());
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Returns the parameter parsed as a "dd.MM.yyyy HH:mm:ss" date.
     * 
     * @param name
     * @return utc time, or 0 if the parameter is missing
     */
    public long getParaTime(String name) {
        String s = null;
        long time = 0;
        try {
            s = paraMap.get(name.toLowerCase());
            // A missing key skips parsing and leaves the result at 0.
            if (s != null) {
                time = Toolbox.getUTC(s, "dd.MM.yyyy HH:mm:ss");
            }
        } catch (NumberFormatException e) {
        }
        return time;
    }

    /**
     * init() uses this for Type, with the same 0 fallback for a missing or non-numeric value.
     */
    public int getParaInt(String name) {
        int ret = 0;
        try {
            ret = Integer.valueOf(paraMap.get(name.toLowerCase()));
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    @Override
    public String toString() {
        // Prints null in place of a missing name or telephone.
        return name + " " + telephone;
    }

    /**
     * telefon must not be null. For a number starting with +, leading zeros are removed from each
     * stored number, and the stored number matches if it occurs anywhere in the incoming one. For
     * example, stored 0049301234 becomes 49301234, which is found in +49301234. The first match in
     * city order wins.
     */
    public static Address getByTelefon(String telefon) {
        Address address = null;

        if (telefon.startsWith("+")) {
            String myTelefone = null;
            for (Address a : list()) {
                myTelefone = a.getTelephone();
                while (myTelefone != null && myTelefone.startsWith("0")) {
                    myTelefone = myTelefone.substring(1);
                }
                if (myTelefone != null) {
                    // An empty stored number, for example one made only of zeros, is skipped so
                    // that it cannot match every incoming number.
                    if (myTelefone.length() > 0 && telefon.indexOf(myTelefone) >= 0) {
                        address = a;
                        break;
                    }
                }
            }
        }

        // Fallback, also used for numbers without a + prefix: an exact comparison with the stored
        // number that ignores case.
        if (address == null) {
            for (Address a : list()) {
                if ((a.getTelephone() != null) && (a.getTelephone().equalsIgnoreCase(telefon))) {
                    address = a;
                    break;
                }
            }
        }

        return address;
    }

    /**
     * Both sides are trimmed and compared ignoring case; a null argument returns null without
     * scanning.
     */
    public static Address getByName(String addressName) {
        Address address = null;
        if (addressName != null) {
            for (Address a : list()) {
                if ((a != null) && (a.getName().trim().equalsIgnoreCase(addressName.trim()))) {
                    address = a;
                    break;
                }
            }
        }

        return address;
    }

    /**
     * The scan does not stop at a match, so if several addresses have TYPE_DEFAULT, the last one
     * in city order is kept. When none exists, a new address named Default is created and saved.
     * If the save fails, the error is printed and the unsaved object is still cached and returned.
     */
    public static Address getDefault() {
        if (defaultAddress == null) {
            for (Address a : list()) {
                if (a.getType() == TYPE_DEFAULT) {
                    defaultAddress = (DefaultAddress) a;
                }
            }

            if (defaultAddress == null) {
                defaultAddress = new DefaultAddress();
                defaultAddress.setName("Default");
                try {
                    defaultAddress.save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return defaultAddress;
    }

    /**
     * Built once from the global device list. It keeps devices whose address has the same id and
     * that have no parent, so child devices are reached through their parents. addDistinct keeps
     * the same instance from appearing twice. The cached list is sorted by name again on each
     * call.
     */
    public BasicObjectList<BasicDevice> devices() {
        if (deviceList == null) {
            deviceList = new BasicObjectList<BasicDevice>();
            for (BasicDevice d : BasicDevice.list()) {
                if ((d.getAddress() != null) && (d.getAddress().getAddressID() == getAddressID())) {
                    if (d.getParentDevice() == null) {
                        deviceList.addDistinct(d);
                    }
                }
            }
        }
        sortByName(deviceList);
        return deviceList;
    }

    /**
     * Searches the top-level devices of every address. The break ends only the scan of the current
     * address, so a match in a later address replaces an earlier one and the last match is
     * returned. Returns null when nothing matches.
     */
    public static BasicDevice findDevice(String name) {
        BasicDevice ret = null;
        for (Address a : list()) {
            for (BasicDevice b : a.devices()) {
                if (b.getName().equalsIgnoreCase(name)) {
                    ret = b;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Makes the next devices() call rebuild the list from the global device list.
     */
    public void reloadDeviceList() {
        deviceList = null;
    }

    /**
     * Sorts the given devices by name, ignoring case.
     * 
     * @param list
     */
    public static synchronized void sortByName(ArrayList<BasicDevice> list) {
        Comparator<BasicDevice> myComparator = new Comparator<BasicDevice>() {
            @Override
            public int compare(BasicDevice o1, BasicDevice o2) {
                int result = 0;
                // A null name on either side makes the pair compare as equal, and the stable
                // Collections.sort then keeps their existing order.
                if ((o1.getName() != null) && (o2.getName() != null)) {
                    result = o1.getName().compareToIgnoreCase(o2.getName());
                }
                return result;
            }
        };
        // Sort ArrayList using above Comparator
        Collections.sort(list, myComparator);
    }

    /**
     * Sorts by city, ignoring case. An address with an empty or blank city is sorted by its name
     * instead, and by an empty string if the name is null. Example: an address with no city and
     * the name Berlin sorts among addresses whose city is Berlin.
     */
    protected static synchronized void sortByCity(ArrayList<Address> list) {
        Comparator<Address> myComparator = new Comparator<Address>() {
            @Override
            public int compare(Address o1, Address o2) {
                int result = 0;
                String t1 = o1.getCity();
                String t2 = o2.getCity();
                if (isEmpty(t1)) {
                    t1 = o1.getName();
                    if (t1 == null)
                        t1 = "";
                }
                if (isEmpty(t2)) {
                    t2 = o2.getName();
                    if (t2 == null)
                        t2 = "";
                }

                result = t1.compareToIgnoreCase(t2);
                return result;
            }
        };
        // Sort ArrayList using above Comparator
        Collections.sort(list, myComparator);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmpty(String t) {
        if ((t == null) || (t.trim().length() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Each private create* helper follows the same order: the type's factory builds the device for
     * this address and parent, the address is set, the device is added to this address's device
     * list, and per-type defaults for baud, pool modem and connect time follow. createDevice
     * replaces these defaults with the parent's settings when a parent is given.
     */
    private SMS2Device createSMS2Device(BasicDevice parentDevice, String name) {
        SMS2Device device = SMS2Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        // Calling devices() builds the cached list first if needed, so the new device appears at
        // once without a call to reloadDeviceList.
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        return device;
    }

    private GSMDevice createGSMDevice(BasicDevice parentDevice, String name) {
        GSMDevice device = GSMDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        return device;
    }

    private SV9Device createSV9Device(BasicDevice parentDevice, String name) {
        SV9Device device = SV9Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        return device;
    }

    /**
     * The ABB, EHZ and SML helpers set a connect time of 60 and leave the pool-modem flag alone;
     * ABB and EHZ use 4800 baud.
     */
    private ABBDevice createABBDevice(BasicDevice parentDevice, String name) {
        ABBDevice device = ABBDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(4800);
        device.setConnectTime(60);
        return device;
    }

    private EHZDevice createEHZDevice(BasicDevice parentDevice, String name) {
        EHZDevice device = EHZDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(4800);
        device.setConnectTime(60);
        return device;
    }

    private SMLDevice createSMLDevice(BasicDevice parentDevice, String name) {
        SMLDevice device = SMLDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setConnectTime(60);
        return device;
    }

    private U1600Device createU1600Device(BasicDevice parentDevice, String name) {
        U1600Device device = U1600Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    private MSLDevice createMSLDevice(BasicDevice parentDevice, String name) {
        MSLDevice device = MSLDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    private EDLDevice createEDLDevice(BasicDevice parentDevice, String name) {
        EDLDevice device = EDLDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    private MSL2Device createMSL2Device(BasicDevice parentDevice, String name) {
        MSL2Device device = MSL2Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    /**
     * Same settings as the MSL helpers, but the sub type goes to the factory and the device
     * address starts at 1.
     */
    private MSL3Device createMSL3Device(BasicDevice parentDevice, String name, int subType) {
        MSL3Device device = MSL3Device.createDevice(this, parentDevice, name, subType);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        device.setDeviceAddress(1);
        return device;
    }

    private ModBusDevice createModBusDevice(BasicDevice parentDevice, String name, int subType) {
        ModBusDevice device = ModBusDevice.createDevice(this, parentDevice, name, subType);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        device.setDeviceAddress(1);
        return device;
    }

    /**
     * Same settings as the ModBus helper, but with the pool modem off.
     */
    private OPCDevice createOPCDevice(BasicDevice parentDevice, String name, int subType) {
        OPCDevice device = OPCDevice.createDevice(this, parentDevice, name, subType);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        device.setConnectTime(60);
        device.setDeviceAddress(1);
        return device;
    }

    private ZEMDevice createZEMDevice(BasicDevice parentDevice, String name, int subType) {
        ZEMDevice device = ZEMDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        device.setConnectTime(60);
        device.setDeviceAddress(1);
        return device;
    }

    /**
     * The three M-Bus helpers use 2400 baud with the pool modem on and set no connect time.
     */
    private MBusCynoxDevice createMBusCynoxDevice(BasicDevice parentDevice, String name) {
        MBusCynoxDevice device = MBusCynoxDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(2400);
        device.setUsePoolModem(true);
        return device;
    }

    private MBusSocomecDevice createMBusSocomecDevice(BasicDevice parentDevice, String name) {
        MBusSocomecDevice device = MBusSocomecDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(2400);
        device.setUsePoolModem(true);
        return device;
    }

    private MBusDevice createMBusDevice(BasicDevice parentDevice, String name) {
        MBusDevice device = MBusDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(2400);
        device.setUsePoolModem(true);
        return device;
    }

    private EBoxDevice createEBoxDevice(BasicDevice parentDevice, String name) {
        EBoxDevice device = EBoxDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        device.setBaud(9600);
        return device;
    }

    private EABoxDevice createEABoxDevice(BasicDevice parentDevice, String name) {
        EABoxDevice device = EABoxDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    private OptoLogDevice createOptoLogDevice(BasicDevice parentDevice, String name) {
        OptoLogDevice device = OptoLogDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setConnectTime(60);
        return device;
    }

    private VidaDevice createVidaDevice(BasicDevice parentDevice, String name) {
        VidaDevice device = VidaDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        return device;
    }

    /**
     * Adds a fixed RAS IP to the settings the Vida helper uses.
     */
    private Vida84Device createVida84Device(BasicDevice parentDevice, String name) {
        Vida84Device device = Vida84Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(true);
        device.setRasIP("192.168.127.1");
        return device;
    }

    /**
     * The helpers from here through the Sequencer turn the pool modem off and use 9600 baud,
     * except AD08 Frako, which uses 19200.
     */
    private GSMModemDevice createGSMModemDevice(BasicDevice parentDevice, String name) {
        GSMModemDevice device = GSMModemDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    private NTCModulDevice createNTCModulDevice(BasicDevice parentDevice, String name) {
        NTCModulDevice device = NTCModulDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    private AD08Device createAD08Device(BasicDevice parentDevice, String name) {
        AD08Device device = AD08Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    private AD44Device createAD44Device(BasicDevice parentDevice, String name) {
        AD44Device device = AD44Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    private EABox2Device createEABox2Device(BasicDevice parentDevice, String name) {
        EABox2Device device = EABox2Device.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    private AD08FrakoDevice createAD08FrakoDevice(BasicDevice parentDevice, String name) {
        AD08FrakoDevice device = AD08FrakoDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(19200);
        device.setUsePoolModem(false);
        return device;
    }

    private PWMBoxDevice createPWMBoxDevice(BasicDevice parentDevice, String name) {
        PWMBoxDevice device = PWMBoxDevice.createDevice(this, parentDevice, name);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        return device;
    }

    /**
     * Connect time 0, where most other helpers set 60.
     */
    private SequencerDevice createSequencerDevice(BasicDevice parentDevice, String name, int subType) {
        SequencerDevice device = SequencerDevice.createDevice(this, parentDevice, name, subType);
        device.setAddress(this);
        devices().addDistinct(device);
        device.setBaud(9600);
        device.setUsePoolModem(false);
        device.setConnectTime(0);
        return device;
    }

    /**
     * Dispatches on the numeric code of type. Every device built here is marked inactive. Codes
     * that are not listed, such as 2, 3, 14 or 17, fall to default and return null, and the parent
     * link below is then skipped. Codes 5 and 13 both build an MSL device, but only code 5 copies
     * the sub type and can turn on event memory.
     */
    public BasicDevice createDevice(BasicDeviceType type, BasicDevice parentDevice, String name) {
        BasicDevice device = null;
        switch (type.getType()) {
            case 1:
                device = createSMS2Device(parentDevice, name);
                device.setIsActive(false);
                break;
            case 4:
                device = createABBDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 5:
                device = createMSLDevice(parentDevice, name);
                device.setSubType(type.getSubType());
                device.setIsActive(false);
                // Sub type 1 turns on event memory; any other sub type is only stored.
                if (type.getSubType() == 1) {
                    ((MSLDevice) device).setUseEventMemory(true);
                }
                break;
            case 6:
                device = createEABoxDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 7:
                device = createEBoxDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 8:
                device = createVidaDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 9:
                device = createOptoLogDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 10:
                device = createVida84Device(parentDevice, name);
                device.setIsActive(false);
                break;
            case 11:
                device = createGSMDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 12:
                device = createU1600Device(parentDevice, name);
                device.setIsActive(false);
                break;
            case 13:
                device = createMSLDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 15:
                device = createSV9Device(parentDevice, name);
                device.setSubType(type.getSubType());
                device.setIsActive(false);
                break;
            case 16:
                device = createMBusCynoxDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 18:
                device = createMSL2Device(parentDevice, name);
                device.setIsActive(false);
                // A positive sub type turns on event memory. Sub type 0 or lower instead sets the
                // tranz link to 2400 baud, 8 data bits and even parity.
                if (type.getSubType() > 0) {
                    ((MSL2Device) device).setUseEventMemory(true);
                } else {
                    ((MSL2Device) device).getTranzConfig().setBaud(2400);
                    ((MSL2Device) device).getTranzConfig().setBit((char) 8);
                    ((MSL2Device) device).getTranzConfig().setParity('E');
                }
                break;
            case 19:
                device = createGSMModemDevice(parentDevice, name);
                GSMModemDevice d = (GSMModemDevice) device;
                device.setIsActive(false);

                // Unlike the other cases, the modem gets preset AT command strings, a bit-rate
                // code and on and off wait times instead of a sub type.
                d.setAtBefehle1("ats0=1e0");
                d.setAtBefehle2("at%b4");
                d.setAtBefehle3("at");
                d.setBitRate(4);
                d.setWait_ON_SEC(0);
                d.setWait_ON_MIN(2);
                d.setWait_OFF_MIN(0);
                d.setWait_OFF_STD(2);
                break;
            case 20:
                device = createNTCModulDevice(parentDevice, name);
                device.setIsActive(false);
                // NTC modules start at device address 160 and also keep the sub type.
                device.setDeviceAddress(160);
                device.setSubType(type.getSubType());
                break;
            case 21:
                device = createPWMBoxDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 22:
                // The sub type is passed to the factory and is set again afterwards.
                device = createSequencerDevice(parentDevice, name, type.getSubType());
                device.setDeviceAddress(1);
                device.setSubType(type.getSubType());
                device.setIsActive(false);
                break;
            case 23:
                device = createAD08Device(parentDevice, name);
                device.setIsActive(false);
                device.setDeviceAddress(1);
                break;
            case 24:
                device = createAD08FrakoDevice(parentDevice, name);
                // AD08 Frako devices start at device address 9.
                device.setDeviceAddress(9);
                device.setIsActive(false);
                break;
            case 25:
                device = createMSL3Device(parentDevice, name, type.getSubType());
                device.setIsActive(false);
                break;
            case 27:
                device = createMBusDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 29:
                device = createModBusDevice(parentDevice, name, type.getSubType());
                device.setIsActive(false);
                break;
            case 30:
                device = createAD44Device(parentDevice, name);
                device.setDeviceAddress(1);
                device.setIsActive(false);
                break;
            case 31:
                device = createEDLDevice(parentDevice, name);
                device.setSubType(type.getSubType());
                device.setIsActive(false);
                break;
            case 32:
                device = createEHZDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 33:
                device = createSMLDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 34:
                device = createEABox2Device(parentDevice, name);
                device.setDeviceAddress(1);
                device.setIsActive(false);
                break;
            case 35:
                device = createOPCDevice(parentDevice, name, type.getSubType());
                device.setIsActive(false);
                break;
            case 42:
                device = createMBusSocomecDevice(parentDevice, name);
                device.setIsActive(false);
                break;
            case 43:
                device = createZEMDevice(parentDevice, name, type.getSubType());
                device.setIsActive(false);
                break;
            default:
                break;
        }

        // child devices inherit the connection settings of their parent
        if (parentDevice != null) {
            // The settings copied from the parent replace the baud and pool-modem defaults that
            // the helper set. The child is also added to the parent's own device list, besides
            // this address's list.
            if (device != null) {
                parentDevice.devices().addDistinct(device);
                device.setPortType(parentDevice.getPortType());
                device.setUsePoolModem(parentDevice.usePoolModem());
                device.setPortName(parentDevice.getPortName());
                device.setPort(parentDevice.getPort());
                device.setTCPAddress(parentDevice.getTCPAddress());
                device.setTelephone(parentDevice.getTelephone());
                device.setParity(parentDevice.getParity());
                device.setBaud(parentDevice.getBaud());
                device.setBit(parentDevice.getBit());
                device.setModemName(parentDevice.getModemName());
                // Prevents a clash with the parent only. Example: an AD08 child set to address 1
                // under a parent at address 1 becomes 2, while an NTC child at 160 under that
                // parent keeps 160.
                if (device.getDeviceAddress() == parentDevice.getDeviceAddress()) {
                    device.setDeviceAddress(parentDevice.getDeviceAddress() + 1);
                }
            }
        }

        return device;
    }

    /**
     * Stored and saved under the DeviceLocationID key; this class only carries the value.
     */
    public long getDeviceLocationID() {
        return deviceLocationID;
    }

    public void setDeviceLocationID(long deviceLocationID) {
        this.deviceLocationID = deviceLocationID;
    }

}
