/*
 * Reads the single holding register 537, stores it with setPreValue and reports CHANGE_PREVALUE.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44PreValueReader extends AD44BasicReader
{
    public AD44PreValueReader(AD44Device device) {
	super(device,"AD44PreValueReader_"+device.getName());
    }
    @Override
    public ModbusRequest getSequence()
    {
	ModbusReadHoldingRegister para =new ModbusReadHoldingRegister (device,537,1);
	return para;
    }
    /**
     * Clears the timeout listener before parsing. The Modbus error flag is tested before the echo
     * check here, so an error reply sets lastError even if it also matches an echo. Null replies
     * or replies of three bytes or fewer are logged as a checksum failure; received is set on
     * every path.
     */
    @Override
    public void deviceReceive(byte[] data)
    {
	device.getPort().setTimeOutListener(null);
	if ((data!=null)&&(data.length>3)) {
	    try {
		ModbusResponseRegister para=new ModbusResponseRegister(device,data);
		if (para.isError()) {
		    lastError=para.getErrorCode();
		    writeErrorModbus(this,para.getErrorCode());
		}
		else if (isEcho(data)) {
		    writeError(this,0,"Error echo!\r\n");
		    stopIt();
		}
		else if (para.checkCRC()) {
		    int preValue=para.getRegister(0);
		    device.setPreValue(preValue);
		    dataOK=true;
		    device.dataChanged(this,AD44Device.CHANGE_PREVALUE);
		}
		else {
		    writeError(this,0,"CheckSum failed\r\n");
		}
	    }
	    catch (Exception ex) {
		writeError(this,0,"init failed");
		ex.printStackTrace();
	    }
	}
	else {
	    writeError(this,0,"CheckSum failed");
	}
	received=true;
    }
}
