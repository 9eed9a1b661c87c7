/*
 * Reads the device's event log backwards in time, from the till time down to the from time.
 * startReading sends a request carrying the current cursor time and makes up to three attempts per
 * round. It checks dataOK, which deviceReceive sets. init parses the records and moves currentTime
 * down to the oldest timestamp received. init also sets the cursor to from to end the loop when a
 * page holds fewer than 40 events, holds none, or more than MAX_COUNT rounds have run. At the end
 * the device receives CHANGE_EVENT, plus CHANGE_FAILED if the last round failed while still
 * active.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadWriteMultipleRegisters;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.EventData;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

// Reads the event ring buffer of the device, going back in time
public class SequencerEventReader extends SequencerBasicReader {

	long from = 0;
	long till = 0;
	/**
	 * currentTime is the cursor sent with each request; init lowers it, and the loop stops once it
	 * is no longer above from.
	 */
	long currentTime = 0;
	long t1 = 0;
	/**
	 * c is incremented once per send attempt.
	 */
	int c = 0;

	/**
	 * MAX_COUNT caps the number of successful pages: the 101st page forces the cursor to from.
	 */
	public final static int MAX_COUNT = 100;

	int currentCount = 0;

	public SequencerEventReader(SequencerDevice device1, long from1, long till1) {
		super(device1, "SequencerReader_" + device1.getName());
		from = from1;
		till = till1;
	}

	// Reads Data from Device from=Start; till=end
	public void startReading() {

		try {

			// Previously collected events are discarded before a new read starts.
			device.eventData().clear();
			currentTime = till;
			while ((currentTime > from) && active) {

				received = false;
				dataOK = false;
				// Each round allows three attempts. If all three leave dataOK false, the outer
				// loop breaks, and the finally block then reports CHANGE_FAILED.
				for (int i = 0; (i < 3) && (!dataOK) && active; i++) {
					received = false;
					dataOK = false;
					// lastEventData is cleared on every attempt, including retries.
					device.lastEventData().clear();
					c++;

					write("Send sequence. Wait...(max "
							+ (getEndFinder().getMaxTimeOut() / 1000)
							+ "sec) "
							+ Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss",
									currentTime) + "\r\n");
					device.send(getSequence2(), getEndFinder());
				}
				if (!dataOK) {
					break;
				}
			}

			device.dataChanged(this, SequencerDevice.CHANGE_EVENT);

		} catch (Exception e) {

			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// No failure is reported once the reader is no longer active.
			if ((!dataOK) && active) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else if (active) {
				write("OK\r\n");
			}
		}

	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		// Builds the same request as getSequence2 but returns the request object rather than its
		// raw bytes. It writes the cursor time into 2 registers at 0x1FE and reads 120 registers
		// from 0x258.
		ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(
				device, 0x258, 120, 0x1FE, 2);

		para.setTime(0, currentTime);

		return para;
	}

	// Get Modbus Sequence
	public byte[] getSequence2() {
		ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(
				device, 0x258, 120, 0x1FE, 2);
		para.setTime(0, currentTime);
		return para.getData();
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		// Replies that arrive while inactive are logged as checksum failures and not parsed.
		if ((data != null) && (data.length > 3) && active) {
			try {

				ModbusResponseRegister para = new ModbusResponseRegister(device,
						data);

				if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
					// A Modbus exception from the device stops the reader instead of leaving the
					// retry loop to run on.
					stopIt();
				} else if (para.checkCRC() == true) {
					init(para);
					dataOK = true;
					write("OK\r\n");
				} else {
					writeError(this, 0, "CheckSum failed");

				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");

				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "CheckSum failed");
		}
		received = true;
		device.getPort().setTimeOutListener(null);
	}

	public void init(ModbusResponseRegister para) {

		EventData eventData = null;
		// Each event takes 3 registers (6 bytes): a 2-register timestamp and a 1-register code. A
		// full reply of 240 bytes holds 40 events, which is why a page with fewer than 40 events
		// ends the read.
		int rowCount = para.getByteCount() / 6; // EventData = RegisterCount=3
		long t = 0;
		ArrayList<EventData> list = new ArrayList();
		int added = 0;

		for (int i = 0; i < rowCount; i++) {
			t = para.getRegisterTime(i * 3);
			// Slots with a zero timestamp are skipped and do not count as added.
			if (t > 0) {
				// The cursor keeps the smallest timestamp seen, so the next request continues from
				// the oldest event of this page.
				if (currentTime > t) {
					currentTime = t;
				}
				added++;
				eventData = new EventData(t,
						(char) para.getRegister(2 + (i * 3)));
				list.add(eventData);
			}
		}

		currentCount++;

		if (currentCount > MAX_COUNT) {
			currentTime = from;
		}

		if (added > 0) {
			device.initEventData(list);

			if (added < 40) {
				currentTime = from;
			}

		} else {
			currentTime = from;
		}

	}

}
