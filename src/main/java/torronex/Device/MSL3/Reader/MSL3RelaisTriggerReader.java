/*
 * Reads 16 holding registers from ADDRESS_RELAIS_TRIGGER and turns their bytes into four positions
 * stored on the device. deviceReceive scans the bytes, records for each byte value 1 to 4 the
 * 1-based index of the byte holding it, prints the four results, and notifies
 * CHANGE_RELAIS_TRIGGER. Replies that are short, echoed, carry an exception or fail the CRC are
 * reported and leave dataOK false.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3RelaisTriggerReader extends MSL3BasicReader
{

  public MSL3RelaisTriggerReader(MSL3Device device)
  {
    super(device, "MSL3RelaisTriggerReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RELAIS_TRIGGER,16);
  }

  public void deviceReceive(byte[] data)
  {
      // An inactive reader returns before received is set or the timeout listener is detached.
      if (!active)return ;
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed");
    }
    else
    {

      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);

        if(isEcho(data)){
          writeError(this, 0, "Error echo!");
        }
        else
        if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else
        if (para.checkCRC())
        {
          byte b[] = para.getRegisterBytes(0,16);

          // A trigger whose value never appears among the bytes stays 0.
          int registerTrigger1=0;
          int registerTrigger2=0;
          int registerTrigger3=0;
          int registerTrigger4=0;


          // Example: if b[3] is 2, registerTrigger2 becomes 4. A value that appears twice keeps
          // its last position, and bytes other than 1 to 4 are ignored.
          for(int i=0; i < b.length; i++){
             if(b[i]==1)registerTrigger1=i+1;
             else
             if(b[i]==2)registerTrigger2=i+1;
             else
             if(b[i]==3)registerTrigger3=i+1;
             else
             if(b[i]==4)registerTrigger4=i+1;
          }
          device.setRelaisTrigger1(registerTrigger1);
          device.setRelaisTrigger2(registerTrigger2);
          device.setRelaisTrigger3(registerTrigger3);
          device.setRelaisTrigger4(registerTrigger4);

          System.out.println("registerTrigger1:"+registerTrigger1+
                             " registerTrigger2:"+registerTrigger2+
                             " registerTrigger3:"+registerTrigger3+
                             " registerTrigger4:"+registerTrigger4);

          device.dataChanged(this, MSL3Device.CHANGE_RELAIS_TRIGGER );
          dataOK = true;
        }
        else
        {
          writeError(this, 0, "CheckSum failed");
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    received = true;
  }
}
