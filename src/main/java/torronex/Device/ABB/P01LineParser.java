/*
 * Parses profile text in two kinds of lines. A header line of parenthesized fields gives a start
 * time, a hex type, a period, a channel count and an id/unit pair per channel. Each later line
 * gives one row of channel values. addData stamps each row with a calendar that starts at the
 * header time and advances by the period after every row, so rows are taken as consecutive. main
 * reads a file where a line containing "P.01" starts a new parser after the earlier rows are
 * collected, and every other line feeds addData.
 */
package torronex.Device.ABB;

import torronex.DataRow;
import torronex.Debug;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class P01LineParser
 {
  String text = null;
  long time = 0;
  int type = 0;
  int period = 0;
  int channelCount = 0;
  ArrayList<ChannelEdisID> list = new ArrayList<ChannelEdisID>();
  ArrayList<DataRow> dataList = new ArrayList<DataRow>();
  Calendar calendar = null;  
  
  /**
   * Errors in init are caught here; fields read before the failure keep their values and the rest
   * stay at their defaults.
   */
  public P01LineParser(String text)
   {
    this.text=text;
    try
     {
      init();
     }
    catch(Exception e)
     {
    	System.err.println("line:"+text);
      e.printStackTrace();
     }
   }
  
  public void init()
   {
    int pos1 = text.indexOf("(")+1;
    int pos2 = text.indexOf(")");
    String t = text.substring(pos1,pos2);
    // A 12-character time gets "20" prepended to fit yyyyMMddHHmmss and is read with getUTC.
    // Otherwise the first character is dropped before the prefix, and a leading '1' selects getUTC
    // while any other selects getUTCGMT.
    if(t.length()==12)
     {
      t="20"+t;
      time = Toolbox.getUTC(t,"yyyyMMddHHmmss");
     }
    else if(t.startsWith("1"))
     {
      t="20"+t.substring(1);
      time = Toolbox.getUTC(t,"yyyyMMddHHmmss");     
     }
    else
     {
      t="20"+t.substring(1);
      time = Toolbox.getUTCGMT(t,"yyyyMMddHHmmss");      
     }
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    

    
    pos1 = text.indexOf("(",pos2)+1;
    pos2 = text.indexOf(")",pos1);
    t = text.substring(pos1,pos2);
    type = getHexValue(t);
    
    
    
    pos1 = text.indexOf("(",pos2)+1;
    pos2 = text.indexOf(")",pos1);
    t = text.substring(pos1,pos2);    
    // The period arrives in minutes and is kept in seconds, e.g. "15" becomes 900.
    period = Integer.parseInt(t)*60;
    
    
    pos1 = text.indexOf("(",pos2)+1;
    pos2 = text.indexOf(")",pos1);
    t = text.substring(pos1,pos2);    
    channelCount = Integer.parseInt(t);    
    
    String edis=null;
    String unit=null;
    // Each channel takes two fields in order, id then unit, read after the channel count.
    for(int i=0;i<channelCount;i++)
     {
      pos1 = text.indexOf("(",pos2)+1;
      pos2 = text.indexOf(")",pos1);
      edis=text.substring(pos1,pos2);  
      channelCount = Integer.parseInt(t);
      pos1 = text.indexOf("(",pos2)+1;
      pos2 = text.indexOf(")",pos1);
      unit=text.substring(pos1,pos2);
      channelCount = Integer.parseInt(t);
      ChannelEdisID c=new ChannelEdisID(edis,unit);
      list.add(c);              
     }    
    
   }
  
  public long getTime()
   {
    return time;
   }
  
  public int getPeriod()
   {
    return period;
   }

  public int getType()
   {
    return type;
   }
  
    
  public ArrayList<ChannelEdisID> list()
   {
    return list;
   }
  
  
  
  public void addData(String line)
   {
    // Lines without a ')' after index 0 are ignored and do not advance the time.
    if(line.indexOf(")")>0)
      {
    int pos1=0;
    int pos2=0;
    double value = 0;
    DataRow row = new DataRow(calendar.getTimeInMillis(),channelCount);
    
    for(int i=0;i<channelCount;i++)
      {
        pos1 = line.indexOf("(",pos2)+1;
        pos2 = line.indexOf(")",pos1);         
        try
         {
          // A value that fails to parse leaves value at the previous channel's number, or 0 for
          // the first, and the row is still stored.
          value = Double.parseDouble(line.substring(pos1,pos2));
         }
        catch(Exception ex)
         {
          System.err.println("addData:"+line);
          ex.printStackTrace();
         }
        row.setRow(i,type,value);        
      }
    data().add(row);    
    // Advancing after each row stamps the next row one period later.
    calendar.add(Calendar.SECOND,getPeriod());    
    }
   }
  
  public ArrayList<DataRow> data()
   {
    return dataList;
   }
  
  
  public static HashMap<String,Integer> hex = null;
  
  /**
   * Maps every two-digit uppercase hex string from "00" to "FF" to its value; the map is static
   * and shared by all parsers.
   */
  public void initHex()
   {
    hex = new HashMap<String,Integer>();
    for(int i=0;i<256;i++)
      {
        // single hex digits get a leading zero
        if(i<16)
          hex.put("0"+Integer.toHexString(i).toUpperCase(),i);
        else
          hex.put(Integer.toHexString(i).toUpperCase(),i);
      }
   }
  
  /**
   * A single digit is padded, e.g. "A" becomes "0A" and gives 10. A key missing from the map, such
   * as lowercase text, makes get return null, whose unboxing throws. In the one-digit path this
   * reaches the caller; in the two-digit path it is caught and 0 is returned.
   */
  public int getHexValue(String value)
   {
    if(hex==null)
      initHex();
    if(value.length()==1)
      return hex.get("0"+value);
    int i = 0;
    try
     {
      i = hex.get(value);
     }
    catch(Exception ex)
     {
      System.err.println("value:"+value);
     }
    return i;
   }
  

  @Override
  public void finalize() throws Throwable
   {
    super.finalize();
    // Clearing the shared map only makes the next getHexValue rebuild it.
    hex=null;
   }


  public static void main(String[] args)
   {
    ArrayList<DataRow> list = new ArrayList<DataRow>();
    P01LineParser p = null;
    try
     {
      String line=null;
      BufferedReader f = new BufferedReader(new FileReader("lpdata.txt"));
      while((line=f.readLine())!=null)
       {
        line=line.trim();
        if(line.indexOf("P.01")>=0)
          {
          // Rows of the previous block are copied out before the new header replaces the parser.
          if(p!=null)
            {
            list.addAll(p.data());
            p.data().clear();
            }
          p = new P01LineParser(line);
          }
        else
          {
          if(p!=null)
            p.addData(line);
          }
       }
      if(p!=null)
        {
        list.addAll(p.data());
        p.data().clear();
        }
      for(DataRow d:list)
        {
        Debug.println("d:"+Toolbox.getTimeString(d.getTime())+" "+d.getValue());
        }      
     }
    catch(Exception e)
     {
      e.printStackTrace();
     }
    
   }  
  
 }
