/*
 * Sends the resistor name held by the device to the MSL3 as one write-multiple-registers request
 * of 8 registers starting at ADDRESS_RESISTOR_NAME, then evaluates the reply. getSequence builds
 * the request from device.getResistor(). deviceReceive takes the raw reply bytes and updates the
 * inherited received, dataOK and lastError fields. It reports the outcome through write or
 * writeError and notifies the device with CHANGE_DATA_WRITE on success. The port's timeout
 * listener is cleared at the end of deviceReceive, whichever branch ran.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorNameWriter extends MSL3BasicWriter{
    
    public MSL3ResistorNameWriter(MSL3Device device){
        super(device, "MSL3ResistorNameWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        // The 8 given here and to setValue below must agree, since both describe how many
        // registers the name is laid into.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_NAME, 8); 

        para.setValue(0, device.getResistor().getName(), 8);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null reply, or one of three bytes or fewer, is not parsed and is reported as a
        // checksum failure; received stays as it was in that case.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // A Modbus exception reply is detected before the CRC is checked,
                                // so its code is stored in lastError and reported without a
                                // checksum test.
                                if (para.isError()){
                                    lastError=para.getErrorCode();
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                    dataOK=true;
                                    write("OK\r\n");
                                    device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                                    } else {                                
                                        writeError(this, 0, "CheckSum failed\r\n");
                                    }
                                }
                            } catch (Exception ex) {
                                // Any exception thrown while parsing the reply or running the
                                // success steps ends up here and is reported as an init failure.
                                writeError(this, 0, "init failed\r\n");
                                ex.printStackTrace();
                            }
                        } else {
                            writeError(this, 0, "CheckSum failed\r\n");
                        }
        // Runs after every branch above, so no timeout listener stays set on the port once a reply
        // has been handled.
        device.getPort().setTimeOutListener(null);
 
    }

    
}
