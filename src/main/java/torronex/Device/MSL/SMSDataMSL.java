/*
 * Represents one MSL SMS entry: a text plus four one-byte parameters held as chars. It is read
 * from a raw record whose last four bytes are the parameters and whose fifth-last byte is a
 * delimiter. toBytes writes it back as a fixed 15-byte record, and the String setters turn up to
 * three decimal digits into a parameter through getChar.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

public class SMSDataMSL
{
	int id=0;
	String text="";
	char firstPara=0;
	char secPara=0;
	char thirdPara=0;
	char fourthPara=0;
	
	public SMSDataMSL(int id)
	{
		this.id=id;
	}
	
	/**
	 * create a new SmsData from the raw bytes: text, delimiter and four parameters
	 * @param id
	 * @param data
	 */
	public SMSDataMSL(int id, byte[] data)
	{
		this.id=id;

		// Records of four bytes or fewer leave the text "" and all parameters 0. For a 15-byte
		// record as toBytes writes, the text is bytes 0-9 trimmed, byte 10 (';') is skipped and
		// bytes 11-14 become the parameters.
		if (data.length > 4) {
			if ((data.length - 5) > 0) {
				this.text = (new String(data, 0, (data.length - 5), Toolbox.getDefaultCharset())).trim();
			} else {
				this.text = "";
			}
			firstPara = (char)(BitTool.uInt(data[data.length - 4]));
			secPara = (char)(BitTool.uInt(data[data.length - 3]));
			thirdPara = (char)(BitTool.uInt(data[data.length - 2]));
			fourthPara = (char)(BitTool.uInt(data[data.length - 1]));
		}

	}
	
	/**
	 * Create new SmsData
	 * @param id
	 * @param text
	 * @param firstPara
	 * @param secPara
	 */
	public SMSDataMSL(int id, String text, char firstPara,
			char secPara, char thirdPara, char fourthPara)
	{
		this.id=id;
		this.text=text;
		this.firstPara=firstPara;
		this.secPara=secPara;
		this.thirdPara = thirdPara;
		this.fourthPara = fourthPara;
	}
	
	public int getID()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id=id;
	}
	public String getText()
	{
		if (text != null) {
			return text.trim();
		} else {
			return "";
		}
	}
	public void setText(String text)
	{
		this.text=text;		
	}
	public char getFirstPara()
	{
		return firstPara;
	}
	public void setFirstPara(char firstPara)
	{
		this.firstPara=firstPara;
	}
	/**
	 * Parses a trimmed string of one to three digits by subtracting '0' from each char, so "042"
	 * gives 0*100+4*10+2 = 42. A null, empty or longer string gives 0. Non-digit chars are not
	 * checked.
	 */
	public char getChar(String v) {
		String s = v;
		
		if (v != null) {
			s = v.trim();
		}
		
		if (s == null) {
			return (char)0;
		}

		if (s.length() == 0) {
			return (char)0;
		} else if (s.length() == 1) {
			int v1 = BitTool.uInt(s.charAt(0)) - 0x30;
			return (char)v1;
		} else if (s.length() == 2) {
			int v1 = BitTool.uInt(s.charAt(0)) - 0x30;
			int v2 = BitTool.uInt(s.charAt(1)) - 0x30; 
			return (char)(v1 * 10 + v2);
		} else if (s.length() == 3) {
			int v1 = BitTool.uInt(s.charAt(0)) - 0x30;
			int v2 = BitTool.uInt(s.charAt(1)) - 0x30;
			int v3 = BitTool.uInt(s.charAt(2)) - 0x30;
			return (char)(v1 * 100 + v2 * 10 + v3);
		} 
		
		return (char)0;
	}
	
	public void setFirstPara(String firstPara)
	{
		this.firstPara=getChar(firstPara);		
	}
	public char getSecPara()
	{
		return secPara;
	}
	public void setSecPara(char secPara)
	{
		this.secPara=secPara;		
	}
	public void setSecPara(String secPara)
	{
		this.secPara=getChar(secPara);		
	}
	
	public char getThirdPara()
	{
		return thirdPara;
	}
	public void setThirdPara(char thirdPara)
	{
		this.thirdPara=thirdPara;		
	}
	public void setThirdPara(String thirdPara)
	{
		this.thirdPara=getChar(thirdPara);		
	}
	
	
	public char getFourthPara()
	{
		return fourthPara;
	}
	public void setFourthPara(char fourthPara)
	{
		this.fourthPara=fourthPara;		
	}
	public void setFourthPara(String fourthPara)
	{
		this.fourthPara=getChar(fourthPara);		
	}
	
	/**
	 * Get a byte[] array with the smsText
	 * @return
	 */
	public byte[] toBytes()
	{
		byte[] b=new byte[15];
		for (int i=0;i<10;i++)
			b[i]=' ';
		// text must be non-null, and its char count is used as the byte count. Text beyond 10
		// bytes would reach the delimiter and parameter slots, which are written afterwards.
		int l=text.length();
		if (l>0)
			System.arraycopy(text.getBytes(), 0, b, 0, l);
		b[10]=';';
		// The cast keeps only the low 8 bits, so a parameter above 255 wraps.
		b[11]=(byte)firstPara;
		b[12]=(byte)secPara;
		b[13]=(byte)thirdPara;
		b[14]=(byte)fourthPara;
		return b;
	}

	
	/**
	 * Get the whole data as String back
	 */
	public String toString()
	{
		String ret=nvl(text)+";"+pChar(firstPara)+";"+pChar(secPara)+";"+pChar(thirdPara)+";"+pChar(fourthPara);
		return ret;
	}
	
	/**
	 * Appends the char itself, not its number, so a parameter of 7 appears as the character with
	 * code 7 rather than as "7".
	 */
	public String pChar(char t) {
		return "" + t;
	}
	
	public String nvl(String t)
	{
		if (t==null)
			return "";
		return t;		
	}
}
