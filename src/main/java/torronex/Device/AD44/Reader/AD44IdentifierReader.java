/*
 * Reads the device identifier as text from nine holding registers starting at ADDRESS_IDENTIFIER
 * and stores it on the device. deviceReceive validates the reply in the order length, echo, Modbus
 * exception, CRC. It then decodes the registers with getRegisterText, signals CHANGE_IDENTIFIER
 * and sets dataOK. Unlike the readers that clear the port's timeout listener on entry, this one
 * clears it only after the reply has been handled.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44IdentifierReader extends AD44BasicReader{

    public AD44IdentifierReader(AD44Device device)
    {
        super(device,"AD44IdentifierReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_IDENTIFIER,9);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        if(data == null || data.length <= 3){
            writeError(this,0,"CheckSum failed\r\n");
        }
        else{
            try {
                ModbusResponseRegister response = new ModbusResponseRegister(device,data);
                if(isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                    // Besides logging the error, an echoed request stops this reader.
                    stopIt();
                }
                else if(response.isError()){
                    lastError = response.getErrorCode();
                    writeErrorModbus(this,response.getErrorCode());
                }
                else if(!response.checkCRC()){
                    writeError(this,0,"CheckSum failed\r\n");
                }
                else{
                    String id = response.getRegisterText(0,9);
                    device.setIdentifier(id);
                    device.dataChanged(this, AD44Device.CHANGE_IDENTIFIER);
                    dataOK = true;
                    device.getPort().setTimeOutListener(null);
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        // Completion is flagged after every outcome, so only dataOK tells whether the identifier
        // was stored.
        received = true;
        device.getPort().setTimeOutListener(null);
    }
}
