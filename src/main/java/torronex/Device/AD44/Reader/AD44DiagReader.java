/*
 * Reads one Modbus diagnostic counter, chosen by subFunction, and stores it in the device's
 * diagnostic block. getSequence sends a diagnostic request for that sub-function, and
 * deviceReceive parses the reply. On success the counter goes to the setter that matches
 * subFunction, dataOK is set and CHANGE_DIAG is signalled. Failures are logged through writeError
 * or writeErrorModbus, and received is set afterwards in either case.
 */
package torronex.Device.AD44.Reader;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusDiagRequest;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseDiag;

public class AD44DiagReader extends AD44BasicReader{

    /**
     * Selects which counter is requested and, when the reply comes, which diagnostic field
     * receives it; only 11 to 14 are mapped to a field.
     */
    int subFunction = 0;

    public AD44DiagReader(AD44Device device, int subFunction)
    {
        super(device,"AD44DiagReader_" + device.getName());
        this.subFunction = subFunction;
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusDiagRequest request = new ModbusDiagRequest(device, subFunction);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        Debug.println("Ad44 ok" + (data != null ? data.length : 0));
        device.getPort().setTimeOutListener(null);
        if(data == null || data.length <= 3){
            writeError(this,0,"CheckSum failed");
        }
        else{
            try {
                ModbusResponseDiag response = new ModbusResponseDiag(device,data);
                // Unlike the other AD44 readers, this one checks for a Modbus exception before
                // checking for an echo, so an exception reply is never handled by the echo branch.
                if(response.isError()){
                    lastError = response.getErrorCode();
                    writeErrorModbus(this,response.getErrorCode());
                }
                else if(isEcho(data)){
                    // a diagnostic reply may echo the request; it is evaluated like a normal reply
                    int value = response.getCharFromIndex(0);
                    // This echo branch stores the value without calling checkCRC. A subFunction
                    // outside 11 to 14 matches no case, so nothing is stored, yet dataOK is still
                    // set and the change is still signalled.
                    switch(subFunction)
                    {
                        case 11:
                            device.getAD44Diag().setMessageCount(value);
                            break;
                        case 12:
                            device.getAD44Diag().setCommunictationErrorCount(value);
                            break;
                        case 13:
                            device.getAD44Diag().setExeptionErrorCount(value);
                            break;
                        case 14:
                            device.getAD44Diag().setSlaveMessageCount(value);
                            break;
                    }
                    dataOK = true;

                    device.dataChanged(this,AD44Device.CHANGE_DIAG);
                }
                else if(!response.checkCRC()){
                    writeError(this,0,"CheckSum failed\r\n");
                }
                else{
                    // For example, with subFunction 12 the value returned by getCharFromIndex(0)
                    // goes to setCommunictationErrorCount.
                    int value = response.getCharFromIndex(0);
                    switch(subFunction)
                    {
                        case 11:
                            device.getAD44Diag().setMessageCount(value);
                            break;
                        case 12:
                            device.getAD44Diag().setCommunictationErrorCount(value);
                            break;
                        case 13:
                            device.getAD44Diag().setExeptionErrorCount(value);
                            break;
                        case 14:
                            device.getAD44Diag().setSlaveMessageCount(value);
                            break;
                    }
                    dataOK = true;

                    device.dataChanged(this,AD44Device.CHANGE_DIAG);
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
            }
        }
        // received is set even after an error, while dataOK stays false unless a value was stored.
        received = true;
    }
}
