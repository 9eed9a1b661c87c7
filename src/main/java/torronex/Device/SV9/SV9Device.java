/*
 * Keeps the settings and the collected readings of one SV9/SV3 device and exposes them to readers,
 * writers and the user interface. Settings are loaded from named parameters in init and written
 * back by save, which goes through a temporary file. Period rows and events are gathered in lazily
 * created lists, each paired with a second list that also receives every new entry. Setters that
 * matter to listeners report through dataChanged, which also records the last change type. On a
 * TCP connection, open waits for that recorded type to become CHANGE_SV9TYPE before it treats the
 * device as connected.
 */
package torronex.Device.SV9;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9TypeReader;
import torronex.Device.SV9.Writer.SV9RelaisWriter;
import torronex.Device.Sequencer.SlaveData;
import torronex.Main;
import torronex.Port;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 *Modem-Gerät SV9/03
 */
public class SV9Device extends BasicDevice implements DataChangeListener {
    public static final int STATE_OFF    = 0;
    public static final int STATE_ON     = 1;
    public static final int STATE_LOCK   = 2;
    public static final int STATE_ERROR  = 3;
    /**
     * Change-type codes passed to dataChanged. open treats CHANGE_SV9TYPE as the signal that the
     * type reader finished successfully.
     */
    public static final int CHANGE_LP = 10;
    public static final int CHANGE_TIME = 11;
    public static final int CHANGE_FIRSTPERIOD = 12;
    public static final int CHANGE_LASTPERIOD = 13;
    public static final int CHANGE_ADD_LP = 14;
    public static final int CHANGE_VERSIONNR = 15;
    public static final int CHANGE_DEL_PERIOD = 16;
    public static final int CHANGE_FLAG_RELAIS= 17;
    public static final int CHANGE_FLAG_INPUT= 18;
    public static final int CHANGE_FLAG_SYNCHRON = 19;
    public static final int CHANGE_METERCOUNT  = 20;
    public static final int CHANGE_DEL_METERCOUNT  = 21;
    public static final int CHANGE_IDENTIFIER = 22;
    public static final int CHANGE_ADDRESS = 23;
    public static final int CHANGE_DATA_WRITE = 24;
    public static final int CHANGE_TEMP = 25;
    public static final int CHANGE_ADD_SMS = 26;
    public static final int CHANGE_SERIAL = 27;
    public static final int CHANGE_DEVICEADDRESS = 28;
    public static final int CHANGE_MEASUREPERIOD = 29;
    public static final int CHANGE_PARA = 30;
    public static final int CHANGE_ADD_PARA = 31;
    public static final int CHANGE_TELEPHONE = 32;
    public static final int CHANGE_ADD_EVENT = 33;
    public static final int CHANGE_EVENT = 34;
    public static final int CHANGE_ONLINE = 35;
    public static final int CHANGE_INPUT_SPECIAL_STATUS = 36;
    public static final int CHANGE_DIAG = 37;
    public static final int CHANGE_FLAG_RELAIS_MASK = 38;
    public static final int CHANGE_STATE = 39;
    public static final int CHANGE_INPUT_STATUS = 40;
    public static final int CHANGE_UPDATE = 41;
    public static final int CHANGE_SLAVEDATA = 42;
    public static final int CHANGE_SV9TYPE = 67;

    SV9RelaisWriter gsmRelaisWriter = null;
    /**
     * All period rows accepted by initPeriodData. The list is created on first access through
     * sv9Data().
     */
    ArrayList<DataRow> sv9DataList = null;
    /**
     * Receives every row that initPeriodData appends to sv9DataList. clearDataLists resets it to
     * null.
     */
    ArrayList<DataRow>sv9LastDataList = null;
    ArrayList<ParaData>paraDataList = null;
    ArrayList<EventData>eventDataList = null;
    ArrayList<EventData>lastEventDataList = null;
    String [] telephone = null;

    SV9OnlineData sv9OnlineData = null;
    boolean readData = true;
    int modus = 0;

