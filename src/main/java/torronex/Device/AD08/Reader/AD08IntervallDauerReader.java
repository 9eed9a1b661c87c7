/*
 * Reads the interval duration from two holding registers at ADDRESS_INTERVALLDAUER and stores it
 * on the device. getSequence builds the request. deviceReceive clears the port timeout listener,
 * rejects echoes, error replies and CRC failures, then stores the value and fires
 * CHANGE_INTERVALLDAUER.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08IntervallDauerReader extends AD08BasicReader
{

	public AD08IntervallDauerReader(AD08Device device)
	{
		super(device, "AD08IntervallDauerReader_"+device.getName());
	}

	public ModbusRequest getSequence()
	{
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_INTERVALLDAUER, 2) ;
		return request ;
	}
	
    public void deviceReceive(byte[] data)
    {
      // Clears the timeout listener first, for any reply, including null or short data.
      device.getPort().setTimeOutListener(null) ;
      if (data!=null) // Daten vorhanden
      {
    	if (data.length > 3) // mehr als 3 Bytes
    	{
    		try
    		{
    			ModbusResponseRegister response = new ModbusResponseRegister(device, data);
    			if (this.isEcho(data))
    			{
    				// An echo is only logged; dataOK stays unchanged and the reader is not
    				// stopped.
    				writeError(this, 0, "Error echo!\r\n");
    			}
    			else
    			{
	    			if (!response.isError())
	    			{
	    				if (response.checkCRC())
	    				{
	    					// Two registers give four data bytes, which getRegisterULong(0) reads
	    					// as one number starting at register 0.
	    					device.setIntervallDauer(response.getRegisterULong(0));
	    					
	    					device.dataChanged(this, AD08Device.CHANGE_INTERVALLDAUER);
	    					this.dataOK=true;
	    				}
	    				else writeError(this, 0, "CheckSum failed\r\n");
	    			}
	    			else 
	    			{
	    				// Records the Modbus error code for later inspection before logging it.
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
      // Set whether or not parsing succeeded, so it marks that a reply was handled independently
      // of dataOK.
      received=true;
    }
}
