/*
 * Describes a medium by type number, display name, unit, power unit and whether values can be
 * summed. list() fills one shared list while that field is null. It reads the database's mediums
 * when DBHandler reports it active, and uses 14 fixed entries otherwise. get(type) searches that
 * list.
 */
package torronex.Device.OPC;

import torronex.Device.Common.DBHandler;

import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class MyMedium
{
	static ResourceBundle res=ResourceBundle.getBundle("res.Gui.Device.ModBus.Res");
	static ArrayList<MyMedium> list=null;

	int type=0;
	String unit=null;
	String powerUnit=null;
	String name=null;
	boolean canSum=false;

  public MyMedium(int type, String name, String unit, String powerUnit, boolean canSum)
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
	
	

	@Override
	public String toString()
	{
		// Gives, for example, "Temperatur [°C]" for the fixed entry of type 4.
		return this.name+" ["+this.unit+"]";
	}
	
	
	static public ArrayList<MyMedium> list()
	{
		if(list==null)
		{
			list=new ArrayList<MyMedium>();
			if(DBHandler.getDefault().isActive())
			{
				try
				{
					String name=null;
					for(Medium medium:DBHandler.getDefault().getDBFactory().mediums())
					{
						try
						{
							// The resource key is the name in lower case with spaces and slashes
							// turned into underscores, so "Rel Feuchte/Max" becomes
							// "rel_feuchte_max". A missing key makes getString throw, and the raw
							// name is used instead.
							name=res.getString(medium.getName().toLowerCase().replace(' ', '_').replace('/', '_'));
						}
						catch(Exception e)
						{
							name=medium.getName();
						}
						list.add(new MyMedium(medium.getType(),name,medium.getUnit(),medium.getPowerUnit(),medium.canSum()));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				list.add(new MyMedium(1,"Arbeit","kWh","kW",true));
				list.add(new MyMedium(2,"Gas","Nm^3","Nm^3/h",true));
				list.add(new MyMedium(3,"Wasser","m^3","m^3/h",true));
				list.add(new MyMedium(4,"Temperatur","°C",null,false));
				list.add(new MyMedium(5,"Druckluft","Nm^3","Nm^3/h",true));
				list.add(new MyMedium(6,"Dampf","Nm^3","m^3",true));
				list.add(new MyMedium(7,"Relative Feuchtigkeit","%",null,false));
				list.add(new MyMedium(8,"Öl","l","l/h",true));
				list.add(new MyMedium(9,"Volt","V","V",false));
				list.add(new MyMedium(10,"Ampere","A","A",false));
				list.add(new MyMedium(11,"Blindarbeit","kVArh","kVAr",true));
				list.add(new MyMedium(12,"on/off","on/off","on/off",false));
				list.add(new MyMedium(13,"Stunde","h","h",false));
				list.add(new MyMedium(14,"Druck","Bar","Bar",false));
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



	static public MyMedium get(int type)
	{
		MyMedium ret=null;
		// Returns the first entry with that type, or null if none matches; the call builds the
		// list if needed.
		for(MyMedium m:MyMedium.list())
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
