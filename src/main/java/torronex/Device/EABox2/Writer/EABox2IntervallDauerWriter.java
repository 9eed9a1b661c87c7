/*
 * Writes a four-byte interval value to the device as a two-register Modbus write and checks the
 * acknowledgement. The value is either the device's configured interval or, when stopReading is
 * set, the largest int. startWriting in EABox2BasicWriter sends and retries it.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2IntervallDauerWriter extends EABox2BasicWriter
{
	/**
	 * When true, getSequence sends Integer.MAX_VALUE instead of the device's interval. The
	 * one-argument constructor leaves it false.
	 */
	boolean stopReading = false;
	
   public EABox2IntervallDauerWriter(EABox2Device device)
   {
       super(device,"EABox2IntervallDauerWriter_"+device.getName());
       stopReading = false;
   }
   
   public EABox2IntervallDauerWriter(EABox2Device device, boolean stopReading)
   {
       super(device,"EABox2IntervallDauerWriter_"+device.getName());
       this.stopReading = stopReading;
   }
   
   public ModbusRequest getSequence()
   {
       ModbusWriteMultipleRegisters para;
       // The value spans registers 249 and 250 as one four-byte integer written by setValueInt4.
       para = new ModbusWriteMultipleRegisters(device,249,2);
       if(stopReading){
    	   // Integer.MAX_VALUE is 2147483647, the largest value a signed four-byte int can hold.
    	   para.setValueInt4(0,Integer.MAX_VALUE);
       }
       else{
    	   // The device's interval is narrowed to int by the cast before it is written.
    	   para.setValueInt4(0,(int)device.getIntervallDauer());
       }
       return para;
   }

   public void deviceReceive(byte[] data)
   {
     // Replies of three bytes or fewer are only logged. Longer ones are parsed for a device error
     // or a valid CRC.
     if (data!=null && data.length >3) 
     {
       received = true;

       try
       {
           ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,data);
           if(para.isError())
           {
            lastError = para.getErrorCode();
            writeError(this,0,"Error: "+ para.getErrorCode()+"\r\n");  
           }
          else if (para.checkCRC()) 
          {
            dataOK = true;
            device.dataChanged(this,99999);
            // Writes OK here as well as the OK startWriting writes after the loop.
            write("OK");
          }          
          else 
          {
              writeError(this,0,"CheckSum failed\r\n");
          }
       }
       catch (Exception ex)
       {
           writeError(this,0,"init failed\r\n");
           ex.printStackTrace(); 
       }

     }
     else 
     {
         writeError(this,0,"CheckSum failed\r\n");  
     }   
     // Cleared on every path so no timeout listener stays on the port.
     device.getPort().setTimeOutListener(null);
   }  
}
