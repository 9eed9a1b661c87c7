/*
 * Sends the second min and max limit sets for seven analog channels in one 28-register Modbus
 * write and processes the device's acknowledgement. The reply handling sets received, dataOK or
 * lastError, notifies the device on success, and clears the port's timeout listener at the end.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2MinMax2Writer extends EABox2BasicWriter
{
	
	public EABox2MinMax2Writer(EABox2Device device) 
	{
		super(device,"EABox2MinMax2Writer"+device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
		AnalogValue av = device.getAnalogValue();
  	  // 40x
	   // holding register
	   ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0202,0x1C);
	   
   		// The 0x1C = 28 registers from 0x0202 hold minima at slots 0-13 and maxima at 14-27, two
   		// slots per value. Both arrays need at least seven entries; any eighth entry is not sent.
   		double[] lmin1=av.getLimesMin2(); 
   		double[] lmax1=av.getLimesMax2(); 
	   
   		for (int g=0;g<7;g++)
	    {    	
	           int yrel=g*2;
	    	   mwm.setValue(yrel,lmin1[g]);
	    	   // Channel 6, the last one, puts its min at slot 12 and its max at slot 26.
	    	   mwm.setValue(14+yrel,lmax1[g]);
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
					// The CRC is checked only for replies without an error flag; an error reply
					// stores its code in lastError instead.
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
		
		
		// Runs after every branch, including a caught exception, so the port's timeout listener is
		// cleared.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
