package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.EndFinder;
import torronex.Tools.MyTokenizer;

import torronex.Device.Common.BitTool;

/**
 * 
 * AT+CMGL="ALL"
 * 
+CMGL: 1,"STO UNSENT","<number>",,"00/40/02,22:23:40+08"^M
+31321230^M
OK
 * 
 */

public class ModemReadAllSMS2
	extends 
	ModemBasic
	{
	int index=0;
	String telephone="";
	String message=null;
	
	public String getMessage()
		{
		return message;
		}
	public String getTelephone()
		{
		return telephone;
		}
	
	public int getIndex()
		{
		return index;
		}
	
	public ModemReadAllSMS2(
			)
		{
		super(
			"AT+CMGL=\"ALL\"\r"
			);
		}
	public EndFinder getEndFinder()
		{
		ModemEndFinder endFinder=new ModemEndFinder(command);
		// Reply timeout of 2000, a tenth of the 20000 set in ModemSMSBasic.
		endFinder.setMaxTimeOut(2000);
		return  endFinder;
		}
	/**
	 * Error codes: 0 when OK appears, 1 for ERROR after the first character, 99 when neither
	 * does, 2 for a reply of at most one character. The fields are still parsed after code 1 or
	 * 99.
	 */
	public void setResult(byte[] result)
		{
		super.setResult(result);
		setErrorCode(99);
		String text=getAnswerText().trim();

		if (text!=null && text.length()>1)
			{
			if (text.toUpperCase().indexOf("OK")>=0)
				{
				setErrorCode(0);
				}
			else
			if (text.toUpperCase().indexOf("ERROR")>0)
				{
				Debug.p("ERROR1 TEXT:"+text+"####");
				setErrorCode(1);
				}
			// Cutting at the first colon drops the "+CMGL" prefix, so only the first listed
			// message reaches init.
			int pos=text.indexOf(":");
			if (pos>0)
				{
				text=text.substring(pos+1).trim();
				init(text);
				}
			}
		else
			{
			Debug.p("ERROR2 TEXT:"+text+"####");
			setErrorCode(2);
			}
		}
	/**
	 * Field 2 is the sender, with its quotes stripped. The message is the text between the first
	 * CR and the last CR before any next +CMGL entry; for the class comment's reply it is +31321230.
	 */
	public void init(String text)
		{
		Debug.p("init: "+text);
		MyTokenizer t=new MyTokenizer(text,",");
		if (t.values().size()>2)
			{
			telephone=t.get(2).trim();
			if (telephone.startsWith("\"")) telephone=telephone.substring(1).trim();
			if (telephone.endsWith("\"")) 
				telephone=telephone.substring(0,telephone.length()-1).trim();

			
			message=text.trim();
			int pos=message.indexOf("\r");
			if (pos>0)
				{
				message=message.substring(pos).trim();
				pos=message.indexOf("\r\n+CMGL:");
				if (pos>0) message=message.substring(0,pos+1);
				pos=message.lastIndexOf("\r");
				if (pos>0)
					{
					message=message.substring(0,pos).trim();
					}
				}
			
			
			}
		
		}
	
	

	public String getErrorCodeText()
		{
		if (getErrorCode()==99) return "NO ANSWER";
		if (getErrorCode()==1) return "RETURNED ERROR";
		return "";
		}
	public String toString()
		{
		return "SMS_"+command;
		}

	
	/**
	 * Runs a hex-encoded reply through setResult, then ends the JVM with System.exit.
	 */
	public static void main(String[] args)
		{
		Debug.init();
		try
			{
			String t="0A 2B 43 4D 47 4C 3A 20 31 2C 22 52 45 43 20 52 45 41 44 22 2C 22 2B 34 39 31 37 38 34 31 38 30 33 39 31 22 2C 2C 22 31 39 2F 30 39 2F 30 32 2C 31 31 3A 31 38 3A 34 30 2B 30 38 22 0D 0A 2A 31 31 33 34 38 31 39 33 37 31 31 31 31 39 39 39 39 74 65 73 74 72 6F 3B 30 31 37 36 37 36 35 34 37 35 30 31 3B 33 33 32 32 31 31 3B 3B 3B 3B 33 30 30 30 30 30 30 30 3B 3B 0D 0A 0D 0A 4F 4B 0D 0A ";
			byte[] b=BitTool.getBytesFromHex(t);
			String text=new String(b);
			Debug.p("#"+text+"#");
			ModemReadAllSMS2 m=new ModemReadAllSMS2();
			m.setResult(text.getBytes());
			Debug.p("M:"+text);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		System.exit(0);
		}

	}
