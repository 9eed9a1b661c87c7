/*
 * One log entry: a type code, a port name, a creation time and id, and either text or a copy of
 * raw bytes with an optional description. Ids come from a static counter, so they rise in creation
 * order and serve for sorting. toString gives a length-prefixed record that LogLineReader splits
 * back out, and getByteText renders bytes as a hex and character dump.
 */
package torronex.Log;

import torronex.Port;

public class LogData 
{
	/**
	 * Type codes; ALL_DATA also acts as a wildcard in LogCenter.list.
	 */
	public static final int ALL_DATA = 0;
	public static final int JOB_TEXT = 2;
	public static final int XML_TEXT = 3;
	public static final int SERIAL_DATA = 4;
	public static final int TCP_DATA = 1;
	
	long id = 0;
	
	long time = 0;
	int type = 0;
	String text = null;
	
	static long lastTime = 0;
	String port = "-";
	byte[] byteData = null;
	String description = null;
	
	/**
	 * Shared by all constructors, each of which pre-increments it, so the first id is 1.
	 */
	static long lastID = 0;
	
	public LogData(int type, Port port, String text)
	{
		this.id = ++lastID;
		time = System.currentTimeMillis();
		if (port != null)
		  this.port = port.getName();
		else
			this.port = "-";
		// Only this constructor compares against lastTime: a clock reading earlier than the last
		// one is raised by one millisecond.
		if (time < lastTime)
			time++;
		this.type = type;
		this.text = text;
		lastTime = time;
	}

	public LogData(int type, Port port, byte[] b)
	{
		time = System.currentTimeMillis();
		this.id = ++lastID;

		if (port != null)
		  this.port = port.getName();
		else
			this.port = "-";
		
		this.type = type;
    byteData = new byte[b.length];
    System.arraycopy(b, 0, byteData, 0, b.length);
  }
	
	public LogData(int type, Port port, String description, byte[] b)
	{
		time = System.currentTimeMillis();
		this.id = ++lastID;

		this.description = description;
		this.type = type;
		
		if (port != null)
		  this.port = port.getName();
		else
			this.port = "-";
    byteData = new byte[b.length];
    System.arraycopy(b, 0, byteData, 0, b.length);
  }

	public LogData(int type, Port port, String description, String text)
	{
		time = System.currentTimeMillis();
		this.id = ++lastID;
		this.type = type;

		if (port != null)
		  this.port = port.getName();
		else
			this.port = "-";
			
		// Description and text are joined into text with CRLF, while the description field stays
		// null.
		this.text = description+"\r\n"+text;
  }

	public long getTime() 
	{
		return time;
	}

	public int getType() 
	{
		return type;
	}

	public String getText()
	{
		return text;
	}
	
	public String toString()
	{
		// For byte entries, the text is built on the first call and kept in text.
		if (text == null && byteData != null)
		{
			if (description != null)
		    text = description+"\r\n"+getByteText(byteData);
			else
			  text = "\r\n"+getByteText(byteData);
		}

  	// The record is "{length;data}", where length counts the characters of data. Id 7, time 1000,
  	// type 2, port "-" and text "hi" give "{13;7;1000;2;->hi}".
  	String data = id+";"+getTime()+";"+getType()+";"+port+">"+text.trim();
  	return "{"+data.length()+";"+data+"}";
	}
	
	public String fill4(int nr)
	{
		String ret = ""+nr;
		while (ret.length() < 4)
			ret = "0"+ret;
		return ret;
	}
	
	public synchronized String getByteText(byte[] b)
	{
	  String c = "";
	  String ret = "";
	  
	  String hexText = "";
	  String asciText = "";
	  String hex = "";
	  
	  int textLength = 65;
	
	  if (b != null)
	  for (int i=0; i<b.length; i++)
	  {
	    // A new row starts every 20 bytes, prefixed by the offset as four digits, such as "0020:".
	    // The hex part of each row is padded to 65 characters before the tab and the character
	    // column.
	    if (i % 20 == 0)
	    {
	      if (asciText.length() > 0)
	        ret += fill(hexText, textLength)+"\t"+asciText.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ')+"\r\n";
	      hexText = fill4(i)+":\t";
	      asciText = "";
	    }
	    
	    // Zero and negative bytes are shown as byte value 1, and CR, LF and tab become spaces when
	    // the row is written.
	    if (b[i] > 0)
	      c = new String(new byte[]{b[i]});
	    else
	      c = new String(new byte[]{1});
	    
	    hex = Integer.toHexString(uInt(b[i])).toUpperCase().trim();
	    if (hex.length() < 2)
	      hex = "0"+hex;
	
	    hexText += hex+" ";
	    asciText += c;
		}
	
	  if (asciText.length() > 0)
	    ret += fill(hexText, textLength)+"\t"+asciText.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ')+"\r\n";
	  
	  return ret;
	}

	public String fill(String text, int length)
	{
		 String ret = text;
	   while (ret.length() < length)
	    ret += " ";
	
	   return ret;
	}

  /**
   * Maps a signed byte to 0..255, so -1 gives 255 and 127 stays 127.
   */
  public static synchronized int uInt(byte b)
  {
		int i = 0;
		
		if (b >= 0)
		  i = (int)b;
		else
			i = 256 + b;

		return i;
  }

  public String getPortName()
  {
  	if (port == null)
  		port = "-";
  	return port;
  }

	public void setPort(String port) 
	{
		this.port = port;
	}

	public byte[] getByteData() 
	{
		return byteData;
	}

	public void setByteData(byte[] byteData) 
	{
		this.byteData = byteData;
	}

	public String getDescription()
  {
  	return description;
  }

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public long getID()
  {
		return id;
  }
	
}
