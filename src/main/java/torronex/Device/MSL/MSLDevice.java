/*
 * Models an MSL metering device: construction runs init(), which loads settings from the device's
 * parameter store, and save() writes them back through a temp file. The device keeps in-memory
 * lists of load-profile rows, M-Bus readings, events, parameter entries, SMS entries, telephone
 * numbers and tank values. The init* methods take a decoded MSLPara response, fill the matching
 * field or list, and then call dataChanged with one of the CHANGE_ codes. Most list getters create
 * an empty list on first use. clearDataLists resets the reading lists to null, so the next call to
 * such a getter starts empty.
 */
package torronex.Device.MSL;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL.Reader.MSLPeriodReader;
import torronex.Device.MSL.Reader.MSLReader;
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

public class MSLDevice extends BasicDevice implements DataChangeListener 
{
    /**
     * Codes passed as the second argument of dataChanged, so listeners can tell which part of the
     * device data changed; they start at 10.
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
    public static final int CHANGE_SMSPARA = 36;
    public static final int CHANGE_RESET = 37;
    public static final int CHANGE_ADD_SMSDATA19Z = 38;
    public static final int CHANGE_SMSDATA19Z = 39;
    public static final int CHANGE_ENGELMANN = 40;
    
    /**
     * Subtype values compared with getSubType() in getDeviceTypeName; any other value is named
     * plain "MSL".
     */
    public static final int SUBTYPE_EVENT = 1;
    public static final int SUBTYPE_BHKW = 2;
    public static final int SUBTYPE_19Z = 3;  
    
    /**
     * Arraylist mit aktuellen Daten.
     */
    ArrayList<DataRow> mslDataList = null;
    /**
     * Holds only the rows added by the latest initPeriodData call; it has no lazy getter, so it
     * stays null until that call and again after clearDataLists.
     */
    ArrayList<DataRow> mslLastDataList = null;
    ArrayList<MBusData> mBusList = null;
    ArrayList<MSLEventData> mslEventDataList = null;
    ArrayList<MSLEventData> lastMSLEventDataList = null;
    ArrayList<ParaData> paraDataList = null;
    ArrayList<SMSDataMSL> smsDataList = null;
    ArrayList<SMSData19Z> smsData19ZList = null;
    ArrayList<CMBusDefinition> mBusDefinitionList = null;
    /**
     * Four telephone slots, created on demand by telephone() and replaced as a whole by
     * initTelephone.
     */
    String[] telephone = null;
    ArrayList<TankValue> tankValueList = null; 
    
    /**
     * Flag schaltet das Lesen ein
     */
    boolean readData = true;
    
    /**
     * Modus des Geraetes direkt (0) oder ISDN (1)
     */
    int modus = 0;
    
    /**
     * Puffer der Firmware
     */
    byte[] fwData = null;
    
    /**
     * Password zum Zugriff auf das Gerat
     */
    String passWord = "00000000";
    
    /**
     * Parameter des Gerates
     */
    String identNr = "";
    String manufactor = "";
    String generation = "";
    String medium = "";
    String accessMeter = "";
    String status = "";
    String signatur = "";
    int versionNr = 0;
    boolean isDST = false;
    boolean syncTime = true;
    long time = 0;
    long firstPeriod = 0;
    long lastPeriod = 0;
    /**
     * Per-channel arrays of eight entries; the setters swap in the caller's array, so after a set
     * the length is whatever the caller passed.
     */
    boolean[] relaisFlags = new boolean[8];
    boolean[] inputFlags = new boolean[8];
    boolean[] synchronFlags = new boolean[8];
    int[] meterCount = new int[8];
    int[] temperature = new int[8];
    String identifier = null;
    String serialNr = null;
    
    /**
     * Referanz auf den Reader um diesen zu stoppen
     */
    MSLReader mslReader = null;
    MSLPeriodReader mslPeriodReader = null;
    
    /**
     * Firmware und Seriennummer des Gerates
     */
    int firmWare = 0;
    String serial = null;
    int primaryAddress=0;
    boolean useEventMemory = false;

    /**
     * Zaehlerfaktoren
     */
    double[] meterFactor = new double[8];

    /**
     * Beinhaltet die SMS Parameter des MSL BHKW und 19-Zoll
     */
    SMSPara smsPara = null; 

