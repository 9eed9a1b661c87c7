/*
 * Asks the modem to delete the stored message at a given position, using a command built from that
 * position. The method reads the modem's answer text into an error code: 0 for OK, 1 for ERROR,
 * and 99 until one of these appears.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.EndFinder;

public class ModemDeleteSMS extends ModemBasic {


    int index=0;
    String telephone="";

    public String getTelephone() {
		return telephone;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Keeps a zero-based index, so position 1 gives index 0 and the command "AT+CMGD=1\r".
	 */
	public ModemDeleteSMS(int pos) {
        super("AT+CMGD="+pos+"\r");
        this.index=pos-1;
    }

    /**
     * Returns a fresh finder on every call rather than the cached endFinder field.
     */
    public EndFinder getEndFinder() {
    	ModemEndFinder endFinder = new ModemEndFinder(command);
        return endFinder;
    }

    public void setResult(byte[] result) {
        super.setResult(result);
        // 99 stands until the answer is read: OK gives 0, ERROR gives 1, an answer of at most one
        // character gives 2. An ERROR match at the very start of the trimmed text does not count.
        setErrorCode(99);

        // An empty answer still comes back as CRLF, which is long enough for this branch, so it
        // stays at 99.
        String text = getAnswerText();
        if(text != null && text.length() > 1) {

            Debug.p("TEXT:"+text+"####");

            if(text.toUpperCase().indexOf("OK") >= 0) {
                setErrorCode(0);
            }
            else if(text.toUpperCase().indexOf("ERROR") > 0) {
            	Debug.p("ERROR1 TEXT:"+text+"####");
                setErrorCode(1);
            }

            int pos = text.indexOf(":");
            if(pos > 0) {
                text = text.substring(pos+1).trim();
            }

        }
        else {

        	Debug.p("ERROR2 TEXT:"+text+"####");
            setErrorCode(2);
        }
    }

    /**
     * Only codes 99 and 1 have text. Every other code, including 0 and 2, gives an empty string.
     */
    public String getErrorCodeText()
    {
		if (getErrorCode() == 99)
		return "NO ANSWER";
		else if (getErrorCode() == 1)
		return "RETURNED ERROR";
	    else
	    return "";
	}

	public String toString() {
        return "SMS_"+command;
	}
	public static void main(String[] args) {
		Debug.init();
		try {
			ModemDeleteSMS m=new ModemDeleteSMS(1);
			Debug.p("M:"+m);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		System.exit(0);
	}
}
