/*
 * Holds GSM modem settings and status for the device as plain fields. init loads each field from a
 * device parameter with the prefix GM_, and writeMap writes every field back under the same key,
 * with strings passed through device.nvl. The telephone entries use keys GM_Telephone_0 upward,
 * and the array's length drives both loops. Fields keep Java defaults (null, 0 or false) until
 * init runs, and setters change only the in-memory value until the next writeMap.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class GSMModem 
{
	MSL3Device device=null;
	int receiveLevel=0;
	/**
	 * These strings are null until init and are written as device.nvl of the field, so a setter
	 * that stores null is treated the same way as a value that was never loaded.
	 */
	String kontoStand=null;
	String konto=null;
	String chargeKonto=null;
	String paraRelaisOn=null;
	String paraRelaisOff=null;
	String paraReadState=null;
	String paraQuittung=null;
	String eMail=null;
	String smsStatus=null;
	/**
	 * Integer and flag settings go into the map as boxed Integer and Boolean values.
	 */
	int smsHour=0;
	int smsDay=0;
	int nextCall=0;
	boolean alertMessageActive=false;
	boolean alertSMSActive=false;
	int callCount=0;
	int protocol=0;
	
	public int getNextCall() {
		return nextCall;
	}

	public void setNextCall(int nextCall) {
		this.nextCall = nextCall;
	}

	public boolean isAlertMessageActive() {
		return alertMessageActive;
	}

	public void setAlertMessageActive(boolean alertMessageActive) {
		this.alertMessageActive = alertMessageActive;
	}

	public boolean isAlertSMSActive() {
		return alertSMSActive;
	}

	public void setAlertSMSActive(boolean alertSMSActive) {
		this.alertSMSActive = alertSMSActive;
	}

	public int getCallCount() {
		return callCount;
	}

	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}

	/**
	 * Starts with four slots. setTelephone(String[]) may replace it with an array of another
	 * length, which then changes how many GM_Telephone_ keys init and writeMap handle.
	 */
	String[] telephone=new String[4];

	
	public GSMModem(MSL3Device device)
	{
		this.device=device;
	}
	
	/**
	 * Each key read here has a matching put in writeMap, so a field added to one method needs the
	 * same key in the other for its value to round-trip.
	 */
	public void init()
	{
		receiveLevel=device.getParaInt("GM_ReceiveLevel");
		kontoStand=device.getParaString("GM_Kontostand");
		konto=device.getParaString("GM_Konto");
		chargeKonto=device.getParaString("GM_ChargeKonto");
		paraRelaisOn=device.getParaString("GM_ParaRelaisOn");
		paraRelaisOff=device.getParaString("GM_ParaRelaisOff");
		paraReadState=device.getParaString("GM_ParaReadState");
		paraQuittung=device.getParaString("GM_ParaQuittung");
		eMail=device.getParaString("GM_EMail");
		smsStatus=device.getParaString("GM_SMSStatus");
		smsHour=device.getParaInt("GM_SMSHour");
		smsDay=device.getParaInt("GM_SMSDay");
		alertMessageActive=device.getParaBoolean("GM_AlertMessageActive");
		alertSMSActive=device.getParaBoolean("GM_AlertSMSActive");
		nextCall=device.getParaInt("GM_NextCall");
		callCount=device.getParaInt("GM_CallCount");
		protocol=device.getParaInt("GM_Protocol");
		for (int i=0;i<telephone.length;i++)
			telephone[i]=device.getParaString("GM_Telephone_"+i);
	}
	
	/**
	 * HashMap.put overwrites keys already present in the map and leaves other entries as they are.
	 */
	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		map.put("GM_ReceiveLevel", receiveLevel);
		map.put("GM_Kontostand", device.nvl(kontoStand));
		map.put("GM_Konto", device.nvl(konto));
		map.put("GM_ChargeKonto", device.nvl(chargeKonto));
		map.put("GM_ParaRelaisOn", device.nvl(paraRelaisOn));
		map.put("GM_ParaRelaisOff", device.nvl(paraRelaisOff));
		map.put("GM_ParaReadState", device.nvl(paraReadState));
		map.put("GM_ParaQuittung", device.nvl(paraQuittung));
		map.put("GM_EMail", device.nvl(eMail));
		map.put("GM_SMSStatus",  device.nvl(smsStatus));
		map.put("GM_SMSHour",  smsHour);
		map.put("GM_SMSDay",  smsDay);
		map.put("GM_AlertMessageActive",  alertMessageActive);
		map.put("GM_AlertSMSActive",  alertSMSActive);
		map.put("GM_NextCall",  nextCall);
		map.put("GM_CallCount",  callCount);
		map.put("GM_Protocol",  protocol);
		for (int i=0;i<telephone.length;i++)
			map.put("GM_Telephone_"+i, device.nvl(telephone[i]));
	}

	public MSL3Device getDevice() 
	{
		return device;
	}

	public void setDevice(MSL3Device device) 
	{
		this.device = device;
	}

	public int getReceiveLevel() 
	{
		return receiveLevel;
	}

	public void setReceiveLevel(int receiveLevel) 
	{
		this.receiveLevel = receiveLevel;
	}

	public String getKontoStand()
	{
		return kontoStand;
	}

	public void setKontoStand(String kontoStand)
	{
		this.kontoStand = kontoStand;
	}

	public String getKonto() 
	{
		return konto;
	}

	public void setKonto(String konto) 
	{
		this.konto = konto;
	}

	public String getChargeKonto() 
	{
		return chargeKonto;
	}

	public void setChargeKonto(String chargeKonto) 
	{
		this.chargeKonto = chargeKonto;
	}

	public String getParaRelaisOn() 
	{
		return paraRelaisOn;
	}

	public void setParaRelaisOn(String paraRelaisOn) 
	{
		this.paraRelaisOn = paraRelaisOn;
	}

	public String getParaRelaisOff() 
	{
		return paraRelaisOff;
	}

	public void setParaRelaisOff(String paraRelaisOff) 
	{
		this.paraRelaisOff = paraRelaisOff;
	}

	public String getParaReadState() 
	{
		return paraReadState;
	}

	public void setParaReadState(String paraReadState) 
	{
		this.paraReadState = paraReadState;
	}

	public String getParaQuittung() 
	{
		return paraQuittung;
	}

	public void setParaQuittung(String paraQuittung) 
	{
		this.paraQuittung = paraQuittung;
	}

	/**
	 * Returns the live array, so changes made to it are seen by writeMap.
	 */
	public String[] getTelephone() 
	{
		return telephone;
	}

	public void setTelephone(String[] telephone) 
	{
		this.telephone = telephone;
	}
	
	/**
	 * Writes into the current array; an index outside it throws ArrayIndexOutOfBoundsException.
	 */
	public void setTelephone(int index,String telephone) 
	{
		this.telephone[index] =telephone;
	}

	public String getEMail()
	{
		return this.eMail;
	}
	
	public void setEMail(String mail)
	{
		this.eMail=mail;
	}
	public String getSmsStatus() 
	{
		return smsStatus;
	}

	public void setSmsStatus(String smsStatus) 
	{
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

	public int getProtocol()
	{
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	
}
