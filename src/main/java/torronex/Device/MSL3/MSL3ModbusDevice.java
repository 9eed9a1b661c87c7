/*
 * Holds one Modbus device entry of an MSL3 configuration: its head fields (name, index, address,
 * block length, period, start address) and its list of channels. A device is either parsed from a
 * parameter string by init(), or built without one and filled through createMSL3ModbusChannel.
 * getDevicePara writes the same layout back, with the head fields joined by '#' and each channel
 * appended after a ';'. The MSL3Device is taken from the config when the object is built, and a
 * ModbusData block can be attached from outside.
 */
package torronex.Device.MSL3;

import torronex.Device.ModBus.ModbusDataType;
import torronex.Tools.MyTokenizer;

import java.util.ArrayList;

public class MSL3ModbusDevice {
	
	//Devicename#DeviceIndex#Address#BlockLength#Period#StartAddress;Channel1;
	
	
	String name=null;
	int address=0;
	int startAddress=0;
	int blockLength=0;
	int period=0;
	
	int index=0;
	String manufactor=null;
	
	MSL3ModbusConfig config=null;
	
	ArrayList<MSL3ModbusChannel> modbusChannel=new ArrayList<MSL3ModbusChannel>();
	String initPara=null;
	
	MSL3Device msl3Device=null;
	ModbusData modbusData=null;
	
	/**
	 * Parses initPara at once; config must be non-null because getMSL3Device is called on it.
	 */
	public MSL3ModbusDevice(MSL3ModbusConfig config,String initPara) {
		this.config=config;
		this.msl3Device=config.getMSL3Device();
		this.initPara=initPara;
		init();
	}
	
	/**
	 * Leaves initPara null, so the device starts with default head fields and no channels until
	 * they are created or set.
	 */
	public MSL3ModbusDevice(MSL3ModbusConfig config) {
		this.config=config;
		this.msl3Device=config.getMSL3Device();
	}
	
	public int getBlockLength() {
		return blockLength;
	}
	
	public void setBlockLenght(int blockLength) {
		this.blockLength=blockLength;
	}

	public MSL3Device getMSL3Device() {
		return msl3Device;
	}
	
	/**
	 * The first ';' token is the device head and every later non-empty token becomes a channel.
	 * For example, "Dev#2#17#40#10#100;a;;b" gives name Dev, index 2, address 17, block length 40,
	 * period 10, start address 100 and two channels. Channels are built before the head fields are
	 * set, so a channel constructor sees this device's earlier field values. The list is not
	 * cleared, so a second call appends the channels again.
	 */
	public void init() {
		MSL3ModbusChannel c=null;
		String dp=null;
		String cp=null;
		MyTokenizer t=new MyTokenizer(initPara,";");
		dp=t.get(0);
		MyTokenizer td;
		for(int i=1;i<t.values().size();i++) {
			cp=t.get(i);
			if(cp!=null && cp.length()>0) {
				c=new MSL3ModbusChannel(this,cp);
				modbusChannel.add(c);
			}
		}
		
		td=new MyTokenizer(dp,"#");
		
		this.name=td.get(0);
		this.index=td.getInt(1);
		this.address=td.getInt(2);
		this.blockLength=td.getInt(3);
		this.period=td.getInt(4);
		this.startAddress=td.getInt(5);
	}
	
	/**
	 * The channel's type code and length both come from the ModbusDataType. Its index is the
	 * lowest one still free, and it is appended to this device's list.
	 */
	public MSL3ModbusChannel createMSL3ModbusChannel(String name,int address,ModbusDataType type,boolean isInputRegister) {
		MSL3ModbusChannel channel;
		channel=new MSL3ModbusChannel(this);
		channel.setName(name);
		channel.setAddress(address);
		channel.setType(type.getType());
		channel.setLength(type.getLength());
		channel.setIndex(findIndex());
		channel.setInput(isInputRegister);
		modbusChannel.add(channel);
		return channel;
	}
	
	/**
	 * Returns the smallest non-negative index that no channel uses. For example, with indices 0, 1
	 * and 3 in use the result is 2, and with no channels it is 0.
	 */
	public int findIndex() {
		int index=0;
		boolean ok=false;
		while(!ok) {
			ok=true;
			for(MSL3ModbusChannel m:modbusChannel) {
				if(m.getIndex()==index) {
					ok=false;
					break;
				}
			}
			if(!ok)
				index++;
		}
		return index;
	}
	
	/**
	 * Produces the layout that init() parses, so a device string survives a round trip through
	 * both methods.
	 */
	public String getDevicePara() {
		String ret=name+"#"+index+"#"+address+"#"+blockLength+"#"+period+"#"+this.startAddress;
		for(MSL3ModbusChannel channel:modbusChannel) {
			ret+=";"+channel.getChannelPara();
		}
		
		return ret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so changes made by a caller change this device's channels.
	 */
	public ArrayList<MSL3ModbusChannel> modbusChannel() {
		return modbusChannel;
	}
	
	/**
	 * Returns the first channel with that index, or null if there is none.
	 */
	public MSL3ModbusChannel getMSL3ModbusChannelByIndex(int index) {
		MSL3ModbusChannel ret=null;
		
		for(MSL3ModbusChannel r:modbusChannel) {
			if(r.getIndex()==index) {
				ret=r;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Matches on the channel's register address rather than its index, and returns the first hit
	 * or null.
	 */
	public MSL3ModbusChannel getMSL3ModbusChannel(int address) {
		MSL3ModbusChannel ret=null;
		
		for(MSL3ModbusChannel r:modbusChannel) {
			if(r.getAddress()==address) {
				ret=r;
				break;
			}
		}
		return ret;
	}

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public ModbusData getModbusData() {
		return modbusData;
	}

	public void setModbusData(ModbusData modbusData) {
		this.modbusData = modbusData;
	}

	public int getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(int startAddress) {
		this.startAddress = startAddress;
	}
	
}
