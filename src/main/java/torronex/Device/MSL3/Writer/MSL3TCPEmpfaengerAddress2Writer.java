/*
 * Writes the second Empfaenger address from the device's TCPData into 100 registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS2 and checks the reply. getSequence reads the value from
 * device.getTCPData() when building the request. deviceReceive parses the reply and keeps
 * exception codes in lastError. A CRC-valid success sets dataOK, notifies the device with
 * CHANGE_DATA_WRITE and writes OK. The port's timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPEmpfaengerAddress2Writer extends MSL3BasicWriter {
    
    public MSL3TCPEmpfaengerAddress2Writer(MSL3Device device){
        super(device, "MSL3TCPEmpfaengerAddress2Writer_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        TCPData tcpData=device.getTCPData();
        // The 100 given here must match the length passed to setValue on the next line.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_EMPFAENGER_ADDRESS2, 100); 
        para.setValue(0, tcpData.getEmpfaengerAddress2(), 100);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // Replies that are null or at most three bytes long are not parsed and count as a checksum
        // failure.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // Exception replies store their code in lastError and skip the CRC
                                // test.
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
                                // Any exception raised while parsing or on the success path is
                                // reported as an init failure.
                                writeError(this, 0, "init failed\r\n");
                                ex.printStackTrace();
                            }
                        } else {
                            writeError(this, 0, "CheckSum failed");
                        }
        // Runs after every outcome.
        device.getPort().setTimeOutListener(null);
 
    }

    
}
