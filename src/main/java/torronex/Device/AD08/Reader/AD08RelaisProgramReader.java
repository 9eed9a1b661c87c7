/*
 * Reads the relay programs from eight holding registers. Input programs take the low byte of the
 * register at their relay index, and output programs the low byte at index + 4. Each program's
 * state is updated and listeners are notified once.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.RelaisProgram;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08RelaisProgramReader extends AD08BasicReader
{
	
	public AD08RelaisProgramReader(AD08Device device)
	{
		super(device, "AD08RelaisProgramReader_" + device.getName());		
	}

	@Override
	public ModbusRequest getSequence()
	{
		// StartAddress:506, Quantity:8
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_RELAISPROGRAM, 8);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// The timeout listener is cleared before parsing, so it is detached even when the reply
		// turns out to be invalid.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				
				if (isEcho(data))
			    {
			    	writeError(this, 0, "Error echo!\r\n");
			    }
			    else if (response.isError())
			    {
			    	lastError = response.getErrorCode();
					writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
			    }
			    else if (response.checkCRC())
			    {
			    	int value = 0;
			    	for (RelaisProgram p : device.relaisProgramIn())
			    	{
			    		value = response.getRegisterOnlyLowByte(p.getRelaisIndex());
			    		p.setOn(Integer.valueOf(value));
			    	}
			    	for (RelaisProgram p : device.relaisProgramOut())
			    	{
			    		// Output programs are offset by four; e.g. relay index 1 reads register 5.
			    		value = response.getRegisterOnlyLowByte(p.getRelaisIndex() + 4);
			    		p.setOn(Integer.valueOf(value));
			       	}
			    	// Listeners are notified once, after both lists have been updated.
			    	device.dataChanged(this, AD08Device.CHANGE_RELAISPROGRAM);
					dataOK = true;
			    }
			    else
			    {
					writeError(this, 0, "CheckSum failed\r\n");
			    }
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed\r\n");				
		}
		// Set on every path so that the waiting side sees the reply was handled.
		received = true;

	}

}
