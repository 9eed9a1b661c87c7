/*
 * Writes or clears the sequencer's connect password at register 1015 and reports the result to the
 * device. A non-empty password is sent as a string write. A null or empty password sends two zero
 * registers instead.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerConnectPasswordWriter extends SequencerBasicWriter{
	public SequencerConnectPasswordWriter(SequencerDevice device)
	{
		super(device, "SequencerConnectPasswordWriter_"+device.getName());
	}
	public ModbusRequest getSequence()
	{

		ModbusWriteMultipleRegisters para=null;
		// Null is checked before length, so a missing password falls into the clearing branch
		// instead of throwing.
		if (device.getConnectPassword()!=null && device.getConnectPassword().length()>0)
		{
			//Changed or setup
			para=new ModbusWriteMultipleRegisters(device, 1015, device.getConnectPassword());
		}
		else
		{
			//delete (no password necessary)
			para=new ModbusWriteMultipleRegisters(device, 1015, 2);
			para.setValue(0, 0);
			para.setValue(1, 0);
		}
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
				if (para.isError())	
				{
					lastError=para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else
				if (para.checkCRC())
				{
					Debug.println("CHANGE_CONNECT_PASSWORD");
					dataOK=true;
					// Listeners receive change code 1015, the same number as the register address,
					// rather than CHANGE_DATA_WRITE as most sibling writers send.
					device.dataChanged(this, 1015);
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
