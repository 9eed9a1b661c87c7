/*
 * Reads the device address from one holding register and stores it on the device. getSequence
 * builds the request, and deviceReceive takes the raw reply frame. deviceReceive clears the port's
 * timeout listener and checks the frame in a fixed order: length, echo, Modbus exception, then
 * CRC. Only after those checks does it store the value, raise CHANGE_DEVICEADDRESS and set dataOK.
 * received is set whether or not the read worked, so a caller waiting on it sees that the exchange
 * has ended.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44DeviceAddressReader extends AD44BasicReader{

    public AD44DeviceAddressReader(AD44Device device)
    {
        super(device,"AD44DeviceAddressReader_" + device.getName());
    }


    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,AD44Device.ADDRESS_DEVICE_ADDRESS,1);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        // Frames of three bytes or less cannot hold a register value, so they are reported as a
        // checksum failure without being parsed.
        if(data == null || data.length <= 3){
            writeError(this,0,"CheckSum failed\r\n");
        }
        else{
            try {
                ModbusResponseRegister response = new ModbusResponseRegister(device,data);
                if(isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                    // Besides logging the error, an echoed request ends this reader through
                    // stopIt.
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
                    // The register holds the address as a number, as AD44DeviceAddressWriter
                    // writes it.
                    int deviceAdddress = response.getRegister(0);
                    device.setDeviceAddress(deviceAdddress);

                    device.dataChanged(this, AD44Device.CHANGE_DEVICEADDRESS);
                    dataOK = true;
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
        device.getPort().setTimeOutListener(null);
    }
}
