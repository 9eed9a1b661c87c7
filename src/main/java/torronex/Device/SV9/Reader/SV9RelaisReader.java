/*
 * Reads the states of ten coils, starting at address 100, with a Modbus read-coils request and
 * stores them on the device as relay flags, raising CHANGE_FLAG_RELAIS. An echoed request stops
 * the reader; errors and failed checks are only reported.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadCoils;
import torronex.Device.Common.Modbus.ModbusResponseReadCoils;
import torronex.Device.SV9.SV9Device;

public class SV9RelaisReader extends SV9BasicReader
{
	public SV9RelaisReader(SV9Device device)
	{
		super(device, "SV9RelaisReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadCoils para = new ModbusReadCoils(device, 100, 10);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{

		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or fewer are reported as a checksum failure without being parsed.
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseReadCoils para = new ModbusResponseReadCoils(device, data);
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
						// flags() decodes the coil bits of the reply; getSequence asked for ten
						// coils.
						device.setRelaisFlags(para.flags());
						dataOK = true;
						device.dataChanged(this, SV9Device.CHANGE_FLAG_RELAIS);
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
			writeError(this, 0, "CheckSum failed");
		}
		// Set on every path, including failures.
		received = true;
	}
	
}
