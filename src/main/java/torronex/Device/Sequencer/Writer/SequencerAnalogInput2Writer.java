/*
 * Builds the request that writes the per-channel settings of the four analog inputs as one
 * 36-register block at address 660: type, unit, factor, limits and alert delay. It also checks the
 * device's answer. Register 696, where the alert-text writer starts, equals 660 plus 36, so the
 * two blocks sit back to back.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput2Writer extends SequencerBasicWriter{
	public SequencerAnalogInput2Writer(SequencerDevice device)
	{
		super(device, "SequencerAnalogInput2Writer_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		AnalogInput analogInput=device.getAnalogInput();
		// Layout by offset: 0–3 type, 4–19 unit (4 registers per channel), 20–23 factor, 24–31
		// min/max pairs, 32–35 alert delay. The last offset, 35, is the block size minus one.
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, 660, 36);
		para.setValue(0, analogInput.getType()[0]);
		para.setValue(1, analogInput.getType()[1]);
		para.setValue(2, analogInput.getType()[2]);
		para.setValue(3, analogInput.getType()[3]);
		para.setValue(4, analogInput.getUnit()[0], 4);
		para.setValue(8, analogInput.getUnit()[1], 4);
		para.setValue(12, analogInput.getUnit()[2], 4);
		para.setValue(16, analogInput.getUnit()[3], 4);
		para.setValue(20, analogInput.getFactor()[0]);
		para.setValue(21, analogInput.getFactor()[1]);
		para.setValue(22, analogInput.getFactor()[2]);
		para.setValue(23, analogInput.getFactor()[3]);
		// Limits are interleaved per channel rather than grouped: channel 0 has min at 24 and max
		// at 25, channel 1 has min at 26, and so on, so channel n uses 24+2n and 25+2n.
		para.setValue(24, analogInput.getLimesMin()[0]);
		para.setValue(25, analogInput.getLimesMax()[0]);
		para.setValue(26, analogInput.getLimesMin()[1]);
		para.setValue(27, analogInput.getLimesMax()[1]);
		para.setValue(28, analogInput.getLimesMin()[2]);
		para.setValue(29, analogInput.getLimesMax()[2]);
		para.setValue(30, analogInput.getLimesMin()[3]);
		para.setValue(31, analogInput.getLimesMax()[3]);
		para.setValue(32, analogInput.getAlertDelay()[0]);
		para.setValue(33, analogInput.getAlertDelay()[1]);
		para.setValue(34, analogInput.getAlertDelay()[2]);
		para.setValue(35, analogInput.getAlertDelay()[3]);
		
		return para;
	}
	public void deviceReceive(byte[] data)
	{
		if (data!=null && data.length>3)
		{
			received=true;
			try
			{
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				// An error reply stores its code in lastError, and a non-zero lastError ends the
				// retry loop in startWriting after this attempt.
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
