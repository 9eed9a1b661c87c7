/*
 * Reads two holding registers starting at MSL3Device.ADDRESS_DATE and stores the decoded time in
 * the device. getSequence builds the read request, and deviceReceive parses the reply into a
 * ModbusResponseRegister. It then sorts the reply into one of four cases: echo, Modbus error,
 * valid CRC or bad checksum. Only the valid case updates the device, reports CHANGE_TIME and sets
 * dataOK.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DateReader extends MSL3BasicReader{    
    
    public MSL3DateReader(MSL3Device device) {
        super(device, "MSL3DateReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DATE, 2);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The timeout listener is removed before the data is checked, so any reply that arrives
        // while active ends the timeout, whether it is valid or not.
        device.getPort().setTimeOutListener(null);
        // Null replies and replies of three bytes or fewer are never parsed and are reported as a
        // checksum failure.
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                // An echo here is only logged; the reader is not stopped.
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    device.setTime(para.getRegisterTime(0));            //Zeit hochladen
                    device.dataChanged(this, MSL3Device.CHANGE_TIME);   //Datenänderung melden
                    dataOK=true;
                }
                else {
                    writeError(this,0,"CheckSum failed");
                }
            }
            catch(Exception ex){
                writeError(this,0,"init failed");
                ex.printStackTrace();
            }            
        }
        else {
            writeError(this,0,"CheckSum failed");
        }
        // received is set on every path that got past the active check, including errors and
        // exceptions, while dataOK is left untouched unless the CRC branch succeeded.
        received = true;
    }
    
}
