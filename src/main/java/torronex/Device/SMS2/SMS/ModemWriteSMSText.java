/*
 * Sends the given text followed by Ctrl-Z as one command and records whether the modem confirmed
 * it. The MyMessage passed at construction is not used in parsing; getMyMessage returns it
 * unchanged.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Tools.MyTokenizer;

public class ModemWriteSMSText
	extends 
	ModemSMSBasic
	{
	// Ctrl-Z, terminates the message text
	final static char z=0x1A;
	MyMessage myMessage=null;
	public ModemWriteSMSText(MyMessage myMessage,String text)
		{
		// The command is the text plus one character, so "hello" is sent as six characters.
		super(
			text+z
			);
		this.myMessage=myMessage;
		}
	public void setResult(byte[] result)
		{
		super.setResult(result);
		
		setErrorCode(99);
		String text=getAnswerText();
		try
			{
			// Null replies and replies of four characters or fewer keep code 99, and OK must
			// appear past the first character to count as 0.
			if (text!=null && text.length()>4)
				{
				if (text.toUpperCase().indexOf("OK")>0)
					{
					setErrorCode(0);
					}
				else
				if (text.toUpperCase().indexOf("ERROR")>0)
					{
					Debug.p("ERROR1 TEXT:"+text+"####");
					setErrorCode(1);
					}
				int pos=text.indexOf(":");
				if (pos>0)
					{
					text=text.substring(pos+1).trim();
					}

				init(text.toUpperCase());
				}
			}
		catch (Exception e)
			{
			// Any exception while parsing is printed, leaving whichever code was already set.
			e.printStackTrace();
			}
		
			
		}
	

	public String getErrorCodeText()
		{
		if (getErrorCode()==99) return "NO ANSWER";
		if (getErrorCode()==1) return "RETURNED ERROR";
		return "";
		}
	public void init(String text)
		{
		MyTokenizer t=new MyTokenizer(text,",");
		}

	public String toString()
		{
		return "SMS_"+command;
		}
	
	public static void main(String[] args)
		{
		Debug.init();
		System.exit(0);
		}
	public MyMessage getMyMessage()
		{
		return myMessage;
		}
	}
