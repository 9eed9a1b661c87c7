/*
 * Sends a ModbusUserRequest built with 0x65 and 2, whose two registers are both set to 0x0606, and
 * processes the device's reply. The reply is parsed with the write-multiple-register response
 * class, and its error flag and CRC decide whether dataOK or lastError is set.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;
import torronex.Device.EABox2.EABox2Device;

public class EABox2RestartWriter extends EABox2BasicWriter
{
	
	public EABox2RestartWriter(EABox2Device device) 
	{
		super(device,"EABox2SystemRestartWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
	  ModbusUserRequest mur=new ModbusUserRequest(device,0x65,0x2);
	  // Both registers, at indices 0 and 1, receive the same value.
	  mur.setRegister(0,0x0606);
	  mur.setRegister(1,0x0606);
	  return mur;
	}




	
	public void deviceReceive(byte data[])
	{
		if (data!=null && data.length>3) 
		{
			received = true;
			try 
			{

				// The user request's answer goes through the same parser as the register writes. A
				// parsing exception is caught below as "init failed".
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
						device.dataChanged(this,99999);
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
		
		
		// Runs on every path, clearing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
	}
	
	
	
	
	

}
