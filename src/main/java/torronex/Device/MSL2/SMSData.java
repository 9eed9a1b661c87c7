/*
 * Base for the SMS records: setPara stores the parameter and runs the subclass init to read its
 * fields, and getData runs the subclass initData to rebuild the outgoing bytes before returning
 * them. Every reader adds 7 to the position, so positions count from the record start at absolute
 * offset 7 of the parameter. The writers index data directly from 0.
 */
package torronex.Device.MSL2;

import torronex.Device.Common.BitTool;

public abstract class SMSData
{
	byte[] data = null;
	MSL2Para para = null;
	String smsText = "";

	// Nr relates to the special class
	int smsNr = 0;
	
	// Set the hysterese for coming and going
	int hysterese_kommend = 0;
	int hysterese_gehend = 0;

	/**
	 * Each subclass init overwrites this number with byte 0 of the record.
	 */
	public SMSData(int smsNr)
		{
    this.smsNr = smsNr;
		}

	public void setPara(MSL2Para para)
		{
		this.para = para;
		init();
		}

	protected abstract void init();
	protected abstract void initData();

	public String getSMSText()
	{
		if (smsText != null)
			return smsText.trim();
		else return "";
	}

	public void setSMSText(String smsText)
	{
		this.smsText = smsText;
	}

	public int getHysterese_kommend()
	{
		return hysterese_kommend;
	}

	public void setHysterese_kommend(int hysterese_kommend)
	{
		this.hysterese_kommend = hysterese_kommend;
	}

	public int getHysterese_gehend()
	{
		return hysterese_gehend;
	}

	public void setHysterese_gehend(int hysterese_gehend)
	{
		this.hysterese_gehend = hysterese_gehend;
	}

	public String getString(int start, int count)
		{
		String ret = null;
		// count is an inclusive end position: getString(1, 30) reads 30 characters from absolute
		// offset 8.
		ret = para.getStringAbs(7+start,count-start+1);
    return ret;
		}

	public void setString(int pos, String text)
	  {
	  // Writers need data allocated by initData; text must fit before the next field because all
	  // its bytes are copied, and null writes a single 0.
	  if (text != null)
	  	{
	  	byte[] sms = text.getBytes();
	  	System.arraycopy(sms,0, data, pos, sms.length);
	  	}
	  else data[pos] = 0; 
	  }

	public void setByte(int pos, short val)
	  {
	  byte[] bVal = new byte[1];
	  bVal[0] = BitTool.convertToByte(val);	
	  System.arraycopy(bVal,0, data, pos, 1);
	  }

	public void setByte(int pos, int val)
	  {
	  byte[] bVal = new byte[1];
	  bVal[0] = BitTool.convertToByte(val);	
	  System.arraycopy(bVal,0, data, pos, 1);
	  }

  public void setByte(int pos, char val)
    {
    byte[] bVal = new byte[1];
    bVal[0] = BitTool.convertToByte(val);
    System.arraycopy(bVal,0, data, pos, 1);
    }


	public void setShort(int pos, short val)
	  {
	  byte[] sVal = BitTool.getBytes(val);
	  System.arraycopy(sVal,0,data,pos,2);
	  }

	public void setChar(int pos, char val)
	  {
	  byte[] sVal = BitTool.getBytes(val);
	  System.arraycopy(sVal,0,data,pos,2);
	  }

	public void setChar(int pos, int val)
	  {
	  // The cast keeps the low 16 bits, so 70000 is written as 4464.
	  byte[] sVal = BitTool.getBytes( (char) val);
	  System.arraycopy(sVal,0,data,pos,2);
	  }


	 public boolean getBoolean(int pos)
		 {
		 boolean ret = false;
		 ret = para.getChar(7+pos) != 0;
		 return ret;
	 	}

	 public int getIntFromChar(int pos)
	 	{
		 int ret = 0;
		 ret = para.getChar(7+pos);
		 return ret;
	 	}

	 public int getIntFromShort(int pos)
	 	{
		 int ret = 0;
		 ret = para.getShort(7+pos);
		 return ret;
	 	}
	 
	 public int getIntFromByte(int pos)
	 	{
		 int ret = 0;
		 ret = para.getByteAsChar(7+pos);
		 return ret;
	 	}



	public int getSmsNr()
	{
		return smsNr;
	}

	public void setSmsNr(int typ)
	{
		this.smsNr = typ;
	}

	public byte[] getData() 
		{
		initData();	
	  return data;
		}

}
