/*
 * Writes the device's identifier text into a block of registers from 199 and checks the
 * acknowledgement. The request is rebuilt from the device on every retry of startWriting in
 * EABox2BasicWriter.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2IdentifierWriter extends EABox2BasicWriter
{
   
   public EABox2IdentifierWriter(EABox2Device device )
   {
       super(device,"EABox2IdentifierWriter_"+device.getName());
       
   }
   
   public ModbusRequest getSequence()
   {
       ModbusWriteMultipleRegisters para;
       // The identifier fills the nine registers from 199 that EABox2IdentifierReader reads, padded
       // with zero bytes; a longer one is cut to 18 characters, so it does not run on into the
       // serial number at 0xd0.
       String t = device.getIdentifier();
       // A null identifier throws here, inside the try of startWriting, which logs it and ends the
       // write as failed while the writer is active. For example, a 20-character identifier keeps
       // only its first 18 characters.
       if(t.length()>18) t = t.substring(0,18);
       // The 18 passed with the text matches the nine-register span, so a 5-character identifier
       // is followed by 13 zero bytes.
       para = new ModbusWriteMultipleRegisters(device,199,t,18);
       
       return para;
   }

   public void deviceReceive(byte[] data)
   {
     // Replies of three bytes or fewer are logged. Otherwise a device error sets lastError and a
     // valid CRC sets dataOK.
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
              // A bad CRC also calls stopIt right away here.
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
