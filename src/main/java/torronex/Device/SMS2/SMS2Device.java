/*
 * Holds the configuration and status of one SMS alarm device and converts it between three forms:
 * a key/value parameter map (read by init(), written by save()), a fixed-layout binary parameter
 * block (parsed by init(byte[]), built by getData()), and the object's own fields, which all of
 * these methods share. The binary block uses absolute byte offsets, and getData sizes it by
 * firmware version. The timeDif hour offset is added to the device clock when a block is parsed
 * and subtracted when one is built. open, close and isClosed send the connection either through an
 * SMSJob, which this object listens to, or through the inherited port handling.
 */
package torronex.Device.SMS2;

import torronex.Address;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DevicePara;
import torronex.Device.SMS2.MQTT.MqttObject;
import torronex.Device.SMS2.SMS.ModemBasic;
import torronex.Device.SMS2.SMS.SMSJob;
import torronex.Device.SMS2.SMS.SMSJobListener;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements SMSJobListener so that the SMSJob created in open() can call back into this device;
 * smsJobWrite forwards text to the device's write method.
 */
public class SMS2Device extends BasicDevice implements SMSJobListener {
    //GLOBALS

    public final static int ANALOGTYPE_INACTIVE = 0;
    /**
     * Analog input type codes, with ANALOGTYPE_INACTIVE just above; they are stored in
     * analogOneType and analogTwoType and go out as a single byte at offsets 199 and 237. The
     * codes are not in ascending order (12 is listed before 7), and 5 and 6 have no constant here.
     */
    public final static int ANALOGTYPE_0_10V = 1;
    public final static int ANALOGTYPE_0_20MA = 2;
    public final static int ANALOGTYPE_TEMPERATURE_C = 3;
    public final static int ANALOGTYPE_FUELLSTAND = 4;
    public final static int ANALOGTYPE_UNTERDRUCK_0_40_KPA = 12;
    public final static int ANALOGTYPE_UNTERDRUCK_0_100_KPA = 7;
    public final static int ANALOGTYPE_KOMBI_REL_FEUCHTE_0_100_P = 8;
    public final static int ANALOGTYPE_KOMBI_REL_FEUCHTE_40_60_C = 9;
    public final static int ANALOGTYPE_WATERMARK_SENSOR_0_239CENTIBARS = 10;
    public final static int ANALOGTYPE_HS_10_SENSOR_0_57P = 11;

    /**
     * getData writes this into byte 1 of the block; init(byte[]) never reads it back.
     */
    int functionCode = 1;
    int version = 0;
    String serialNr = null;
    String uniqueName = null;
    String answerCall_1 = null;
    String answerCall_2 = null;
    String answerCall_3 = null;
    String answerCall_4 = null;
    String quitSignal = null;
    int channelOneModus = 0;
    /**
     * -1 is the start value, and init() resets it on every load. setChannelOneState casts to char,
     * so stored values stay in 0..65535; for example, 70000 is kept as 4464.
     */
    int channelOneState = -1;
    /**
     * Encoded as bit 0x80 of the channel mode byte (offset 133 for channel one, 166 for channel
     * two) instead of having its own byte.
     */
    boolean channelOneSwitchRelay = true;
    int channelOneAlertDelay = 0;
    String channelOneAlertText = null;
    int channelTwoModus = 0;
    int channelTwoState = -1;
    boolean channelTwoSwitchRelay = true;
    int channelTwoAlertDelay = 0;
    String channelTwoAlertText = null;
    int analogOneType = 0;
    int analogOneValue = 0;
    int analogOneLimMin = 0;
    int analogOneLimMax = 0;
    int analogOneAlertDelay = 0;
    String analogOneAlertText = null;
    int analogTwoType = 0;
    int analogTwoValue = 0;
    int analogTwoLimMin = 0;
    int analogTwoLimMax = 0;
    int analogTwoAlertDelay = 0;
    /**
     * Used only when the channel mode is 2. The value then travels as decimal text in two
     * 15-character slots that otherwise hold the channel's alert text.
     */
    double channelOneImpulse = 0;
    double channelOneLimes = 0;
    double channelTwoImpulse = 0;
    double channelTwoLimes = 0;
    String analogTwoAlertText = null;
    /**
     * Clock fields in device form: year counts from 2000 so it fits one byte, and month is
     * 1-based.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    /**
     * Epoch milliseconds. init(byte[]) fills it from the device clock plus timeDif; setTime takes
     * it directly.
     */
    long time = 0;
    int statusPeriod = 0;
    int setRelais = 0;
    int relaisStatus = 0;
    String setRelaisOnText = null;
    String setRelaisOffText = null;
    String passWord = null;
    String firmware = "";
    String email = null;
    /**
     * Hour offset between device clock and local time: init(byte[]) adds it, getData subtracts it.
     */
    int timeDif = 0;
    int akku = 0;
    String alertNetText = null;
    int alertDelayNet = 0;
    String testFile = null;
    byte[] fwData = null;
    byte[] fileData = null;
    boolean setAnalogRelais1 = false;
    boolean setAnalogRelais2 = false;
    /**
     * Set to true only by a successful init(byte[]), that is, after the block passed its CRC
     * check.
     */
    boolean hasRead = false;
    boolean hasReadMQTT = false;

