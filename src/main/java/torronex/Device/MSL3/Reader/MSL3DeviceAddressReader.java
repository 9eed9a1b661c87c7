package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DeviceAddressReader extends MSL3BasicReader{
    
    public MSL3DeviceAddressReader(MSL3Device device) {
        super(device, "MSL3DeviceAddressReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // A single register at 379 holds the device address.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DEVICE_ADDRESS, 1);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The listener is cleared before parsing and again at the end, so every path clears it.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                    // An echo stops the reader; a Modbus error or a bad checksum only reports.
                    stopIt();
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    // The register holds the address as a number, as MSL3DeviceAddressWriter writes it.
                    device.setDeviceAddress(para.getRegister(0));                    //Geräteadresse hochladen
                    device.dataChanged(this, MSL3Device.CHANGE_DEVICEADDRESS);   //Datenänderung melden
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
        // received is set on every path past the active check, whether or not the data was valid.
        received = true;
        device.getPort().setTimeOutListener(null);
    }
    
}
