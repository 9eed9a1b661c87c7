/*
 * Sends the Modbus special request with function code 0x11 and stores the reply on the device as
 * one line of id, state and text, then notifies listeners.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;

public class AD08SpecialDataReader extends AD08BasicReader
{

	public AD08SpecialDataReader(AD08Device device)
	{
		super(device, "AD08SpecialDataReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence()
	{
		// Special request, function 17
		ModbusSpecialRequest request = new ModbusSpecialRequest(device, 0x11);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// Replies that arrive after the reader has stopped are ignored entirely, without setting
		// received or clearing the timeout listener.
		if (!active) return;
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseSpecial response = new ModbusResponseSpecial(device, data);
				if (isEcho(data))
				{	
					// Messages here carry no line ending, unlike those of the other AD08 readers.
					writeError(this, 0, "Error echo!");
				}
				else if (response.isError())
			    {
			    	lastError = response.getErrorCode();
			    	// Device exception codes go through writeErrorModbus rather than a plain text
			    	// message.
			    	writeErrorModbus(this, response.getErrorCode());
			    }
			    else if (response.checkCRC())
			    {
			    	// A byte at index 0 and a short at index 2, followed by text from index 4;
			    	// e.g. id 3 and state 12 give "3 12 " followed by that text.
			    	int id 		= response.getByteFromIndex(0);
			    	int state	= response.getShortFromIndex(2);
			    	device.setSpecialDataText(
			    			id + " " +
			    			state + " " +
			    			response.getTextFromIndex(4, 46));
			    	device.dataChanged(this, AD08Device.CHANGE_SPEZIAL_DATA);
					dataOK = true;
			    }
			    else
			    {
					writeError(this, 0, "CheckSum failed");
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
		received = true;
	}

}
