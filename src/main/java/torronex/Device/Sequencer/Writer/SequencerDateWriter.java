/*
 * Sends the device's time value to the sequencer as a two-register write at ADDRESS_DATE and
 * checks the reply.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDateWriter extends SequencerBasicWriter{
	public SequencerDateWriter(SequencerDevice device)
	{
		super(device, "SequencerDateWriter_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_DATE, 2);
		// setTime places the value from device.getTime() starting at offset 0 of the two-register
		// block. It is read anew on each attempt.
		para.setTime(0,device.getTime());
		return para;
	}
	public void deviceReceive(byte[] data)
	{
		if (data!=null && data.length>3)
		{
			received=true;
			try
			{
				// Reply handling matches the other writers. An error code ends retries, and a good
				// CRC sets dataOK and notifies CHANGE_DATA_WRITE. The port timeout listener is
				// cleared on every path.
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