    // RAW-DATA-Anteil
    byte [] fwData = null;
    /**
     * init replaces this default with the Password parameter.
     */
    String passWord = "00000000";
    String identNr = "";
    String manufactor = "";
    String generation = "";
    String medium = "";
    String accessMeter = "";
    String status = "";
    String signatur = "";
    int versionNr = 0;
    /**
     * getMeasurePeriod turns a stored 0 into 15.
     */
    int measurePeriod = 15;
    boolean isDST = false;
    long time = 0;
    long firstPeriod = 0;
    long lastPeriod = 0;
    /**
     * Eleven relay flags. getSpecialRelaisFlags exposes entries 9 and 10.
     */
    boolean [] relaisFlags = new boolean[11];
    boolean [] relaisMaskFlags = new boolean[11];
    boolean [] inputFlags = new boolean[8];
    boolean powerOn = false;
    int [] meterCount = new int [8];
    int [] temperature = new int [8];
    String identifier = null;
    String serialNr = null;
    boolean [] inputState = new boolean[3];
    int [] inputSpecialState = new int[2];
    int [] state = new int[11];
    int deviceState = -1;
    int errorInput = -1;
    int sv9Type = 0;
    int stateStg = -1;
    /**
     * Milliseconds between polls, used by toPoll. init replaces a value of 0 or less with 60000.
     */
    long pollPeriod = 60000;
    boolean useEventMemory = false;
    int currentRelais = 0;
    /**
     * Created on first call of getSlaveData when nothing has been set.
     */
    SlaveData slaveData = null;
    public static final int SUBTYPE_SV3 = 1;
    /**
     * constructor for child-devices (modbus,mbus)
     * @param address Address
     * @param parentDevice BasicDevice
     */
    protected SV9Device(Address address,BasicDevice parentDevice) {
        // init runs in the constructor body after the field initializers, so its parameter values
        // replace the defaults declared on the fields.
        super(address,parentDevice);
        init();
        deviceType = DEVICE_SV9;
    }

    /**
     * costructor with file and parameter content
     * @param file File
     * @param paraMap HashMap
     * @throws Exception
     */
    public SV9Device(File file,HashMap<String,String> paraMap) throws Exception {
        super(file,paraMap);
        init();
        // Empties the caller's map once init has read the parameters. The null assignment only
        // affects the local parameter.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_SV9;
    }

    public SV9OnlineData getSV9OnlineData() {
        return sv9OnlineData;
    }

    /**
     * Fixed limit of 5 for this device type.
     */
    public int getMaxTimeOutErrors() {
       return 5;
   }

    /**
     * get the specific device name for this implementation
     * @return String
     */
    public String getDeviceTypeName() {
        String ret = null;
        // The EWE server type uses SV names and every other type uses PDU names. Subtype 1 selects
        // the 03 variant, any other subtype the 09 variant.
        if(Main.getType() == Main.COMSERVER_EWE) {
            if(getSubType()==SUBTYPE_SV3) ret = "SV3";
            else ret = "SV9";
        }
        else {
            if(getSubType()==SUBTYPE_SV3) ret = "PDU 03";
            else ret = "PDU 09";
        }
        return ret;
    }

    public void setSV9OnlineData(SV9OnlineData sv9OnlineData) {
        this.sv9OnlineData = sv9OnlineData;
    }

    /**
     * Fixed channel position 4.
     */
    public int getTempChannelPos() {
        return 4;
    }
    /**
     * Flag for special address at start of protocol
     * @return boolean
     */
    public boolean needDeviceAddress() {
        return true;
    }

