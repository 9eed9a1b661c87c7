/*
 * Writes the third Empfaenger address from the device's TCPData into 100 registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS3 and evaluates the reply. getSequence reads the value from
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

public class MSL3TCPEmpfaengerAddress3Writer extends MSL3BasicWriter {
    
    public MSL3TCPEmpfaengerAddress3Writer(MSL3Device device){
        super(device, "MSL3TCPEmpfaengerAddress3Writer_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        TCPData tcpData=device.getTCPData();
        // The register count here and the length in setValue are both 100 and must stay equal.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_EMPFAENGER_ADDRESS3, 100); 
        para.setValue(0, tcpData.getEmpfaengerAddress3(), 100);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null reply, or one of three bytes or fewer, is reported as a checksum failure without
        // parsing.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // Exception replies keep their code in lastError and are reported
                                // before the CRC is checked.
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
