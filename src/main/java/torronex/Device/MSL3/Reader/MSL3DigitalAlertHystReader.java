/*
 * Fills the device's existing DigitalAlert with values read as register pairs from
 * ADDRESS_DIGITAL_ALERT_HYST. The request size is fixed, but the number of inputs written comes
 * from device.getDigitalCount() at the time the reply arrives. An echo reply is logged without
 * stopping the reader, and only a CRC-valid reply sets dataOK and reports
 * CHANGE_DIGITAL_ALERT_HYST.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

/** Liest die Hysterese-Werte (ein/aus) der digitalen Alarmeingänge ein. */
public class MSL3DigitalAlertHystReader extends MSL3BasicReader{
    
    /** Creates a new instance of MSL3DigitalAlertHystReader */
    public MSL3DigitalAlertHystReader(MSL3Device device) {
        super(device, "MSL3DigitalAlertHystReader_"+device.getName());
    }

    //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // 40 registers at two values per input cover up to 20 inputs.
        int regCount = 40;
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DIGITAL_ALERT_HYST, regCount);
    }
          
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The timeout listener is removed before the reply is checked, so it ends on bad replies
        // too.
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
                    DigitalAlert digitalAlert = device.getDigitalAlert();
                    int count = device.getDigitalCount();
                    // Input i uses register 2*i for the on value and 2*i+1 for the off value;
                    // input 3, for example, reads registers 6 and 7.
                    for (int i=0;i<count;i++){
                        digitalAlert.setHystOn(i, para.getRegister(i*2));
                        digitalAlert.setHystOff(i, para.getRegister(i*2+1));
                    }
                    // The change is reported once, after every input has been set.
                    device.dataChanged(this, MSL3Device.CHANGE_DIGITAL_ALERT_HYST);
                    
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
        // received is set after every handled reply, success or failure.
        received=true;
    }
    
    
    
}
