/*
 * Reads ten holding registers from ADDRESS_DIGITAL_CHANNELINFO and splits each one into two
 * channel-info bytes for the device's DigitalImpuls. The loop runs over device.getDigitalCount()
 * in steps of two, so the high byte goes to the even channel and the low byte to the following odd
 * one. An echo is only logged, and a CRC-valid reply sets dataOK and reports
 * CHANGE_DIGITAL_IMPULS.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsChannelInfoReader extends MSL3BasicReader{
    
    public MSL3DigitalImpulsChannelInfoReader(MSL3Device device) {
        super(device, "MSL3DigitalImpulsChannelInfoReader_"+device.getName());
    }
        //********** Abstract Methods from baseclasses    *********** *********** ***********
    
    @Override
    public ModbusRequest getSequence() {
        // Ten registers at two channels each cover up to 20 channels.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_DIGITAL_CHANNELINFO, 10);
    }
    
    @Override
    public void deviceReceive(byte[] data) {
        if (!active) return;            //Kommunikationsvorgang wurde abgebrochen, daher kein weiterer Aufruf
        // The timeout listener goes before any check, so a rejected reply also ends the timeout.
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
                    DigitalImpuls digitalImpuls = device.getDigitalImpuls();
                    int index = 0;
                    //je Register zwei Kanäle: High-Byte und Low-Byte
                    for (int i=0;i<device.getDigitalCount();i+=2){
                        // Example: for i = 6 the index is 3, so channel 6 gets the high byte and
                        // channel 7 the low byte of register 3.
                        index = i/2;
                        digitalImpuls.setChannelInfo(i,    para.getRegisterOnlyHighByte(index));
                        digitalImpuls.setChannelInfo(i+1,  para.getRegisterOnlyLowByte(index));
                    }
                    // The change is reported once, after all channels were set.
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
        // received is set on every path past the active check, including errors and exceptions.
        received = true;
    }   
    
}