    /**
     * Parameter fuer Read-Threads
     */
    long maxTimeOut = 12000;
    /**
     * init() overwrites these defaults with getParaLongDefaultOnZero, using the same values as
     * fallbacks; the setters ignore values of zero or less.
     */
    long dataTimeOut = 800;
    long startTimeOut = 7000;
    long updateTimeOut = 500;
    
    /**
     * Konstruktor mit DeviceAddress und parent Device
     * @param address DeviceAddress
     * @param parentDevice Parent Device oder null fuer keines
     */
    protected MSLDevice(Address address, BasicDevice parentDevice)
    {
        super(address, parentDevice);
        init();
        deviceType = 5;
    }

    @Override
    public int getMaxTimeOutErrors()
    {
        return 5;
    }
    
    /**
     * Konstruktor aus Datei und Parameterliste
     * @param file Datei des Geraetes
     * @throws Exception Fehler beim Zugriff 
     */
    public MSLDevice(File file, HashMap<String, String> paraMap) throws Exception
    {
        super(file, paraMap);
        init();
        // The map object belongs to the caller, so clearing it after init() has read it also
        // empties it for the caller; setting the parameter to null only affects the local
        // variable.
        paraMap.clear();
        paraMap = null;
        deviceType = 5;
    }

    /**
    * @return Name des Geraetetyps abhaengig vom Subtyp
    */
    @Override
    public String getDeviceTypeName()
    {
        // Picks the display name from the subtype: SUBTYPE_BHKW and SUBTYPE_19Z get their own
        // names, and anything else falls through to "MSL".
        String ret = null;
        if (getSubType() == SUBTYPE_BHKW)
        {
            ret = "MSL BHKW";
        } else if (getSubType() == SUBTYPE_19Z)
        {
            ret = "MSL 19-Zoll";
        } else
        {
            ret = "MSL";
        }
        return ret;
    }
    
    /**
     * @return true, wenn der Ereignisspeicher benutzt wird
     */
    public boolean useEvents()
    {
        return useEventMemory;
    }

    public void setUseEventMemory(boolean flag)
    {
        useEventMemory = flag;    
    }
    /**
     * Holds the firmware value from the last initData call, and 0 before any such call.
     */
    public int getFirmeWare()
    {
        return firmWare;
    }

    public String getSerial()
    {
        return serial;
    }

    /**
     * @return Position des Temperaturkanals
     */
    public int getTempChannelPos()
    {
        return 4;
    }

    @Override
    public boolean needDeviceAddress() 
    {
        return true;
    }

