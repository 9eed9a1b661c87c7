/*
 * Reads one holding register at ADDRESS_RESISTOR_CALIB and stores it on the device as a boolean.
 * On a valid reply deviceReceive calls setResistorCalib, notifies CHANGE_RESISTOR_CALIB and sets
 * dataOK.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorCalibReader extends MSL3BasicReader
{

  public MSL3ResistorCalibReader(MSL3Device device)
  {
    super(device, "MSL3ResistorCalibReader_"+device.getName());
  }

  @Override
  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_CALIB,1);
  }

  public void deviceReceive(byte[] data)
  {
    // An inactive reader returns early and leaves both received and the timeout listener as they
    // were.
    if (!active)return ;
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed");
    }
    else
    {

      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);

        if( isEcho(data) ){
          writeError(this, 0,"Error echo!");
          // An echoed request also stops this reader, besides reporting the error.
          stopIt();
        }
        else if (para.isError()){
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else if (para.checkCRC()){
          // Only a register value of exactly 1 gives true; 0, 2 or any other value gives false.
          device.setResistorCalib(  para.getRegister(0)==1 );
          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_CALIB);
          dataOK = true;
          device.getPort().setTimeOutListener(null);
        }
        else{
          writeError(this, 0,"CheckSum failed");
        }
      }
      catch (Exception ex){
        writeError(this, 0,"init failed");
        ex.printStackTrace();
      }
    }
    received = true;
    // The timeout listener is detached after every reply that gets this far, not only after a
    // successful one.
    device.getPort().setTimeOutListener(null);
  }
}
