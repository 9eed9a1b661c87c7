/*
 * Reads the configured Modbus channels of the device block by block and builds or updates the
 * matching devices and channels in its MSL3ModbusConfig. startReading is replaced by its own loop
 * that requests successive 112-register blocks from 3300 until deviceReceive finds the zero end
 * marker, flags a problem in doBreak, or ten blocks have been sent. oldAddress and index carry
 * over between blocks, so device numbering continues across block boundaries.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusConfig;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Device.ModBus.ModbusDataType;
import torronex.TimeOutException;

public class MSL3ChannelConfigModbusReader extends MSL3BasicReader {
	/**
	 * Set when an entry starts with a zero register, which marks the end of the list.
	 */
	boolean mbReady=false;
	/**
	 * Set by an error reply, an invalid entry, a failed parse or a third timeout; it ends the
	 * block loop.
	 */
	boolean doBreak=false;
	public MSL3ChannelConfigModbusReader(MSL3Device device) {
		super(device,"MSL3ChannelConfigModbusReader"+device.getName());
	}

	/**
	 * Slave address of the previous entry; a change moves index on to the next device.
	 */
	int oldAddress=-1;
	int index=-1;
	
	@Override
	public void startReading() {
		try {
			received = false;
			// Resets all per-run state, so the first reply of a run switches logging off again and
			// numbering restarts at device 0.
			tryCount=0;
			dataOK=false;
			int c=0;
			oldAddress=-1;
			index=-1;
			doBreak=false;
			mbReady=false;
			int timeOutCount=0;
			do {
				// Block c starts at register 3300 + 112·c, so c = 2 reads from 3524.
				ModbusRequest request = getSequence(c);
				seq = request.getData();
				write("Send sequence [" + request.getStartingAddress() + "/"
						+ request.getQuantity() + "]. Wait...(max "
						+ (getEndFinder().getMaxTimeOut()/1000) + "sec)\r\n");
				try {
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
					System.err.println("Reader:" + getName());
					t.printStackTrace();
					// The third timeout ends the loop.
					if (++timeOutCount>2) doBreak=true;
					if (active) {
						writeError(this,0,"Error:" + t.getMessage() + "\r\n");
					}
					if (t.getType() == 99) {
						active = false;
					}
				}
				c++;
	
			} while (!mbReady && !doBreak && c<10);
			// Sent once the loop ends without exception; the finally block additionally reports
			// CHANGE_FAILED when no block was parsed and the reader is still active.
			device.dataChanged(this,MSL3Device.CHANGE_CHANNELCONFIGMODBUS); 
		} catch (Exception e2) {
			write("Error:" + e2.getMessage() + "\r\n");
			e2.printStackTrace();
		} finally {
			device.getPort().setTimeOutListener(null);
			if (!dataOK && active) {
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			} else {
				if (active) write("OK\r\n");
			}

		}
	}
	
	
	
	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_CHANNELCONFIG_MODBUS,112);
	}
	
	public ModbusRequest getSequence(int nr) {
		// 112 registers hold eight entries of 14 registers each.
		return new ModbusReadHoldingRegister(device,3300+112*nr,112);
	}
	
	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
					stopIt();
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
					// A Modbus error reply ends the block loop at once.
					doBreak=true;
				} else if (para.checkCRC()) {
					// Before the first entry of a read, logging is switched off for every known
					// channel. Only channels found in the replies are switched on again.
					MSL3ModbusConfig m=device.getModbusConfig();
					if (index==-1)
					for (MSL3ModbusDevice mbd:m.modbusDevices()) {
						for (MSL3ModbusChannel mbc:mbd.modbusChannel()) {
							mbc.setLogData(false);
						}
					}
					int address=0;
					int typeValue=0;
					int dataAddress=-1;
					int dataType=-1;
					int dataLength=-1;
					boolean isInput=false;
					int period=0;
					String name=null;
					int i=0;
					// each entry: slave address/period, data address, length, type/input flag, 10 registers name
					do {
						typeValue=para.getRegister(i);
						if (typeValue==0) {
							mbReady=true;
							break;
						}
						// The high byte is the slave address and the low byte the period: 0x0305
						// gives address 3 and period 5.
						address=(typeValue & 0xff00)>>8;
						if (address>250 || address<0) {
							doBreak=true;
							break;
						}
						// Consecutive entries with the same address share a device index:
						// addresses 3, 3, 4 give indices 0, 0, 1.
						if (oldAddress!=address) {
							index++;
							oldAddress=address;
						}
						period=typeValue &0xff;
						i++;
						dataAddress=para.getRegisterUInt(i);
						i++;
						dataLength=para.getRegister(i);
						i++;
						// The type sits in the low byte; a high byte of 1 marks an input.
						dataType=para.getRegisterOnlyLowByte(i);
						isInput=para.getRegisterOnlyHighByte(i)==1;
						i++;
						name=para.getRegisterText(i,10);       
						i+=10;
						
						// Checked only after all 14 registers of the entry are read, so i has
						// already moved past the bad entry.
						if (dataLength<1 || dataLength>20 || dataAddress<0) {
							doBreak=true;
							break;
						}
						
						// The device is found by slave address first, then by index, and is
						// created with a numbered default name only if both lookups fail.
						MSL3ModbusDevice mb=m.getMSL3ModbusDeviceAddress(address);
						if (mb==null) mb=m.getMSL3ModbusDevice(index);
						if (mb==null) {
							String deviceName="Modbus-Gerät "+(index+1);
							mb=m.createMSL3ModbusDevice(deviceName,index);
							mb.setAddress(address);
						}
						mb.setPeriod(period);
						
						MSL3ModbusChannel mc=mb.getMSL3ModbusChannel(dataAddress);
						// A channel is created when none exists at this data address or the entry
						// has no name; an unknown type/length pair leaves mc null and stops
						// parsing.
						if (mc==null || name.length()<1) {
							if (name==null) name="ModbusK"+index;
							ModbusDataType modbusDataType=ModbusDataType.get(dataType, dataLength);
							if (modbusDataType!=null) {
								mc=mb.createMSL3ModbusChannel(name,dataAddress,modbusDataType,isInput); 
							}
						}
						if (mc==null) {
							writeError(this,0,"Init channel failed");
							doBreak=true;
							break;
						}
						if (name!=null && name.length()>0 && !name.equals(mc.getName())) mc.setName(name);
						mc.setType(dataType);
						mc.setLength(dataLength);
						mc.setLogData(true);

					} while (i<112);
					// Also set when the entry loop stopped on a bad entry, so a partly parsed
					// block still counts as read.
					dataOK=true;
				} else {
					writeError(this,0,"CheckSum failed");
				}
			} catch (Exception ex) {
				writeError(this,0,"init failed");
				ex.printStackTrace();
				doBreak=true;
			} 
		} else {
			writeError(this,0,"CheckSum failed");
		}
		received = true;
		device.getPort().setTimeOutListener(null);
	}

}
