/*
 * Builds a Modbus write-multiple-registers request that sends the four analog channel names to the
 * sequencer, and handles the device's reply. On each attempt, startWriting in the base class calls
 * getSequence. deviceReceive then sets the dataOK or lastError flags that the base loop polls.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput1Writer extends SequencerBasicWriter{
	public SequencerAnalogInput1Writer(SequencerDevice device)
	{
		super(device, "SequencerAnalogInput1Writer_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		AnalogInput analogInput=device.getAnalogInput();
		// The block starts at ADDRESS_ANALOG_INPUT and holds 60 registers: four names of 15
		// registers each, at offsets 0, 15, 30 and 45.
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_ANALOG_INPUT, 60);
		para.setValue(0, analogInput.getChannelName()[0], 15);
		para.setValue(15, analogInput.getChannelName()[1], 15);
		para.setValue(30, analogInput.getChannelName()[2], 15);
		para.setValue(45, analogInput.getChannelName()[3], 15);
		return para;
	}
	
	public void deviceReceive(byte[] data)
	{
		// A null reply, or one of three bytes or fewer, is reported as a checksum failure and
		// leaves dataOK false, so startWriting sends again.
		if (data!=null && data.length>3)
		{
			received=true;
			try
			{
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
