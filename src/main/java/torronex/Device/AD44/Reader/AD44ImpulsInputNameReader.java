/*
 * Reads the names of four impulse inputs from 32 holding registers and stores them in the device's
 * ImpulsInput, eight registers per name, decoded as text. After a valid reply the names are set,
 * the input block is marked as read, CHANGE_IMPULS_NAME is signalled and dataOK is set.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ImpulsInputNameReader extends AD44BasicReader{

    public AD44ImpulsInputNameReader(AD44Device device)
    {
        super(device,"AD44ImpulsInputNameReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_IMPULS_NAME,32);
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
                    // Here an echo only logs an error; unlike the address and identifier readers,
                    // stopIt is not called.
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
                    ImpulsInput impulsInput = device.getImpulsInput();

                    // Names sit back to back at register offsets 0, 8, 16 and 24; input 2, for
                    // example, occupies registers 16 to 23.
                    impulsInput.setImpulsName(0,response.getRegisterText(0, 8));
                    impulsInput.setImpulsName(1,response.getRegisterText(8, 8));
                    impulsInput.setImpulsName(2,response.getRegisterText(16,8));
                    impulsInput.setImpulsName(3,response.getRegisterText(24,8));

                    // setReaded is reached only after all four names were set, so an exception
                    // while decoding skips it.
                    impulsInput.setReaded(true);

                    device.dataChanged(this, AD44Device.CHANGE_IMPULS_NAME);
                    dataOK = true;
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        // received marks the exchange as finished, including after errors.
        received = true;
    }
}
