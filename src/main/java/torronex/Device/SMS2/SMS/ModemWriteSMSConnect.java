/*
 * Opens an SMS send with AT+CMGS for one number and keeps that number and a BasicDevice for later
 * callers. setResult sets code 0 when the reply shows OK or the input prompt and 99 otherwise, and
 * getErrorCodeText reports 99 together with the number.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS.Serial.EndFinder;

public class ModemWriteSMSConnect
	extends 
	ModemSMSBasic
	{
	final static char z=0x1A;
	String telephone=null;
	
	public String getTelephone()
		{
		return telephone;
		}
	
	BasicDevice dbDevice=null;
	public ModemWriteSMSConnect(BasicDevice dbDevice,String telephone,
			int type
			)
		{
		// With 012454646 and type 129, as in main, the command becomes AT+CMGS="012454646",129
		// followed by CR; the two-argument constructor leaves out the comma and the type.
		super(
			"AT+CMGS=\""+telephone+"\","+type+"\r"
			);
		this.dbDevice=dbDevice;
		Debug.p("COMMAND: ###" +command+"###");
		this.telephone=telephone;
		}
	public BasicDevice getBasicDevice()
		{
		return dbDevice;
		}
	public ModemWriteSMSConnect(BasicDevice dbDevice,String telephone
			)
		{
		super(
			"AT+CMGS=\""+telephone+"\"\r"
			);

		this.dbDevice=dbDevice;
		Debug.p("COMMAND: ###" +command+"###");
		this.telephone=telephone;
		}
	public EndFinder getEndFinder()
		{
		ModemEndFinder endFinder=new ModemEndFinder(command);
		endFinder.setMaxTimeOut(20000);
		return  endFinder;
		}
	public void setResult(byte[] result)
		{
		super.setResult(result);
		String text=getAnswerText();
		setErrorCode(99);
		
		
		// the ">" prompt means the modem is waiting for the message text
		if (text!=null && text.length()>0)
			{
			// OK must sit past the first character, but the prompt may be anywhere; an ERROR reply
			// is not told apart and stays at 99.
			if (text.toUpperCase().indexOf("OK")>0 ||
					text.toUpperCase().indexOf(">")>=0
					)
				{
				setErrorCode(0);
				}
			int pos=text.indexOf(":");
			if (pos>0)
				{
				text=text.substring(pos+1).trim();
				}
			}
		
			
		}

	
	public String getErrorCodeText()
		{
		if (getErrorCode()==99) return "NOT CONNECTED TO TEL: "+telephone;
		return "";
		}
	public String toString()
		{
		return "SMS_"+command;
		}

	
	public static void main(String[] args)
		{
		Debug.init();
		try
			{
			ModemWriteSMSConnect m=new ModemWriteSMSConnect(null,"012454646",129);
			Debug.p("M:"+m);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		System.exit(0);
		}

	}
