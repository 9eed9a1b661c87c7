/*
 * Reads four consecutive holding registers from ADDRESS_DIGITAL_ALERT and copies them, in register
 * order, into the device's DigitalAlert. The order is input state, external input state, mode and
 * external mode. The DigitalAlert object is updated in place, not replaced. Only a CRC-valid reply
 * sets dataOK and reports CHANGE_DIGITAL_ALERT, and an echo is only logged.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

/** Liest Eingangszustand und Modus der digitalen Alarmeingänge (intern und extern) ein. */
public class MSL3DigitalAlertReader extends MSL3BasicReader{
    
    /** Creates a new instance of MSL3DigitalAlertReader */
    public MSL3DigitalAlertReader(MSL3Device device) {
        super(device, "MSL3DigitalAlertReader_"+device.getName());
    }

    //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // Four registers match the indices 0 to 3 that deviceReceive decodes.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DIGITAL_ALERT, 4);
    }
          
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // Clearing the timeout listener first means any reply ends the timeout, even one that is
        // then rejected.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3){
            try {   
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)){                                  //Wenn es ein echo des request ist
                    writeError(this,0,"Error echo!");
                }
                else if (para.isError()){                           //wenn es ein Fehler ist.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    // Because the same object is updated, code holding a reference to it sees the
                    // new values directly.
                    DigitalAlert digitalAlert = device.getDigitalAlert();
                    digitalAlert.setInputState(para.getRegister(0));
                    digitalAlert.setInputStateExtern(para.getRegister(1));
                    digitalAlert.setMode(para.getRegister(2));
                    digitalAlert.setModeExtern(para.getRegister(3));
                    // Listeners are told only after all four values were set.
                    device.dataChanged(this, MSL3Device.CHANGE_DIGITAL_ALERT);
                    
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
        // received is set on every path after the active check; lastError and dataOK hold the
        // actual outcome.
        received=true;
    }
    
    
    
}
