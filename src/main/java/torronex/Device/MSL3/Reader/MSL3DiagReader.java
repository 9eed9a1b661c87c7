/*
 * Reads a block of 30 holding registers from register 360 and spreads it over the device: text
 * identifier, version, DeviceState and DeviceInfo. These are the same types the dedicated readers
 * fill, but taken here from fixed offsets inside this one block. A valid reply reports CHANGE_DIAG
 * instead of the separate change codes.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DeviceInfo;
import torronex.Device.MSL3.DeviceState;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DiagReader extends MSL3BasicReader{
    
    public MSL3DiagReader(MSL3Device device) {
        super(device, "MSL3DiagReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, 360, 30);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The timeout listener is dropped before any check, so it is gone even when the reply is
        // rejected.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                // The Modbus error check comes before the echo check, the reverse of the other
                // readers. A reply that isError accepts is therefore logged as a Modbus error and
                // does not stop the reader.
                if (para.isError()){                                //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (isEcho(data)){                             //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                    stopIt();
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    // The identifier is the text from registers 0 to 14; registers 15 to 19 of the
                    // block are not decoded.
                    device.setIdentifier(para.getRegisterText(0, 15));
                    Debug.println("device.getSerialNr():"+device.getSerialNr());
                    // The hex offsets are decimal registers 20 to 26, all inside the 30 requested:
                    // version at 20, state at 21, and DeviceInfo from 0x16 = 22 through 0x1A = 26.
                    device.setVersion(para.getRegister(0x14));
                    device.setDeviceState(new DeviceState(para.getRegister(0x15)));
                    DeviceInfo deviceInfo = new DeviceInfo(para.getRegister(0x16), para.getRegister(0x17), para.getRegister(0x18), para.getRegister(0x19), para.getRegister(0x1A));
                    device.setDeviceInfo(deviceInfo);
                    // dataOK is set before the change notification here, so listeners already see
                    // the read as successful.
                    dataOK=true;
                    device.dataChanged(this, MSL3Device.CHANGE_DIAG);
                    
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
        received = true;
    }
}
