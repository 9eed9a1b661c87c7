/*
 * Writes the names of one block of four relays to the device and processes the acknowledgement.
 * startIndex selects the block, so the register address and the names taken from RelaisValue both
 * come from that one number. Names in other blocks need writers built with other startIndex
 * values.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisNamesWriter extends EABox2BasicWriter
{
	/**
	 * The block number. It shifts both the register address and which four entries of the name
	 * array are sent.
	 */
	int startIndex=0;
	public EABox2RelaisNamesWriter(EABox2Device device,int startIndex) 
	{
		super(device,"EABox2RelaisNamesWriter_" + device.getName());
		this.startIndex=startIndex;
	}

	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
  	  // Each block is 0x3c = 60 registers, 15 per name. For example, startIndex 1 starts at 0x0146
  	  // + 0x3c = 0x0182.
  	  ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0146+startIndex*0x003c,0x003c);
  	  RelaisValue rv = device.getRelaisValue();
  	  
  	  String[] rn=rv.getRelaisName();
  	  
  	  int ind=0;
  	  int start=startIndex*4;
  	  int end=start+4;
  	  // With startIndex 1 this sends names 4-7 at slots 0, 15, 30 and 45. The name array must hold
  	  // at least startIndex*4+4 entries.
  	  for (int i=start;i<end;i++)
  	  {
  		  mwm.setValue(ind,rn[i],15);
  		  ind+=15;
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
		
		
		// Every path ends here, clearing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
