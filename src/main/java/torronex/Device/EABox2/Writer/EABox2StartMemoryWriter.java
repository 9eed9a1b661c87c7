/*
 * Writes a single register at 0x0145 that starts or stops memory recording on the device, then
 * processes the acknowledgement. Which command is sent is fixed when the writer is constructed,
 * through stopReading. A confirmed reply sets dataOK, calls dataChanged and writes "OK".
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2StartMemoryWriter extends EABox2BasicWriter
{
	/**
	 * Stays false unless the two-argument constructor sets it; getSequence reads it to choose the
	 * value written.
	 */
	boolean stopReading=false;
	public EABox2StartMemoryWriter(EABox2Device device) 
	{
		super(device,"EABox2StartMemoryWriter_" + device.getName());

	}
	
	/**
	 * Passing true makes getSequence write 0 rather than 1.
	 */
	public EABox2StartMemoryWriter(EABox2Device device,boolean stopReading) 
	{
		super(device,"EABox2StartMemoryWriter_" + device.getName());
		this.stopReading=stopReading;
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{   
	  // 1 starts memory recording, 0 stops it
		   ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0145,0x0001);
		 // The single slot is index 0. A writer built with the one-argument constructor writes 1.
		 if (stopReading)  mwm.setValue(0,0x00);
		   else mwm.setValue(0,0x01);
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
		
		
		// Runs after success, error or a caught exception, clearing the port's timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
