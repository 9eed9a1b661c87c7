/*
 * Holds the link settings for one meter: a bus address, a baud rate, an MBusType and one of that
 * type's MBusRow value rows. The int constructor turns the type code into a type through
 * MBusType.find, then finds the row through that type's findMBusRow, so the type must resolve
 * first. getText builds a readable label from these fields, and getData packs the same fields into
 * five bytes.
 */
package torronex.Device.Common.MBusLog;

import torronex.Device.Common.BitTool;

public class MBusConfig
{
    private int address = 0;
    private MBusType mBusType = null;
    private MBusRow mBusRow = null;
    private int baud = 0;

    public MBusConfig(MBusType mBusType, MBusRow mBusRow,int baud,int address)
    {
        this.mBusType = mBusType;
        this.mBusRow  = mBusRow;
        this.baud = baud;
        this.address = address;
    }

    /**
     * If find does not know the type code, mBusType is null and the next line dereferences it. If
     * the type has no row for valueType, mBusRow is left null, and getText and getData later read
     * it.
     */
    public MBusConfig(int type,int valueType, int baud,int address)
    {
        this.mBusType = MBusType.find(type);
        this.mBusRow  = mBusType.findMBusRow(valueType);
        this.baud = baud;
        this.address = address;
    }

    public MBusType getMBusType()
    {
        return this.mBusType;
    }

    public void setMBusType(MBusType mbusType)
    {
        this.mBusType = mbusType;
    }

    public MBusRow getMBusRow()
    {
        return this.mBusRow;
    }

    public void setMBusRow(MBusRow busRow)
    {
        this.mBusRow = busRow;
    }

    public int getBaud()
    {
        return this.baud;
    }

    public void setBaud(int baud)
    {
        this.baud = baud;
    }

    /**
     * Example: address 5, type name T, row Energie and baud 2400 give "<5> T/Energie [2400 Baud]".
     */
    public String getText()
    {
        String ret ="" ;
        String p = this.baud + " Baud";
        ret = "<"+ this.address +"> " + this.mBusType.getName() + "/"+ this.mBusRow.getName() +" [" + p + "]";
        return ret;
    }

    public int getAddress()
    {
        return this.address;
    }

    public void setAddress(int address)
    {
        this.address = address;
    }

    /**
     * Byte layout: bytes 0 and 1 hold the baud rate as BitTool.getBytes splits it, byte 2 holds
     * the address, byte 3 the type code and byte 4 the row's value type. The char cast keeps only
     * the low 16 bits of baud, so 2400 passes through unchanged but a value above 65535 wraps.
     */
    public byte[] getData()
    {
        byte[] b = new byte[5];
        byte[] baudA = BitTool.getBytes((char)this.baud);

        byte adr = BitTool.convertToByte(address);

        byte type = BitTool.convertToByte(mBusType.getType());
        byte r = BitTool.convertToByte(mBusRow.getValueType());

        b[0] = baudA[0];
        b[1] = baudA[1];
        b[2] = adr;
        b[3] = type;
        b[4] = r;
        return b;
    }
}
