/*
 * Sends the four analog alert texts as one 60-register write at address 696 and interprets the
 * reply the same way as the other sequencer writers.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput3Writer extends SequencerBasicWriter{
	public SequencerAnalogInput3Writer(SequencerDevice device)
	{
		super(device, "SequencerAnalogInput3Writer_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		AnalogInput analogInput=device.getAnalogInput();
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, 696, 60);
		// Each text gets 15 registers. Channel n starts at offset 15n, so channel 3 ends at
		// 45+15=60, the block size.
		para.setValue(0, analogInput.getAlertText()[0], 15);
		para.setValue(15, analogInput.getAlertText()[1], 15);
		para.setValue(30, analogInput.getAlertText()[2], 15);
		para.setValue(45, analogInput.getAlertText()[3], 15);
		return para;
	}
	public void deviceReceive(byte[] data)
	{
		if (data!=null && data.length>3)
		{
			received=true;
			try
			{
				// Any exception while parsing the reply lands in the catch below, which reports
				// "init failed" and leaves dataOK false, so the request is sent again.
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError())	
				{
					lastError=para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else
				if (para.checkCRC())
				{
					dataOK=true;
					device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
					write("OK");
				}
				else
				{
					writeError(this,0,"CheckSum failed");
				}
			}
			catch(Exception ex)
			{
				
				writeError(this,0,"init failed");
				ex.printStackTrace();
			}
		}
		else 
		{
			writeError(this, 0, "CheckSum failed");
		}
		
		device.getPort().setTimeOutListener(null);
	}

}
