/*
 * Writes the device's serial number to SequencerDevice.ADDRESS_SERIAL over Modbus and checks the
 * reply. getSequence builds the request, and deviceReceive sorts the response into a Modbus error
 * (code kept in lastError), a success that notifies the device, or a checksum failure.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerSerialWriter extends SequencerBasicWriter{

	public SequencerSerialWriter(SequencerDevice dev) {
		super(dev,"SequencerSerialWriter_"+dev.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		// No setValue call follows; the request carries only what this constructor receives.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,SequencerDevice.ADDRESS_SERIAL,device.getSerialNr());
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Null or replies of three bytes or fewer are rejected before parsing, leave received
		// unset and are reported as a checksum failure.
		if(data != null && data.length >3)
		{
			received = true;
			try
			{
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,data);
				if(para.isError()) 
				{
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());	
				}
				else if(para.checkCRC())
				{
					dataOK = true;
					device.dataChanged(this,SequencerDevice.CHANGE_DATA_WRITE);
					write("OK");
				}
				else writeError(this, 0, "CheckSum failed");
				
			}catch(Exception ex) 
			{
				writeError (this, 0,"init failed");
				ex.printStackTrace();
			}
		}
		else writeError(this, 0, "CheckSum failed");
		
		device.getPort().setTimeOutListener(null);
	}

	
}
