/*
 * Sends an MBus read request to each address in turn and adds every valid parsed reply to the
 * device's MBus list, which is cleared when reading starts. startReading drives the loop and
 * deviceReceive handles each reply, setting the received and ok fields that the loop tests before
 * moving on. A checksum failure or an exception ends the sweep. At the end, a failure change is
 * reported if received is false.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLMBusAllReader extends MSLBasicReader {

	static int PARA_COUNT = 32;
	int currentPos = 0;
	MSLDevice device = null;
	/**
	 * Address of the current request; it is incremented before each send and used both in
	 * getSequence and for MBusParser.
	 */
	char addressIndex = 0;
	boolean ok = true;

	public MSLMBusAllReader(MSLDevice device) {
		super(device, "MSLMBusAllReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {
		int count = 0;
		try {
			this.device.mBusData().clear();
			this.device.setReader(this);

			// The index is incremented before sending, so starting from 0 the addresses 1 through
			// 11 are requested; the loop also ends when ok turns false or the reader is no longer
			// active.
			while (ok && addressIndex < 11 && active) {
				addressIndex++;
				write("Send sequence[" + (int) addressIndex + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				count = 0;
				this.device.send(getSequence(), getEndFinder());

				while (count++ < 10 && received) {
					sleep(100);
				}
			}

		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			if (!received) {
				this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				write("OK\r\n");
			}
		}
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 'S', addressIndex, '\u0055' };

		MSLRequest para = new MSLRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		this.device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {
			try {
				MSLPara para = new MSLPara(data, this.device);

				if (!para.checkCRC_FW()) {
					writeError(this, 0, "CheckSum failed");
					// Only a checksum failure or an exception clears ok and ends the sweep; an
					// error status stops the reader but leaves ok set.
					ok = false;
					stopIt();
				} else {
					if (para.isError()) {
						writeError(this, 0, para.getErrorText());
						stopIt();
					} else {

						MBusParser parser = new MBusParser(addressIndex, data);

						// A reply that fails parsing is not stored, but an MBus change is still
						// announced below.
						if (parser.isValid()) {
							MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
							this.device.mBusData().add(mbusData);
						}

						this.device.dataChanged(this, MSLDevice.CHANGE_MBUS);

						received = true;
						write("OK\r\n");
					}
				}

			} catch (Exception ex) {
				ok = false;
				write("end [" + (int) addressIndex + "]");
				stopIt();
			}

		} else {
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}
}
