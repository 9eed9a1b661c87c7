/*
 * Reads the single holding register at ADDRESS_DEVICE_STATE, wraps it in a new DeviceState that
 * replaces the device's state, and reports CHANGE_DEVICE_STATE. The reply is checked in a fixed
 * order: echo first, which stops the reader, then a Modbus error code, which is kept in lastError,
 * then the CRC. Only the CRC-valid path sets dataOK, while received is set and the timeout
 * listener cleared on every path past the active check.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DeviceState;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DeviceStateReader extends MSL3BasicReader{
    
    public MSL3DeviceStateReader(MSL3Device device) {
        super(device, "MSL3DeviceStateReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // A single register is requested because only index 0 is decoded from the reply.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DEVICE_STATE, 1);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                    stopIt();
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    // lastError keeps the Modbus error code and dataOK is left as it was.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    DeviceState d = new DeviceState(para.getRegister(0));
                    device.setDeviceState(d);                            //DeviceState hochladen
                    device.dataChanged(this, MSL3Device.CHANGE_DEVICE_STATE);   //Datenänderung melden
                    dataOK=true;
                    device.getPort().setTimeOutListener(null);
                }
                else {
                    writeError(this,0,"CheckSum failed");
                }
            }
            catch(Exception ex){
                // Any exception while parsing or building the state ends up here, and received is
                // still set below.
                writeError(this,0,"init failed");
                ex.printStackTrace();
            }
        }
        else {
            writeError(this,0,"CheckSum failed");
        }
        received = true;
        device.getPort().setTimeOutListener(null);
    }
    
}
