/*
 * Describes one logged channel of the device: its type, position and M-Bus coding fields. It turns
 * these fields into numbers the rest of the program uses. getChannelNr maps type and position to a
 * global channel number whose layout depends on the device's software version. typeValues packs
 * the fields into integer words, high byte first. getChannelName and getUniqueID fill in a default
 * on their first call and keep it afterwards.
 */
package torronex.Device.MSL3;

import java.util.ArrayList;

public class MSL3Channel 
{
	public static final int TYPE_DIGITAL=0x45;
	public static final int TYPE_ANALOG=0x41;
	public static final int TYPE_MBUS=0x4D;
	public static final int TYPE_MODBUS=0x42;

	int type=0;
	int index=0;
	int address=0;
	int period=0;
	int pos=0;
	int dif=0;
	int dife=0;
	int vif=0;
	int vife=0;
	
	String channelName=null;
	
	MSL3Device device=null;
	
	int mBusDeviceIndex=0;
	int modbusDeviceIndex=0;
	int channelNr=0;
	
	int delta=20;  // Kanalabstand je Geraet
	int modbusStart=300; // erste Modbus-Kanalnummer

	int uniqueID=0;
	
	
	MSL3MBusChannel msl3MBusChannel=null;
	
	public MSL3Channel(MSL3Device device)
	{
		this.device=device;
		if (device.getSoftwareVersion()==0) // Softwareversion 0: alte Kanalnummerierung
		{
			delta=20;
			modbusStart=300;
		}
		else  
		{
			delta=50;
			modbusStart=1000;
		}
				
		
		
		
	}
	public int getType() 
	{
		return type;
	}

	public void setType(int type) 
	{
		this.type = type;
	}

	public int getPos() 
	{
		return pos;
	}

	public void setPos(int pos)
	{
		this.pos = pos;
	}

	public int getDif() 
	{
		return dif;
	}

	public void setDif(int dif) 
	{
		this.dif = dif;
	}

	public int getDife() 
	{
		return dife;
	}

	public void setDife(int dife) 
	{
		this.dife = dife;
	}

	public int getVif() 
	{
		return vif;
	}

	public void setVif(int vif) 
	{
		this.vif = vif;
	}

	public int getVife() 
	{
		return vife;
	}

	public void setVife(int vife) 
	{
		this.vife = vife;
	}

	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getChannelName()
	{
		// The default name is stored in the field, so it stays even if pos or type changes later;
		// a type outside the four constants leaves the name null or empty.
		if (channelName==null || channelName.length()==0)
		{
			if (type==TYPE_ANALOG)
				channelName="A "+(pos+1);                               // Namensvergabe beginnt mit 1
			else if (type==TYPE_DIGITAL)
				channelName="E "+(pos+1);
			else if (type==TYPE_MBUS)
				channelName="M "+(pos+1);   
			else if (type==TYPE_MODBUS)
				channelName="Modbus "+(pos+1);   
				
		}
		return channelName;
	}

	public void setChannelName(String channelName) 
	{
		this.channelName = channelName;
	}
	
	public ArrayList<Integer> typeValues()
	{
		ArrayList<Integer> list=new ArrayList<>();
		// For M-Bus, the linked MSL3MBusChannel must be set first, because its device decides
		// between the offset layout and the dif/vif layout. Both layouts produce three words; the
		// offset layout puts 0xffff in the middle word and the position in the low byte of the
		// last word.
		if (type==MSL3Channel.TYPE_MBUS)
		{
			if (msl3MBusChannel.getMSL3MBusDevice().isUseOffset())
			{
				list.add(new Integer((address<<8)|period));
				list.add(new Integer(0xffff)); // Kennung fuer Offset-Modus
				list.add(new Integer(vif<<8 | getPos()));
			}
			else
			{
				list.add(new Integer((address<<8)|period));
				list.add(new Integer((dif<<8)|dife));
				list.add(new Integer((vif<<8)|vife));
			}
		}
		else
			list.add(new Integer((type<<8)|pos));
		return list;
	}
	public int getAddress() 
	{
		return address;
	}
	
	public void setAddress(int address)
	{
		this.address = address;
	}
	public int getPeriod() 
	{
		return period;
	}
	
	public void setPeriod(int period) 
	{
		this.period = period;
	}
	
	public int getChannelNr()
	{
		// This local variable shadows the field, which is not updated here. Any type other than
		// digital, analog or M-Bus is numbered as Modbus. Examples: digital pos 0 gives 1 and
		// analog pos 0 gives 31. With software version 1, M-Bus device 2 at pos 3 gives 100+2*50+3
		// = 203. With version 0, Modbus device 1 at pos 4 gives 300+1*20+4 = 324.
		int channelNr=0;
		if (type==MSL3Channel.TYPE_DIGITAL)
			channelNr=getPos()+1;
		else if (type==MSL3Channel.TYPE_ANALOG)
			channelNr=getPos()+31;
		else if (type==MSL3Channel.TYPE_MBUS)
			channelNr=100+(getMBusDeviceIndex()*delta)+getPos();
		else 
		{
			channelNr=modbusStart+getModbusDeviceIndex()*delta+getPos();
		}
		return channelNr;
	}

	public void setMBusDeviceIndex(int mBusDeviceIndex) 
	{
		this.mBusDeviceIndex = mBusDeviceIndex;
	}

	public int getMBusDeviceIndex() 
	{
		return mBusDeviceIndex;
	}

	public void setModbusDeviceIndex(int modbusDeviceIndex) 
	{
		this.modbusDeviceIndex = modbusDeviceIndex;
	}

	public int getModbusDeviceIndex() 
	{
		return modbusDeviceIndex;
	}

	public MSL3MBusChannel getMsl3MBusChannel() 
	{
		return msl3MBusChannel;
	}

	public void setMsl3MBusChannel(MSL3MBusChannel msl3MBusChannel)
	{
		this.msl3MBusChannel = msl3MBusChannel;
	}

	public int getUniqueID() 
	{
		// The value is computed only while it is still 0, then cached, so later changes to type,
		// pos or device index do not change it. Setting it back to 0 makes the next call recompute
		// it.
		if (uniqueID==0)
			uniqueID=getChannelNr();
		return uniqueID;
	}

	public void setUniqueID(int uniqueID)
	{
		this.uniqueID = uniqueID;
	}
}