    /**
     * Gerät in der Liste anlegen
     * @param address Address
     * @param parentDevice BasicDevice
     * @return SV9Device
     */
    public static SV9Device createDevice(Address address,BasicDevice parentDevice,String name) {
        // Returns null if the constructor throws. If setName or the list add throws, the device is
        // still returned, but it may not be in the list.
        SV9Device d = null;
        try {
            d = new SV9Device(address,parentDevice);
            d.setName(name);
            list().add(d);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Linear search by register ID. When no entry matches, a new ParaData is appended, so repeated
     * calls with the same ID return the same instance and a lookup can grow the list.
     */
    public ParaData getParaData(int registerNr){
        ParaData ret= null;
        for(ParaData x:paraData()){
                 if(x.getRegister().getID()==registerNr){
                     ret = x;
                     break;
                 }
             }
        if(ret==null) {
          ret = new ParaData(registerNr);
          paraData().add(ret);
        }
        return ret;
    }

     /**
      * Same as the ID lookup, but compares against the given register's ID and creates the entry
      * from the register itself.
      */
     public ParaData getParaData(Register register){
         ParaData ret= null;
         for(ParaData x:paraData()){
                if(x.getRegister().getID()==register.getID()){
                    ret = x;
                    break;
                }
            }
        if(ret==null) {
          ret = new ParaData(register);
          paraData().add(ret);
        }
        return ret;
    }

    /**
     * Matches the register name without regard to case, and appends a new entry built from the
     * name when none matches.
     */
    public ParaData getParaData(String name){
        ParaData ret= null;
        for(ParaData x:paraData()){
                   if(x.getRegister().getName().equalsIgnoreCase(name)){
                       ret = x;
                       break;
                   }
               }
           if(ret==null) {
             ret = new ParaData(name);
             paraData().add(ret);
           }
           return ret;
    }

    /**
     * init assigns this from the maxTimeOut parameter with a default of 10000, replacing the 12000
     * set here.
     */
    long maxTimeOut = 12000;
    public long getMaxTimeOut() {
        return maxTimeOut;
    }

    public void setMaxTimeOut(long maxTimeOut) {
        this.maxTimeOut = maxTimeOut;
    }
    long dataTimeOut = 800;
    public long getDataTimeOut() {
        return dataTimeOut;
    }

    public void setDataTimeOut(long dataTimeOut) {
        this.dataTimeOut = dataTimeOut;
    }
    long startTimeOut = 7000;
    public long getStartTimeOut() {
        return startTimeOut;
    }

    public void setStartTimeOut(long startTimeOut) {
        this.startTimeOut = startTimeOut;
    }
    /**
     * init assigns this from the updateTimeOut parameter with a default of 250, replacing the 500
     * set here.
     */
    long updateTimeOut = 500;
    public long getUpdateTimeOut() {
        return updateTimeOut;
    }

    public void setUpdateTimeOut(long updateTimeOut) {
        this.updateTimeOut = updateTimeOut;
    }
    /**
     * init reads SyncTime with a default of true.
     */
    boolean syncTime = false;

    public boolean isDirectable(){
        return true;
    }

    public boolean isModemable(){
        return true;
    }

    public boolean isTCPable(){
        return true;
    }


    /**
     * Password setzen
     * @param passWord String
     */
    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Password holen
     * @return String
     */
    public String getPassword() {
        return passWord;
    }

    /**
     * Spezialstatus der Eingänge 1 und 2 setzen
     * @param status int[]
     */
    public void setInputSpecialState(int [] status){
       // Stores the caller's array itself, so later changes to that array show up here. It fires
       // CHANGE_INPUT_SPECIAL_STATUS, which setInputState does not.
       inputSpecialState = status;
       dataChanged(this,CHANGE_INPUT_SPECIAL_STATUS);
    }
    /**
     * Spezialstatus der Eingänge 1 und 2 holen
     * @return int[]
     */
    public int [] getInputSpecialState(){
       return inputSpecialState;
    }

    /**
     * Status der Eingänge setzen
     * @param status boolean[]
     */
    public void setInputState(boolean [] status){
       inputState = status;
    }

    public boolean [] getInputState(){
        return inputState;
    }

    /**
     * Get the Data from Slaves o a modbus network
     * @return SlaveData
     */
    public SlaveData getSlaveData() {
        // Lazily creates the slave data bound to this device, so callers never receive null unless
        // null was set explicitly.
        if(slaveData==null){
            slaveData = new SlaveData(this);
        }
        return slaveData;
    }

    public void setSlaveData(SlaveData slaveData) {
        this.slaveData = slaveData;
    }


    public int getModus() {
        return modus;
    }

    public void setModus(int modus) {
        this.modus = modus;
    }

    public long getPollPeriod() {
        return pollPeriod;
    }

    public void setPollPeriod(long pollPeriod) {
        this.pollPeriod = pollPeriod;
    }


    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public int getErrorInput() {
        return errorInput;
    }

    public void setErrorInput(int errorInput) {
        this.errorInput = errorInput;
    }

    public int getStateStg() {
        return stateStg;
    }

    public void setStateStg(int stateStg) {
        this.stateStg = stateStg;
    }

    /**
     * Messperiodentaktung holen (0 wird zu 15)
     * @return int
     */
    public int getMeasurePeriod() {
        // The getter writes 15 back into the field. A later save therefore stores 15 instead of 0.
        if(measurePeriod==0) {
            measurePeriod = 15;
        }
        return measurePeriod;
    }

    public void setMeasurePeriod(int measurePeriod) {
        this.measurePeriod= measurePeriod;
    }

    /**
     * Versionsnummer setzen
     * @param versionNr int
     */
    public void setVersionNr(int versionNr) {
        this.versionNr= versionNr;
    }

    /**
     * VersionNr holen
     * @return int
     */
    public int getVersionNr() {
        return versionNr;
    }

    public long getTime(){
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * DST holen
     * @return boolean
     */
    public boolean isDST() {
        return isDST;
    }


    /**
     * Writes the whole array to the named file, replacing its contents. Errors are printed and not
     * passed on.
     */
    public void write(String fileName,byte [] data) {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * integer to HexString
     * @param value String
     * @return String
     */
    public String getHexString(String value) {
        // Parses a decimal string and returns ten hex digits, five bytes, right-aligned. The value
        // "300" becomes "12c", is padded to "012c" and returns "000000012c". A null or non-numeric
        // value returns "".
        String ret = "";
        String [] s= {"00","00","00","00","00"};
        if(value!=null) {
            try {
                ret = Integer.toHexString(Integer.parseInt(value));
                // Pads odd-length hex to whole bytes so that every slot receives two characters.
                if(ret.length()%2!=0) {
                    ret = "0"+ret;
                }
                int i=0;
                // Each byte pair goes to a slot counted back from the last, as the pairs are taken
                // from the end of the hex string. "012c" fills s[4]="2c" and s[3]="01", giving
                // "000000012c".
                for(i=ret.length();i>1;i-=2) {
                    s[4-(ret.length()-i)/2]=ret.substring(i-2,i);
                }
                ret = "";
                for(i=0;i<5;i++) {
                    ret+=s[i];
                }
                return ret;
            }
            catch(NumberFormatException e){}
        }
        return ret;
    }

    /**
     * Starts with the base init, then copies each setting from its named parameter.
     */
    public void init(){
        super.init();
        passWord = getParaString("Password");
        modus = getParaInt("Modus");
        isDST = getParaBoolean("IsDST");
        identifier = getParaString("Kennungstext");
        serialNr = getParaString("SerialNr");
        versionNr = getParaInt("VersionNr");
        measurePeriod = getParaInt("MeasurePeriod");
        syncTime = getParaBoolean("SyncTime",true);
        useEventMemory = getParaBoolean("UseEventMemory");

        // Fills the four telephone slots. telephone() creates the array if it does not exist yet.
        telephone()[0]  = getParaString("Telephone_0");
        telephone()[1]  = getParaString("Telephone_1");
        telephone()[2]  = getParaString("Telephone_2");
        telephone()[3]  = getParaString("Telephone_3");
        updateFile = getParaString("UpdateFile");
        firstPeriod = getParaLong("FirstPeriod");
        lastPeriod = getParaLong("LastPeriod");
        pollPeriod = getParaLong("PollPeriod");

        // These reads supply explicit defaults: 10000, 800, 7000 and 250 ms.
        maxTimeOut = getParaLong("maxTimeOut", 10000);
        dataTimeOut = getParaLong("dataTimeOut", 800);
        startTimeOut = getParaLong("startTimeOut", 7000);
        updateTimeOut= getParaLong("updateTimeOut", 250);
        // A missing or non-positive PollPeriod falls back to 60000 ms so that toPoll keeps
        // working.
        if(pollPeriod <=0)pollPeriod = 60000;
    }

    /**
     * Does nothing for a deleted device. Otherwise it writes all settings into the temp file and
     * then moves that file over the real one. Write errors are printed and rethrown after the
     * writer is closed. Errors during the move are only printed.
     */
    public synchronized void save() throws Exception{
        if(!isDeleted){
            OutputStreamWriter f=null;
            try {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();

                FileOutputStream fo = new FileOutputStream(getTempFile());
                f = new OutputStreamWriter(fo, encoder);

               HashMap<String,Object> map = new HashMap<>();
               map.put("Modus",modus);
               map.put("IsDst",isDST);
               map.put("Kennungstext",nvl(identifier));
               map.put("SerialNr",nvl(serialNr));
               map.put("VersionNr",versionNr);
               map.put("MeasurePeriod",measurePeriod);
               map.put("UpdateFile",updateFile);
               map.put("FirstPeriod",firstPeriod);
               map.put("LastPeriod",lastPeriod);
               map.put("PollPeriod",pollPeriod);
               map.put("maxTimeOut",maxTimeOut);
               map.put("dataTimeOut",dataTimeOut);
               map.put("startTimeOut",startTimeOut);
               map.put("updateTimeOut",updateTimeOut);
               map.put("SyncTime",syncTime);
               map.put("Password",nvl(passWord));
               map.put("UseEventMemory",useEventMemory);


               // telephone() makes sure the array exists before the loop reads the field directly.
               // All four slots are written, including null ones.
               for(int i=0;i<telephone().length;i++) {
                   map.put("Telephone_"+i,telephone[i]);
               }
               super.save(f,map);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            finally {
                if(f!=null) {
                    f.close();
                }
            }
            try {
                if (getTempFile().exists() && getTempFile().length() > 0) { // no file exchangel till temp file is empty
                    // Removing the old file first lets renameTo put the temp file in its place.
                    if (getFile().exists()) {
                        getFile().delete();
                    }
                    getTempFile().renameTo(getFile());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void ringReceived() {
    }

    /**
     * give back a File for the raw-data of the device
     * @return File
     */
    public File getRawDataFile() {
        // Creates the data folder under the work path if it is missing; mkdir makes only that one
        // level. The returned name is the current year in "yyyy_" form followed by the device name
        // and ".zip". The file itself is not created.
        File file = null;
        file = new File(Toolbox.getWorkPath()+File.separator+"data");
        if(!file.exists()) {
            file.mkdir();
        }
        file = new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+
                        Toolbox.getCurrentTimeString("yyyy_")+getName()+".zip");
        return file;
    }

    public boolean [] getRelaisFlags() {
        return relaisFlags;
    }


    /**
     * Returns a new two-element copy of relay flags 9 and 10.
     */
    public boolean [] getSpecialRelaisFlags() {
        boolean [] b = new boolean[2];
        System.arraycopy(relaisFlags,9,b,0,2);
        return b;
    }

    /**
     * Copies element by element up to the shorter length, so the 11-element array keeps its size.
     * Entries beyond a shorter input keep their old values.
     */
    public void setRelaisFlags(boolean [] flags) {
        for(int i=0;i<flags.length&&i<relaisFlags.length;i++) {
            relaisFlags[i] = flags[i];
        }
    }

    public boolean [] getRelaisMaskFlags() {
        return relaisMaskFlags;
    }

    /**
     * Same bounded copy as setRelaisFlags, applied to the mask flags.
     */
    public void setRelaisMaskFlags(boolean [] flags) {
        for(int i=0;i<flags.length&&i<relaisMaskFlags.length;i++) {
            relaisMaskFlags[i] = flags[i];
        }
    }

    public boolean [] getInputFlags() {
        return inputFlags;
    }

    public void setInputFlags(boolean [] flags) {
        // Unlike the relay setters, this replaces the array reference, so the size can change.
        inputFlags = flags;
    }


    public void setLastPeriod(long time) {
        lastPeriod = time;
    }

    public long getLastPeriod() {
        return lastPeriod;
    }

    public void setFirstPeriod(long time) {
        firstPeriod = time;
    }

    public long getFirstPeriod() {
        return firstPeriod;
    }


    public boolean isSyncTime() {
        return syncTime;
    }

    public void setSyncTime(boolean syncTime){
        this.syncTime = syncTime;
    }

    public boolean getPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }


    public int [] getMeterCount() {
        return meterCount;
    }

    public void setMeterCount(int [] meterCount) {
        this.meterCount = meterCount;
    }

    public int [] getTemperature() {
        return temperature;
    }

    public void setTemperature(int [] temperature) {
        this.temperature = temperature;
    }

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


    public ArrayList<ParaData> paraData() {
       if(paraDataList==null) {
           paraDataList = new ArrayList<>();
       }
       return paraDataList;
   }

    /**
     * Lazily creates four empty slots.
     */
    public String [] telephone() {
        if(telephone==null) {
            telephone = new String[4];
        }
        return telephone;
    }

    /**
     * Replaces all four slots and fires CHANGE_TELEPHONE. Slots beyond the given list become null,
     * and a list with more than four entries throws ArrayIndexOutOfBoundsException.
     */
    public void initTelephone(String [] list) {
        telephone = new String[4];
        for(int i=0;i<list.length;i++) {
            telephone[i] = list[i];
        }
        dataChanged(this,CHANGE_TELEPHONE);
    }

    /**
     * Last change type seen by dataChanged. open sets it to -1 and polls it to detect the reader's
     * result.
     */
    int dataChangedType = 0;
    /**
     * open the port for the device
     * @param owner PortOwner
     * @return int
     */
    public int open(PortOwner owner) {
        int ret = 0;
        ret = super.open(owner);
        // The type check runs only outside service mode, when the server type is not
        // COMSERVER_DEFAULT, and when the port opened successfully as a TCP port.
        if(!Main.isService() && Main.getType()!= Main.COMSERVER_DEFAULT &&
           ret==Port.PORT_OK && getPort() instanceof TCPPort) {
            SV9TypeReader reader=null;
            write(this,"TCP CONNECTED. Wait...\r\n");
            // Reset before starting the reader, so the wait loop below can tell when any change
            // has arrived.
            dataChangedType = -1;
            reader =new SV9TypeReader(this);
            BasicReader.startReader(this,this,reader);
            int i=0;
            // Polls every 100 ms for at most 200 rounds, about 20 s. The loop ends on the first
            // change of any type.
            while(dataChangedType==-1 && i++<200) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e){}
            }
            // Any other change type that arrives first, or none at all, counts as a failure and
            // returns -1. An echo seen by the reader produces its own message.
            if(dataChangedType!=SV9Device.CHANGE_SV9TYPE) {  // Fehler
                ret = -1;
                if(reader!=null && reader.isWasEcho()) {
                    write(this,"ERROR: DEVICE RECEIVED ECHO ["+getTCPAddress()+"]\r\n");
                }
                else {
                    write(this,"CONNECT DEVICE FAILED ["+getTCPAddress()+"]\r\n");
                }
            }
            else if(getSv9Type()>0) {
                write(this,"DEVICE CONNECTED (SV"+getSv9Type()+")\r\n");
            }
            else {
                write(this,"DEVICE CONNECTED\r\n");
            }
        }
        return ret;
    }

    public void dataChanged(Object source, int type){
        // The base handling runs before the type is recorded.
        super.dataChanged(source,type);
        dataChangedType = type; //damit abgefragt werden kann, dass der Wert noch da ist,
        //bevor ein anderer ihn löscht oder neu hinterlegt
    }

    /**
     * closing a connection to a device
     * @param portOwner PortOwner
     */
    public void close(PortOwner portOwner) {
        super.close(portOwner);
    }

    /**
     * Adds only rows whose time is not yet in sv9Data and returns false if any row was skipped. A
     * second row with the same time in one input list is also skipped, because the first one has
     * already been added. CHANGE_ADD_LP fires whenever lastSV9Data is non-empty, even if this call
     * added nothing.
     */
    public boolean initPeriodData(ArrayList<DataRow>list) {
        boolean ok = true;
        boolean ret=true;
        for(DataRow d:list) {
            ok = true;
            for(DataRow r:sv9Data()) {
                if(r.getTime()==d.getTime()) {
                    ok = false;
                    break;
                }
            }
            if(ok) {
                sv9Data().add(d);
                lastSV9Data().add(d);
            }
            else {
                ret = false;
            }
        }
        if(lastSV9Data().size()>0) {
            dataChanged(this,CHANGE_ADD_LP);
        }
        return ret;
    }

    public ArrayList<DataRow> sv9Data() {
       if(sv9DataList==null){
           sv9DataList = new ArrayList<>();
       }
       return sv9DataList;
    }

    public ArrayList<DataRow> lastSV9Data() {
        if(sv9LastDataList==null){
            sv9LastDataList = new ArrayList<>();
        }
        return sv9LastDataList;
    }

    /**
     * With both bounds 0, the live list is returned, not a copy. Otherwise the result is a new
     * list of rows with from < time <= till. With from=1000 and till=2000, a row at 1000 is
     * excluded and a row at 2000 is included.
     */
    public ArrayList<DataRow>sv9Data(long from, long till) {
        if(from==0 && till==0) {
            return sv9Data();
        }
        ArrayList<DataRow> list = new ArrayList<>();
        for(DataRow r:sv9Data()) {
            if(r.getTime()>from&&r.getTime()<=till) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Adds every event without a duplicate check and fires CHANGE_ADD_EVENT whenever lastEventData
     * is non-empty.
     */
    public void initEventData(ArrayList<EventData>list) {
        for(EventData d:list) {
            eventData().add(d);
            lastEventData().add(d);
        }
        if(lastEventData().size()>0){
            dataChanged(this, CHANGE_ADD_EVENT);
        }
    }

    public ArrayList<EventData> eventData() {
        if(eventDataList==null){
            eventDataList = new ArrayList<>();
        }
        // Re-sorted on every access, so callers always see the newest events first.
        sortByTime(eventDataList);
        return eventDataList;
    }

    public ArrayList<EventData> lastEventData() {
        if(lastEventDataList==null){
            lastEventDataList = new ArrayList<>();
        }
        sortByTime(lastEventDataList);
        return lastEventDataList;
    }

    public static synchronized void sortByTime(ArrayList<EventData>list) {
        Comparator<EventData> myComparator = new Comparator<EventData>() {
            public int compare(EventData o1, EventData o2) {
                int result = 0;

                // Compares whole seconds in descending order. Events within the same second
                // compare equal, and the stable sort keeps their relative order.
                result = (int)(o2.getTime()/1000)- (int)(o1.getTime()/1000);
                return result;
            }
        };
        Collections.sort(list, myComparator);
    }

    /**
     * Uses the same range rule as sv9Data(from, till). The result is newest first because it is
     * built from the sorted list.
     */
    public ArrayList<EventData>eventData(long from, long till) {
        if(from==0 && till==0) {
            return eventData();
        }
        ArrayList<EventData> list = new ArrayList<>();
        for(EventData r:eventData()) {
            if(r.getTime()>from&&r.getTime()<=till) {
                list.add(r);
            }
        }
        return list;
    }

    public int [] getStates() {
        return state;
    }

    public void setState(int [] state) {
        this.state = state;
    }

    long lastPollTime=0;
    public void setPollReady() {
        lastPollTime = System.currentTimeMillis();
    }

    /**
     * True when more than pollPeriod ms have passed since setPollReady. Because lastPollTime
     * starts at 0, the first call returns true, and a pollPeriod of 0 or less disables polling.
     */
    public boolean toPoll() {
        boolean ret = false;
        if(pollPeriod>0 && System.currentTimeMillis()-lastPollTime>pollPeriod) {
            ret = true;
        }
        return ret;
    }

    public boolean isModbusTCP() {
        boolean ret = false;
        if(getPort() instanceof TCPPort) {
            TCPPort p = (TCPPort)getPort();
            // 502 is the standard Modbus TCP port.
            if(p.getPortNr()==502){
                ret = true;
            }
        }
        return ret;
    }
    public int getCurrentRelais() {
        return currentRelais;
    }

    public void setCurrentRelais(int currentRelais) {
        this.currentRelais = currentRelais;
    }

    public int getSv9Type() {
        return sv9Type;
    }

    public void setSv9Type(int sv9Type) {
        this.sv9Type = sv9Type;
    }

    /**
     * The accessors recreate empty lists on their next call, so callers get empty lists, not null.
     */
    public void clearDataLists() {
        sv9DataList = null;
        sv9LastDataList = null;
        paraDataList = null;
        eventDataList = null;
        lastEventDataList = null;
    }
}
