/*
 * Writes the e-mail server address from the device's TCPData into 100 registers starting at
 * ADDRESS_TCP_EMAIL_SERVER_ADDRESS and evaluates the reply. getSequence reads the value from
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

public class MSL3TCPEMailServerAddressWriter extends MSL3BasicWriter {
    
    public MSL3TCPEMailServerAddressWriter(MSL3Device device){
        super(device, "MSL3TCPEMailServerAddressWriter_"+device.getName());
    }
    
    @Override
    public ModbusRequest getSequence(){
        TCPData tcpData=device.getTCPData();
        // The count of 100 here and in setValue must match, since both describe the register span
        // the address is laid into.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_EMAIL_SERVER_ADDRESS, 100); 
        para.setValue(0, tcpData.getEMailServerAddress(), 100);
        return para;
    }
    
    @Override
    public void deviceReceive(byte[] data){        
        // A null reply, or one of three bytes or fewer, is reported as a checksum failure and
        // received is not set.
        if (data!=null && data.length>3 ){
            received=true;
                            try {
                                ModbusResponseWriteMultipleRegister para=new ModbusResponseWriteMultipleRegister(device, data);
                                // Exception replies keep their code in lastError and skip the CRC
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
                                // Any exception while parsing or on the success path is reported
                                // as an init failure.
                                writeError(this, 0, "init failed\r\n");
                                ex.printStackTrace();
                            }
                        } else {
                            writeError(this, 0, "CheckSum failed");
                        }
        // Runs after every branch, so the port keeps no timeout listener for this exchange.
        device.getPort().setTimeOutListener(null);
    }

    
}
