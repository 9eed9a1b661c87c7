/*
 * Reads two diagnostic registers one after the other by overriding startReading. registerNr is set
 * to 330 and then 365 before each getSequence. deviceReceive uses the same field to route the
 * reply's first register to setDeviceState or setStateStg. The overall result is judged by
 * received alone, not by dataOK.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9DiagReader extends SV9BasicReader {

	boolean checkSumError = false;
	int registerNr = 0;
	/**
	 * Holds the same SV9Device as the inherited field; the constructor assigns both.
	 */
	SV9Device device = null;

	public SV9DiagReader(SV9Device device) {
		super(device, "SV9DiagReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {
		try {
			byte[] readSeq = null;
			// Only used in the progress text, where 4000 ms shows as 4 sec.
			long maxWait = 4000;
			registerNr = 330;
			received = false;
			write("Send readsequence Register[" + registerNr + "]. Wait...(max " + (maxWait / 1000) + "sec )  \r\n");
			checkSumError = false;
			readSeq = getSequence();
			device.send(readSeq, getEndFinder());

			registerNr = 365;
			// This is reset before the second send, so the finally block checks received as left
			// after that request.
			received = false;
			write("Send readsequence Register[" + registerNr + "] Wait...(max " + (maxWait / 1000) + "sec )  \r\n");
			checkSumError = false;
			readSeq = getSequence();
			device.send(readSeq, getEndFinder());
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
		} finally {
			if (received) {
				device.dataChanged(this, SV9Device.CHANGE_DIAG);
				write("OK\r\n");
			} else {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}
	
	public byte[] getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, registerNr, 1);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		ModbusResponseRegister para = null;
		if (data != null && data.length > 3) {
			try {
				para = new ModbusResponseRegister(device, data);
				if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
					stopIt();
				} else {
					if (para.checkCRC()) {
						dataOK = true;
						// registerNr must still hold the value set in startReading when the reply
						// is handled, because it decides which setter receives the value.
						if (registerNr == 330) {
							device.setDeviceState(para.getRegister(0));
						} else {
							device.setStateStg(para.getRegister(0));
						}
					} else {
						writeError(this, 0, "CheckSum failed");
						checkSumError = true;
					}
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				checkSumError = true;
			}
		} else {
			writeError(this, 0, "no data received");
			checkSumError = true;
		}
		received = true;
		device.getPort().setTimeOutListener(null);
	}
}
