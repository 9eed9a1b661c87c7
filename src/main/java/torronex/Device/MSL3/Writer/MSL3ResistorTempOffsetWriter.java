/*
 * Writes the resistor's temperature offset into one register at ADDRESS_RESISTOR_TEMP_OFFSET as a
 * scaled integer and evaluates the device's reply. getSequence reads the offset from
 * device.getResistor() and builds the request. deviceReceive parses the reply and stores exception
 * codes in lastError. A CRC-valid success sets dataOK and notifies the device with
 * CHANGE_RESISTOR_TEMP_OFFSET. The port's timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorTempOffsetWriter extends MSL3BasicWriter{
    
    public MSL3ResistorTempOffsetWriter(MSL3Device device){
        super(device, "MSL3ResistorTempOffsetWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        // One register carries the whole offset. For example, 1.25 becomes 1.25*100.0 = 125.0 and
        // is sent as 125, while -0.567 becomes -56.7 and is truncated toward zero to -56.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_TEMP_OFFSET, 1); 

        // offset is sent in hundredths
        para.setValue(0, (int)(device.getResistor().getTemperatureOffset()*100.0));
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // Replies that are null or no longer than three bytes are reported as a checksum failure
        // without being parsed.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // Exception replies are handled before the CRC test and leave
                                // dataOK untouched.
                                if (para.isError()){
                                    lastError=para.getErrorCode();
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                    write("OK\r\n");
                                    dataOK=true;
                                    // Only a CRC-valid, non-error reply reaches this notification.
                                    device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_TEMP_OFFSET);
                                    } else {                                
                                        writeError(this, 0, "CheckSum failed\r\n");
                                    }
                                }
                            } catch (Exception ex) {
                                writeError(this, 0, "init failed\r\n");
                                ex.printStackTrace();
                            }
                        } else {
                            writeError(this, 0, "CheckSum failed");
                        }
        // Runs on every outcome, including the exception path.
        device.getPort().setTimeOutListener(null);
 
    }

    
}
