/*
 * Reads a time value from two holding registers at ADDRESS_INTERVALLENDE, decodes it with
 * getRegisterTime and stores it with setIntervallEnde. Validation follows the same order as the
 * other AD44 readers: length, echo, Modbus exception, then CRC. On success it signals
 * CHANGE_INTERVALLENDE, sets dataOK and writes "OK"; received is set whatever the outcome.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44IntervallEndeReader extends AD44BasicReader{

    public AD44IntervallEndeReader(AD44Device device)
    {
        super(device,"AD44IntervallEndeReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_INTERVALLENDE,2);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        if(data == null || data.length <= 3){
            writeError(this, 0, "CheckSum failed\r\n");
        }
        else{
            try {
                ModbusResponseRegister response = new ModbusResponseRegister(device,data);
                if(isEcho(data)) {
                    // An echo logs an error without stopping the reader, and nothing is stored.
                    writeError(this, 0, "Error echo!\r\n");
                }
                else if(response.isError()){
                    lastError = response.getErrorCode();
                    writeErrorModbus(this,response.getErrorCode());
                }
                else if(!response.checkCRC()){
                    writeError(this,0,"CheckSum failed\r\n");
                }
                else{

                    device.setIntervallEnde(response.getRegisterTime(0));

                    device.dataChanged(this,AD44Device.CHANGE_INTERVALLENDE);
                    dataOK = true;
                    // Only this success path writes a confirmation; failures go through writeError
                    // instead.
                    write("OK");
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
