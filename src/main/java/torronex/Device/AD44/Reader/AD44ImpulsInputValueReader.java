/*
 * Reads the current values of four impulse inputs as floats from eight input registers, not
 * holding registers, and stores them in the device's ImpulsInput. The reply must pass the checks
 * for length, echo, Modbus exception and CRC. Each value is then decoded and set,
 * CHANGE_IMPULS_VALUE is signalled and dataOK is set.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ImpulsInputValueReader extends AD44BasicReader{

    public AD44ImpulsInputValueReader(AD44Device device)
    {
        super(device,"AD44ImpulsInputValueReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadInputRegister request = new ModbusReadInputRegister(device,AD44Device.ADDRESS_IMPULS_VALUE,8);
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
                    // An echo is only logged; stopIt is not called here.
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

                    // Each float spans two registers, so input index is read from register index *
                    // 2; input 3 uses registers 6 and 7, the last two of the eight requested.
                    for(int index = 0;index < 4;index ++) {
                        device.getImpulsInput().setValue(index,response.getRegisterFloat(index * 2));
                    }

                    device.dataChanged(this,AD44Device.CHANGE_IMPULS_VALUE);
                    dataOK = true;
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
