/*
 * Holds the GSM modem settings of a SequencerDevice: receive level, account strings, the command
 * strings for relay on, relay off, state query and acknowledgement, an e-mail address, an SMS
 * status with hour and day values, and a list of telephone numbers. init reads each value from the
 * device's GM_ parameters. writeMap puts each one back under the same key, passing every string
 * through device.nvl and boxing the ints. Both calls go through the device field, so it must be
 * set first. The setters change only the fields, and their values show up in the map on the next
 * writeMap.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class GSMModem {

    SequencerDevice device = null;

    int receiveLevel = 0;
    String kontoStand = null;
    String konto = null;
    String chargeKonto = null;
    String paraRelaisOn = null;
    String paraRelaisOff = null;
    String paraReadState = null;
    String paraQuittung = null;
    String eMail = null;
    String smsStatus = null;
    int smsHour = 0;
    int smsDay = 0;

    /**
     * The number of GM_Telephone_ keys read and written follows this array's length, which is four
     * by default; calling setTelephone(String[]) with another length changes that count.
     */
    String[] telephone = new String[4];

    public GSMModem(SequencerDevice device) {
        this.device = device;
    }

    /**
     * These keys use mixed case, such as GM_Kontostand and GM_SMSStatus, and must match the ones
     * in writeMap exactly, or a stored value is not found on the next init.
     */
    public void init() {
        this.receiveLevel = device.getParaInt("GM_ReceiveLevel");
        this.kontoStand = device.getParaString("GM_Kontostand");
        this.konto = device.getParaString("GM_Konto");
        this.chargeKonto = device.getParaString("GM_ChargeKonto");
        this.paraRelaisOn = device.getParaString("GM_ParaRelaisOn");
        this.paraRelaisOff = device.getParaString("GM_ParaRelaisOff");
        this.paraReadState = device.getParaString("GM_ParaReadState");
        this.paraQuittung = device.getParaString("GM_ParaQuittung");
        this.eMail = device.getParaString("GM_EMail");
        this.smsStatus = device.getParaString("GM_SMSStatus");
        this.smsHour = device.getParaInt("GM_SMSHour");
        this.smsDay = device.getParaInt("GM_SMSDay");

        for (int i = 0; i < this.telephone.length; i++) {
            this.telephone[i] = device.getParaString("GM_Telephone_" + i);
        }
    }

    /**
     * Existing entries under these keys are replaced, since HashMap.put overwrites.
     */
    public void writeMap(HashMap<String, Object> map) throws IOException {
        map.put("GM_ReceiveLevel", this.receiveLevel);
        map.put("GM_Kontostand", device.nvl(this.kontoStand));
        map.put("GM_Konto", device.nvl(this.konto));
        map.put("GM_ChargeKonto", device.nvl(this.chargeKonto));
        map.put("GM_ParaRelaisOn", device.nvl(this.paraRelaisOn));
        map.put("GM_ParaRelaisOff", device.nvl(this.paraRelaisOff));
        map.put("GM_ParaReadState", device.nvl(this.paraReadState));
        map.put("GM_ParaQuittung", device.nvl(this.paraQuittung));
        map.put("GM_EMail", device.nvl(this.eMail));
        map.put("GM_SMSStatus", device.nvl(this.smsStatus));
        map.put("GM_SMSHour", this.smsHour);
        map.put("GM_SMSDay", this.smsDay);

        for (int i = 0; i < this.telephone.length; i++) {
            map.put("GM_Telephone_" + i, device.nvl(this.telephone[i]));
        }
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public int getReceiveLevel() {
        return receiveLevel;
    }

    public void setReceiveLevel(int receiveLevel) {
        this.receiveLevel = receiveLevel;
    }

    public String getKontoStand() {
        return kontoStand;
    }

    public void setKontoStand(String kontoStand) {
        this.kontoStand = kontoStand;
    }

    public String getKonto() {
        return konto;
    }

    public void setKonto(String konto) {
        this.konto = konto;
    }

    public String getChargeKonto() {
        return chargeKonto;
    }

    public void setChargeKonto(String chargeKonto) {
        this.chargeKonto = chargeKonto;
    }

    public String getParaRelaisOn() {
        return paraRelaisOn;
    }

    public void setParaRelaisOn(String paraRelaisOn) {
        this.paraRelaisOn = paraRelaisOn;
    }

    public String getParaRelaisOff() {
        return paraRelaisOff;
    }

    public void setParaRelaisOff(String paraRelaisOff) {
        this.paraRelaisOff = paraRelaisOff;
    }

    public String getParaReadState() {
        return paraReadState;
    }

    public void setParaReadState(String paraReadState) {
        this.paraReadState = paraReadState;
    }

    public String getParaQuittung() {
        return paraQuittung;
    }

    public void setParaQuittung(String paraQuittung) {
        this.paraQuittung = paraQuittung;
    }

    /**
     * Returns the internal array, so changes made through it appear in the next writeMap.
     */
    public String[] getTelephone() {
        return telephone;
    }

    public void setTelephone(String[] telephone) {
        this.telephone = telephone;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the current array.
     */
    public void setTelephone(int index, String telephone) {
        this.telephone[index] = telephone;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String mail) {
        this.eMail = mail;
    }

    public String getSmsStatus() {
        return smsStatus;
    }

    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }

    public int getSmsHour() {
        return smsHour;
    }

    public void setSmsHour(int smsHour) {
        this.smsHour = smsHour;
    }

    public int getSmsDay() {
        return smsDay;
    }

    public void setSmsDay(int smsDay) {
        this.smsDay = smsDay;
    }

}
