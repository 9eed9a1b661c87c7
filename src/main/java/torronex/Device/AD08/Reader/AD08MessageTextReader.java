/*
 * Reads the device's message text with one read of 100 holding registers, stores the decoded text
 * on the device and notifies listeners. deviceReceive checks the reply for an echo, then for an
 * exception code, then for a valid CRC.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08MessageTextReader extends AD08BasicReader
{

	public AD08MessageTextReader(AD08Device device)
	{
		super(device, "AD08MessageTextReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence()
	{
		// StartAddress:555, Quantity:100
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_MESSAGETEXT, 0x64);
		return request;
	}
	
	@Override
	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
			    // Only the echo case also calls stopIt; the other error branches just log the
			    // error.
			    if (isEcho(data))
			    {
			    	writeError(this, 0, "Error echo!\r\n");
			    	stopIt();
			    }
			    else if (response.isError())
			    {
			    	// Only this branch records lastError; echo and checksum failures leave it
			    	// unchanged.
			    	lastError = response.getErrorCode();
					writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
			    }
			    else if (response.checkCRC())
			    {
			    	// All 100 registers are decoded as text.
			    	String id = response.getRegisterText(0, 100);
			    	device.setMessageText(id);
			    	device.dataChanged(this, AD08Device.CHANGE_MESSAGETEXT);
					dataOK = true;
					device.getPort().setTimeOutListener(null);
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
		// Set on every path, and the timeout listener is then cleared even after a failed reply.
		received = true;
		device.getPort().setTimeOutListener(null);
	}
}
