/*
 * Common base for the MSL2 readers: the constructor takes the device's address and installs an
 * MSL2EndFinder built from the device's timeouts, while subclasses supply the request bytes
 * through getSequence and parse replies in deviceReceive. startReading registers the reader on the
 * device, sends the request and afterwards reports CHANGE_FAILED unless a subclass set received.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.EndFinder;
import torronex.TimeOutException;

public abstract class MSL2BasicReader extends BasicReader {

	protected MSL2Device device = null;
	protected int count = 0;
	protected MSL2Para para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0;

	public static final int READ_OK = 229;

	public MSL2BasicReader(MSL2Device device1, String name) {
		super(device1, name);

		this.device = device1;
		this.deviceAddress = (char) device.getDeviceAddress();

		this.setEndFinder(getEndFinder());
	}

	public EndFinder getEndFinder() {
		return new MSL2EndFinder(this, device.getStartTimeOut(),
				device.getDataTimeOut(), device.getMaxTimeOut());
	}

	public void startReading() {
		boolean ok = false;
		int count = 0;
		try {

			device.setReader(this);

			// Up to three sends, for count 0, 1 and 2; only a TimeOutException leads to another
			// try, and any other exception ends the loop through the outer catch.
			while (!ok && count++ < 3 && active) {
				try {
					write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
					device.send(getSequence(), getEndFinder());
					ok = true;
				} catch (TimeOutException e) {
					write("Error:" + e.getMessage() + "\r\n");
					e.printStackTrace();

				}
			}
		} catch (Exception e1) {
			write("Error:" + e1.getMessage() + "\r\n");
			e1.printStackTrace();

		} finally {
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				write("OK\r\n");
			}
		}
	}

	public abstract byte[] getSequence();

	public void onPortTimeOut() {
		writeError(this, 0, "timeout");
		tryCount++;
		// The first timeout retries after one second; the second stops the reader.
		if (tryCount < 2) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// ignored, retry anyway
			}
			this.run();
		} else {
			this.stopIt();
		}
	}
}
