/*
 * Builds a one-register Modbus write carrying the device's LP config value and handles the
 * device's reply to it. getSequence fills the request from device state. deviceReceive parses the
 * answer, sets received, dataOK or lastError on inherited state, and notifies the device through
 * dataChanged.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2LPConfigWriter extends EABox2BasicWriter
{
	
	public EABox2LPConfigWriter(EABox2Device device) 
	{
		super(device,"EABox2LPConfigWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
  	  // One register at 0x013D, so index 0 is the only slot that can be filled.
  	  ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x013D,0x0001);
  	  
  	  
  	  mwm.setValue(0,device.getLPConfig().getConfig());
  	  return mwm;
	}




	
	public void deviceReceive(byte data[])
	{
		// A null reply, or one of three bytes or fewer, is not parsed and is reported as a
		// checksum failure; received stays unchanged on that path.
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
		
		
		// Every branch reaches this, including a caught exception, so handling any reply leaves
		// the port without a timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
