/*
 * Reads the interval duration from two holding registers at ADDRESS_INTERVALLDAUER and stores it
 * on the device. deviceReceive clears the port's timeout listener and rejects short, echoed,
 * exception and bad-CRC replies with a logged error. Otherwise it stores the value, signals
 * CHANGE_INTERVALLDAUER and sets dataOK. received is set whatever the outcome.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44IntervallDauerReader extends AD44BasicReader{

    public AD44IntervallDauerReader(AD44Device device)
    {
        super(device,"AD44IntervallDauerReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_INTERVALLDAUER,2);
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

                    // Both requested registers are read together as one unsigned value by
                    // getRegisterULong, starting at register 0.
                    device.setIntervallDauer(response.getRegisterULong(0));

                    device.dataChanged(this,AD44Device.CHANGE_INTERVALLDAUER);
                    dataOK = true;
                }
            } catch (Exception ex) {
                // Any exception while parsing ends here as "init failed", with dataOK still false.
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
