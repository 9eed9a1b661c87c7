/*
 * Base for the EABox readers. Each subclass supplies the request bytes through getSequence and
 * parses the reply in its deviceReceive, which sets received when the reply is accepted.
 * startReading sends the request through the device with this reader's end finder and retries on
 * timeouts. When no reply was accepted it reports CHANGE_FAILED to the device. The end finder is
 * built lazily from the device's start, maximum and data timeouts.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class EABoxBasicReader extends BasicReader {
	protected EABoxDevice device = null;

	protected int count = 0;

	protected EABoxPara para = null;

	protected int length = 0;

	protected int tryCount = 0;

	protected char deviceAddress = 0;

	public static final int READ_OK = 229;

	public EABoxBasicReader(EABoxDevice device, String name) {
		super(device, name);
		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		// Registers the lazily built end finder with the base reader, so it exists before any
		// send.
		setEndFinder(getEndFinder());
	}

	public torronex.EndFinder getEndFinder() {
		if (endFinder == null) {
			endFinder = new EABoxEndFinder(this, device.getStartTimeOut(),
					device.getMaxTimeOut(), device.getDataTimeOut());
		}
		return endFinder;
	}

	public void startReading() {
		int count = 0;
		boolean ok = false;
		try {
			// count++ < 3 allows three attempts. Only a TimeOutException leads to another attempt;
			// any other exception leaves the loop through the outer catch.
			while (!ok && count++ < 3) {
				try {
					write("Send sequence. Wait...(max "
							+ getEndFinder().getMaxTimeOut() / 1000L + "sec) [ID="
							+ id + "]\r\n");
					device.send(getSequence(), getEndFinder());
					ok = true;
				} catch (TimeOutException t) {
					t.printStackTrace();
				}
			}
		} catch (Exception e) {
			write("Error:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// received is set only by a subclass's deviceReceive, so a failed checksum, a short
			// reply or exhausted retries all end in CHANGE_FAILED.
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public abstract byte[] getSequence();

	public void writeFile(String fileName, byte[] d) {
		try {
			// Exceptions are printed and not rethrown, so the caller gets no signal that writing
			// failed.
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
