/*
 * Reads the alert texts of an inclusive range of digital inputs, 15 registers per text, in one
 * request. The range passed to the constructor fixes both the start address and the register count
 * of the request. It also fixes which inputs the reply fills, so getSequence and deviceReceive
 * rely on the same startIndex and endIndex. Texts are stored in the device's existing
 * DigitalAlert, and CHANGE_DIGITAL_ALERT_TEXT is reported on a valid reply.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

/** Liest die Alarmtexte der digitalen Eingänge von startIndex bis endIndex ein (je 15 Register). */
public class MSL3DigitalAlertTextReader extends MSL3BasicReader{
    /**
     * First input index of the range, inclusive.
     */
    int startIndex=0;
    /**
     * Last input index, inclusive. It must not be below startIndex, otherwise the register count
     * is zero or negative.
     */
    int endIndex=0;
    
    /** Creates a new instance of MSL3DigitalAlertTextReader */
    public MSL3DigitalAlertTextReader(MSL3Device device, int startIndex, int endIndex) {
        super(device, "MSL3DigitalAlertTextReader_"+device.getName());
        this.startIndex=startIndex;
        this.endIndex=endIndex;
    }

            //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // Example with startIndex 2 and endIndex 4: offset is 4+30 = 34, the address is 434, and
        // the count is 3*15 = 45 registers.
        int offset = 4+startIndex*15;
        int regCount = (endIndex-startIndex+1)*15;
        return new ModbusReadHoldingRegister(device, 400+offset, regCount);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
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
                    // Text i of the reply starts at register i*15, the same stride used to build
                    // the request.
                    int count = endIndex-startIndex+1;
                    for (int i=0;i<count;i++){
                        // Indices at or beyond getDigitalCount() are read but discarded, so a
                        // range past the last input is harmless.
                        if ((startIndex+i) < device.getDigitalCount())
                            digitalAlert.setAlertText(startIndex+i, para.getRegisterText(i*15, 15));
                    }
                    // The change is reported once for the whole range.
                    device.dataChanged(this, MSL3Device.CHANGE_DIGITAL_ALERT_TEXT);
                    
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
        // received is set after every handled reply, whatever its outcome.
        received=true;
    }
    
}
