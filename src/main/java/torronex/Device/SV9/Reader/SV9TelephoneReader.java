/*
 * Reads the single holding register at 350 and only checks that the reply is an error-free Modbus
 * frame with a valid CRC; no register value is stored. Success sets dataOK. A short reply, a parse
 * exception or a CRC mismatch sets checkSumError instead. received is set on every path.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.SV9.SV9Device;

public class SV9TelephoneReader extends SV9BasicReader
{
   /**
    * Only ever set to true in this class, so it records whether any reply since construction has
    * failed.
    */
   boolean checkSumError=false;
   int currentPos=0;
   SV9Device device = null;

    public SV9TelephoneReader(SV9Device device)
    {
        super(device,"SV9TelephoneReader_"+device.getName());
        this.device= device;
    }


    public byte[] getSequence()
    {


       ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,350,1);
       return para.getData();
    }

    public void deviceReceive(byte[] data)
    {

        device.getPort().setTimeOutListener(null);
        if (    (data != null)
                 && (data.length >3))
        {
            try
            {
                    ModbusResponse para =  new ModbusResponse(device,data);

              if (para.isError()) writeErrorModbus(this,para.getErrorCode());
              else {
                    if (para.checkCRC())
                    {

                      dataOK = true;

                    }
                    else
                    {
                       writeError(this,0, "CheckSum failed");
                       checkSumError=true;
                    }
              }

            }
            catch (Exception ex)
            {
                writeError(this,0, "init failed");
                ex.printStackTrace();
                checkSumError=true;
            }
        }
        else
        {
             writeError(this, 0,"no data received");
             checkSumError=true;
        }
        received = true;
    }

    // index of the next ';' from start, or -1
    public int find(int start, byte[] data)
    {
     // Scanning stops at the first match. A start at or beyond data.length returns -1 without
     // looping, and a negative start throws on the first array access.
     int ret = -1;
     for (int i= start;i<data.length;i++)
         if (data[i]==(byte)59) {ret =i; break;}
     return ret;

    }


}
