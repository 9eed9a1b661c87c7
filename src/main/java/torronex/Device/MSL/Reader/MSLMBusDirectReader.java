package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Writer.MSLWriteEndFinder;
import torronex.TimeOutException;

public class MSLMBusDirectReader extends MSLBasicReader {

	static int PARA_COUNT = 32;
	int currentPos = 0;
	MSLDevice device = null;

	public MSLMBusDirectReader(MSLDevice device) {
		super(device, "MSLMBusDirectReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {
		boolean ok = false;
		try {
			byte[] readSeq = null;
			this.device.mBusData().clear();
			received = false;

			readSeq = getSequenceTranz();

			MSLWriteEndFinder endfinder = new MSLWriteEndFinder(this);
			write("Set transparent. Wait...(max " + endfinder.getMaxTimeOut() / 1000 + "sec )  \r\n");

			this.device.send(readSeq, endfinder);

			currentPos = 1;

			if (received) {
				received = false;
				write("Send readsequence. Wait...(max " + endfinder.getMaxTimeOut() / 1000 + "sec )  \r\n");
				readSeq = getSequence();

				try {
					Thread.sleep(500);
					this.device.send(readSeq, getEndFinder());
				} catch (TimeOutException timeout) {
					timeout.printStackTrace();
				}

				ok = received;
			}

			currentPos = 2;
			received = false;
			write("Send undo transparent. Wait...(max " + endfinder.getMaxTimeOut() / 1000 + "sec )  \r\n");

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

	private static int toogle = 1;

	public byte[] getSequence() {
		toogle *= -1;
		char[] readSequence = null;

		if (toogle == 1) { // Alternating bit addressierung activate
			readSequence = new char[] { 0x7b, (char) device.getPrimaryAddress() };
		} else {
			readSequence = new char[] { 0x5b, (char) device.getPrimaryAddress() };
		}

		return getShortRequest(readSequence);

	}

	public void deviceReceive(byte[] data) {
		this.device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 0) {
			try {

				if (currentPos == 1) {

					MBusParser parser = new MBusParser(device.getPrimaryAddress(), data);
					MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());

					int index = 0;
					// Replace an existing entry with the same Rechenwerk number
					for (MBusData d : this.device.mBusData()) {
						if (d.getRechenwerksNr() == mbusData.getRechenwerksNr()) {
							this.device.mBusData().set(index, mbusData);
							index = -1;
							break;
						}
						index++;
					}
					if (index >= 0)
						this.device.mBusData().add(mbusData);

					received = true;
					return;
				}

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
