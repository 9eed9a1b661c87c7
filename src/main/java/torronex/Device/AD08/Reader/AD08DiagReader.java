/*
 * Sends a Modbus diagnostics request for the sub-function given at construction and stores the
 * returned counter in the device's diagnostic record. getSequence builds the request from
 * subFunction. The port then hands the reply bytes to deviceReceive, which checks the error flag
 * and CRC, stores the value in the counter matching the sub-function, and fires CHANGE_DIAG on the
 * device.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusDiagRequest;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseDiag;

public class AD08DiagReader extends AD08BasicReader
{
	/**
	 * Diagnostics sub-function code; deviceReceive maps only 0x0B to 0x0E onto counters.
	 */
	int subFunction=0;

	public AD08DiagReader(AD08Device device, int subFunction)
	{
		super(device, "AD08DiagReader_"+device.getName());
		this.subFunction=subFunction;
	}

	public ModbusRequest getSequence()
	{
		ModbusDiagRequest request = new ModbusDiagRequest(device, this.subFunction) ;
		return request ;
	}
	
    public void deviceReceive(byte[] data)
    {
      // Clears the port's timeout listener as soon as any reply is handed over, even a null one.
      device.getPort().setTimeOutListener(null) ;
      if (data!=null) // Daten vorhanden
      {
    	if (data.length > 3) // mehr als 3 Bytes
    	{
    		try
    		{
    			ModbusResponseDiag response = new ModbusResponseDiag(device, data);
    			if (!response.isError())
    			{
    				if (response.checkCRC())
    				{
    					int value = response.getCharFromIndex(0);
    					// Any other sub-function code stores nothing but still sets dataOK and
    					// fires the change event.
    					switch (this.subFunction)
    					{
    						case 0x0B:
    							device.getAD08Diag().setMessageCount(value);
    							break ;
    						case 0x0C:
    							device.getAD08Diag().setCommunictationErrorCount(value);
    							break ;
    						case 0x0D:
    							device.getAD08Diag().setExeptionErrorCount(value);
    							break ;
    						case 0x0E:
    							device.getAD08Diag().setSlaveMessageCount(value);
    							break ;
    					}
    					dataOK=true;
    					device.dataChanged(this, AD08Device.CHANGE_DIAG) ;
    				}
    				else writeError(this, 0, "CheckSum failed\r\n");
    			}
    			else 
    			{
    				lastError = response.getErrorCode() ;
    				writeError(this, 0, "Error: "+response.getErrorCode()+"\r\n");
    			}

    		}
    		catch (Exception ex)
    		{
    			writeError(this, 0, "init failed");
    			ex.printStackTrace();
    		}
    	}
    	else writeError(this, 0, "CheckSum failed");
      }
      else writeError(this, 0, "CheckSum failed");
      // Set on every outcome, including errors, so it shows that a reply was processed whatever
      // dataOK says.
      received=true;
    }
}
