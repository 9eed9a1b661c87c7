/*
 * Holds one SMS, either as a phone number and text or as a raw modem reply to a message read. From
 * the raw reply, parseText derives the phone number, body and timestamp. The raw form needs the
 * header line first and the body after it.
 */
package torronex.SMS;

import torronex.Debug;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

public class SMSMessage {

	String telephone = null;
	String text = null;
	String rawText = null;
	String deviceName = null;
	long time = 0;



	public SMSMessage(String telephone, String text) {
		super();
		this.telephone = telephone;
		this.text = text;
	}

	public SMSMessage(String rawText) {
		super();
		this.rawText = rawText;
		parseText();
	}

	public String getTelephone() {
		return telephone;
	}

	public String getText() {
		return text;
	}

	public String getRawText() {
		return rawText;
	}

	public long getTime() {
		return time;
	}

	public void parseText() {
		String s = rawText.trim();
		// pos > 0 requires a header before the first newline; without one nothing is parsed, and
		// text, telephone and time stay unset.
		int pos = s.indexOf("\n");
		if (pos > 0) {
			// first line is the +CMGR header, the rest is the message body
			String lineSMS = s.substring(0, pos);
			text = s.substring(pos + 1).trim();
			if (lineSMS != null) {
				MyTokenizer t = new MyTokenizer(lineSMS, ",");
				if (t.values().size() > 4) {
					try {
						telephone = t.values().get(1).replaceAll("\"",
								"");
						String d1 = t.values().get(3);
						String d2 = t.values().get(4);
						String d = d1 + " " + d2;
						// Example: fields "05/06/23 and 04:00:54+08" give 05/06/23 04:00:54+08
						// here and 05/06/23 04:00:54 after the cut below.
						d = d.replaceAll("\"", "");
						// cut off the time zone suffix
						d = d.substring(0, d.indexOf("+"))
								.trim();
						time = Toolbox.getUTC(d,
								"yy/MM/dd HH:mm:ss");
					} catch (Exception ex) {
						System.err.println("SMSText>:" + s);
						ex.printStackTrace();
					}

				} else {
					Debug.pe("SMSText>:" + text);
				}
			}
		}
	}

	public static void main(String[] args) {
		String text ="+CMGR: \"REC READ\",\"+31600000001\",,\"05/06/23,04:00:54+08\"\nBSL0210;\n06.10.05 04:00:01; STROM: MA 9.6, 9.6, 9.7, 9.7; SIGNAL: 18; AKKU: 3582; CREDIT: 12; GUTHABEN: ; PHONETIME: \nOK";
		text ="+CMGR: \"REC UNREAD\",\"+491700000002\",,\"06/02/13,12:54:19+04\nBSL05409998;\n13.02.06 12:53:56; INT: 06; STROM: MA 4.0 ; SIGNAL: 20; AKKU: 3717; CREDIT: 3; GUTHABEN: 15.001; PHONETIME: 01.01.2006; 0225";
		Debug.println("TEXT:\n"+text);
		SMSMessage m = new SMSMessage(text);
		Debug.println("T:\r\n"+m.getText());
		Debug.println("T:\r\n"+m.getTelephone());

	}

}
