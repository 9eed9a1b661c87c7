/*
 * Reads the relay mask from holding register 331, stores its flags on the device and raises
 * CHANGE_FLAG_RELAIS_MASK. An echoed request stops the reader, and a reply of three bytes or fewer
 * is reported as "Data is null" rather than as a checksum failure.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9RelaisMaskReader extends SV9BasicReader
{
	public SV9RelaisMaskReader(SV9Device device)
	{
		super(device, "SV9RelaisMaskReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 331, 1);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				// The echo test comes first, so an echoed request stops the reader rather than
				// being treated as a Modbus error.
				if (isEcho(data))
				{
					writeError(this, 0, "Error echo!");
					stopIt();
				} else if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
				} 
				else
				{
					if (para.checkCRC())
					{
						// The flags are decoded by ModbusResponseRegister.flags() from the single
						// register requested.
						device.setRelaisMaskFlags(para.flags());
						device.dataChanged(this, SV9Device.CHANGE_FLAG_RELAIS_MASK);
						dataOK = true;
					}
					else
					{
						writeError(this, 0, "CheckSum failed");
					}
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		} else
		{
			writeError(this, 0, "Data is null");
		}
		// Set on every path, so it marks that a reply was handled, not that the mask was stored.
		received = true;
	}
	
}
