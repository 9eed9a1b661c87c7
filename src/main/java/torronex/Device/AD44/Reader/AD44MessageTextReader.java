/*
 * Reads 100 holding registers from 2479 as text, stores it as the device's message text and
 * announces it with CHANGE_MESSAGETEXT.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44MessageTextReader extends AD44BasicReader
{
    public AD44MessageTextReader(AD44Device device) {
	super(device,"AD44MessageTextReader_"+device.getName());
    }
    @Override
    public ModbusRequest getSequence()
    {
	ModbusReadHoldingRegister para =new ModbusReadHoldingRegister (device,2479,100);
	return para;
    }
    /**
     * An echoed request stops the reader, a Modbus error is kept in lastError, and only a reply
     * with a good CRC sets dataOK. received is set and the port's timeout listener cleared on
     * every path, including failures and null or short replies.
     */
    @Override
    public void deviceReceive(byte[] data)
    {
	if ((data!=null)&&(data.length>3)) {
	    try {
		ModbusResponseRegister para=new ModbusResponseRegister(device,data);
		if (isEcho(data)) {
		    writeError(this,0,"Error echo!\r\n");
		    stopIt();
		}
		else if (para.isError()) {
		    lastError=para.getErrorCode();
		    writeErrorModbus(this,para.getErrorCode());
		}
		else if (para.checkCRC()) {
		    // The text spans all 100 registers of the reply.
		    String id=para.getRegisterText(0,100);
		    device.setMessageText(id);
		    device.dataChanged(this,AD44Device.CHANGE_MESSAGETEXT);
		    dataOK=true;
		    device.getPort().setTimeOutListener(null);
		}
		else {
		    writeError(this,0,"CheckSum failed\r\n");
		}
	    }
	    catch (Exception ex) {
		writeError(this,0,"init failed\r\n");
		ex.printStackTrace();
	    }
	}
	else {
	    writeError(this,0,"CheckSum failed\r\n");
	}
	received=true;
	device.getPort().setTimeOutListener(null);
    }
}
