/*
 * Base for the GSM readers that each ask the device for one value. A subclass builds the request
 * in getSequence and handles the reply in deviceReceive. startReading sends the request through
 * the device with a GSMEndFinder, then checks the inherited received flag and reports
 * CHANGE_FAILED to the device when no valid reply set it.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class GSMBasicReader extends BasicReader {

	protected GSMDevice device = null;

	protected int count = 0;

	protected GSMPara para = null;

	protected int length = 0;

	protected int tryCount = 0;

	protected char deviceAddress = 0;

	public static final int READ_OK = 0xE5;

	public GSMBasicReader(GSMDevice device, String name) {
		super(device, name);
		this.device = device;

		this.deviceAddress = (char)device.getDeviceAddress();
		
		setEndFinder(getEndFinder());
	}

	public EndFinder getEndFinder() {
		return new GSMEndFinder(this);
	}

	public void startReading() {
		try {
			write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
			device.send(getSequence(), getEndFinder());
		} catch (Exception e) {

			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// This runs even after an exception, so a send error or timeout with no accepted reply
			// ends in CHANGE_FAILED.
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {

				write("OK\r\n");
			}
		}
	}

	/**
	 * Errors are only printed, so the caller gets no sign that the file was not written.
	 */
	public void writeFile(String fileName, byte[] d) {
		try {
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract byte[] getSequence();

}
