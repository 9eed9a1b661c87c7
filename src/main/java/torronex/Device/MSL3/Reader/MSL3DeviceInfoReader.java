/*
 * Reads five holding registers from ADDRESS_DEVICE_INFO and passes registers 0 to 4, in order, to
 * the DeviceInfo constructor. After a valid reply the new object replaces the device's info and
 * CHANGE_DEVICEINFO is reported. Echo replies call stopIt, while Modbus errors, checksum failures
 * and exceptions are logged through the inherited writeError methods. The timeout listener is
 * cleared on the success path and again at the end of every call that got past the active check.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DeviceInfo;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DeviceInfoReader extends MSL3BasicReader{
    
    public MSL3DeviceInfoReader(MSL3Device device) {
        super(device, "MSL3DeviceInfoReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DEVICE_INFO, 5);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        // A reader that is no longer active ignores the reply completely, so received and the
        // timeout listener stay as they were.
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        if (data != null && data.length > 3){
            try {   
                // Building the response object can throw; the catch reports that as "init failed".
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                    stopIt();
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    // A fresh DeviceInfo is built on each read instead of updating the old one, so
                    // the previous instance is not modified here.
                    DeviceInfo d = new DeviceInfo(para.getRegister(0),
                                                  para.getRegister(1),
                                                  para.getRegister(2),
                                                  para.getRegister(3),
                                                  para.getRegister(4)
                            );
                    device.setDeviceInfo(d);                            //DeviceInfo hochladen
                    device.dataChanged(this, MSL3Device.CHANGE_DEVICEINFO);   //Datenänderung melden
                    dataOK=true;
                    device.getPort().setTimeOutListener(null);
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
        // received marks that a reply was handled, even when it was rejected; only dataOK tells
        // success apart.
        received = true;
        device.getPort().setTimeOutListener(null);
    }
    
}
