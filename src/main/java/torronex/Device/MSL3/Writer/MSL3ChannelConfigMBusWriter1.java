/*
 * Writes the first part of the M-Bus channel type list, up to 61 values, into 61 registers at
 * ADDRESS_CHANNELCONFIG_MBUS, padding with zeros. deviceReceive treats the reply like the other
 * writers do, setting dataOK on a good CRC and lastError on an error reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;

public class MSL3ChannelConfigMBusWriter1 extends MSL3BasicWriter{

	public MSL3ChannelConfigMBusWriter1(MSL3Device device){
		super(device,"MSL3ChannelConfigMBusWriter_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		ArrayList<Integer> values = device.getChannelConfig().getTypeValuesMBus();
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_CHANNELCONFIG_MBUS,61);	// first 61 values
		
		int i=0;
		for(Integer value: values) {
			// Values from index 61 on are skipped here; MSL3ChannelConfigMBusWriter2 takes list
			// entries from that index.
			if (i>=61)
				break;
			para.setValue(i, value);
			i++;
		}
		// With 40 values, offsets 40-60 become 0; with 61 or more, no padding is added.
		for(;i < 61; i++) {
			para.setValue(i, 0x0000);
		}
		
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		if(data != null && data.length > 3){
		{
			// Set only for replies longer than 3 bytes.
			received=true;
			try{
				ModbusResponseWriteMultipleRegister para =new ModbusResponseWriteMultipleRegister(device,data);
				if(para.isError()){
					lastError=para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				}
				else if (para.checkCRC()) {
					dataOK=true;
					device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else{
					writeError(this,0, "CheckSum failed\r\n");
				}
			}
			catch(Exception for_ex){
				writeError(this,0, "init failed\r\n");
				for_ex.printStackTrace();
			}
		}
		}
		else{
		writeError(this,0, "CheckSum failed\r\n");
		}
		device.getPort().setTimeOutListener(null);
	}
}
