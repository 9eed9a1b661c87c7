/*
 * Holds one SMS slot's number, text, hysteresis in and out, mode and lock. Every setter also sets
 * the dirty flag, which only setDirty clears. toBytes packs the values into a fixed 36-byte
 * record.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BitTool;

public class SMSData19Z
{
	int smsNr=0;
	String smsText=null;
	int hystereseIn=0;
	int hystereseOut=0;
	int mode=0;
	int lock=0;
	boolean isDirty=false;
	
	/**
	 * Constructor
	 */
	public SMSData19Z() {
		
	}
	
	//--------- getter and setter ----------------------------------------------
	public int getSmsNr()
	{
		return smsNr;
	}
	public void setSmsNr(int smsNr)
	{
		this.smsNr=smsNr;
		setDirty(true);
	}
	public String getSmsText()
	{
		return smsText;
	}
	public void setSmsText(String smsText)
	{
		this.smsText=smsText;
		setDirty(true);
	}
	public int getHystereseIn()
	{
		return hystereseIn;
	}
	public void setHystereseIn(int hystereseIn)
	{
		this.hystereseIn=hystereseIn;
		setDirty(true);
	}
	public int getHystereseOut()
	{
		return hystereseOut;
	}
	public void setHystereseOut(int hystereseOut)
	{
		this.hystereseOut=hystereseOut;
		setDirty(true);
	}
	public int getMode()
	{
		return mode;
	}
	public void setMode(int mode)
	{
		this.mode=mode;
		setDirty(true);
	}
	public int getLock()
	{
		return lock;
	}
	public void setLock(int lock)
	{
		this.lock=lock;
		setDirty(true);
	}
	public boolean isDirty() {
		return isDirty;
	}
	public void setDirty(boolean isDirty) {
		this.isDirty=isDirty;
	}
	
	/**
	 * Get a byte[] array with the smsText
	 * @return
	 */
	public byte[] toBytes()
	{
		// Byte 0 is the slot number, bytes 1-30 the space-padded text, byte 31 ';' and bytes 32-35
		// hystereseIn, hystereseOut, mode and lock.
		byte[] b=new byte[0x24];
		b[0]=(byte)smsNr;
		for (int i=1;i<0x1F;i++)
			b[i]=' ';
		// smsText must be non-null here, and its char count is used as the byte count. Text should
		// fit bytes 1-30, since anything copied into 31-35 is overwritten by the writes below.
		int l=smsText.length();
		if (l>0)
			System.arraycopy(smsText.getBytes(), 0, b, 1, l);
		b[0x1F]=';';
		b[0x20]=BitTool.convertToByte(getHystereseIn());
		b[0x21]=BitTool.convertToByte(getHystereseOut());
		b[0x22]=BitTool.convertToByte(getMode());
		b[0x23]=BitTool.convertToByte(getLock());
		return b;
	}
}
