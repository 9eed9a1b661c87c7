/*
 * Reads the serial number from four holding registers as text, stores it on the device and
 * notifies listeners; invalid replies are only logged.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08SerialReader extends AD08BasicReader
{
	public AD08SerialReader(AD08Device device)
	{
		super(device, "AD08SerialReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence()
	{
		// StartAddress:208, Quantity:4
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_SERIAL, 0x4);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// Cleared on entry, so a bad reply also detaches the listener.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
			    // An exact echo of the request is rejected, as in the sibling readers.
			    if (isEcho(data))
			    {
					writeError(this, 0, "Error echo!\r\n");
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
			    	// The text is built from the four registers that were requested.
			    	String nr = response.getRegisterText(0, 4);
			    	device.setSerialNr(nr);
			    	device.dataChanged(this, AD08Device.CHANGE_SERIAL);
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
				// Any exception while parsing is reported as an init failure and leaves dataOK
				// unset.
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed\r\n");				
		}
		// Set on every path, whatever the outcome.
		received = true;
	}
}
