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
       // The request starts at register 199 and is built directly from device.getIdentifier().
       para = new ModbusWriteMultipleRegisters(device,199,device.getIdentifier());
       
       return para;
   }

   public void deviceReceive(byte[] data)
   {
     // A short answer only logs. An error response sets lastError, which ends the retry loop.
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
              // Only the checksum branch calls stopIt. The error and short-answer branches leave
              // the writer running.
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
