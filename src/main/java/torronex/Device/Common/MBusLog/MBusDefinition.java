/*
 * Builds the row list for one configured meter slot. It copies every row of the MBusType given by
 * number, puts the slot index in front of each name and gives each copy its own channel number. An
 * optional text then renames rows, matched by value type. findMBusRow, mBusRows and getMBusRowText
 * all read this copied list, so renaming here leaves the type's own rows unchanged.
 */
package torronex.Device.Common.MBusLog;

import torronex.Tools.MyTokenizer;

import java.util.ArrayList;

public class MBusDefinition
{
    int index = 0;
    int mBusTypeNr = 0;
    MBusType mBusType = null;
    ArrayList<MBusRow> mBusRowList = new ArrayList<MBusRow>();

    public MBusDefinition(int mBusIndex, int mBusTypeNr, String mbusRowsText)
    {
        this.index = mBusIndex;
        this.mBusTypeNr = mBusTypeNr;
        this.mBusType = MBusType.find(mBusTypeNr);
        // each definition gets its own block of 20 channel numbers
        int channelNr = 20 + mBusIndex * 20;

        // Example for index 3: the rows become "03_Energie", "03_Volumen" and so on, with channels
        // 80 to 90. An eleven-row type therefore uses 11 of its 20 numbers. Index 0 starts at
        // channel 20.
        String n = null;
        for(MBusRow r : this.mBusType.mBusRows())
        {
            if (this.index <10)
                n = "0" + this.index + "_" +r.getName();
            else
                n=this.index + "_" +r.getName();
            this.mBusRowList.add(new MBusRow(r.getValueType(),n,channelNr));

            channelNr = channelNr + 1;
        }
        if (mbusRowsText != null)
        {
            // Each non-empty token is parsed as an MBusRow. Only its name is copied onto the
            // matching row, and its channel number is dropped. A value type with no matching row
            // is printed to stderr and skipped.
            MyTokenizer m = new MyTokenizer(mbusRowsText);
            MBusRow temp = null;

            for(String s: m.values())
            {
                if ((s != null) && (s.length()>0))
                {
                    temp = new MBusRow(s);
                    MBusRow r = this.findMBusRow(temp.getValueType());
                    if (r != null)
                        r.setName(temp.getName());
                    else
                    {
                        System.err.println("temp.getValueType():" + temp.getValueType());
                    }
                }
            }
        }
    }


    /**
     * The parameter is a value type, not the slot index. Returns the first copied row with that
     * value type, or null if there is none.
     */
    public MBusRow findMBusRow(int index)
    {
        MBusRow ret = null;
        for(MBusRow r: mBusRowList)
        {
            if (r.getValueType() == index)
            {
                ret = r;
                break;
            }
        }
        return ret;
    }

    /**
     * Writes each row's toString followed by ";", including after the last row, e.g.
     * "0|03_Energie|80;1|03_Volumen|81;".
     */
    public String getMBusRowText()
    {
        String ret="";
        for(MBusRow s :this.mBusRowList)
            ret = ret + s + ";";
        return ret;
    }

    public int getIndex()
    {
        return this.index;
    }

    public MBusType getMBusType()
    {
       return this.mBusType;
    }

    public ArrayList<MBusRow> mBusRows()
    {
        return this.mBusRowList;
    }
    public String getTypeName()
    {
        return this.mBusType.getName();
    }
}
