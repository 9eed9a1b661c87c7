/*
 * Sends a ModbusUserRequest built with 0x65 and 2, whose two registers both hold 0x0101, and
 * processes the reply. The reply is parsed with the write-multiple-register response class. A
 * confirmed reply sets dataOK and reports code 115597 to dataChanged.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SystemResetWriter extends EABox2BasicWriter
{
	
	public EABox2SystemResetWriter(EABox2Device device) 
	{
		super(device,"EABox2SystemResetWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
	  ModbusUserRequest mur=new ModbusUserRequest(device,0x65,0x2);
	  // 0x101 and 0x0101 are the same number, so both registers carry 257.
	  mur.setRegister(0,0x101);
	  mur.setRegister(1,0x0101);
	  return mur;
	}




	
	public void deviceReceive(byte data[])
	{
		if (data!=null && data.length>3) 
		{
			received = true;
			try 
			{

				ModbusResponseWriteMultipleRegister d = new  ModbusResponseWriteMultipleRegister(device, data);
				if (d.isError()) 
				{
					lastError = d.getErrorCode();
					writeError(this,0, "Error: "+d.getErrorCode()+"\r\n");	
				} 
				else 
				{
					if (d.checkCRC()) 
					{
						dataOK = true;
						// Success reports 115597 here, where the restart writer passes 99999.
						device.dataChanged(this,115597);
					} 
					else 
					{
						writeError(this,0, "CheckSum failed\r\n");	
					}
				}
				
						
			} 
			catch (Exception ex) 
			{
				writeError(this,0, "init failed\r\n");
				ex.printStackTrace();
			}
			
		}
		else
		{
			
			writeError(this,0, "CheckSum failed");
		}
		
		
		// Runs after success, error or a caught exception, leaving the port without a timeout
		// listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
