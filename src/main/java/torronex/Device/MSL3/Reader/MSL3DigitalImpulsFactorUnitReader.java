package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsFactorUnitReader extends MSL3BasicReader{
    
    public MSL3DigitalImpulsFactorUnitReader(MSL3Device device) {
        super(device, "MSL3DigitalImpulsFactorUnitReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // 100 registers from 1044, holding the factors at reply indices 0 to 19 and the units at
        // four registers each from index 20.
        return new ModbusReadHoldingRegister(device, 1044, 100);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The listener is cleared before parsing, so every path past the active check clears it.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    // An echo is reported but does not stop this reader.
                    writeError(this,0,"Error echo!");
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    DigitalImpuls digitalImpuls = device.getDigitalImpuls();
                    //Faktoren ab Register 0, Einheiten (je 4 Register) ab Register 20
                    for (int i=0;i<device.getDigitalCount();i++){
                        // Input i takes its factor from index i and its unit from 20+i*4 to
                        // 23+i*4; input 2 uses index 2 and indices 28 to 31.
                        digitalImpuls.setFactor(i,  para.getRegister(i));
                        // The last index read is 99, so units stay within the reply for i up
                        // to 19.
                        digitalImpuls.setUnit(i,    para.getRegisterText(20+i*4, 4));
                    }
                    // This uses the same change code 444 as the channel info reader.
                    device.dataChanged(this, MSL3Device.CHANGE_DIGITAL_IMPULS);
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
        // received is set on every path past the active check.
        received = true;
    }
    
}
