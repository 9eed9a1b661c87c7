/*
 * Reads a seven-register configuration block from ADDRESS_LPCONFIG and passes it to the device's
 * LPConfig through setConfig. Register 0 is passed as a plain value, and three unsigned longs are
 * read from registers 1, 3 and 5, two registers each, which fills exactly the seven requested. The
 * usual length, echo, Modbus exception and CRC checks come first. On success CHANGE_LPCONFIG is
 * signalled and dataOK is set.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.LPConfig;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44LPConfigReader extends AD44BasicReader{

    public AD44LPConfigReader(AD44Device device)
    {
        super(device,"AD44LPConfigReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_LPCONFIG,7);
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
                    new LPConfig(device,response.getRegister(0),response.getRegisterULong(5));
                    response.getRegister(0);
                    // Registers 1 and 2 form numberOfTransaction and registers 3 and 4 form
                    // recordInterval; the last argument to setConfig comes from registers 5 and 6.
                    long numberOfTransaction = response.getRegisterULong(1);
                    long recordInterval = response.getRegisterULong(3);

                    device.getLPConfig().setConfig(response.getRegister(0),numberOfTransaction,recordInterval,response.getRegisterULong(5));
                    device.dataChanged(this,AD44Device.CHANGE_LPCONFIG);
                    dataOK = true;
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        // received marks the exchange as done even when an error was logged.
        received = true;
    }
}
