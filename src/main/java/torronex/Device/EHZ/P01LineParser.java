/*
 * Parses a load-profile header line of bracketed fields (start time, a hex type code, a period in
 * minutes, a channel count, then an identifier and a unit for each channel) and turns each data
 * line after it into a DataRow. The constructor runs init, which fills the header fields, the
 * channel list and a Calendar set to the start time. addData stamps each row with the calendar's
 * current time and then moves the calendar forward by one period, so data lines must be fed in
 * order. A static map, filled on first use, converts two-character uppercase hex strings to ints.
 * main reads a file, starts a new parser at each line containing "P.01", and collects the rows of
 * the previous parser before replacing it.
 */
package torronex.Device.EHZ;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.ABB.ChannelEdisID;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class P01LineParser
{
    String         text = null;
    long           time = 0;
    int            type = 0;
    /**
     * Stored in seconds: the header gives minutes, which init multiplies by 60.
     */
    int            period = 0;
    /**
     * Also sets how many bracketed values addData reads from each data line and the size of each
     * DataRow.
     */
    int            channelCount = 0;
    ArrayList<ChannelEdisID> list = new ArrayList<ChannelEdisID>();
    ArrayList<DataRow> dataList = new ArrayList<DataRow>();
    /**
     * Holds the timestamp of the next data row; addData advances it after every row it stores.
     */
    Calendar       calendar = null;

    /**
     * Exceptions from init are only printed together with the line, so a malformed header leaves
     * later fields at their defaults.
     */
    public P01LineParser(String text)
    {
        this.text = text;
        try
        {
            init();
        }
        catch (Exception e)
        {
            System.err.println("line:"+text);
            e.printStackTrace();
        }
    }
    
    public void init()
    {
        // The first bracket pair holds the start time; a 12-character value gets "20" prepended to
        // form yyyyMMddHHmmss.
        int pos1 = text.indexOf("(")+1;
        int pos2 = text.indexOf(")");
        String t = text.substring(pos1, pos2);
        if (t.length() == 12)
        {
            t = "20"+t;
            time = Toolbox.getUTC(t, "yyyyMMddHHmmss");
        }
        else
        if (t.startsWith("1"))
        {
            t = "20"+t.substring(1);
            time = Toolbox.getUTC(t, "yyyyMMddHHmmss");
        }
        else
        {
            t = "20"+t.substring(1);
            time = Toolbox.getUTCGMT(t, "yyyyMMddHHmmss");
        }
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        
        // Each later field is found by searching for the next bracket pair after the previous
        // closing bracket.
        pos1 = text.indexOf("(", pos2)+1;
        pos2 = text.indexOf(")", pos1);
        t = text.substring(pos1, pos2);
        // An unknown two-character code yields 0, while a single character is padded first, so "A"
        // becomes "0A" and gives 10.
        type = getHexValue(t);
        
        pos1 = text.indexOf("(", pos2)+1;
        pos2 = text.indexOf(")", pos1);
        t = text.substring(pos1, pos2);
        // For example "15" becomes 900 seconds, the step that addData adds to the calendar.
        period = Integer.parseInt(t)*60;
        
        pos1 = text.indexOf("(", pos2)+1;
        pos2 = text.indexOf(")", pos1);
        t = text.substring(pos1, pos2);
        channelCount = Integer.parseInt(t);

        String edis=null;
        String unit=null;

        // Each channel takes two more bracket pairs, the identifier and then the unit.
        for (int i=0;i<channelCount;i++)
        {
            pos1 = text.indexOf("(", pos2)+1;
            pos2 = text.indexOf(")", pos1);
            edis = text.substring(pos1, pos2);
            channelCount = Integer.parseInt(t);
            
            pos1 = text.indexOf("(", pos2)+1;
            pos2 = text.indexOf(")", pos1);
            unit = text.substring(pos1, pos2);
            channelCount = Integer.parseInt(t);
            ChannelEdisID c = new ChannelEdisID(edis,unit);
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
    
    /**
     * Lines without a closing bracket after position 0 are ignored. A value that fails to parse
     * leaves value as it was, which is the previous channel's value in this line or 0 for the
     * first channel.
     */
    public void addData(String line)
    {
        if (line.indexOf(")")>0)
        {
            int pos1=0,pos2=0;
            double value=0;
            // The row gets the calendar time before the advance below, so the first data line
            // carries the header start time.
            DataRow row = new DataRow(calendar.getTimeInMillis(),channelCount);
            for (int i=0;i<channelCount;i++)
            {
                pos1 = line.indexOf("(", pos2)+1;
                pos2 = line.indexOf(")", pos1);
                try
                {
                    value = Double.parseDouble(line.substring(pos1, pos2));
                }
                catch (Exception ex)
                {
                    System.err.println("addData:"+line);
                    ex.printStackTrace();
                }
                row.setRow(i, type, value);
            }
            data().add(row);
            // With a period of 900, each following line is stamped 15 minutes after the one before
            // it.
            calendar.add(Calendar.SECOND, getPeriod());
        }
    }
    
    public ArrayList<DataRow> data()
    {
        return dataList;
    }
    
    /**
     * Static, so it is shared by all instances of this class.
     */
    public static HashMap<String,Integer> hex=null;
    
    /**
     * Keys run from "00" to "FF" in uppercase, for example 10 maps from "0A" and 171 from "AB";
     * lowercase strings find no entry.
     */
    public void initHex()
    {
        hex = new HashMap<String, Integer>();
        for (int i=0;i<256;i++)
        {
            // single hex digits get a leading zero
            if ( i < 16 )
                hex.put("0"+Integer.toHexString(i).toUpperCase(), i);
            else
                hex.put(Integer.toHexString(i).toUpperCase(), i);
        }
    }
    
    /**
     * A single character with no entry after padding throws NullPointerException from intValue.
     * Longer unknown strings are printed and return 0.
     */
    public int getHexValue(String value)
    {
        if (hex == null)
            initHex();
        if (value.length()==1)
        {
            return hex.get("0"+value).intValue();
        }
        else
        {
            int i = 0;
            try
            {
                i = hex.get(value).intValue();
            }
            catch (Exception ex)
            {
                System.err.println("value:"+value);
            }
            return i;
        }
    }
    
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        hex = null;
    }
    /**
     * Reads lpdata.txt from the working directory, trims each line and prints every collected
     * row's time and value.
     */
    public static void main(String[] args)
    {
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        P01LineParser p =null;
        try
        {
            String line=null;
            BufferedReader f = new BufferedReader(new FileReader("lpdata.txt"));
            while ((line = f.readLine())!=null)
            {
                line = line.trim();
                if (line.indexOf("P.01")>=0)
                {
                    if (p != null)
                    {
                        list.addAll(p.data());
                        p.data().clear();
                    }
                    p= new P01LineParser(line);
                }
                else
                if (p !=null)
                {
                    p.addData(line);
                }
            }
            // Flushes the rows of the last block, which no later header line would trigger.
            if (p != null)
            {
                list.addAll(p.data());
                p.data().clear();
            }
            for (DataRow d:list)
            {
                Debug.println("d:"+Toolbox.getTimeString(d.getTime())+" "+d.getValue());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
