/*
 * Holds one meter reading: an OBIS code, its raw text, the parsed value, a unit, a timestamp and a
 * channel number. An OBISParser is created lazily from the code and cached. It supplies the
 * channel name, the description, the meter-count check and, in the constructor, the channel
 * number.
 */
package torronex.Device.EHZ;

import java.io.Serializable;
import java.util.Date;

public class VLData implements Serializable
{
    private static final long serialVersionUID = -8697253166207304706L;

    public VLData()
    {
    }

    long   time = 0;
    String obis = null;
    String text = null;
    double value = 0;
    String unit = "";
    int    channelNr = 0;
    OBISParser obisParser=null;

    /**
     * obis is assigned before getOBISParser is called, so the parser can be built here. channelNr
     * becomes getMessGroesse times getMessart when getMessGroesse is positive, and otherwise stays
     * 0.
     */
    public VLData(long time, String obis, double value, String text, String unit, int channelNr)
    {
        this.time = time;
        this.obis = obis;
        this.value = value;
        this.unit = unit;
        this.text = text;
        if (getOBISParser() != null && getOBISParser().getMessGroesse() > 0)
        {
            this.channelNr = getOBISParser().getMessGroesse() * getOBISParser().getMessart();
        }
    }

    public long getTime()
    {
        return time;
    }

    public String getObis()
    {
        return obis;
    }

    public double getValue()
    {
        return value;
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String toString()
    {
        // A Date is appended only for a positive time, so entries with time 0 print just the code
        // and text.
        if (time > 0)
            return "1-1:" + obis +"(" + text + ") " + new Date(time);
        else
            return "1-1:" + obis + "(" + text + ")";
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public int getChannelNr()
    {
        return channelNr;
    }

    /**
     * Returns null for a null or empty code; otherwise it builds the parser once and reuses it.
     */
    public OBISParser getOBISParser()
    {
        if (obisParser == null && obis != null && obis.length() > 0)
        {
            obisParser = new OBISParser(obis);
        }
        return obisParser;
    }

    /**
     * Falls back to the raw code when there is no parser or its text is empty.
     */
    public String getChannelName()
    {
        String ret = obis;
        obisParser = getOBISParser();
        if (obisParser != null)
        {
            ret = obisParser.getMessGroesseText();
            if (ret.length() == 0)
                ret = obis;
        }
        return ret;
    }

    /**
     * Medium and measurement-type texts are joined by CRLF; trim removes the leading break when
     * the medium text is empty.
     */
    public String getChannelDescription()
    {
        String ret = "";
        obisParser = getOBISParser();
        if (obisParser != null)
        {
            String medium = obisParser.getMediumText();
            String art = obisParser.getMessArtText();
            if (medium.length() > 0)
                ret = medium;
            if (art.length() > 0)
                ret += "\r\n" + art;
        }
        return ret.trim();
    }

    public boolean isMeterCount()
    {
        if (getOBISParser() != null)
        {
            return getOBISParser().isMeterCount();
        }
        return false;
    }
}
