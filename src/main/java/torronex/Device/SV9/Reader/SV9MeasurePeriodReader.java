/*
 * Reads the measurement period from holding register 306, stores it on the device and raises
 * CHANGE_MEASUREPERIOD; an echoed request stops the reader. SV9PeriodReader multiplies this value
 * by 60000 to get its step in milliseconds, so a value of 15 means a step of 15 minutes.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9MeasurePeriodReader extends SV9BasicReader
{
	public SV9MeasurePeriodReader(SV9Device device)
	{
		super(device, "SV9MeasurePeriodReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 306, 1);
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
						// The raw register value is stored without scaling.
						int measurePeriod = para.getRegister(0);
						device.setMeasurePeriod(measurePeriod);
						dataOK = true;
						device.dataChanged(this, SV9Device.CHANGE_MEASUREPERIOD);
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
		// Set on every path, so it marks that a reply was handled, not that it was valid.
		received = true;
	}
}
