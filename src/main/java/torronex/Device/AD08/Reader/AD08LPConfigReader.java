/*
 * Reads the load profile configuration block of seven holding registers at ADDRESS_LPCONFIG into
 * the device's LPConfig object. getSequence builds the request. deviceReceive clears the timeout
 * listener, rejects echoes, error replies and CRC failures, then splits the registers into one
 * word and three long values, passes them to setConfig, and fires CHANGE_LPCONFIG.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08LPConfigReader extends AD08BasicReader
{

	public AD08LPConfigReader(AD08Device device)
	{
		super(device, "AD08LPConfigReader_"+device.getName());
	}

	public ModbusRequest getSequence()
	{
		// Seven registers hold one word at offset 0 plus three two-register values at offsets 1, 3
		// and 5, since 1 + 3 × 2 = 7.
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_LPCONFIG, 7) ;
		return request ;
	}
	
    public void deviceReceive(byte[] data)
    {
      device.getPort().setTimeOutListener(null) ;
      if (data!=null) // Daten vorhanden
      {
    	if (data.length > 3) // mehr als 3 Bytes
    	{
    		try
    		{
    			ModbusResponseRegister response = new ModbusResponseRegister(device, data);
    			// An echo is only logged; the configuration is left untouched and dataOK is not
    			// set.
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
	    					// Each long value spans two registers, so first, last and interval
	    					// start at offsets 1, 3 and 5. Register 0 becomes the first argument
	    					// of setConfig.
	    					long first=response.getRegisterULong(1);
	    					long last=response.getRegisterULong(3);
	    					long interval=response.getRegisterULong(5);
	    					device.getLPConfig().setConfig(response.getRegister(0x0), first, last, interval);
	    					
	    					device.dataChanged(this, AD08Device.CHANGE_LPCONFIG);
	    					this.dataOK=true;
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
      // Set on every outcome, so it marks that a reply was handled, separately from dataOK.
      received=true;
    }
}
