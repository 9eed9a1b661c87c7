/*
 * Sends AT+CMGR for one stored message slot and parses the reply into a sender and a message text.
 * setResult turns the reply into an error code, then passes the part after the first colon to
 * init, which fills telephone and message; the getters only return what that parsing left behind.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.EndFinder;
import torronex.Tools.MyTokenizer;

public class ModemReadSMS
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
	
	public ModemReadSMS(
			int pos
			)
		{
		super(
			"AT+CMGR="+pos+"\r"
			);
		// index is zero-based: new ModemReadSMS(2) sends AT+CMGR=2 and stores 1.
		index=pos-1;
		}
	public EndFinder getEndFinder()
		{
		ModemEndFinder endFinder=new ModemEndFinder(command);
		endFinder.setMaxTimeOut(2000);
		return  endFinder;
		}
	public void setResult(byte[] result)
		{
		super.setResult(result);
		// 99 is the default, kept when the reply contains neither OK nor an ERROR past its first
		// character.
		setErrorCode(99);
		String text=getAnswerText();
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
			// The first colon is the one after +CMGR, since the echoed AT+CMGR=2 holds none; init
			// runs even when the code is 1 or 99.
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
	 * A +CMGR header has no index field, so the sender is field 1 and field 4 holds the time plus
	 * the body. For main's reply, the message reduces to Xxxxxxxyy.
	 */
	public void init(String text)
		{
		MyTokenizer t=new MyTokenizer(text,",");
		if (t.values().size()>3)
			{
			telephone=t.get(1).trim();
			if (telephone.startsWith("\"")) telephone=telephone.substring(1).trim();
			if (telephone.endsWith("\"")) 
				telephone=telephone.substring(0,telephone.length()-1).trim();

			
			message=text.trim();
			// Skipping to the first CR drops the header line, and the later cut at the last CR
			// removes the trailing OK line.
			int pos=message.indexOf("\r");
			if (pos>0)
				{
				message=message.substring(pos).trim();
				pos=message.lastIndexOf("\r");
				if (pos>0)
					{
					message=message.substring(0,pos).trim();
					}
				}
			
			Debug.p("message:"+message+"###");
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

	
	public static void main(String[] args)
		{
		Debug.init();
		try
			{
			String text="AT+CMGR=2\r\n+CMGR: \"REC READ\",\"+4900000000000\",,\"19/07/18,15:31:40+08\"\r\n"
					+ "Xxxxxxxyy\r\n"
					+ "\r\n"
					+ "OK";
			ModemReadSMS m=new ModemReadSMS(1);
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
