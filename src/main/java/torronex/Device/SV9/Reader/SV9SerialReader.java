/*
 * Reads the serial number as text from the four holding registers starting at 323, stores it on
 * the device and raises CHANGE_SERIAL. Unlike several other readers here, it does not check for an
 * echoed request.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9SerialReader extends SV9BasicReader
{
	public SV9SerialReader(SV9Device device)
	{
		super(device, "SV9SerialReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 323, 4);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or fewer skip parsing and are reported as a checksum failure.
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
				} 
				else
				{
					if (para.checkCRC())
					{
						// getRegisterText(0, 4) builds the string from all four registers
						// requested in getSequence.
						String nr = para.getRegisterText(0, 4);
						device.setSerialNr(nr);
						device.dataChanged(this, SV9Device.CHANGE_SERIAL);
						dataOK = true;
						device.getPort().setTimeOutListener(null);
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
		} 
		else
		{
			writeError(this, 0, "CheckSum failed");
		}
		// Set on every path, so it marks that a reply was handled, not that the serial number was
		// stored.
		received = true;
	}
	
}
