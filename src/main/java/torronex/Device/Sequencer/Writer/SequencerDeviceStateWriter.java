/*
 * Writes the device's state value into one register at ADDRESS_DEVICE_STATE and processes the
 * sequencer's confirmation.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDeviceStateWriter extends SequencerBasicWriter{
	public SequencerDeviceStateWriter(SequencerDevice device)
	{
		super(device, "SequencerDeviceStateWriter_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_DEVICE_STATE, 1);
		// getValue turns the device state object into the register value. The state is read when
		// the request is built, so each retry sends the state current at that time.
		para.setValue(0, device.getDeviceState().getValue());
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
					dataOK=true;
					// The change code here is the literal 11111 rather than CHANGE_DATA_WRITE. The
					// messages in this writer end with CR LF, unlike most of its siblings.
					device.dataChanged(this, 11111);
					write("OK\r\n");
				}
				else
				{
					writeError(this, 0, "CheckSum failed\r\n");
				}
			}
			catch(Exception ex)
			{
				
				writeError(this, 0, "init failed\r\n");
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
