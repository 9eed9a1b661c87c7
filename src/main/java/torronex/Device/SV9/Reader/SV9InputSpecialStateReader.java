/*
 * Reads holding register 329 and decodes it into a state code for each of two inputs, which it
 * stores on the device. deviceReceive splits the register into two 4-bit fields and maps each one
 * through getValue; unlike most readers here, it raises no change event.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9InputSpecialStateReader extends SV9BasicReader
{
	
	public SV9InputSpecialStateReader(SV9Device device)
	{
		super(device, "SV9InputSpecialStateReader_"+device.getName());
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 329, 1);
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
						int status = para.getRegister(0);
						int[] input = new int[2];
						// Bits 8–11 belong to input 0 and bits 0–3 to input 1; for status 0x0201
						// this gives input[0] = 2 and input[1] = 1.
						input[0] = (status & 0x00000F00)>>8;
						input[1] = (status & 0x0000000F)>>0;
						input[0] = getValue(input[0]);
						input[1] = getValue(input[1]);
						device.setInputSpecialState(input);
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
		// Set on every path, including short replies and failed checks.
		received = true;
	}
	
	/**
	 * The checks run in priority order: exactly 1 gives GREEN (3), otherwise bit 1 gives RED (1),
	 * bit 2 gives YELLOW (2), bit 3 gives GREY (4), and anything else gives 0. So 2 maps to 1 and
	 * 1 maps to 3, while 3 maps to RED because it is not exactly 1 but has bit 1 set.
	 */
	public int getValue(int value)
	{
		final int RED 		= 1;
		final int YELLOW 	= 2;
		final int GREEN 	= 3;
		final int GREY 		= 4;
		
		int ret = 0;
		if (value==1)
		{
			ret = GREEN;
		} else if ((value&0x02) > 0)
		{
			ret = RED;
		} else if ((value&0x04) > 0)
		{
			ret = YELLOW;
		} else if ((value&0x08) > 0)
		{
			ret = GREY;
		}
		return ret;
	}
	
}
