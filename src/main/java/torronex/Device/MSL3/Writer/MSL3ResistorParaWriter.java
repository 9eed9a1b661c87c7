/*
 * Writes the resistor's Steigung and Offset into the two registers at ADDRESS_RESISTOR_PARA and
 * checks the device's reply. getSequence reads both values from device.getResistor(), logs them
 * through Debug and dumps the encoded request bytes with BitTool before returning the request.
 * deviceReceive parses the reply and stores Modbus error codes in lastError. On a valid CRC it
 * sets dataOK and notifies the device with CHANGE_RESISTOR_PARA. The port's timeout listener is
 * cleared once the reply has been handled.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorParaWriter extends MSL3BasicWriter{
    
    public MSL3ResistorParaWriter(MSL3Device device){
        super(device, "MSL3ResistorParaWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_PARA, 2); 

        Debug.println("device.getResistor().getSteigung():"+device.getResistor().getSteigung()+" Offset:"+device.getResistor().getOffset());
        // If these getters return floating values, the casts drop the fraction toward zero: a
        // Steigung of 2.9 is sent as 2 and an Offset of -1.7 as -1.
        para.setValue(0, (int)device.getResistor().getSteigung());
        para.setValue(1, (int)device.getResistor().getOffset());
        BitTool.show(para.getData());
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // Null replies and replies of at most three bytes skip parsing entirely and are reported
        // as a checksum failure.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // An exception reply keeps its code in lastError and is reported
                                // before any CRC check is made.
                                if (para.isError()){
                                    lastError=para.getErrorCode();
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                    write("OK\r\n");
                                    dataOK=true;
                                    // The device is told which writer succeeded and that the
                                    // change concerns the resistor parameters.
                                    device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_PARA);
                                    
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
        // Cleared whichever branch ran, so the port holds no timeout listener for this finished
        // exchange.
        device.getPort().setTimeOutListener(null);
 
    }

    
}
