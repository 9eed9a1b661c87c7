/*
 * Writes the first Empfaenger address from the device's TCPData into 100 registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS1 and evaluates the reply. getSequence reads the value from
 * device.getTCPData() when the request is built. deviceReceive parses the reply and keeps
 * exception codes in lastError. A CRC-valid success sets dataOK, notifies the device with
 * CHANGE_DATA_WRITE and writes OK. The port's timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPEmpfaengerAddress1Writer extends MSL3BasicWriter {
    
    public MSL3TCPEmpfaengerAddress1Writer(MSL3Device device){
        super(device, "MSL3TCPEmpfaengerAddress1Writer_"+device.getName());

    }
    
    @Override
    public ModbusRequest getSequence(){
        TCPData tcpData=device.getTCPData();
        // The register count of 100 appears both here and in setValue, and the two must agree.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_EMPFAENGER_ADDRESS1, 100); 
        para.setValue(0, tcpData.getEmpfaengerAddress1(), 100);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null or short reply, three bytes or fewer, skips parsing and is reported as a checksum
        // failure.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // An exception reply stores its code in lastError and is reported
                                // before any CRC check.
                                if (para.isError()){
                                    lastError=para.getErrorCode();
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                        dataOK=true;
                                        device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                                        write("OK\r\n");
                                    } else {                                
                                        writeError(this, 0, "CheckSum failed\r\n");
                                    }
                                }
                            } catch (Exception ex) {
                                // Exceptions from parsing or from the success steps are reported
                                // as an init failure.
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
