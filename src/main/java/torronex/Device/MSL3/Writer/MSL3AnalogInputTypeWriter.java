/*
 * Writes the full analog-input configuration in one request of 108 registers at 0x564, filling a
 * fixed layout from the device model's arrays. The reply is checked the same way as in the other
 * writers: a good CRC sets dataOK and fires CHANGE_DATA_WRITE, and an error code is kept in
 * lastError, which ends the base writer's retries.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputTypeWriter extends MSL3BasicWriter{

    public MSL3AnalogInputTypeWriter(MSL3Device device){
        super(device,"MSL3AnalogInputTypeWriter_"+device.getName());
    }
    public ModbusRequest getSequence(){
        AnalogInput analogInput=device.getAnalogInput();
        // Layout for 12 channels: types at 0-11, units at 12-59 in four-register slots, factors at
        // 60-71, min/max pairs at 72-95 and alert delays at 96-107.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,0x564,108);
        // Channel 3 goes to type 3, unit 24-27, factor 63, min 78, max 79 and delay 99; registers
        // of channels beyond the analog count are not set here.
        for (int i=0;i<device.getAnalogCount();i++) {
            para.setValue(i,analogInput.getType()[i]);
            para.setValue(12+i*4,analogInput.getUnit()[i],4);
            para.setValue(60+i,analogInput.getFactor()[i]);
            para.setValue(72 + i*2, analogInput.getLimesMin()[i]);
            para.setValue(73 + i * 2, analogInput.getLimesMax()[i]);
            para.setValue(96+i, analogInput.getAlertDelay()[i]);
        }

        return para;
    }
    public void deviceReceive(byte[] data){
        if(data != null && data.length > 3){
            {
                // Set only for replies longer than 3 bytes; anything shorter is reported as a
                // checksum failure.
                received=true;
                try{
                    ModbusResponseWriteMultipleRegister para =new ModbusResponseWriteMultipleRegister(device,data);
                    if(para.isError()){
                        lastError=para.getErrorCode();
                        writeErrorModbus(this,para.getErrorCode());
                    }
                    else if (para.checkCRC()) {
                        dataOK=true;
                        device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
                        write("OK\r\n");
                    }
                    else{
                        writeError(this,0, "CheckSum failed\r\n");
                    }
                }
                catch(Exception for_ex){
                    writeError(this,0, "init failed\r\n");
                    for_ex.printStackTrace();
                }
            }
        }
        else{
            writeError(this,0, "CheckSum failed");
        }
        device.getPort().setTimeOutListener(null);
    }


}
