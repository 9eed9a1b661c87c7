/*
 * Reads the device identifier as text from nine holding registers starting at ADDRESS_IDENTIFIER.
 * getSequence builds the read request. deviceReceive parses the reply, rejects echoes, error
 * replies and CRC failures, and on success stores the text on the device and fires
 * CHANGE_IDENTIFIER.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08IdentifierReader extends AD08BasicReader
{

	public AD08IdentifierReader(AD08Device device)
	{
		super(device, "AD08IdentifierReader_"+device.getName());
	}

	public ModbusRequest getSequence()
	{
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_IDENTIFIER, 9) ;
		return request ;
	}
	
    public void deviceReceive(byte[] data)
    {
      if (data!=null) // Daten vorhanden
      {
    	if (data.length > 3) // mehr als 3 Bytes
    	{
    		try
    		{
    			ModbusResponseRegister response = new ModbusResponseRegister(device, data);
    			// Here an echoed request frame stops the reader through stopIt, while the interval
    			// and profile readers only log it.
    			if (this.isEcho(data))
    			{
    				writeError(this, 0, "Error echo!\r\n");
    				stopIt();
    			}
    			else
    			{
	    			if (!response.isError())
	    			{
	    				if (response.checkCRC())
	    				{
	    					// The nine registers carry 18 data bytes, which getRegisterText turns
	    					// into the identifier string.
	    					String id = response.getRegisterText(0, 9);
	    					device.setIdentifier(id);
	    					device.dataChanged(this, AD08Device.CHANGE_IDENTIFIER);
	    					this.dataOK=true;
	    					device.getPort().setTimeOutListener(null) ;
	    				}
	    				else writeError(this, 0, "CheckSum failed\r\n");
	    			}
	    			else 
	    			{
	    				// Keeps the Modbus error code so callers can inspect the failure after the
	    				// reply is processed.
	    				lastError = response.getErrorCode() ;
	    				writeError(this, 0, "Error: "+response.getErrorCode()+"\r\n");
	    			}
    			}
    		}
    		catch (Exception ex)
    		{
    			writeError(this, 0, "init failed\r\n");
    			ex.printStackTrace();
    		}
    	}
    	else writeError(this, 0, "CheckSum failed\r\n");
      }
      else writeError(this, 0, "CheckSum failed\r\n");
      // Set on every branch. Unlike the other readers, this one clears the timeout listener after
      // handling the reply rather than before parsing.
      received=true;
	  device.getPort().setTimeOutListener(null) ;
    }
}
