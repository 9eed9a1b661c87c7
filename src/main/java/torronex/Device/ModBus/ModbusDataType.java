/*
 * Registry of the ModBus value encodings a channel can use, each with a display name, a single-bit
 * type code and a length (1 for the word types, 2 for double-word and float types, 4 for DOUBLE).
 * The shared list is built on first use and searched either by code alone or by code and length.
 */
package torronex.Device.ModBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ModbusDataType
{



    String name="";
    int type=0;
    int length=0;

    public ModbusDataType(String name,int type,int length)
    {
        this.name=name;
        this.type=type;
        this.length=length;
    }
    /**
     * Built lazily by list(); entries keep insertion order, which the fallback in get(type,length)
     * depends on.
     */
    static ArrayList<ModbusDataType> list=null;
    /**
     * Codes are distinct bits, so each identifies one entry; list order differs from code order.
     */
    public static final int TYPE_WORD=0x01;
    public static final int TYPE_DWORD_AB_CD=0x02;
    public static final int TYPE_SWORD=0x04;
    public static final int TYPE_SDWORD=0x08;
    public static final int TYPE_FLOAT_INTEL=0x10;
    public static final int TYPE_FLOAT=0x20;
    public static final int TYPE_DWORD_CD_AB=0x40;
    public static final int TYPE_DOUBLE=0x80;


    public static ArrayList<ModbusDataType> list()
    {
        if(list==null)
        {
            list=new ArrayList<ModbusDataType>();
            list.add(new ModbusDataType("WORD",TYPE_WORD,1));
            list.add(new ModbusDataType("DWORD AB_CD",TYPE_DWORD_AB_CD,2));
            list.add(new ModbusDataType("DWORD CD_AB",TYPE_DWORD_CD_AB,2));
            list.add(new ModbusDataType("S-WORD",TYPE_SWORD,1));
            list.add(new ModbusDataType("S-DWORD",TYPE_SDWORD,2));
            list.add(new ModbusDataType("FLOAT (Intel)",TYPE_FLOAT_INTEL,2));
            list.add(new ModbusDataType("FLOAT (BE)",TYPE_FLOAT,2));
            list.add(new ModbusDataType("DOUBLE",TYPE_DOUBLE,4));


        }
        return list;
    }

    /**
     * Prefers an exact code and length match, else the first entry of that length whatever its
     * code, else null; e.g. get(TYPE_WORD,2) has no exact match and yields DWORD AB_CD.
     */
    public static ModbusDataType get(int type,int length)
    {
        ModbusDataType r=null;
        for(ModbusDataType m:list())
        {
            if(m.getType()==type&&m.getLength()==length)
            {
                r= m;
                break;
            }
        }
        if(r==null)
            for(ModbusDataType m:list())
                if(m.getLength()==length)
                {
                    r= m;
                    break;
                }
        return r;

    }


    /**
     * Returns the first entry with that code, or null for an unknown code.
     */
    public static ModbusDataType get(int type)
    {
        ModbusDataType r=null;
        for(ModbusDataType m:list())
        {
            if(m.getType()==type)
            {
                r= m;
                break;
            }
        }
        return r;

    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type=type;
    }


    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length=length;
    }
}
