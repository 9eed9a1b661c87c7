/*
 * Reads the live measurements from eight input registers starting at 400, packs them into an
 * SV9OnlineData, stores that on the device and raises CHANGE_ONLINE. getText supplies "Online" as
 * this reader's label.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.SV9OnlineData;

public class SV9OnlineReader extends SV9BasicReader
{
	public SV9OnlineReader(SV9Device device)
	{
		super(device, "SV9OnlineReader_"+device.getName());
	}

	public String getText()
	{
		return "Online";
	}
	
	public byte[] getSequence()
	{
		ModbusReadInputRegister para = new ModbusReadInputRegister(device, 400, 8);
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
				if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
				} 
				else
				{
					if (para.checkCRC())
					{
						// This inner try separates a failure while building the data ("init data
						// failed") from a failure while parsing the reply ("init failed").
						try
						{
							// Register offsets used: 0–2 for the three phases, 3 for current, 4
							// for temperature and 7 for the phase sum; each is passed on as its
							// raw integer.
							int phase1 = para.getRegister(0);
							int phase2 = para.getRegister(1);
							int phase3 = para.getRegister(2);
							int current = para.getRegister(3);
							int temperature = para.getRegister(4);
							int sumPhase = para.getRegister(7);
							SV9OnlineData s = new SV9OnlineData();
							s.setPhase1(phase1);
							s.setPhase2(phase2);
							s.setPhase3(phase3);
							s.setCurrent(current);
							s.setTemperature(temperature);
							s.setSumPhase(sumPhase);
							device.setSV9OnlineData(s);
							device.dataChanged(this, SV9Device.CHANGE_ONLINE);
							dataOK = true;
						} catch (Exception e)
						{
							e.printStackTrace();
							writeError(this, 0, "init data failed");
						}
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
		// Set on every path, including errors, so it only marks that a reply was handled.
		received = true;
	}
	
}
