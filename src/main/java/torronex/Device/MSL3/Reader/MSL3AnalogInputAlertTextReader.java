/*
 * Reads alert texts for analog input channels startIndex through endIndex, inclusive. Each channel
 * owns a block of 15 registers. On a checksum-valid reply, each block is decoded as text and
 * stored in the device's AnalogInput, and the change is reported with code 0x5d0. Indices at or
 * above the device's analog count are skipped. Echoes, error replies and bad checksums are
 * reported as errors, and received is set afterwards.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputAlertTextReader extends MSL3BasicReader{
  int startIndex = 0;
  int endIndex = 0;
  public MSL3AnalogInputAlertTextReader(MSL3Device device,int startIndex,int endIndex){
    super(device,"MSL3AnalogInputAlertTextReader_" + device.getName());
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }
  public ModbusRequest getSequence() {
    // Alert texts begin 0x120 registers after 0x4b0, which is the base used for channel names. For
    // example, startIndex 2 gives offset 0x120 + 30 = 0x13e, so the read starts at 0x5ee.
    int offset = 0x120 + startIndex * 15;
    // With startIndex 2 and endIndex 4, three channels of 15 registers each make 45 registers.
    int regCount = (endIndex - startIndex + 1) * 15;
    return new ModbusReadHoldingRegister(device,0x4b0 + offset,regCount);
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
          //Für jeden Kanal kommt ein Block von 15 Registern
          int regCount = endIndex - startIndex + 1;
          for (int i = 0; i < regCount; i++){
            if ((this.startIndex + i) < this.device.getAnalogCount()){
              analogInput.setAlertText(this.startIndex + i,response.getRegisterText(i * 15,15));
            }
          }
          this.device.dataChanged(this,0x5d0);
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
