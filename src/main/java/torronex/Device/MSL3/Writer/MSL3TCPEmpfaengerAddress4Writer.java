/*
 * Writes the fourth Empfaenger address from the device's TCPData into 92 registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS4 and evaluates the reply. getSequence reads the value from
 * device.getTCPData() when the request is built. deviceReceive parses the reply and stores
 * exception codes in lastError. A CRC-valid success sets dataOK, notifies the device with
 * CHANGE_DATA_WRITE and writes OK. The port's timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPEmpfaengerAddress4Writer extends MSL3BasicWriter {
    
    public MSL3TCPEmpfaengerAddress4Writer(MSL3Device device){
        super(device, "MSL3TCPEmpfaengerAddress4Writer_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        TCPData tcpData=device.getTCPData();
        // This span is 92 registers rather than the 100 used by the other address writers, and the
        // same 92 must be passed to setValue.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_EMPFAENGER_ADDRESS4, 92); 
        para.setValue(0, tcpData.getEmpfaengerAddress4(), 92);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // Null replies, and replies of three bytes or fewer, skip parsing and are reported as a
        // checksum failure.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // An exception reply stores its code in lastError and is reported
                                // without a CRC check.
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
                                // Any exception while parsing or on the success path is reported
                                // as an init failure.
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
