/*
 * Parses readout lines of the form code(value*unit), up to two entries per line, into VLData
 * objects kept in one list. Channels are numbered by a counter that the caller passes in and gets
 * back, so consecutive calls continue the numbering. Codes containing ":0.0.0" or ":96." are
 * skipped and use no number. getTime combines dateString and timeString when they are set. A
 * separate static hex lookup map works the same way as in P01LineParser.
 */
package torronex.Device.EHZ;

import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.HashMap;

public class VLLineParser
{
    ArrayList<VLData> dataList = new ArrayList<VLData>();
    String dateString = null;
    String timeString = null;

    public VLLineParser()
    {
    }

    /**
     * Both strings give yyMMddHHmmss, the date alone gives midnight via yyMMdd, and neither gives
     * 0.
     */
    public long getTime()
    {
        long ret = 0;
        if (dateString != null && timeString != null)
        {
            ret = Toolbox.getUTC(dateString + timeString, "yyMMddHHmmss");
        }
        else
        if (dateString != null)
        {
            ret = Toolbox.getUTC(dateString, "yyMMdd");
        }
        return ret;
    }

    /**
     * The counter is increased before each stored entry, so passing 0 numbers the first entry 1.
     * Pass the returned value into the next call.
     */
    public int addData(int channelNr, String line)
    {
        if (line.indexOf(")") > 0)
        {
            int pos1 = 0, pos2 = 0;
            String obis = null;
            String text = null;
            String textValue = null;
            double value = 0;
            String unit = null;
            VLData row = null;
            try
            {
                // The code starts one character before the first '-', for example at index 0 in
                // "1-0:1.8.0(...)". With no '-', the start becomes -2 and substring throws, which
                // the outer catch handles.
                pos1 = line.indexOf("-", pos2) - 1;
                pos2 = line.indexOf("(", pos1);
                if (pos2 > 0)
                {
                    obis = line.substring(pos1, pos2);
                    pos1 = pos2 + 1;
                    pos2 = line.indexOf(")", pos1);
                    text = line.substring(pos1, pos2).trim();
                    // Entries whose code contains ":0.0.0" or ":96." are dropped after their
                    // brackets are read.
                    if (obis.indexOf(":0.0.0") < 0 && obis.indexOf(":96.") < 0)
                    {
                        try
                        {
                            // "12345.6*kWh" splits into the unit "kWh" and the value 12345.6.
                            // Without '*', or with '*' at index 0, the whole text is parsed and
                            // the unit is empty.
                            int pos3 = text.indexOf("*");
                            if (pos3 > 0)
                            {
                                unit = text.substring(pos3 + 1);
                                textValue = text.substring(0, pos3);
                            }
                            else
                            {
                                unit = "";
                                textValue = text;
                            }
                            value = Double.parseDouble(textValue);
                        }
                        catch (NumberFormatException ex)
                        {
                            // The entry is still added, with value 0 and the raw text.
                            value = 0;
                            ex.printStackTrace();
                        }
                        channelNr++;
                        // Stamped with the current system time, not a time read from the line.
                        row = new VLData(System.currentTimeMillis(), obis, value, text, unit, channelNr);
                        data().add(row);
                    }
                    // a second value may follow on the same line
                    pos1 = line.indexOf("-", pos2) - 1;
                    pos2 = line.indexOf("(", pos1);
                    // The second entry is read only when another '-' appears at index 2 or later
                    // after the first closing bracket.
                    if (pos1 > 0 && pos2 > 0)
                    {
                        obis = line.substring(pos1, pos2);
                        pos1 = pos2 + 1;
                        pos2 = line.indexOf(")", pos1);
                        text = line.substring(pos1, pos2).trim();
                        if (obis.indexOf(":0.0.0") < 0 && obis.indexOf(":96.") < 0)
                        {
                            try
                            {
                                int pos3 = text.indexOf("*");
                                if (pos3 > 0)
                                {
                                    unit = text.substring(pos3 + 1);
                                    textValue = text.substring(0, pos3);
                                }
                                else
                                {
                                    unit = "";
                                    textValue = text;
                                }
                                value = Double.parseDouble(textValue);
                            }
                            catch (NumberFormatException ex)
                            {
                                value = 0;
                                ex.printStackTrace();
                            }
                            channelNr++;
                            row = new VLData(System.currentTimeMillis(), obis, value, text, unit, channelNr);
                            data().add(row);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Entries added before the failure stay in the list, and the counter passed back
                // reflects only the entries stored before it.
                System.err.println("Line:" + line);
                ex.printStackTrace();
            }
        }
        return channelNr;
    }

    public ArrayList<VLData> data()
    {
        return dataList;
    }

    /**
     * Separate from P01LineParser's map, but built the same way.
     */
    public static HashMap<String, Integer> hex = null;

    public void initHex()
    {
        hex = new HashMap<String, Integer>();
        for (int i = 0; i < 256; i++)
        {
            // single hex digits get a leading zero
            if (i < 16)
                hex.put("0" + Integer.toHexString(i).toUpperCase(), i);
            else
                hex.put(Integer.toHexString(i).toUpperCase(), i);
        }
    }

    /**
     * Same lookup rules: a single character is padded with "0", and a longer unknown string is
     * printed and returns 0.
     */
    public int getHexValue(String value)
    {
        if (hex == null)
            initHex();
        if (value.length() == 1)
        {
            return hex.get("0" + value).intValue();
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
                System.err.println("value:" + value);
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
}
