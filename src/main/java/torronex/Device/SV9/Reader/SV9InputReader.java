/*
 * Reads the device's two digital inputs at addresses 200 and 201 with two single-input Modbus
 * requests in a row, and stores them together on the device as one flag pair. startReading sends
 * both requests in order and moves currentAddress from 200 to 201 between them. getSequence builds
 * each request from currentAddress, and deviceReceive uses the same field to route the reply to
 * deviceReceive200 or deviceReceive201. The device's input flags are replaced, and
 * CHANGE_FLAG_INPUT raised, only when both replies passed their checks.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadInput;
import torronex.Device.Common.Modbus.ModbusResponseInput;
import torronex.Device.SV9.SV9Device;

public class SV9InputReader extends SV9BasicReader
{
	/**
	 * Selects both the request that getSequence builds and the handler that deviceReceive calls,
	 * so it must not change between a send and its reply.
	 */
	int currentAddress = 200;
	boolean address200OK = false;
	boolean address201OK = false;
	/**
	 * flag[0] holds input 200 and flag[1] holds input 201; the same array instance is handed to
	 * the device on every successful read.
	 */
	boolean flag[] = new boolean[2];
	
	public SV9InputReader(SV9Device device)
	{
		super(device, "SV9InputReader_"+device.getName());
	}

	public void startReading()
	{
		// reads input 200 first, then input 201
		currentAddress = 200;
		address200OK = false;
		address201OK = false;
		try
		{
			write("Send sequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
			device.send(getSequence(), getEndFinder());

			// received is cleared only here, so the finally check reflects whether the reply to
			// the address-201 request arrived.
			received = false;
			currentAddress++;
			write("Send sequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
			device.send(getSequence(), getEndFinder());
			
			if (address200OK && address201OK)
			{
				device.setInputFlags(flag);
				device.dataChanged(this, SV9Device.CHANGE_FLAG_INPUT);
			}
		} catch (Exception e)
		{
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		} finally
		{
			if (!received) device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			else write("OK\r\n");
		}
	}
	
	public byte[] getSequence()
	{
		ModbusReadInput para = new ModbusReadInput(device, currentAddress, 1);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{
		// Detaches the port's timeout listener as soon as a reply reaches the reader; the
		// per-address handlers do the same again.
		device.getPort().setTimeOutListener(null);
		if (currentAddress == 200) 
		{
			deviceReceive200(data);
		} else
		{
			deviceReceive201(data);
		}
		received = true;
	}
	
	public void deviceReceive200(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or fewer are reported as a checksum failure without being parsed.
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseInput para = new ModbusResponseInput(device, data);
				if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
				} 
				else
				{
					if (para.checkCRC())
					{
						address200OK = true;
						// Only one input was requested, so only the first flag of the reply is
						// used.
						flag[0] = para.flags()[0];
						dataOK = true;
						write("OK\r\n");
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
}

public void deviceReceive201(byte[] data)
{
	device.getPort().setTimeOutListener(null);
	if (data != null && data.length > 3)
	{
		try
		{
			ModbusResponseInput para = new ModbusResponseInput(device, data);
			
			if (para.isError())
			{
				writeErrorModbus(this, para.getErrorCode());
			}
			else if (para.checkCRC())
			{
				address201OK = true;
				flag[1] = para.flags()[0];
				dataOK = true;
				write("OK\r\n");
			}
			else 
			{
				writeError(this, 0, "CheckSum failed");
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
}

}
