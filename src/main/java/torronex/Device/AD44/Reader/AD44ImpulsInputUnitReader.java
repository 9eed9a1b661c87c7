/*
 * Reads the unit texts of four impulse inputs from 12 holding registers into the device's
 * ImpulsInput, three registers per unit. The reply is checked for length, echo, Modbus exception
 * and CRC, in that order, before anything is stored. On success the input block is marked as read,
 * a change is signalled and dataOK is set.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ImpulsInputUnitReader extends AD44BasicReader{

    public AD44ImpulsInputUnitReader(AD44Device device)
    {
        super(device,"AD44ImpulsInputUnitReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_IMPULS_UNIT,12);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        // Replies of three bytes or less are reported as a checksum failure without being parsed.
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
                    ImpulsInput impulsInput = device.getImpulsInput();

                    // Units follow each other at register offsets 0, 3, 6 and 9, so unit 3
                    // occupies registers 9 to 11, the last of the 12 requested.
                    impulsInput.setUnit(0,response.getRegisterText(0, 3));
                    impulsInput.setUnit(1,response.getRegisterText(3, 3));
                    impulsInput.setUnit(2,response.getRegisterText(6,3));
                    impulsInput.setUnit(3,response.getRegisterText(9,3));

                    impulsInput.setReaded(true);

                    device.dataChanged(this, 316);
                    dataOK = true;
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        // Set after every outcome so the caller stops waiting; dataOK stays false unless the units
        // were stored.
        received = true;
    }
}
