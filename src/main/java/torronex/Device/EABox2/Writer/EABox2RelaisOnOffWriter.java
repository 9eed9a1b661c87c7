/*
 * Writes the on/off state of each relay in one 13-register Modbus write and processes the
 * acknowledgement. Each relay's state goes to its own register, and a combined bit mask goes to
 * register 12. getSequence takes the boolean array from the device's RelaisValue. deviceReceive
 * sets received, dataOK or lastError and clears the port's timeout listener.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisOnOffWriter extends EABox2BasicWriter
{
	
	public EABox2RelaisOnOffWriter(EABox2Device device) 
	{
		super(device,"EABox2RelaisOnOffWriter_"+device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
    	//Relais On/Off
		ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x01fa,0x000d);
		        RelaisValue rv = device.getRelaisValue();
 		        byte[] data=new byte[32];
 		        int ind=0;    		        
  	 		    int relais1_12 = 0;
  	 		    // Entry w goes to slot w, so only entries 0-11 fit in front of mask slot 12.
  	 		    boolean[] vals = rv.getOnOff();
  	 		
  	 		 	// one register per relay, plus a bit mask of all relays in register 12
  	 		 	for (int w = vals.length - 1; w >= 0; w--) 
  	 		 	{
  	 		 		// The loop walks from the last entry down and shifts before each add, so
  	 		 		// vals[0] ends up in bit 0. For example, {true,false,true} gives 1, then 2,
  	 		 		// then 5 (binary 101).
  	 		 		relais1_12 <<= 1;
  	 		 		if (vals[w]) 
  	 		 		{
  	 		 			relais1_12++;
  	 		 		}
  	 		 		mwm.setValue( w, vals[w]);
  	 		 	}
  	 		 	   		
  	 		    // This is written after the loop, so slot 12 holds the mask even if the loop also
  	 		    // wrote an entry there.
  	 		    mwm.setValue( 12, relais1_12);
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
		
		
		// Reached after success, error or a caught exception, removing the port's timeout
		// listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
