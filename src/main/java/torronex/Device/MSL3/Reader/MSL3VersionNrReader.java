/*
 * Reads the device's version number with a one-register holding-register request built by
 * getSequence. deviceReceive parses the reply, stores the value on the device and signals
 * CHANGE_VERSIONNR to listeners. Error replies, echoes, bad checksums and parse exceptions are
 * each reported instead.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3VersionNrReader extends MSL3BasicReader{

    public MSL3VersionNrReader(MSL3Device device){
        super(device,"MSL3VersionNrReader_"+device.getName());
    }

    public ModbusRequest getSequence(){
        return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_VERSIONNR,1);
    }
    public void deviceReceive(byte[] data){
        if (!active)
            return;
        // The port's timeout listener is cleared before parsing, whatever the outcome turns out to
        // be.
        device.getPort().setTimeOutListener(null);
        if(data != null && data.length > 3){
            try{
                ModbusResponseRegister para =new ModbusResponseRegister(device, data);
                if(para.isError()){
                    lastError=para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if(isEcho(data)){
                    writeError(this, 0, "Error echo!");
                    stopIt();
                }
                else if (para.checkCRC()) {
                    int versionNr = para.getRegister(0);
                    device.setVersion(versionNr);

                    dataOK=true;
                    device.dataChanged(this, MSL3Device.CHANGE_VERSIONNR);
                }
                else
                    writeError(this,0, "CheckSum failed");
            }
            catch(Exception ex){
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        else
            writeError(this, 0, "CheckSum failed");

        // Reached on every path once the reader is active, including failures, so received only
        // means a reply arrived, not that it was valid.
        received=true;
    }
}