    public static MSLDevice createDevice(Address address, BasicDevice parentDevice,
            String name)
    {
        // If the constructor throws, the exception is only printed and null is returned; if
        // setName or list().add throws, the created but possibly unregistered device is still
        // returned.
        MSLDevice d= null;
        try
        {
            d = new MSLDevice(address, parentDevice);
            d.setName(name);
            list().add(d);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return d;
    }

    public ArrayList<DataRow> mslData()
    {
        // Never returns null; callers get the live list, so their changes affect the device data.
        if (mslDataList == null)mslDataList = new ArrayList<DataRow>();
        return mslDataList;
    }
    public ArrayList<DataRow> mslData(long from, long till)
    {
        // With both bounds 0 the live list itself is returned, not a copy; otherwise a new list
        // holds the rows whose time is after from and at or before till, so for from=1000 and
        // till=2000 a row at 1000 is left out and one at 2000 is kept.
        if (from == 0 && till == 0) return mslData();
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        for (DataRow r : mslData())
        {
            if (r.getTime() > from && r.getTime() <= till)
            {
                list.add(r);
            }
        }
        return list;
    }
    public ArrayList<MBusData> mBusData()
    {
        if (mBusList == null) mBusList = new ArrayList<MBusData>();
        return mBusList;
    }

    @Override
    public boolean isDirectable()
    {
        return true;
    }

    @Override
    public boolean isModemable()
    {
        return true;
    }

    @Override
    public boolean isTCPable()
    {
        return true;
    }

    public void setPassword(String passWord)
    {
        this.passWord = passWord;
    }

    public String getPassword()
    {
        return passWord;
    }   

    public int getModus()
    {
        return modus;
    }

    public void setModus(int modus)
    {
        this.modus = modus;
    }
    
    public int getPrimaryAddress()
    {
        return primaryAddress;
    }
    
    public void setPrimaryAddress(int primaryAddress)
    {
        this.primaryAddress = primaryAddress;
    }
    
    public void setVersionNr(int versionNr)
    {
        this.versionNr = versionNr;
    }

    public int getVersionNr()
    {
        return versionNr;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
    
    public boolean isDST()
    {
        return isDST;
    }

    public boolean isSyncTime()
    {
        return syncTime;
    }

    public void setSyncTime(boolean syncTime)
    {
        this.syncTime = syncTime;
    }
    
    public void initData(MSLPara mslpara)
    {
    	firmWare = mslpara.getFirmeWare();
    	serial = mslpara.getSerial();
        // A new list replaces the old one, so lists handed out earlier by mslData() keep the old
        // rows.
        mslDataList = new ArrayList<DataRow>();
        DataRow row = null;
        // Cut-off 15 minutes before now: only rows that are OK and strictly older than that are
        // kept, so a call at 12:00 keeps rows up to just before 11:45.
        long t = System.currentTimeMillis() - 15 * 60 * 1000;
        for (MslDayBlock b : mslpara.dayBlocks())
        {
            for (MSLData data: b.mslData())
            {
                if (data.isOK() && data.getTime() < t)
                {
                    // One DataRow per record with eight channels; the loop copies channel i's
                    // value into row i.
                    row = new DataRow(data.getTime(), 8); // 0x08 MSL Kanaele
                    for (int i = 0; i < 8; i++)
                    {
                        row.setRow(i, 0, data.getChannelValue(i));
                    }
                    mslDataList.add(row);
                }
            }
        }
        // Rows from all day blocks are merged and then sorted oldest first.
        sortDataRowsByTime(mslDataList);
        MBusParser parser = null;
        mBusList = new ArrayList<MBusData>();
        int i = 0;
        // Parsers are fetched by index from 0 until the first null, so a null index ends the scan
        // even if later indices exist.
        do
        {
            parser = mslpara.getMBusParser(i);
            if (parser != null)
            {
                MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData()); 
                mBusList.add(mbusData);
            }
            i++;
        }while (parser != null);
        // Event data is replaced only for the COMSERVER_EWE application type; otherwise the
        // existing event list is left as it is.
        if (Main.getType() == Main.COMSERVER_EWE)
        {
            this.mslEventData().clear();
            this.mslEventData().addAll(mslpara.getMslParser().mslEventData());
        }
        // A single CHANGE_LP notification is sent after the load profile, firmware, serial and
        // M-Bus list have all been updated.
        dataChanged(this, CHANGE_LP);
    }

    public void write(String fileName, byte[] data)
    {
        try
        {
            // Creates or overwrites the named file; any exception is printed and not passed to the
            // caller.
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void readLP(WriteListener writeListener, ErrorListener errorListener)
    {
        // The old load profile is cleared before the new reader starts, and the reader is kept in
        // a field so stopReading and close can stop it.
        mslData().clear();
        mslReader = new MSLReader (this);
        BasicReader.startReader(writeListener, errorListener, mslReader);
    }
    
    public void readLP(WriteListener writeListener, ErrorListener errorListener,
            long from, long till)
    {
        // Same as the full read, but MSLPeriodReader gets the from/till range to read.
        mslData().clear();
        mslPeriodReader = new MSLPeriodReader(this, from, till);
        BasicReader.startReader(writeListener, errorListener, mslPeriodReader);
    }
    
    public void stopReading()
    {
    	// Either reader may be null if its readLP variant was never called; the references are not
    	// cleared afterwards, so a later call reaches finished readers again.
    	if (mslPeriodReader != null) mslPeriodReader.stopIt();
    	if (mslReader != null) mslReader.stopIt();
    	
    }
    
    /**
     * Wandelt eine Dezimalzahl in einen Hex-String aus fuenf Bytepaaren
     */
    public String getHexString(String value)
    {
        String ret = "";
        // Five two-character slots preset to "00", so the result is always ten hex digits when
        // parsing succeeds.
        String[] s= {"00", "00", "00", "00", "00"};
        if (value != null)
        {
            try
            {
                // A negative input gives the eight-digit two's-complement form, so "-1" becomes
                // "ffffffff" and the result is "00ffffffff".
                ret = Integer.toHexString(Integer.parseInt(value));
                if (ret.length() % 2 != 0)
                {
                    ret = "0" + ret;
                }
                // Hex pairs are filled in from the right end of the hex string into slots from
                // index 4 down, so unused leading slots stay "00". Example: "300" gives hex "12c",
                // which is padded to "012c"; slots 3 and 4 get "01" and "2c", and the result is
                // "000000012c".
                for (int i = ret.length(); i > 1; i -=2)
                {
                    s[4-(ret.length()-i)/2] = ret.substring(i-2, i);
                }
                ret = "";
                for (int i = 0; i <5; i++)
                {
                    ret = ret + s[i];
                }
                return ret;
            }catch (NumberFormatException e)
            {
            }
        }
        // Returns "" when value is null or not a valid int.
        return ret;
    }

    public void init()
    {
        // The base class settings are loaded first, and then the MSL-specific keys are read from
        // the same parameter store.
        super.init();
        passWord = getParaString("Password");
        modus = getParaInt("Modus");
        this.isDST = getParaBoolean("IsDST");
        syncTime = this.getParaBoolean("SyncTime", true);
        identifier = this.getParaString("Kennungstext");
        serialNr = this.getParaString("SerialNr");
        versionNr = this.getParaInt("VersionNr");
        this.primaryAddress = this.getParaInt("PrimaryAddress");
        this.useEventMemory = this.getParaBoolean("UseEventMemory");
        // telephone() creates the four-slot array if needed, so these assignments cannot hit a
        // null array.
        telephone()[0] = this.getParaString("Telephone_0");
        telephone()[1] = this.getParaString("Telephone_1");
        telephone()[2] = this.getParaString("Telephone_2");
        telephone()[3] = this.getParaString("Telephone_3");
        updateFile = this.getParaString("UpdateFile");
        this.maxTimeOut = getParaLongDefaultOnZero("maxTimeOut", 12000);
        this.dataTimeOut = getParaLongDefaultOnZero("dataTimeOut", 800);
        this.startTimeOut = getParaLongDefaultOnZero("startTimeOut", 7000);
        this.updateTimeOut = getParaLongDefaultOnZero("updateTimeOut", 500);
        String f = null;
        for (int i = 0; i < 8; i++)
        {
            // A missing factor defaults to 1.0; a non-numeric entry makes parseDouble throw, and
            // the exception leaves init().
            f = getParaString("MeterFactor" + i);
            if (f == null) meterFactor[i] = 1.0;
            else meterFactor[i] = Double.parseDouble(f);
        }
        Integer type = null;
        String mbusRows = null;
        // Looks at M-Bus slots 0 to 9; only slots with a Type entry create a definition, which is
        // appended to mBusDefinitions() with its slot index.
        for (int i = 0; i < 10; i++)
        {
            type = getParaInteger("MBus_" + i + "_Type");
            if (type != null)
            {
                mbusRows = getParaString("MBus_" + i + "_MBusRow");
                CMBusDefinition m = new CMBusDefinition(i, type, mbusRows);
                mBusDefinitions().add(m);
            }
        }
    }

    @Override
    public synchronized void save() throws Exception 
    {
        // A blank name fails before anything is written; a deleted device returns without writing.
        if (getName() == null || getName().trim().length() == 0) 
            throw new Exception("Name is null");
        if (isDeleted) return;
        OutputStreamWriter f = null;
        try
        {
            Charset charSet = Toolbox.getDefaultCharset();
            CharsetEncoder encoder = charSet.newEncoder();
            // Settings go to a temp file first, so the real file is replaced only after a complete
            // write.
            FileOutputStream fo = new FileOutputStream(this.getTempFile());
            f = new OutputStreamWriter(fo,encoder);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Modus", modus);
            map.put("IsDst", isDST);
            map.put("SyncTime", syncTime);
            map.put("Kennungstext", nvl(identifier));
            map.put("SerialNr", nvl(serialNr));
            map.put("VersionNr", versionNr);
            map.put("UseEventMemory", this.useEventMemory);
            map.put("UpdateFile", nvl(this.updateFile));
            map.put("PrimaryAddress", primaryAddress);
            map.put("maxTimeOut", maxTimeOut);
            map.put("dataTimeOut", dataTimeOut);
            map.put("startTimeOut", startTimeOut);
            map.put("updateTimeOut", updateTimeOut);
            // telephone() makes sure the array exists before the loop reads the field directly.
            for (int i = 0; i < telephone().length; i++)
            {
                map.put("Telephone_" + i, telephone[i]);
            }
            for (int i = 0; i < 8; i++)
            {
                map.put("MeterFactor" + i, meterFactor[i]);
            }
            // Each definition is stored under its own index, using the same MBus_<index>_ keys
            // that init() reads back.
            for (CMBusDefinition mbd :mBusDefinitions())
            {
                map.put ("MBus_" + mbd.getIndex() +"_Type", mbd.getMBusType().getType());
                map.put ("MBus_" + mbd.getIndex() + "_MBusRow", mbd.getMBusRowText());
            }
            // BasicDevice.save receives the writer and the map of MSL-specific values to write.
            super.save(f, map);
        }catch (Exception e)
        {
            // Write errors are thrown, so a partly written temp file never replaces the file.
            e.printStackTrace();
            throw e;
        }finally
        {
            // The writer is closed before the rename, so the temp file holds everything that was
            // written.
            if (f != null) f.close();
        }
        try{
            // The rename happens only when the temp file exists and is non-empty; the old file is
            // deleted first, and errors in this step are printed but not thrown.
            if(getTempFile().exists() && getTempFile().length() > 0) 
            {
                if (getFile().exists()) getFile().delete();
                getTempFile().renameTo(getFile());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public double[] meterFactors()
    {
        // Returns the live array, so changes by the caller show up in the factors that save()
        // writes.
        return meterFactor;
    }
    
    public void ringReceived(){}

    public File getRawDataFile()
    {
        File file  = null;
        // Creates the work-path "data" directory if needed; the file name is the current year in
        // "yyyy_" form, then the device name and ".zip".
        file = new File(Toolbox.getWorkPath() + File.separator + "data");
        if (!file.exists()) file.mkdir();
        file = new File(Toolbox.getWorkPath() + File.separator  + "data" + File.separator +
                 Toolbox.getCurrentTimeString("yyyy_") + this.getName() + ".zip");
        return file;
    }

    public void initPeriodData(long from, long till, MSLPara para)
    {
        mslLastDataList = new ArrayList<DataRow>();
        DataRow row = null;
        byte[] data = para.getData();
        // The payload is the response without its first 7 and last 2 bytes, so a 30-byte frame
        // gives 21 bytes taken from indices 7 to 27; frames shorter than 9 bytes make the array
        // size negative and throw.
        byte[] b = new byte[data.length - 9];
        System.arraycopy(data, 7, b, 0, data.length - 9);
        MSLPeriodBlock block = new MSLPeriodBlock(b, this, 0);
        for (MSLData data2 : block.mslData())
        {
            // Keeps OK rows with time after from and at or before till; mslDataList is used
            // directly, so it must already exist from mslData(), readLP or initData.
            if (data2.isOK() && data2.getTime() > from &&
                    data2.getTime() <= till)
            {
                row = new DataRow(data2.getTime(), 8); // 0x08 MSL Kanaele
                for (int i = 0; i < 8; i++)
                {
                    row.setRow(i, 0, data2.getChannelValue(i));
                }
                mslDataList.add(row);
                mslLastDataList.add(row);
            }
        }
        // Both lists are sorted oldest first after the rows are added.
        sortDataRowsByTime(mslLastDataList);
        sortDataRowsByTime(mslDataList);
        dataChanged(this, CHANGE_ADD_LP);
    }
    
    public ArrayList<MSLEventData>mslEventData()
    {
        if (mslEventDataList == null) mslEventDataList = new ArrayList<MSLEventData>();
        return mslEventDataList;
    }
    public ArrayList<MSLEventData> lastMSLEventData()
    {
        if (lastMSLEventDataList == null) lastMSLEventDataList = new ArrayList<MSLEventData> (); 
        return lastMSLEventDataList;
    }
    public boolean initEventData(MSLPara para)
    {
        // The "last" list is fresh for each call, while mslEventData() keeps growing across calls.
        lastMSLEventDataList = new ArrayList<MSLEventData>();
        boolean ready = false;
        MSLEventData row = null;
        byte[] data = para.getData();
        byte[] b = new byte[data.length - 9];
        byte[] d = new byte[10];
        System.arraycopy(data, 7, b, 0, data.length - 9);
        int failedCount = 0;
        // Walks the payload in 10-byte records; the same 10-byte buffer d is refilled for each
        // record.
        for (int i = 0; i < b.length; i+=10)
        {
            System.arraycopy(b, i, d, 0, 10);
            row = new MSLEventData(d);
            if (row.isOK())
            {
                mslEventData().add(row);
                lastMSLEventDataList.add(row);
            }
            else
            {
                failedCount++;
                // Invalid records are counted across the whole payload, not only in a row; the
                // fourth one stops the loop and makes the method return true. For example, with
                // ok, bad, bad, ok, bad, bad it stops at the sixth record.
                if (failedCount > 3)
                {
            		ready = true;
            		break;
                }
            }
        }
        sortByTime(mslEventData());
        sortByTime(lastMSLEventDataList);
        dataChanged(this, CHANGE_ADD_EVENT);
        return ready;
    }
    public static synchronized void sortByTime(ArrayList<MSLEventData> list)
    {
        Comparator<MSLEventData> myComparator = new Comparator<MSLEventData>()
            {
                public int compare(MSLEventData o1, MSLEventData o2)
                {
                    int result = 0;
                    // Subtracting o1 from o2 sorts events newest first, the reverse of
                    // sortDataRowsByTime.
                    result = o2.getTimeInt() - o1.getTimeInt();
                    return result;
                }
            };
            Collections.sort(list, myComparator);
        }
    public static synchronized void sortDataRowsByTime(ArrayList<DataRow> list)
    {
        Comparator<DataRow> myComparator = new Comparator<DataRow>()
            {
                public int compare(DataRow o1, DataRow o2)
                {
                    int result = 0;
                    // The difference is divided by 1000 before the int cast, so rows less than a
                    // second apart compare equal: 1500 ms apart gives 1, but 999 ms gives 0.
                    // Collections.sort is stable, so equal rows keep their order.
                    result = (int)((o1.getTime() - o2.getTime())/1000);
                    return result;
                }
            };
            Collections.sort(list, myComparator);
      
    }
    
    public ArrayList<DataRow> lastMslData()
    {
    	// May return null before the first initPeriodData call or after clearDataLists.
    	return mslLastDataList;
    }
    
    public void initTime(MSLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        // The date and time come from bytes 7 to 13: day, month, hundreds of the year, year within
        // the century, hour, minute and second. The year is byte 9 times 100 plus byte 10.
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year *= 100;
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second =para.getByteAsChar(13);
        Calendar c = null;
        // Device time is always read as GMT here, unlike the period dates, which check byte 14.
        c = Toolbox.getGMTCalendar();
        c.set(Calendar.YEAR, year);
        // Calendar months start at 0, so the device's month is lowered by one.
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        this.time = c.getTimeInMillis();
        dataChanged(this, CHANGE_TIME);
    }

    public void initTank(MSLPara para)
    {
        // Byte 7 counts tanks from 0, while TankValue numbers start at 1.
        int tankNr = para.getByteAsChar(7) + 1;
        long l1 = para.getLong(8);
        long l2 = para.getLong(12);
        long cv = para.getLong(16);
        TankValue tv = this.getTankValue(tankNr);
        // The three values at offsets 8, 12 and 16 are in tenths, so a raw 1234 becomes 123.4.
        double dl1 = (double)l1/10;
        double dl2 = (double)l2/10;
        double c = (double)cv/10;
        // A tank seen for the first time is added; a known one is updated in place, keeping its
        // object for anyone already holding it.
        if (tv == null)
        {
            tv = new TankValue(tankNr, dl1, dl2);
            tv.setCurrentValue(c);
            addTankValue(tv);
        }else
        {
            tv.setLimes1(dl1);
            tv.setLimes2(dl2);
            tv.setCurrentValue(c);
        }
        dataChanged(this, CHANGE_TANK);
    }
    
    public void initFirstPeriod(MSLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year *= 100;
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second =para.getByteAsChar(13);
        Calendar c = null;
        // Uses the same byte layout as initTime, plus byte 14 as a zone flag: 0 means GMT, and any
        // other value means the JVM's default time zone.
        if (para.getByteAsChar(14) == 0)
        {
            c = Toolbox.getGMTCalendar();
        }else
        {
            c = Calendar.getInstance();
        }
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        firstPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_FIRSTPERIOD);
    }
    
    public void initLastPeriod(MSLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year *= 100;
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second =para.getByteAsChar(13);
        Calendar c = null;
        // Same decoding and zone flag as initFirstPeriod, stored as the last period.
        if (para.getByteAsChar(14) == 0)
        {
            c = Toolbox.getGMTCalendar();
        }else
        {
            c = Calendar.getInstance();
        }
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        this.lastPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_LASTPERIOD);
    }
    public boolean[] getRelaisFlags()
    {
        return relaisFlags;
    }

    public void setRelaisFlags(boolean[] flags)
    {
        this.relaisFlags = flags;
    }

    public boolean[] getInputFlags()
    {
        return inputFlags;
    }  

    public void setInputFlags(boolean[] flags)
    {
        this.inputFlags = flags;
    }
    
    public void setLastPeriod(long time)
    {
        this.lastPeriod = time;
    }
    
    public long getLastPeriod()
    {
        return this.lastPeriod;
    }

    public void setFirstPeriod(long time)
    {
        this.firstPeriod = time;
    }
    
    public long getFirstPeriod()
    {
        return this.firstPeriod;
    }

    public boolean[] getSynchronFlags()
    {
        return synchronFlags;
    }

    public void setSynchronFlags(boolean[] flags)
    {
        this.synchronFlags = flags;
    }

    public int[] getMeterCount()
    {
        return meterCount;
    }
    
    public void setMeterCount(int[] meterCount)
    {
        this.meterCount = meterCount;
    }

    public int[] getTemperature()
    {
        return temperature;
    }
    
    public void setTemperature(int[] temperature)
    {
        this.temperature = temperature;
    }
    
    public String getIdentifier()
    {
        // The identifier is trimmed when read and stored back trimmed, so reading it also changes
        // the field.
        if (this.identifier != null)this.identifier = this.identifier.trim();
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getSerialNr()
    {
        return serialNr;
    }

    public void setSerialNr(String serialNr)
    {
        this.serialNr = serialNr;
    }

    @Override
    public void close(PortOwner portOwner)
    {
        // Both readers are stopped before the base class closes the port.
        if (mslReader != null) mslReader.stopIt();
        if (mslPeriodReader != null) mslPeriodReader.stopIt();
        super.close(portOwner);
    }

    public ArrayList<ParaData> paraData()
    {
        if (paraDataList == null) paraDataList = new ArrayList<ParaData>(); 
        return paraDataList;
    }

    public void initDefaultParaData()
    {
        paraData().clear();
        ParaData s = null;
        // Fills 32 empty entries numbered 0 to 31; no change notification is sent.
        for (int i= 0; i<= 31; i++)
        {
            s = new ParaData(i, "", "", "", "");
            paraDataList.add(s);
        }
    }

    public void initParaData(ArrayList<ParaData> list)
    {
        paraData().clear();
        paraData().addAll(list);
        dataChanged(this, CHANGE_PARA);
    }

    public void addParaData(ParaData paraData)
   {
       paraData().add(paraData);
       dataChanged(this, CHANGE_ADD_PARA);
   }
    public ArrayList<SMSDataMSL> smsDataMSL()
    {
        if (smsDataList == null) smsDataList = new ArrayList<SMSDataMSL> (); 
        return smsDataList;
    }
    public void initDefaultSMSData()
    {
        SMSDataMSL s = null;
        // Appends 16 empty entries numbered 0 to 15 without clearing first, and sends no change
        // notification.
        for (int i= 0; i< 16; i++)
        {
            s = new SMSDataMSL(i, "", '\0', '\0', '\0', '\0');
            smsDataMSL().add(s);
        }   
    }
  
    public void initSMSDataMSL(ArrayList<SMSDataMSL> list)
    {
        smsDataMSL().clear();
        smsDataMSL().addAll(list);
        dataChanged(this, CHANGE_SMS);
    }

    public void addSMSData(SMSDataMSL smsData)
   {
       smsDataMSL().add(smsData);
       dataChanged(this, CHANGE_ADD_SMS);
   }
   public String[] telephone()
    {
       if (telephone == null) telephone = new String[4];
        return telephone;
    }

    public void initTelephone(String[] list)
    {
       // Always starts with a new four-slot array: a shorter list leaves the remaining slots null,
       // and more than four entries throw ArrayIndexOutOfBoundsException.
       telephone = new String[4];
       for (int i= 0; i< list.length; i++)
       {
           telephone[i] =  list[i];
       }
       dataChanged(this, CHANGE_TELEPHONE);
    }

    public ArrayList<TankValue> tankValues()
    {
        if (tankValueList == null) tankValueList = new ArrayList<TankValue>();
        return tankValueList;
    }

    public void addTankValue(TankValue tankValue)
    {
        // A value whose tank number is already present is ignored, so the first entry for each
        // tank is kept.
        if (getTankValue(tankValue.getTankNr()) == null)
        {
            tankValues().add(tankValue);
        }
    }

    public TankValue getTankValue(int tankNr)
    {
        // Linear search that returns the first tank with this number, or null if there is none.
        TankValue ret = null;
        for (TankValue t: tankValues())
        {
            if (t.getTankNr() == tankNr)
            {
                ret = t;
                break;
            }
        }
        return ret;
    }

    public ArrayList<CMBusDefinition> mBusDefinitions()
    {
        if (mBusDefinitionList == null) mBusDefinitionList = new ArrayList<CMBusDefinition>();
        return mBusDefinitionList;
    }

    public SMSPara getSmsPara()
    {
        return smsPara;
    }

    public void setSmsPara(SMSPara smsPara)
    {
        this.smsPara = smsPara;
    }

    public long getMaxTimeOut()
    {
        return maxTimeOut;
    }

    public void setMaxTimeOut(long maxTimeOut)
    {
        // Values of zero or less are ignored, keeping the current timeout.
        if (maxTimeOut > 0) this.maxTimeOut = maxTimeOut;
    }

    public long getDataTimeOut()
    {
        return dataTimeOut;
    }

    public void setDataTimeOut(long dataTimeOut)
    {
        if (dataTimeOut > 0) this.dataTimeOut = dataTimeOut;
    }

    public long getStartTimeOut()
    {
        return startTimeOut;
    }

    public void setStartTimeOut(long startTimeOut)
    {
        if (startTimeOut > 0) this.startTimeOut = startTimeOut;
    }

    public long getUpdateTimeOut()
    {
        return updateTimeOut;
    }

    public void setUpdateTimeOut(long updateTimeOut)
    {
        if (updateTimeOut > 0) this.updateTimeOut = updateTimeOut;
    }

    public ArrayList<SMSData19Z> smsData19Z()
    {
        if (smsData19ZList == null) smsData19ZList = new ArrayList<SMSData19Z>();
        return smsData19ZList;
    }
    
    public void initDefaultSMSData19Z()
    {
        smsData19Z().clear();
        SMSData19Z s = null;
        // Creates 41 entries: numbers 0 to 39 are labelled "Kanal 1" to "Kanal 40", and number 40
        // is the power-failure entry. All start not dirty, and no change notification is sent.
        for (int i= 0; i < 40; i++)
        {
            s = new SMSData19Z();
            s.setSmsNr(i);
            s.setSmsText("Kanal " +(i+1));
            s.setDirty(false);
            smsData19Z().add(s);
        }   
        s = new SMSData19Z();
        s.setSmsNr(40);
        s.setSmsText("Netzausfall");
        s.setDirty(false);
        smsData19ZList.add(s);
    }
    
    public void initSMSData19Z(ArrayList<SMSData19Z> list)
    {
        smsData19Z().clear();
        smsData19Z().addAll(list);
        dataChanged(this, CHANGE_SMSDATA19Z);
    }
    
    /**
     * Overload for the 19-inch SMS list; it notifies with CHANGE_ADD_SMSDATA19Z instead of
     * CHANGE_ADD_SMS.
     */
    public void addSMSData(SMSData19Z smsData)
    {
        smsData19Z().add(smsData);
        dataChanged(this, CHANGE_ADD_SMSDATA19Z);
    }

    public void clearDataLists()
    {
        // Only the reading lists are reset; the lazy getters then return new empty lists, while
        // lastMslData returns null. Parameter, SMS, telephone, tank and M-Bus definition data are
        // kept.
        mslDataList = null;
        mslLastDataList = null;
        mBusList = null;
        mslEventDataList = null;
        lastMSLEventDataList = null;
    }
}
