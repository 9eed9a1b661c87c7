/*
 * Reads all seven day programs in one request of 56 holding registers from ADDRESS_DAYPROGRAM,
 * eight registers per day. On a valid reply, each day's slice either refreshes the DayProgram the
 * device already holds for that index or creates one and appends it to device.dayPrograms().
 * CHANGE_DAYPROGRAM is then reported once for all days. An echo reply stops the reader via stopIt,
 * while Modbus errors, bad checksums and parse exceptions are only logged.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DayProgram;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DayProgramReader extends MSL3BasicReader{
    
    public MSL3DayProgramReader(MSL3Device device) {
        super(device, "MSL3DayProgramReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // 8*7 is eight registers for each of seven days, which matches the slices taken in
        // deviceReceive.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DAYPROGRAM, 8*7);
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
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC()){                          //wenn Ende des Telegramms stimmt
                    byte[] b = null;
                    DayProgram dayProgram = null;
                    // Day i takes the slice that starts at i*8 with length 8; for example, day 3
                    // covers registers 24 to 31.
                    for (int i=0;i< 7;i++){
                        b = para.getRegisterBytes(i*8, 8);
                        dayProgram = device.getDayProgram(i);
                        // Days the device does not have yet are created and appended. Existing
                        // ones are re-initialised in place, so repeated reads add no duplicates as
                        // long as getDayProgram(i) finds the earlier entry.
                        if (dayProgram == null){
                            dayProgram = new DayProgram(device, i, b);  //Noch keiner da, dann neu anlegen
                            device.dayPrograms().add(dayProgram);       
                        }
                        else dayProgram.init(b);
                    }
                    // The notification only comes after all seven days were processed. An
                    // exception partway through the loop leaves the earlier days updated but skips
                    // this notification and dataOK.
                    device.dataChanged(this, MSL3Device.CHANGE_DAYPROGRAM);   //Datenänderung melden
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
        received = true;
        // The timeout listener is cleared here whether or not parsing succeeded, not only on the
        // valid path.
        device.getPort().setTimeOutListener(null);
    }
    
}
