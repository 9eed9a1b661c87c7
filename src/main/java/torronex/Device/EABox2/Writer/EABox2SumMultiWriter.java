/*
 * Sends the summand and multiplier of each of eight analog channels in one 32-register Modbus
 * write and processes the acknowledgement. Both arrays come from the device's AnalogValue. A
 * confirmed reply sets dataOK, calls dataChanged and writes "OK".
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SumMultiWriter extends EABox2BasicWriter
{
	
	public EABox2SumMultiWriter(EABox2Device device) 
	{
		super(device,"EABox2SumMultiWriter"+device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{
		AnalogValue av = device.getAnalogValue();
  	 // 40x
	   // holding register
	   ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x00D5,0x20);
	   // lmin1 receives the summands and lmax1 the multipliers. Both need at least eight entries.
	   double[] lmin1=av.getSummand();
	   double[] lmax1=av.getMultiplikator();
	    
	   // The 0x20 = 32 registers from 0x00D5 hold summands at slots 0-15 and multipliers at 16-31,
	   // two slots per value. For example, channel 5 uses slots 10 and 26.
	   for (int g=0;g<8;g++)
	   {    	
	           int yrel=g*2;
	    	   mwm.setValue(yrel,lmin1[g]);
	    	   mwm.setValue(16+yrel,lmax1[g]);
	    }
	    return mwm;
	}




	
	public void deviceReceive(byte data[])
	{
		// A null reply, or one of three bytes or fewer, skips parsing and gets the
		// checksum-failure message.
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
		
		
		
		// Reached on every path, removing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}

}
