/*
 * Reads the single holding register at 341 and stores it as the version number through
 * setVersionNr. The reply goes through the same echo, Modbus error and CRC checks as the type
 * reader, and an echo also stops the reader. Only a fully valid reply sets dataOK and announces
 * CHANGE_VERSIONNR. received is set on every path, including failures.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9VersionNrReader extends SV9BasicReader
{

    public SV9VersionNrReader(SV9Device device)
    {
        super(device,"SV9VersionNrReader_"+device.getName());
    }

    public byte[] getSequence()
    {

        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,341,1);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {

        device.getPort().setTimeOutListener(null);
        if (    (data != null)
                 && (data.length >3))
        {
            try
            {
                ModbusResponseRegister para =  new ModbusResponseRegister(device,data);

                if (isEcho(data))
                {
                  writeError(this,0, "Error echo!");
                  stopIt();
                }
              else
                if (para.isError()) writeErrorModbus(this,para.getErrorCode());
                else
                {

                if (para.checkCRC())
                {

                  // Only register 0 exists in the reply, because the request asks for a single
                  // register.
                  int versionNr = para.getRegister(0);
                  device.setVersionNr(versionNr);
                  dataOK = true;
                  device.dataChanged(this,SV9Device.CHANGE_VERSIONNR);
                }
                else
                {
                        writeError(this,0, "CheckSum failed");
                }


              }

            }
            catch (Exception ex)
            {
                writeError(this,0, "init failed");
                ex.printStackTrace();
            }
        }
        else
        {
            // A null reply, or one shorter than four bytes, is reported with the checksum message
            // and never parsed.
            writeError(this, 0,"CheckSum failed");
        }
        received = true;
    }
}
