/*
 * Sends the resistor's whole table of resistance values to the MSL3 in one write of 122 registers
 * at ADDRESS_RESISTOR_VALUES and evaluates the reply. getSequence packs each value from
 * device.getResistor().resistorValues() into two consecutive registers. deviceReceive parses the
 * reply and stores exception codes in lastError. A CRC-valid success sets dataOK and notifies the
 * device with CHANGE_RESISTOR_VALUES. The port's timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorValuesWriter extends MSL3BasicWriter{
    
    public MSL3ResistorValuesWriter(MSL3Device device){
        super(device, "MSL3ResistorValuesWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        // 122 registers hold 61 values. The loop reads entry i/2 into registers i and i+1, so
        // i=120 reads entry 60 into registers 120 and 121. The list must hold at least 61 entries;
        // any entries beyond the 61st are not sent.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_VALUES, 122); 

        // each resistance value occupies two registers
        for(int i=0;i<122;i+=2){
            para.setValueInt4(i, device.getResistor().resistorValues().get(i/2).getResistance()); 
        }
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null or too-short reply is reported as a checksum failure and received is not set.
        if (data!=null && data.length>3 ){
            received=true;
                try {
                    ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                    // Exception replies keep their code in lastError and skip the CRC test.
                    if (para.isError()){
                        lastError=para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                        write("OK\r\n");
                        dataOK=true;
                        device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_VALUES);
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
        // Cleared whichever branch ran.
        device.getPort().setTimeOutListener(null);
    }

    
}
