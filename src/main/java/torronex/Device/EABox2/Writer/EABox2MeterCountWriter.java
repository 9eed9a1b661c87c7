/*
 * Sends the device's eight meter counts to the device in one Modbus write and processes the
 * acknowledgement. A confirmed reply only sets dataOK and calls dataChanged; unlike some other
 * writers, no "OK" text is written.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2MeterCountWriter extends EABox2BasicWriter
{
	
	public EABox2MeterCountWriter(EABox2Device device) 
	{
		super(device,"EABox2MeterCountWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
  	  // Sixteen registers from 0x0104, two per meter, which matches the slot step of 2 in the
  	  // loop.
  	  ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0104,0x0010);
  	  for (int g=0;g<8;g++)
  	  {
  	 	 // Each count is narrowed to int by the cast and stored as a four-byte value at slot g*2;
  	 	 // for example, meter 3 fills slots 6 and 7.
  	 	 mwm.setValueInt4(g*2,(int)device.getMeterCount().getValue(g));
  	  }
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
					// The CRC is checked only when the reply has no error flag, so error replies
					// are reported by their code alone.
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
			
			writeError(this,0, "CheckSum failed\r\n");
		}
		
		
		// Runs after the success, error and exception paths alike, clearing the port's timeout
		// listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
