/*
 * Reads the time of the device's last period from the two holding registers starting at 302,
 * stores it on the device and raises CHANGE_LASTPERIOD. If the reply echoes the request, the
 * reader is stopped instead.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9LastPeriodReader extends SV9BasicReader
{
	public SV9LastPeriodReader(SV9Device device)
	{
		super(device, "SV9LastPeriodReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 302, 2);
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
				// The echo test runs before the Modbus error check, so an echoed request stops the
				// reader rather than being reported as a device error.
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
						// getRegisterTime(0) decodes the time from the two registers requested in
						// getSequence.
						device.setLastPeriod(para.getRegisterTime(0));
						device.dataChanged(this, SV9Device.CHANGE_LASTPERIOD);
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
		} 
		else
		{
			writeError(this, 0, "CheckSum failed");
		}
		// Set on every path, including failures, so received alone does not mean the value was
		// stored.
		received = true;
	}
	
}
