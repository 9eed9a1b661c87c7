/*
 * Writes the device's system offset into the single register 0x00C4 and processes the
 * acknowledgement. A confirmed reply sets dataOK, reports the change to the device and writes
 * "OK". Error codes are stored in lastError and logged.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SystemOffsetWriter extends EABox2BasicWriter
{
	
	public EABox2SystemOffsetWriter(EABox2Device device) 
	{
		super(device,"EABox2SystemOffsetWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
	  // One register, so slot 0 carries the whole offset.
	  ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x00C4,0x0001);
  	  mwm.setValue(0,device.getSystemOffset());
  	  return mwm;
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
						// The code passed to dataChanged here is 0xC4, the same value as the
						// register address written above.
						device.dataChanged(this,0xC4);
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
		
		
		// Every branch ends here, clearing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
