/*
 * Reads the device's current power values with an input-register request built from the fixed
 * arguments 1013 and 4, stores one unsigned register in each element of the device's power array,
 * feeds each value into addPowerValue and then signals CHANGE_POWER.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3PowerReader extends MSL3BasicReader
{
	public MSL3PowerReader(MSL3Device device)
	{
		super(device, "MSL3PowerReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence()
	{
		return new ModbusReadInputRegister(device, 1013, 4);
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		if(!active)
			return;
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if (isEcho(data))
				{
					writeError(this, 0, "Error echo!");
				}
				else if (response.isError())
				{
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else
				{
					if (response.checkCRC())
					{
						// The loop length follows the device's power array, not the request;
						// register i fills element i.
						for (int i = 0; i < device.getPower().length; i++)
						{
							device.getPower()[i] = response.getRegisterUInt(i);
							device.addPowerValue(i, device.getPower()[i]);
						}
						device.dataChanged(this, MSL3Device.CHANGE_POWER);
						dataOK = true;
					}
					else
					{
						writeError(this, 0, "CheckSum failed");
					}
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
		}
		// Set on every path after the active check, including errors, so the waiting sender stops.
		received = true;
	}

}
