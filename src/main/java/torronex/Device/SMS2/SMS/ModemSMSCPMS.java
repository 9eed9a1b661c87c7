/*
 * Selects message storage with AT+CPMS="ME","SM" and reduces the modem's reply to an error code,
 * which getErrorCodeText turns into NO ANSWER, RETURNED ERROR or an empty string. The end finder
 * is ModemSMSBasic's, and setResult hands the bytes to the base version before reading
 * getAnswerText.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;

public class ModemSMSCPMS 
	extends ModemSMSBasic
	{
	public ModemSMSCPMS(
			)
		{
		super("AT+CPMS=\"ME\",\"SM\"\r");
		}

	/**
	 * Codes: 0 for OK, 1 for ERROR after the first character, 99 for neither, 2 for a reply of at
	 * most one character.
	 */
	public void setResult(byte[] result)
		{
		super.setResult(result);
		setErrorCode(99);
		String text=getAnswerText();
		if (text!=null && text.length()>1)
			{
			// The whole reply is logged before it is classified, and an OK anywhere wins over
			// ERROR because it is tested first.
			Debug.p("TEXT:"+text+"####");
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
			int pos=text.indexOf(":");
			if (pos>0)
				{
				text=text.substring(pos+1).trim();
				}
			}
		else
			{
			Debug.p("ERROR2 TEXT:"+text+"####");
			setErrorCode(2);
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
			ModemSMSCPMS m=new ModemSMSCPMS();
			Debug.p("M:"+m);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		System.exit(0);
		}

	}
