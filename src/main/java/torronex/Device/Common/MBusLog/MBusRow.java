/*
 * Describes one measured value of a meter: a value-type code from the TYPE_ constants, a display
 * name and a channel number. Rows are either built directly by the MBusType subclasses or parsed
 * from the "valueType|name|channelNr" text that toString writes. The two forms convert back and
 * forth as long as the name contains no "|". getUnit and getChannelType both map the value-type
 * code, one to a unit string and the other to a channel kind.
 */
package torronex.Device.Common.MBusLog;

import torronex.Tools.MyTokenizer;

public class MBusRow
{
    /**
     * Value-type codes run from 0 to 10. getUnit and getChannelType switch on exactly these
     * values, and MBusConfig.getData sends the code as one byte.
     */
    public static final int TYPE_ENERGIE = 0;
    public static final int TYPE_VOLUMEN = 1;
    public static final int TYPE_MENGE = 2;
    public static final int TYPE_LEISTUNG = 3;
    public static final int TYPE_VOLUMEN_DURCHFLUSS = 4;
    public static final int TYPE_MENGEN_DURCHFLUSS = 5;
    public static final int TYPE_VORLAUFTEMPERATUR = 6;
    public static final int TYPE_RUECKLAUFTEMPERATUR = 7;
    public static final int TYPE_TEMPERATURDIFFERENZ = 8;
    public static final int TYPE_EXTERNE_TEMPERATUR = 9;
    public static final int TYPE_DRUCK = 10;

    private int valueType = 0;
    private  String name = null;
    private int channelNr = 0;
    public MBusRow(int valueType, String name, int channelNr)
    {
        this.valueType = valueType;
        this.channelNr = channelNr;
        this.name = name;
    }

    /**
     * Reads the three "|"-separated fields in the same order toString writes them. For example,
     * "6|Vorlauftemperatur|7" gives value type 6, that name and channel 7.
     */
    public MBusRow(String text)
    {
        MyTokenizer m = new MyTokenizer(text, "|");
        this.valueType = m.getInt(0);
        this.name = m.get(1);
        this.channelNr = m.getInt(2);
    }

    public int getValueType()
    {
        return this.valueType;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.valueType + "|"
                + this.name + "|"
                + this.channelNr ;
    }

    public int getChannelNr()
    {
        return this.channelNr;
    }

    public void setChannelNr(int channelNr)
    {
        this.channelNr = channelNr;
    }

    /**
     * A code outside 0–10 falls back to "kWh", the same unit as TYPE_ENERGIE. For example, code 8
     * gives "°C" and code 10 gives "Bar".
     */
    public String getUnit()
    {
        String ret ="kWh";
        switch (valueType)
        {
            case TYPE_ENERGIE: ret = "kWh"; break;
            case TYPE_VOLUMEN: ret = "m³"; break;
            case TYPE_MENGE: ret = "m³"; break;
            case TYPE_LEISTUNG: ret = "kW"; break;
            case TYPE_VOLUMEN_DURCHFLUSS: ret = "m³/h"; break;
            case TYPE_MENGEN_DURCHFLUSS: ret = "m³/h"; break;
            case TYPE_VORLAUFTEMPERATUR: ret = "°C"; break;
            case TYPE_RUECKLAUFTEMPERATUR: ret = "°C"; break;
            case TYPE_TEMPERATURDIFFERENZ: ret = "°C"; break;
            case TYPE_EXTERNE_TEMPERATUR: ret = "°C"; break;
            case TYPE_DRUCK: ret ="Bar"; break;
        }
        return  ret;
    }

    /**
     * Every listed code sets 0, so only a code outside 0–10 keeps the default of 1.
     */
    public int getChannelType()
    {
        int ret = 1;
        switch (valueType)
        {
            case TYPE_ENERGIE: ret = 0; break;
            case TYPE_VOLUMEN: ret = 0; break;
            case TYPE_MENGE: ret = 0; break;
            case TYPE_LEISTUNG: ret = 0; break;
            case TYPE_VOLUMEN_DURCHFLUSS: ret = 0; break;
            case TYPE_MENGEN_DURCHFLUSS: ret = 0; break;
            case TYPE_VORLAUFTEMPERATUR: ret = 0; break;
            case TYPE_RUECKLAUFTEMPERATUR: ret = 0; break;
            case TYPE_TEMPERATURDIFFERENZ: ret = 0; break;
            case TYPE_EXTERNE_TEMPERATUR: ret = 0; break;
            case TYPE_DRUCK: ret = 0;break;
        }
        return ret;
    }
}
