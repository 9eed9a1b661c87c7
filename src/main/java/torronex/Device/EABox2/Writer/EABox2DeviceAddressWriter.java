/*
 * Writes a new device address, given to the constructor, into register 198 as a one-register
 * Modbus write and checks the reply. The retry cycle of EABox2BasicWriter drives the sends.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DeviceAddressWriter extends EABox2BasicWriter
{
   /**
    * The address to store. It is kept apart from the inherited deviceAddress, which holds the
    * device's address as read at construction.
    */
   char newAddress = 0x00;
   
   public EABox2DeviceAddressWriter(EABox2Device device ,char address)
   {
       super(device,"EABox2DeviceAddressWriter_"+device.getName());
       newAddress = address;
   }
   
   public ModbusRequest getSequence()
   {
       ModbusWriteMultipleRegisters para;
       para = new ModbusWriteMultipleRegisters(device,198,1);
       // The char is stored as one register value, so an address of 0x11 is written as 17.
       para.setValue(0,newAddress);
       return para;
   }

   public void deviceReceive(byte[] data)
   {
    
     // A null reply or one of three bytes or fewer is only logged. Longer replies are parsed, and
     // a device error goes to lastError.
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
            // Success reports change code 37 instead of 99999.
            device.dataChanged(this,37);  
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