    /**
     * Created lazily by getMqttObject. init() replaces it with whatever MqttObject.getFromJSON
     * returns for the stored JSON.
     */
    MqttObject mqttObject = null;

//CONSTRUCTORS

    protected SMS2Device(Address address, BasicDevice parentDevice) {
        // The superclass is built first, then init() fills the fields from the parameter lookups.
        super(address, parentDevice);
        init();
        // Assigned after init(), so this value wins over any deviceType set while initialising.
        deviceType = DEVICE_SMS2;
    }

    public SMS2Device(File file, HashMap<String, String> paraMap) throws Exception {
        super(file, paraMap);
        init();
        // Empties the caller's map once init() has copied the values out of it.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_SMS2;
    }

    @Override
    public int getMaxTimeOutErrors() {
        // Fixed limit of 5 time-out errors for this device type.
        return 5;
    }

//METHODS

    @Override
    public String getDeviceTypeName() {
        String ret = null;
        // The display name depends only on the global server type; any type not tested here falls
        // through to "SMS2-2".
        if (Main.getType() == Main.COMSERVER_BROETJE_SMS22) {
            ret = "FSM-GSM";
        } else if (Main.getType() == Main.COMSERVER_WOLF) {
            ret = "GSM4";
        } else if ((Main.getType() == Main.COMSERVER_NOW_SMS) || (Main.getType() == Main.COMSERVER_NOW_SMS_AGRO)) {
            ret = "NOW SMS!";
        } else {
            ret = "SMS2-2";
        }
        return ret;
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

    /**
     * Returns null if the constructor throws. If the exception comes after construction (in
     * setName or list().add), the device is returned but may not be in the list; the exception is
     * printed, never rethrown.
     */
    public static SMS2Device createDevice(Address address, BasicDevice parentDevice, String name) {
        SMS2Device d = null;
        try {
            d = new SMS2Device(address, parentDevice);
            d.setName(name);
            list().add(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    @Override
    public boolean needDeviceAddress() {
        // This device type needs no device address.
        return false;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    public void setFunctionsCode(int functionCode) {
        // The char cast keeps only the low 16 bits; for example, 65537 is stored as 1.
        this.functionCode = (char) functionCode;
    }

    public int getTimeDif() {
        return timeDif;
    }

    public void setTimeDif(int timeDif) {
        this.timeDif = timeDif;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Same 16-bit cast as setFunctionsCode. The version selects the buffer size and optional
        // fields in getData.
        this.version = (char) version;
    }

    public String getSerialNr() {
        return serialNr;
    }

    public void setSerialNr(String serialNr) {
        this.serialNr = serialNr;
    }

    public void setAkku(int akku) {
        this.akku = akku;
    }

    public int getAkku() {
        return akku;
    }

    public int getAlertDelayNet() {
        return alertDelayNet;
    }

    public void setAlertDelayNet(int alertDelayNet) {
        this.alertDelayNet = alertDelayNet;
    }

    public String getAlertNetText() {
        return alertNetText;
    }

    public void setAlertNetText(String alertNetText) {
        this.alertNetText = alertNetText;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getPassword() {
        return passWord;
    }

    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    public String getEMail() {
        return email;
    }

    public void setEMail(String email) {
        this.email = email;
    }

    public String getAnswerCall_1() {
        return answerCall_1;
    }

    public void setAnswerCall_1(String answerCall_1) {
        this.answerCall_1 = answerCall_1;
    }

    public String getAnswerCall_2() {
        return answerCall_2;
    }

    public void setAnswerCall_2(String answerCall_2) {
        this.answerCall_2 = answerCall_2;
    }

    public String getAnswerCall_3() {
        return answerCall_3;
    }

    public void setAnswerCall_3(String answerCall_3) {
        this.answerCall_3 = answerCall_3;
    }

    public String getAnswerCall_4() {
        return answerCall_4;
    }

    public void setAnswerCall_4(String answerCall_4) {
        this.answerCall_4 = answerCall_4;
    }

    public String getQuitSignal() {
        return quitSignal;
    }

    public void setQuitSignal(String quitSignal) {
        this.quitSignal = quitSignal;
    }

    public int getChannelOneModus() {
        return channelOneModus;
    }

    public void setChannelOneModus(int channelOneModus) {
        // The char cast keeps 0..65535. Only the low 7 bits are meant as the mode, because getData
        // ORs in 0x80 for the relay flag.
        this.channelOneModus = (char) channelOneModus;
    }

    public boolean getChannelOneSwitchRelay() {
        return channelOneSwitchRelay;
    }

    public void setChannelOneSwitchRelay(boolean channelOneSwitchRelay) {
        this.channelOneSwitchRelay = channelOneSwitchRelay;
    }

    public int getChannelOneState() {
        return channelOneState;
    }

    public void setChannelOneState(int channelOneState) {
        this.channelOneState = (char) channelOneState;
    }

    public int getChannelOneAlertDelay() {
        return channelOneAlertDelay;
    }

    public void setChannelOneAlertDelay(int channelOneAlertDelay) {
        // The cast keeps 16 bits, but getData writes this value as a single byte at offset 135.
        this.channelOneAlertDelay = (char) channelOneAlertDelay;
    }

    public String getChannelOneAlertText() {
        return channelOneAlertText;
    }

    public void setChannelOneAlertText(String channelOneAlertText) {
        this.channelOneAlertText = channelOneAlertText;
    }

    public int getChannelTwoModus() {
        return channelTwoModus;
    }

    public void setChannelTwoModus(int channelTwoModus) {
        this.channelTwoModus = (char) channelTwoModus;
    }

    public int getChannelTwoState() {
        return channelTwoState;
    }

    public void setChannelTwoState(int channelTwoState) {
        this.channelTwoState = channelTwoState;
    }

    public boolean getChannelTwoSwitchRelay() {
        return channelTwoSwitchRelay;
    }

    public void setChannelTwoSwitchRelay(boolean channelTwoSwitchRelay) {
        this.channelTwoSwitchRelay = channelTwoSwitchRelay;
    }

    public int getChannelTwoAlertDelay() {
        return channelTwoAlertDelay;
    }

    public void setChannelTwoAlertDelay(int channelTwoAlertDelay) {
        this.channelTwoAlertDelay = channelTwoAlertDelay;
    }

    public String getChannelTwoAlertText() {
        return channelTwoAlertText;
    }

    public void setChannelTwoAlertText(String channelTwoAlertText) {
        this.channelTwoAlertText = channelTwoAlertText;
    }

    public int getAnalogOneType() {
        return analogOneType;
    }

    public void setAnalogOneType(int analogOneType) {
        // Note the char cast here; setAnalogTwoType stores its argument unchanged.
        this.analogOneType = (char) analogOneType;
    }

    public int getAnalogOneValue() {
        return analogOneValue;
    }

    public void setAnalogOneValue(int analogOneValue) {
        this.analogOneValue = analogOneValue;
    }

    public int getAnalogOneLimMin() {
        return analogOneLimMin;
    }

    public void setAnalogOneLimMin(int analogOneLimMin) {
        this.analogOneLimMin = analogOneLimMin;
    }

    public int getAnalogOneLimMax() {
        return analogOneLimMax;
    }

    public void setAnalogOneLimMax(int analogOneLimMax) {
        this.analogOneLimMax = analogOneLimMax;
    }

    public int getAnalogOneAlertDelay() {
        return analogOneAlertDelay;
    }

    public void setAnalogOneAlertDelay(int analogOneAlertDelay) {
        this.analogOneAlertDelay = analogOneAlertDelay;
    }

    public String getAnalogOneAlertText() {
        return analogOneAlertText;
    }

    /**
     * Cuts text longer than 30 characters to its first 30 so it fits the 30-byte slot at offset
     * 207; a 35-character text keeps only characters 0..29. init() and init(byte[]) assign the
     * field directly and skip this limit.
     */
    public void setAnalogOneAlertText(String analogOneAlertText) {
        this.analogOneAlertText = analogOneAlertText;
        if (analogOneAlertText != null) {
            if (analogOneAlertText.length() > 30) {
                this.analogOneAlertText = this.analogOneAlertText.substring(0, 30);
            }
        }
    }

    public int getAnalogTwoType() {
        return analogTwoType;
    }

    public void setAnalogTwoType(int analogTwoType) {
        this.analogTwoType = analogTwoType;
    }

    public int getAnalogTwoValue() {
        return analogTwoValue;
    }

    public void setAnalogTwoValue(int analogTwoValue) {
        this.analogTwoValue = analogTwoValue;
    }

    public int getAnalogTwoLimMin() {
        return analogTwoLimMin;
    }

    public void setAnalogTwoLimMin(int analogTwoLimMin) {
        this.analogTwoLimMin = analogTwoLimMin;
    }

    public int getAnalogTwoLimMax() {
        return analogTwoLimMax;
    }

    public void setAnalogTwoLimMax(int analogTwoLimMax) {
        this.analogTwoLimMax = analogTwoLimMax;
    }

    public int getAnalogTwoAlertDelay() {
        return analogTwoAlertDelay;
    }

    public void setAnalogTwoAlertDelay(int analogTwoAlertDelay) {
        this.analogTwoAlertDelay = analogTwoAlertDelay;
    }

    public String getAnalogTwoAlertText() {
        return analogTwoAlertText;
    }

    /**
     * Same 30-character limit for the slot at offset 245; null is stored as null.
     */
    public void setAnalogTwoAlertText(String analogTwoAlertText) {
        this.analogTwoAlertText = analogTwoAlertText;
        if (analogTwoAlertText != null) {
            if (analogTwoAlertText.length() > 30) {
                this.analogTwoAlertText = this.analogTwoAlertText.substring(0, 30);
            }
        }
    }

    /**
     * Splits the instant into the device clock fields. For example, Calendar.MONTH 0 is stored as
     * month 1, and year is kept relative to 2000. The raw milliseconds are kept too.
     */
    public void setTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        this.year = c.get(Calendar.YEAR) - 2000;
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);
        this.second = c.get(Calendar.SECOND);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getStatusPeriod() {
        return statusPeriod;
    }

    public void setStatusPeriod(int statusPeriod) {
        this.statusPeriod = statusPeriod;
    }

    public int getSetRelais() {
        return setRelais;
    }

    public void setSetRelais(int setRelais) {
        this.setRelais = setRelais;
    }

    public int getRelaisStatus() {
        return relaisStatus;
    }

    public void setRelaisStatus(int relaisStatus) {
        this.relaisStatus = relaisStatus;
    }

    public String getSetRelaisOnText() {
        return setRelaisOnText;
    }

    public void setRelaisOnText(String setRelaisOnText) {
        this.setRelaisOnText = setRelaisOnText;
    }

    public String getSetRelaisOffText() {
        return setRelaisOffText;
    }

    public void setRelaisOffText(String setRelaisOffText) {
        this.setRelaisOffText = setRelaisOffText;
    }

    /**
     * Parses a binary parameter block at absolute offsets. Byte pairs read with getChar are 16-bit
     * values and strings have fixed slot widths. Returns false and leaves every field untouched
     * when the CRC check fails.
     */
    public boolean init(byte[] data) {
        DevicePara para = new DevicePara(data);
        if (para.checkCRC_FW()) {
            // The block carries its own device type, which replaces the one set by the
            // constructor.
            deviceType = para.getByteAsChar(2);
            version = para.getChar(3);
            serialNr = para.getStringAbs(5, 8); //8
            passWord = para.getStringAbs(13, 10); //10
            firmware = para.getStringAbs(23, 10); //10
            answerCall_1 = para.getStringAbs(33, 20); //20
            answerCall_2 = para.getStringAbs(53, 20); //20
            answerCall_3 = para.getStringAbs(73, 20); //20
            answerCall_4 = para.getStringAbs(93, 20); //20
            quitSignal = para.getStringAbs(113, 20); //20
            channelOneModus = para.getByteAsChar(133);
            // Bit 7 of the mode byte is the relay flag; masking with 0x7f leaves the mode itself.
            // For example, 0x82 gives relay true and mode 2.
            channelOneSwitchRelay = ((channelOneModus & 0x80) > 0);
            channelOneModus &= 0x7f;
            channelOneState = para.getByteAsChar(134);
            channelOneAlertDelay = para.getByteAsChar(135);
            // In mode 2 the 30-byte text slot holds two 15-character decimal numbers. The alert
            // text is then blanked, and if a number fails to parse it keeps its previous value.
            if (channelOneModus == 2) {
                channelOneAlertText = "";
                try {
                    String v = para.getStringAbs(136, 15);
                    channelOneImpulse = Double.parseDouble(v);
                    v = para.getStringAbs(151, 15);
                    channelOneLimes = Double.parseDouble(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                channelOneAlertText = para.getStringAbs(136, 30); //30
            }
            // Channel two uses the same layout as channel one, shifted by 33 bytes (166..198).
            channelTwoModus = para.getByteAsChar(166); //166
            channelTwoSwitchRelay = ((channelTwoModus & 0x80) > 0);
            channelTwoModus &= 0x7f;
            channelTwoState = para.getByteAsChar(167); //167
            channelTwoAlertDelay = para.getByteAsChar(168); //168
            if (channelTwoModus == 2) {
                channelTwoAlertText = "";
                try {
                    String v = para.getStringAbs(169, 15);
                    channelTwoImpulse = Double.parseDouble(v);
                    v = para.getStringAbs(184, 15);
                    channelTwoLimes = Double.parseDouble(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                channelTwoAlertText = para.getStringAbs(169, 30); //30
            }
            analogOneType = para.getByteAsChar(199);
            analogOneValue = para.getChar(200);
            analogOneLimMin = para.getChar(202);
            analogOneLimMax = para.getChar(204);
            analogOneAlertDelay = para.getByteAsChar(206);
            analogOneAlertText = para.getStringAbs(207, 30); //30
            analogTwoType = para.getByteAsChar(237);
            analogTwoValue = para.getChar(238);
            analogTwoLimMin = para.getChar(240);
            analogTwoLimMax = para.getChar(242);
            analogTwoAlertDelay = para.getByteAsChar(244);
            analogTwoAlertText = para.getStringAbs(245, 30); //30
            // The clock bytes are rebuilt into an instant. Only the fields that are set are
            // overwritten, so the milliseconds come from the moment of parsing.
            year = para.getByteAsChar(275);
            month = para.getByteAsChar(276);
            day = para.getByteAsChar(277);
            hour = para.getByteAsChar(278);
            minute = para.getByteAsChar(279);
            second = para.getByteAsChar(280);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 2000 + year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, second);
            // Converts device time to local time. getData subtracts the same offset, so a value
            // that goes round through both ends where it started.
            c.add(Calendar.HOUR_OF_DAY, timeDif);
            time = c.getTimeInMillis();
            statusPeriod = para.getByteAsChar(281);
            setRelais = para.getByteAsChar(282);
            relaisStatus = para.getByteAsChar(283);
            setRelaisOnText = para.getStringAbs(284, 30); //30
            setRelaisOffText = para.getStringAbs(314, 30); //30
            uniqueName = para.getStringAbs(344, 20); //20
            email = para.getStringAbs(364, 30); //30
            // Only longer blocks carry the battery, mains alert and analog relay fields; getData
            // writes these only for versions above 306 and from 317.
            if (para.getData().length > 393) {
                akku = para.getChar(394);
                alertDelayNet = para.getByteAsChar(396);
                alertNetText = para.getStringAbs(397, 30);
                setAnalogRelais1 = (para.getByte(427) != 0);
                setAnalogRelais2 = (para.getByte(428) != 0);
            }
            // Marks the state as loaded from the device; this point is reached only after a valid
            // CRC.
            setHasRead(true);
            return true;
        } else {
            return false;
        }

    }

    public MqttObject getMqttObject() {
        // Lazily creates an empty object, so callers such as save() never get null.
        if (mqttObject == null) {
            mqttObject = new MqttObject();
        }
        return mqttObject;
    }


    @Override
    public void init() {
        super.init();
        version = getParaInt("Version");
        serialNr = getParaString("Seriennummer");
        passWord = getParaString("Passwort");
        answerCall_1 = getParaString("Rückrufnummer1");
        answerCall_2 = getParaString("Rückrufnummer2");
        answerCall_3 = getParaString("Rückrufnummer3");
        answerCall_4 = getParaString("Rückrufnummer4");
        quitSignal = getParaString("Kennwort Quittierung");
        channelOneModus = getParaInt("Eingang 1 Modus");
        channelOneSwitchRelay = getParaBoolean("Relay1 schalten");
        channelOneState = -1;
        channelOneAlertDelay = getParaInt("Eingang 1 Alarmverzögerung");
        channelOneAlertText = getParaString("Eingang 1 Alarmtext 1");
        channelOneImpulse = getParaDouble("Eingang_1_Impulse");
        channelOneLimes = getParaDouble("Eingang_1_Grenzwert");
        channelTwoModus = getParaInt("Eingang 2 Modus");
        channelTwoSwitchRelay = getParaBoolean("Relay2 schalten");
        channelTwoState = -1;
        channelTwoAlertDelay = getParaInt("Eingang 2 Alarmverzögerung");
        channelTwoAlertText = getParaString("Eingang 2 Alarmtext 1");
        channelTwoImpulse = getParaDouble("Eingang_2_Impulse");
        channelTwoLimes = getParaDouble("Eingang_2_Grenzwert");
        analogOneType = getParaInt("Analog 1 Typ");
        analogOneValue = getParaInt("Analog 1 Wert");
        analogOneLimMin = getParaInt("Analog 1 Grenzwert min");
        analogOneLimMax = getParaInt("Analog 1 Grenzwert max");
        analogOneAlertDelay = getParaInt("Analog 1 Alarmverzögerung");
        analogOneAlertText = getParaString("Analog 1 Alarmtext 1");
        analogTwoType = getParaInt("Analog 2 Typ");
        analogTwoValue = getParaInt("Analog 2 Wert");
        analogTwoLimMin = getParaInt("Analog 2 Grenzwert min");
        analogTwoLimMax = getParaInt("Analog 2 Grenzwert max");
        analogTwoAlertDelay = getParaInt("Analog 2 Alarmverzögerung");
        analogTwoAlertText = getParaString("Analog 2 Alarmtext 1");
        year = getParaInt("Jahr");
        month = getParaInt("Monat");
        day = getParaInt("Tag");
        hour = getParaInt("Stunde");
        minute = getParaInt("Minute");
        second = getParaInt("Sekunde");
        timeDif = getParaInt("TimeDif");
        updateFile = getParaString("UpdateFile");
        Calendar c = Calendar.getInstance();
        time = c.getTimeInMillis();
        statusPeriod = getParaInt("Intervall für Statusmeldung");
        setRelais = getParaInt("Relais schalten");
        relaisStatus = getParaInt("Relais Zustand");
        setRelaisOnText = getParaString("Relais einschalten SMSText");
        setRelaisOffText = getParaString("Relais ausschalten SMSText");
        uniqueName = getParaString("Gerätekennung");
        email = getParaString("EMail");
        alertNetText = getParaString("AlarmTextNetz");
        akku = getParaInt("AkkuSpannung");
        alertDelayNet = getParaInt("AlarmverzoegerungNetz");
        testFile = getParaString("TestFile");
        setAnalogRelais1 = getParaBoolean("SetAnalogRelais1");
        setAnalogRelais2 = getParaBoolean("SetAnalogRelais2");

        mqttObject=MqttObject.getFromJSON(getParaString("mqttobject"));




    }

    /**
     * Builds the binary block to send to the device. It first stamps the clock fields with the
     * current time minus timeDif, which undoes the offset that init(byte[]) adds.
     */
    public byte[] getData() {
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        cur.add(Calendar.HOUR_OF_DAY, -timeDif);
        setTime(cur.getTimeInMillis());
        // buffer size depends on the firmware version
        byte[] ret = new byte[397];
        // Block sizes: version 3 gets 367 bytes, 307..316 get 430, above 316 get 432, and all
        // others keep 397. For example, version 310 gives a 430-byte buffer.
        if (version == 3) {
            ret = new byte[367];
        } else if (version > 316) {
            ret = new byte[432];
        } else if (version > 306) {
            ret = new byte[430];
        }
        DevicePara para = new DevicePara(ret);
        // Byte 2 and the 16-bit value at 3..4 are filled with 0xff instead of the device type and
        // version that init(byte[]) reads from those places.
        para.setByte(1, functionCode);
        para.setByte(2, 0xff);
        para.setChar(3, 0xff);
        para.setStringAbs(5, serialNr);
        para.setStringAbs(13, passWord);
        para.setStringAbs(33, answerCall_1);
        para.setStringAbs(53, answerCall_2);
        para.setStringAbs(73, answerCall_3);
        para.setStringAbs(93, answerCall_4);

        // The quit signal goes out only when at least one of callback numbers 2 to 4 is non-empty;
        // otherwise its 20-byte slot gets an empty string.
        if (((answerCall_2 != null) && (answerCall_2.length() != 0)) || ((answerCall_3 != null) && (answerCall_3.length() != 0)) || ((answerCall_4 != null) && (answerCall_4.length() != 0))) {
            para.setStringAbs(113, quitSignal);
        } else {
            para.setStringAbs(113, "");
        }

        // Puts the relay flag back into bit 7 of the mode byte, reversing the split in
        // init(byte[]).
        if (channelOneSwitchRelay) {
            para.setByte(133, channelOneModus | 0x80);
        } else {
            para.setByte(133, channelOneModus);
        }
        para.setByte(134, channelOneState);
        para.setByte(135, channelOneAlertDelay);
        // Mode 2 writes the two numbers as Java decimal text (2.5 becomes "2.5") at 136 and 151,
        // in the form init(byte[]) parses back with Double.parseDouble.
        if (channelOneModus == 2) {
            para.setStringAbs(136, "" + channelOneImpulse);
            para.setStringAbs(151, "" + channelOneLimes);
        } else {
            para.setStringAbs(136, channelOneAlertText);
        }
        if (channelTwoSwitchRelay) {
            para.setByte(166, channelTwoModus | 0x80);
        } else {
            para.setByte(166, channelTwoModus);
        }
        para.setByte(167, channelTwoState);
        para.setByte(168, channelTwoAlertDelay);
        if (channelTwoModus == 2) {
            para.setStringAbs(169, "" + channelTwoImpulse);
            para.setStringAbs(184, "" + channelTwoLimes);
        } else {
            para.setStringAbs(169, channelTwoAlertText);
        }
        para.setByte(199, analogOneType);
        para.setChar(200, analogOneValue);
        para.setChar(202, analogOneLimMin);
        para.setChar(204, analogOneLimMax);
        para.setByte(206, analogOneAlertDelay);
        para.setStringAbs(207, analogOneAlertText);
        para.setByte(237, analogTwoType);
        para.setChar(238, analogTwoValue);
        para.setChar(240, analogTwoLimMin);
        para.setChar(242, analogTwoLimMax);
        para.setByte(244, analogTwoAlertDelay);
        para.setStringAbs(245, analogTwoAlertText);
        // Clock bytes hold the values setTime produced above, so year is relative to 2000 and
        // month is 1-based.
        para.setByte(275, year);
        para.setByte(276, month);
        para.setByte(277, day);
        para.setByte(278, hour);
        para.setByte(279, minute);
        para.setByte(280, second);
        para.setByte(281, statusPeriod);
        para.setByte(282, setRelais);
        para.setByte(283, relaisStatus);
        para.setStringAbs(284, setRelaisOnText);
        para.setStringAbs(314, setRelaisOffText);
        para.setStringAbs(344, uniqueName);
        // The version-3 buffer is only 367 bytes, too short for the 30-byte email slot at 364, so
        // that version skips the email.
        if (version > 3) {
            para.setStringAbs(364, email);
        }
        // Only the 430- and 432-byte buffers hold the slot that runs from 397 to 426.
        if (version > 306) {
            para.setChar(394, akku);
            para.setByte(396, alertDelayNet);
            para.setStringAbs(397, alertNetText);
        }
        // Matches the 432-byte buffer chosen for versions above 316, which leaves room for offsets
        // 427 and 428.
        if (version >= 317) {
            para.setBoolean(427, setAnalogRelais1);
            para.setBoolean(428, setAnalogRelais2);
        }
        return para.getData();
    }


    @Override
    public synchronized void save() throws Exception {

        if (getName() == null || getName().trim().length() == 0) {
            throw new Exception("Name is null");
        }
        if (!isDeleted) {
            OutputStreamWriter f = null;

            try {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();
                FileOutputStream fo = new FileOutputStream(getTempFile());
                f = new OutputStreamWriter(fo, encoder);
                HashMap<String, Object> map = new HashMap<String, Object>();


                // These keys are the ones init() reads back. "Funktionscode" and the two "Zustand"
                // entries are written but are not among the keys init() loads.
                map.put("Funktionscode", functionCode);
                map.put("Version", version);
                map.put("Seriennummer", nvl(serialNr));
                map.put("Passwort", nvl(passWord));
                map.put("Rückrufnummer1", nvl(answerCall_1));
                map.put("Rückrufnummer2", nvl(answerCall_2));
                map.put("Rückrufnummer3", nvl(answerCall_3));
                map.put("Rückrufnummer4", nvl(answerCall_4));
                map.put("Kennwort Quittierung", nvl(quitSignal));
                map.put("Eingang 1 Modus", channelOneModus);
                map.put("Relay1 schalten", channelOneSwitchRelay);
                map.put("Eingang 1 Zustand", channelOneState);
                map.put("Eingang 1 Alarmverzögerung", channelOneAlertDelay);
                map.put("Eingang 1 Alarmtext 1", nvl(channelOneAlertText));
                map.put("Eingang 2 Modus", channelTwoModus);
                map.put("Relay2 schalten", channelTwoSwitchRelay);
                map.put("Eingang 2 Zustand", channelTwoState);
                map.put("Eingang 2 Alarmverzögerung", channelTwoAlertDelay);
                map.put("Eingang 2 Alarmtext 1", nvl(channelTwoAlertText));
                map.put("Eingang_1_Impulse", channelOneImpulse);
                map.put("Eingang_1_Grenzwert", channelOneLimes);
                map.put("Eingang_2_Impulse", channelTwoImpulse);
                map.put("Eingang_2_Grenzwert", channelTwoLimes);
                map.put("Analog 1 Typ", analogOneType);
                map.put("Analog 1 Wert", analogOneValue);
                map.put("Analog 1 Grenzwert min", analogOneLimMin);
                map.put("Analog 1 Grenzwert max", analogOneLimMax);
                map.put("Analog 1 Alarmverzögerung", analogOneAlertDelay);
                map.put("Analog 1 Alarmtext 1", nvl(analogOneAlertText));
                map.put("Analog 2 Typ", analogTwoType);
                map.put("Analog 2 Wert", analogTwoValue);
                map.put("Analog 2 Grenzwert min", analogTwoLimMin);
                map.put("Analog 2 Grenzwert max", analogTwoLimMax);
                map.put("Analog 2 Alarmverzögerung", analogTwoAlertDelay);
                map.put("Analog 2 Alarmtext 1", nvl(analogTwoAlertText));
                map.put("Jahr", year);
                map.put("Monat", month);
                map.put("Tag", day);
                map.put("Stunde", hour);
                map.put("Minute", minute);
                map.put("Sekunde", second);
                map.put("TimeDif", timeDif);
                map.put("Intervall für Statusmeldung", statusPeriod);
                map.put("Relais schalten", setRelais);
                map.put("Relais Zustand", relaisStatus);
                map.put("Relais einschalten SMSText", nvl(setRelaisOnText));
                map.put("Relais ausschalten SMSText", nvl(setRelaisOffText));
                map.put("Gerätekennung", nvl(uniqueName));
                map.put("EMail", nvl(email));
                map.put("AkkuSpannung", akku);
                map.put("AlarmverzoegerungNetz", alertDelayNet);
                map.put("AlarmTextNetz", nvl(alertNetText));
                map.put("TestFile", nvl(testFile));
                map.put("SetAnalogRelais1", setAnalogRelais1);
                map.put("SetAnalogRelais2", setAnalogRelais2);
                map.put("UpdateFile",updateFile);
                // Goes through getMqttObject, so an object exists even if none was loaded.
                map.put("mqttobject",getMqttObject().getJSON());
                super.save(f, map);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (f != null) {
                    f.close();
                }
            }
            try {

                // The old file is replaced only by a non-empty temp file, so an empty write keeps
                // the previous contents. Errors during the swap are only printed.
                if (getTempFile().exists() && getTempFile().length() > 0) {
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

    public String getTestFile() {
        return testFile;
    }

    public void setTestFile(String name) {
        testFile = name;
    }

    public byte[] getFiledata() {
        return fileData;
    }

    public void setFiledata(byte[] d) {
        fileData = d;
    }

    public boolean isAnalogRelais1() {
        return setAnalogRelais1;
    }

    public void setAnalogRelais1(boolean setAnalogRelais1) {
        this.setAnalogRelais1 = setAnalogRelais1;
    }

    public boolean isAnalogRelais2() {
        return setAnalogRelais2;
    }

    public void setAnalogRelais2(boolean setAnalogRelais2) {
        this.setAnalogRelais2 = setAnalogRelais2;
    }

    public boolean isConnectedByModem() {
        // True only when a port is assigned and either the pool modem is used or the port itself
        // is a Modem.
        boolean ret = false;
        if (getPort() != null) {
            if (usePoolModem() || getPort() instanceof Modem) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public double getChannelOneImpulse() {
        return channelOneImpulse;
    }

    public void setChannelOneImpulse(double channelOneImpulse) {
        this.channelOneImpulse = channelOneImpulse;
    }

    public double getChannelOneLimes() {
        return channelOneLimes;
    }

    public void setChannelOneLimes(double channelOneLimes) {
        this.channelOneLimes = channelOneLimes;
    }

    public double getChannelTwoImpulse() {
        return channelTwoImpulse;
    }

    public void setChannelTwoImpulse(double channelTwoImpulse) {
        this.channelTwoImpulse = channelTwoImpulse;
    }

    public double getChannelTwoLimes() {
        return channelTwoLimes;
    }

    public void setChannelTwoLimes(double channelTwoLimes) {
        this.channelTwoLimes = channelTwoLimes;
    }

    public String getFirmware() {
        return firmware;
    }

    SMSJob smsJob = null;

    public boolean isSMSConnection() {
        // SMS transport applies only when SMS connection use is enabled and the port type is the
        // modem port.
        if (isUseSMSConnection() && getPortType() == Port.PORT_MODEM) {
            return true;
        }
        return false;
    }

    /**
     * Opens the connection; over SMS waits up to 5 seconds for the job to connect.
     *
     * @return 10 if the SMS job connected, otherwise the result of the port open
     */
    @Override
    public int open(PortOwner portOwner) {
        int ret = 0;
        // Over SMS the port is not opened here; an SMSJob carries the connection instead.
        if (isSMSConnection()) {
            // Stops any earlier job first, so only the newest job stays referenced in smsJob.
            if (smsJob != null) {
                smsJob.stopIt();
            }
            smsJob = new SMSJob(this);
            smsJob.setSmsJobListener(this);
            smsJob.start();
            int x = 0;
            // Polls up to 10 times at 500 ms intervals, about 5 seconds in total. An interrupt is
            // printed and polling goes on.
            while (x++ < 10 && !smsJob.isConnected()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If the job has not connected in time, ret stays 0, but the job keeps running and
            // stays referenced.
            if (smsJob.isConnected()) {
                ret = Port.PORT_OK;
            }
        } else {
            ret = super.open(portOwner);
        }
        return ret;
    }

    /**
     * Reports the SMS connect result as text through the device's own write path; only success
     * ends with CRLF.
     */
    public void setSMSConnectState(boolean ok) {
        if (ok) {
            write(this, "Connected\r\n");
        } else {
            write(this, "Connect failed");
        }
    }

    @Override
    public void close(PortOwner portOwner) {
        if (smsJob != null) {
            Debug.p("smsJob.stopIt()");
            smsJob.stopIt();
            smsJob = null;
        } else {
            super.close(portOwner);
        }
    }

    @Override
    public boolean isClosed() {
        if (smsJob != null) {
            return !smsJob.isActive();
        } else {
            return super.isClosed();
        }
    }

    public SMSJob getSMSJob() {
        return smsJob;
    }

    @Override
    public void smsJobReceive(ModemBasic modemBasic) {

    }

    @Override
    public void smsJobWrite(String text) {
        write(text);
    }

    public boolean isHasReadMQTT() {
        // Flag for MQTT data already read; it is only stored and returned here.
        return hasReadMQTT;
    }

    public void setHasReadMQTT(boolean hasReadMQTT) {
        this.hasReadMQTT = hasReadMQTT;
    }

}
