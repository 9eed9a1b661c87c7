/*
 * Sends the first min and max limit sets and a delay for each of eight analog channels in one
 * 40-register Modbus write, then processes the acknowledgement. getSequence reads all three arrays
 * from the device's AnalogValue. deviceReceive updates received, dataOK or lastError and clears
 * the port's timeout listener.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2MinMax1Writer extends EABox2BasicWriter
{
	
	public EABox2MinMax1Writer(EABox2Device device) 
	{
		super(device,"EABox2MinMax1Writer"+device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{
	    AnalogValue av = device.getAnalogValue();
  	  // 40x
	   // holding register
	   ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0104,0x28);
	   
	    // The 0x28 = 40 registers are laid out as minima at slots 0-15 (two per channel), maxima
	    // at 16-31, and delays at 32-39 (one per channel). All three arrays need at least eight
	    // entries.
	    double[] lmin1=av.getLimesMin1();
	    double[] lmax1=av.getLimesMax1();
	    int[] delay = av.getDelaySec();
	   
	    for (int g=0;g<8;g++)
	    {    	
	           int yrel=g*2;
	    	   mwm.setValue(yrel,lmin1[g]);
	    	   mwm.setValue(16+yrel,lmax1[g]);
	    	   // For channel 3 this puts the min at slot 6, the max at 22 and the delay at 35.
	    	   mwm.setValue(32+g,delay[g]);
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
		
		// Reached on every path, so the timeout listener is removed whatever the reply contained.
		device.getPort().setTimeOutListener(null);
	}
	
	
	
	

}
