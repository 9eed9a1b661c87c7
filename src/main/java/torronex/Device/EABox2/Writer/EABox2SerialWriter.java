/*
 * Sends a register write at 0x00d0 built from the device's serial number and processes the
 * acknowledgement. A confirmed reply sets dataOK, calls dataChanged and writes "OK". Error replies
 * and failed checks are logged through writeError.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SerialWriter extends EABox2BasicWriter
{
	
	public EABox2SerialWriter(EABox2Device device) 
	{
		super(device,"EABox2SerialWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
  	  // No setValue call follows, so the request's content comes only from the start address and
  	  // the serial number passed to the constructor.
  	  return new ModbusWriteMultipleRegisters(device,0x00d0,device.getSerialNr());
	}




	
	public void deviceReceive(byte data[])
	{
		// A null reply, or one of three bytes or fewer, is not parsed and is reported as a
		// checksum failure.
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
						device.dataChanged(this,99999);
						write("OK");	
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
			
			writeError(this,0, "CheckSum failed\r\n");
		}
		
		
		// Every branch ends here, removing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
