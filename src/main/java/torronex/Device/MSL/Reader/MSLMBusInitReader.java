package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Writer.MSLWriteEndFinder;

public class MSLMBusInitReader extends MSLBasicReader {

	static int PARA_COUNT = 32;
	int currentPos = 0;
	MSLDevice device = null;

	public MSLMBusInitReader(MSLDevice device) {
		super(device, "MSLMBusInitReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {
		boolean ok = false;
		try {
			byte[] readSeq = null;

			long maxWait = 15000;
			this.device.mBusData().clear();

			received = false;
			write("Set transparent. Wait...(max " + maxWait / 1000 + "sec )  \r\n");

			readSeq = getSequenceTranz();
			MSLWriteEndFinder endfinder = new MSLWriteEndFinder(this);
			this.device.send(readSeq, endfinder);
			currentPos = 1;

			if (received) {
				received = false;
				write("Send readsequence. Wait...(max " + maxWait / 1000 + "sec )  \r\n");
				readSeq = getSequence();

				this.device.send(readSeq, endfinder);
				ok = received;
			}

			currentPos = 2;
			Thread.sleep(500);
			received = false;
			write("Send undo transparent. Wait...(max " + maxWait / 1000 + "sec )  \r\n");

			readSeq = getSequenceNotTranz();
			this.device.send(readSeq, endfinder);

		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
		} finally {
			if (ok) {
				this.device.dataChanged(this, MSLDevice.CHANGE_MBUS);
				write("OK\r\n");
			} else if (received) {
				this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
				write("OK\r\n");
			} else {
				this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public byte[] getSequenceTranz() {

		char[] sequence = new char[] { 'h', '\u0005', '\u0005', 'h', 'S', '\u0000', '\u0010', '\u0002', '\u0003', 'h', '\u0016' };

		return BitTool.toBytes(sequence);
	}

	public byte[] getSequenceNotTranz() {

		char[] sequence = new char[] { 'h', '\u0005', '\u0005', 'h', 'S', '\u0000', '\u0010', '\u0000', '\u0003', 'f', '\u0016' };

		return BitTool.toBytes(sequence);
	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x40, (char) device.getPrimaryAddress() };

		byte[] seqBytes = BitTool.toBytes(readSequence);
		byte[] data = new byte[5];

		data[0] = 0x10;
		System.arraycopy(seqBytes, 0, data, 1, seqBytes.length);
		byte[] crc = getCRCShort(data);
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		byte[] endArray = new byte[1];

		endArray[0] = 0x16;
		System.arraycopy(endArray, 0, data, data.length - 1, 1);

		return data;
	}

	public void deviceReceive(byte[] data) {
		this.device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 0) {
			try {
				if (uInt(data[0]) == READ_OK) {
					received = true;
				} else {
					writeError(this, 0, "NO E5");
				}

			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "no data received");
		}
	}

	public byte[] getShortRequest(char[] sequence) {
		byte[] seqBytes = BitTool.toBytes(sequence);
		byte[] data = new byte[sequence.length + 3];

		data[0] = 0x10;
		System.arraycopy(seqBytes, 0, data, 1, seqBytes.length);
		byte[] crc = getCRCShort(data);
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		byte[] endArray = new byte[1];

		endArray[0] = 0x16;
		System.arraycopy(endArray, 0, data, data.length - 1, 1);

		return data;
	}

	public synchronized byte[] getCRCShort(byte[] data) {
		byte[] result = new byte[1];

		result[0] = 0x00;
		for (int i = 1; i < data.length - 2; i++) {
			result[0] += data[i];
		}

		return result;
	}

}
