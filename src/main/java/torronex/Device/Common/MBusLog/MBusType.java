/*
 * Base of the meter-type catalogue. Each subclass fills the shared row list in initMBusRows and
 * reports a name, a description, a numeric type code and a readout period in seconds. find turns a
 * stored type code into a new instance, and listMBusTypes builds a set of instances to choose
 * from. Every call creates new objects with their own row list, so changing the rows of one
 * instance does not affect another.
 */
package torronex.Device.Common.MBusLog;

import torronex.DataRow;

import java.util.ArrayList;

public abstract class MBusType
{
    /**
     * Readout periods in seconds: 15 × 60, 60 × 60 and 24 × 3600.
     */
    public static final int PERIOD_15MIN = 900;
    public static final int PERIOD_HOUR = 3600;
    public static final int PERIOD_DAY = 86400;


    /**
     * Type codes run from 0 to 9. find maps each code to a subclass, each subclass's getType
     * returns its own code, and MBusConfig.getData sends that code as one byte.
     */
    final public static int TYPE_SENSONIC_I = 0;
    final public static int TYPE_SENSONIC_II = 1;
    final public static int TYPE_ULTRAHEAT = 2;

    final public static int TYPE_SPX_POLLUCOM_E = 3;
    final public static int TYPE_TECHEM = 4;
    final public static int TYPE_NZR = 5;
    final public static int TYPE_ISTA_WASSERZAEHLER = 6;
    final public static int TYPE_SCHLUMBERGER = 7;
    final public static int TYPE_ELSTER = 8;
    final public static int TYPE_ITRON = 9;

    protected ArrayList<MBusRow> list = new ArrayList<MBusRow>();
    DataRow deviceTimeRow = null;

    /**
     * initMBusRows runs inside this constructor. At that point list has already been set by its
     * field initialiser, but no subclass instance fields have been set yet. An override may
     * therefore use only list and static data.
     */
    public MBusType()
    {
        initMBusRows();

    }
    public abstract void initMBusRows();
    public abstract int getPeriod();
    public abstract String getName();
    public abstract String getDescription();


    public ArrayList<MBusRow> mBusRows()
    {
        return this.list;
    }

    public MBusRow findMBusRow(int valueType)
    {
        MBusRow mBusRow = null;
        for(MBusRow r : mBusRows())
        {
            if (r.getValueType() == valueType)
            {
                mBusRow = r;
                break;
            }
        }
        return mBusRow;
    }

    /**
     * Creates a new instance on every call. Returns null for a code that matches none of the
     * branches.
     */
    public static MBusType find(int type)
    {
        MBusType mBusType = null;
        if (type ==TYPE_ULTRAHEAT)
            mBusType = new MBusTypeUltraheat();
        else if (type  ==TYPE_SENSONIC_I)
            mBusType = new MBusTypeSensonicI();
        else if (type  ==TYPE_SENSONIC_II)
            mBusType = new MBusTypeSensonicII();
        else if (type  ==TYPE_TECHEM)
            mBusType = new MBusTypeTechem();
        else if (type  ==TYPE_SPX_POLLUCOM_E)
            mBusType = new MBusTypeSPXPolluComE();
        else if (type  ==TYPE_NZR)
            mBusType = new MBusTypeNZRDHZ();
        else if (type  ==TYPE_ISTA_WASSERZAEHLER)
            mBusType = new MBusTypeISTAWasser();
        else if (type  ==TYPE_ELSTER)
            mBusType = new MBusTypeElster();
        else if (type  ==TYPE_SCHLUMBERGER)
            mBusType = new MBusTypeSchlumberger();
        else if (type  ==TYPE_ITRON)
            mBusType = new MBusTypeITron();

        return mBusType;
    }

    public abstract int getType();


    /**
     * Builds one new instance of each listed subclass, and callers receive them in the order
     * shown.
     */
    public static ArrayList<MBusType> listMBusTypes()
    {
        ArrayList<MBusType> list = new ArrayList<MBusType>();
        list.add(new MBusTypeSensonicII());
        list.add(new MBusTypeUltraheat());
        list.add(new MBusTypeSPXPolluComE());
        list.add(new MBusTypeTechem());
        list.add(new MBusTypeNZRDHZ());
        list.add(new MBusTypeISTAWasser());
        list.add(new MBusTypeSchlumberger());
        list.add(new MBusTypeElster());
        list.add(new MBusTypeITron());

        return list;
    }

}
