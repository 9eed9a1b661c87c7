/*
 * Sends a fixed two-register user request starting at register 101 and checks the device's
 * acknowledgement. The send and retries run through startWriting in EABox2BasicWriter.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DeleteWriter extends EABox2BasicWriter
{
   public EABox2DeleteWriter(EABox2Device device)
   {
       super(device,"EABox2DeleteWriter_"+device.getName());
   }
   
   public ModbusRequest getSequence()
   {
       ModbusUserRequest para;
   
           // Both registers carry the constant 0x0202. Nothing here depends on device state, so
           // every attempt sends the same bytes.
           para = new ModbusUserRequest(device,101,2);
           para.setRegister(0,0x0202);
           para.setRegister(1,0x0202);
           return para;   
       
   }

   /**
    * A device error sets lastError and a valid CRC sets dataOK. Replies of three bytes or fewer
    * are only logged.
    */
   public void deviceReceive(byte[] data)
   {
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
          }          
          else 
          {
              writeError(this,0,"CheckSum failed\r\n");
              // On a bad CRC this writer also calls stopIt at once, beyond logging.
              stopIt();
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
     device.getPort().setTimeOutListener(null);
   }  
}
