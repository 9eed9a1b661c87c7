/*
 * Reads channel names for analog inputs startIndex through endIndex, inclusive, from holding
 * registers based at 0x4b0, with 15 registers per channel. getSequence sizes a single request for
 * the whole range. deviceReceive decodes each 15-register block as text into the device's
 * AnalogInput and reports the change with code 0x4b0. Error replies, echoes and checksum failures
 * go to the error output instead.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputChannelNameReader extends MSL3BasicReader{
  int startIndex = 0;
  int endIndex = 0;
  public MSL3AnalogInputChannelNameReader(MSL3Device device,int startIndex,int endIndex){
    super(device,"MSL3AnalogInputChannelNameReader_" + device.getName());
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }
  public ModbusRequest getSequence() {
    // The name of channel n starts at 0x4b0 + n*15. For example, startIndex 3 and endIndex 5
    // request 45 registers starting at 0x4dd.
    int offset = 0 + startIndex * 15;
    int regCount = (endIndex - startIndex + 1) * 15;
    return new ModbusReadHoldingRegister(device,offset + 0x4b0,regCount);
  }
  public void deviceReceive(byte[] data) {
    if (!active) return;
    this.device.getPort().setTimeOutListener(null);
    if (data != null && data.length > 3 ){
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        if (isEcho(data)){
          this.writeError(this,0,"Error echo!");
        }else if (response.isError()){
          lastError = response.getErrorCode();
          this.writeErrorModbus(this,response.getErrorCode());
        }else if (response.checkCRC()) {
          AnalogInput analogInput = this.device.getAnalogInput();
          int count = endIndex - startIndex + 1;
          for (int i = 0; i < count; i++){
            // Channels beyond the device's analog count are skipped, so a range that reaches past
            // the installed inputs stores only the existing channels.
            if ((startIndex + i) < device.getAnalogCount()){
              analogInput.setChannelName(startIndex + i,response.getRegisterText(i * 15,15));
            }
          }
          this.device.dataChanged(this,0x4b0);
          dataOK = true;
        }else{
          this.writeError(this,0,"CheckSum failed");
        }
      }catch(Exception ex){
        this.writeError(this,0,"init failed");
        ex.printStackTrace();
      }
    }else{
      this.writeError(this,0,"CheckSum failed");
    }
    received = true;
  }
}
