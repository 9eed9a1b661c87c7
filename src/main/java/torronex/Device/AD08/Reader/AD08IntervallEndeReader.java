/*
 * Reads the interval end time from two holding registers at ADDRESS_INTERVALLENDE and stores it on
 * the device. getSequence builds the request. deviceReceive clears the timeout listener, rejects
 * echoes, error replies and CRC failures, then stores the time, fires CHANGE_INTERVALLENDE and
 * writes OK.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08IntervallEndeReader extends AD08BasicReader
{

	public AD08IntervallEndeReader(AD08Device device)
	{
		super(device, "AD08IntervallEndeReader_"+device.getName());
	}

	public ModbusRequest getSequence()
	{
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_INTERVALLENDE, 2) ;
		return request ;
	}
	
    public void deviceReceive(byte[] data)
    {
      // Clears the timeout listener before any check, so even null or short data ends the wait for
      // this request.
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
    				writeError(this, 0, "Error echo!\r\n");
    			}
    			else
    			{
	    			if (!response.isError())
	    			{
	    				if (response.checkCRC())
	    				{
	    					// getRegisterTime(0) decodes the time from the data beginning at
	    					// register 0, the first of the two requested.
	    					device.setIntervallEnde(response.getRegisterTime(0x0));
	    					
	    					device.dataChanged(this, AD08Device.CHANGE_INTERVALLENDE);
	    					this.dataOK=true;
	    					// Only this reader writes a success message. Failures on every path go
	    					// through writeError instead.
	    					write("OK");
	    				}
	    				else writeError(this, 0, "CheckSum failed\r\n");
	    			}
	    			else 
	    			{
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
      // Set on every path, so a failed reply still counts as received while dataOK stays
      // unchanged.
      received=true;
    }
}
