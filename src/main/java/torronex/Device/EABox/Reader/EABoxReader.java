/*
 * Reads the device's main data set with one long request and reports whether it arrived.
 * startReading clears the port's data counters, starts a thread that prints progress every five
 * seconds, sends the request from getSequence and then writes OK or ERROR from the received flag.
 * deviceReceive handles the answer: it parses it, checks the CRC, passes it to device.initData and
 * sets received. Listeners get CHANGE_FAILED if received is still false when startReading ends,
 * and active is cleared at the end so the progress loop stops.
 */
package torronex.Device.EABox.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

import java.io.File;
import java.io.FileInputStream;

public class EABoxReader extends EABoxBasicReader {


	public EABoxReader(EABoxDevice device) {
		super(device, "EABoxReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {

		try {
			device.getPort().setDataLength(0);
			device.getPort().setWriteData(false);
			device.getPort().setWriteDataLength(false);
			// reports the read progress every 5 seconds until data arrives
			Thread t = new Thread("EABoxReaderWait") {
				public void run() {
					while (active && !received) {
						show();
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			t.start();
			// The wait message below shows getMaxTimeOut in whole seconds.
			EABoxEndFinder endFinder = new EABoxEndFinder(this, 170000, 5000);

			write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut()
					/ 1000 + "sec)\r\n");

			device.send(getSequence(), endFinder);

			// received is read as soon as send returns, so deviceReceive must already have
			// accepted the answer for OK to be written.
			if (received)
				write("OK\r\n");
			else
				write("ERROR\r\n");
		} catch (Exception e) {
			write("Error:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
		active = false;
	}

	public void show() {
		if (!received && active) {
			// Progress is the byte count over 65416 as a percentage, cut to an int: 32708 bytes
			// gives 50.
			double p = (double) device.getPort().getDataLength() / 65416D
					* 100D;

			write("ca. " + (int) p + "% gelesen\r\n");
		}
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 0x53, device.getDeviceAddressAsChar(),
				0xFC };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// Answers of 100 bytes or less never reach the parser. A non-null short answer stops the
		// reader without an error message, while null is reported as a checksum failure.
		if (data != null && data.length > 100)
			Debug.show();
		if (data != null && data.length > 100) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					device.initData(para);
					received = true;
				} else {

					this.writeError(this, 0, "CheckSum failed");
					stopIt();

				}
			} catch (Exception ex) {
				this.writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();

			}
		} else if (data != null) {
			stopIt();
		} else {
			this.writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public void test() {
		try {
			// Loads a saved answer from test.log instead of the port and grows data to exactly the
			// bytes read so far: chunks of 255, 255 and 40 give lengths 255, 510 and 550. There is
			// no CRC check before initData, and an empty file leaves data null.
			File f = new File("test.log");
			FileInputStream fos = new FileInputStream(f);
			byte[] buffer = new byte[255];
			int read = 0;
			byte data[] = null;
			int pos = 0;
			while ((read = fos.read(buffer)) >= 0) {
				if (data == null)
					data = new byte[read];
				else if (data.length < pos + read) {
					byte[] bx = new byte[pos + read];
					System.arraycopy(data, 0, bx, 0, data.length);
					data = bx;
				}
				System.arraycopy(buffer, 0, data, pos, read);
				pos += read;
			}
			EABoxPara mslpara = new EABoxPara(data);

			device.initData(mslpara);

			received = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
