/*
 * Writes the device's serial number into the registers at ADDRESS_SERIAL and evaluates the reply.
 * getSequence builds the request directly from device.getSerialNr(). deviceReceive parses the
 * reply and stores exception codes in lastError. A CRC-valid success sets dataOK, notifies the
 * device with CHANGE_DATA_WRITE and writes OK. The port's timeout listener is cleared after each
 * reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3SerialWriter extends MSL3BasicWriter {
    
    public MSL3SerialWriter(MSL3Device device){
        super(device, "MSL3SerialWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        // No register count is passed here, so the request's size follows from how
        // ModbusWriteMultipleRegisters handles the serial number value it is given.
        return new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_SERIAL, device.getSerialNr());
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null reply, or one of three bytes or fewer, is not parsed; it is reported as a
        // checksum failure and received stays unchanged.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // Exception replies store their code in lastError and are reported
                                // before any CRC check.
                                if (para.isError()){
                                    lastError=para.getErrorCode();
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                    // dataOK is set before the device is notified, so code
                                    // reacting to CHANGE_DATA_WRITE already sees this writer as
                                    // successful.
                                    dataOK=true;
                                    device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                                    write("OK\r\n");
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
        // Runs after every branch, including the exception path.
        device.getPort().setTimeOutListener(null);
 
    }

    
}
