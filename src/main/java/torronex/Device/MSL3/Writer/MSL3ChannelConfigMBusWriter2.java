/*
 * Writes the M-Bus channel type list entries from index 61 onward into 61 registers at 0x713,
 * padding with zeros. The reply is checked like in the other writers: a good CRC sets dataOK, and
 * an error reply sets lastError and ends the base writer's retries.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;

public class MSL3ChannelConfigMBusWriter2 extends MSL3BasicWriter{

	public MSL3ChannelConfigMBusWriter2(MSL3Device device){
		super(device,"MSL3ChannelConfigMBusWriter_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		ArrayList<Integer> values = device.getChannelConfig().getTypeValuesMBus();
		ArrayList<Integer> myValues = new ArrayList<Integer>();

		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,0x713,61);	// values from index 61 on
		// Copies only entries past index 60; a list of 61 or fewer entries leaves myValues empty,
		// so all 61 registers are written as 0.
		if (values.size()>61) {
			for (int i=61; i< values.size(); i++) {
				myValues.add(values.get(i));
				} 
			}
			int i=0;
		for(Integer value: myValues) {
			para.setValue(i, value);
			i++;
		}
		// With 70 values, entries 61-69 land at offsets 0-8 and offsets 9-60 become 0.
		for(;i < 61; i++) {
			para.setValue(i, 0x0000);
		}
		
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		if(data != null && data.length > 3){
		{
			// received is set only for replies longer than 3 bytes.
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
