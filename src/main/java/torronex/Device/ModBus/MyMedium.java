/*
 * Describes measured media, each with a type code, display name, unit, power unit and a flag for
 * whether its values may be summed. The list comes from the database when DBHandler's default
 * instance is active, with names translated through a resource bundle. Otherwise it comes from a
 * fixed built-in table of 14 media. ModBusChannel maps its stored medium code to an entry through
 * get.
 */
package torronex.Device.ModBus;

import torronex.Device.Common.DBHandler;

import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class MyMedium
{
    /**
     * Loaded when the class initializes; ResourceBundle.getBundle throws MissingResourceException
     * when the bundle cannot be found, so that failure surfaces on first use of this class.
     */
    static ResourceBundle res=ResourceBundle.getBundle("res.Gui.Device.ModBus.Res");
    static ArrayList<MyMedium> list=null;
    int type=0;
    String unit=null;
    String powerUnit=null;
    String name=null;
    boolean canSum=false;

    public MyMedium(int type,String name,String unit,String powerUnit,boolean canSum)
    {
        this.type=type;
        this.unit=unit;
        this.powerUnit=powerUnit;
        this.name=name;
        this.canSum=canSum;
    }
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        // E.g. the built-in gas entry prints as Gas [Nm^3].
        return name+" ["+unit+"]";
    }

    /**
     * Built once on the first call and reused afterwards, whatever the database state becomes
     * later.
     */
    public static ArrayList<MyMedium> list()
    {
        if(list==null)
        {
            list = new ArrayList<MyMedium>();
            if(DBHandler.getDefault().isActive())
            {
                try
                {
                    String name=null;
                    // If reading the mediums fails midway, the error is printed and the entries
                    // added so far stay in the cached list.
                    for(Medium medium:DBHandler.getDefault().getDBFactory().mediums())
                    {
                        try
                        {
                            // Key is the database name lowercased with spaces and slashes turned
                            // into underscores, e.g. Hot Water/Steam gives hot_water_steam; a
                            // missing key falls back to the untranslated name.
                            name=res.getString(medium.getName().toLowerCase().replace(' ','_').replace('/','_'));
                        }
                        catch (Exception e)
                        {
                            name=medium.getName();
                        }
                        list.add(new MyMedium(medium.getType(),name,medium.getUnit(),medium.getPowerUnit(),medium.canSum()));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {


                // Fallback table used when no database is active: codes 1 to 14 with German
                // display names, and null power units where no rate applies.
                list.add(new MyMedium(1, "Arbeit", "kWh","kW",true));
                list.add(new MyMedium(2, "Gas", "Nm^3","Nm^3/h",true));
                list.add(new MyMedium(3, "Wasser", "m^3","m^3/h",true));
                list.add(new MyMedium(4, "Temperatur", "\u00b0C",null,false));
                list.add(new MyMedium(5, "Druckluft", "Nm^3","Nm^3/h",true));
                list.add(new MyMedium(6, "Dampf", "Nm^3","m^3",true));
                list.add(new MyMedium(7, "Relative Feuchtigkeit","%",null,false));
                list.add(new MyMedium(8, "\u00d6l", "l","l/h",true));
                list.add(new MyMedium(9, "Volt", "V","V",false));
                list.add(new MyMedium(10, "Ampere", "A","A",false));
                list.add(new MyMedium(11, "Blindarbeit", "kVArh","kVAr",true));
                list.add(new MyMedium(12, "on/off", "on/off","on/off",false));
                list.add(new MyMedium(13, "Stunde","h","h",false));
                list.add(new MyMedium(14, "Druck", "Bar","Bar",false));
            }
        }
        return list;
    }
    public String getPowerUnit()
    {
        return powerUnit;
    }

    public void setPowerUnit(String powerUnit)
    {
        this.powerUnit = powerUnit;
    }

    public boolean isCanSum()
    {
        return canSum;
    }

    public void setCanSum(boolean canSum)
    {
        this.canSum = canSum;
    }

    /**
     * Linear search by code; returns null for an unknown code, which ModBusChannel tolerates by
     * keeping the raw code it read.
     */
    public static MyMedium get(int type)
    {
        MyMedium ret=null;
        for(MyMedium m:list())
        {
            if(m.getType()==type)
            {
                ret=m;
                break;
            }
        }
        return ret;
    }

}
