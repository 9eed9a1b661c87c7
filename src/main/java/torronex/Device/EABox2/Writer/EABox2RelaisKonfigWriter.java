/*
 * Writes the relay configuration word held in the device's RelaisValue into a single register and
 * processes the device's acknowledgement. A confirmed reply sets dataOK and notifies the device
 * through dataChanged. An error code goes to lastError and the error log.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisKonfigWriter extends EABox2BasicWriter
{
	
	public EABox2RelaisKonfigWriter(EABox2Device device) 
	{
		super(device,"EABox2RelaisKonfigWriter_" + device.getName());
	}


	// liefert die Kommandofolge
	public ModbusRequest getSequence()
	{
		// One register at 0x0208, so index 0 is its only slot.
		ModbusWriteMultipleRegisters mwm=new ModbusWriteMultipleRegisters(device,0x0208,0x0001);
		RelaisValue rv = device.getRelaisValue();
  	    int bs=rv.getRelaisKonfig();
  	    mwm.setValue(0,bs);  	 
        return mwm;
	}




	
	public void deviceReceive(byte data[])
	{
		// A null reply, or one of three bytes or fewer, is not parsed and gets the
		// checksum-failure message.
		if (data!=null && data.length>3) 
		{
			received = true;
			try 
			{

				// Parsing failures thrown here are caught below and logged as "init failed" with a
				// stack trace.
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
					} else 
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
		
		
		// Runs after every branch, leaving the port without a timeout listener.
		device.getPort().setTimeOutListener(null);
		
	}
	
	
	
	
	

}
