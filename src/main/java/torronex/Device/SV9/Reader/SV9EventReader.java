/*
 * Reads the event log backwards in pages, starting at till. Each request writes currentTime and
 * reads 120 registers. init turns each 3-register row into an EventData, passes the page to
 * device.initEventData and moves currentTime back to the oldest time seen. Paging ends when
 * currentTime reaches from, a page fails three sends, or the reader becomes inactive.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadWriteMultipleRegisters;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.EventData;
import torronex.Device.SV9.SV9Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class SV9EventReader extends SV9BasicReader {
	long from = 0;
	long till = 0;
	long currentTime = 0;
	long t1 = 0;
	int sendCount = 0;
	public static final int MAX_COUNT = 100;
	int currentCount = 0;

	public SV9EventReader(SV9Device logger, long from, long till) {
		super(logger, "SV9Reader_" + logger.getName());
		this.from = from;
		this.till = till;
	}

	public void startReading() {
		try {
			device.eventData().clear();
			
			currentTime = till;
			int tryCount = 0;
			while (currentTime > from && active) {
				received = false;
				tryCount = 0;
				dataOK = false;
				// Each page gets up to three sends. dataOK is cleared before each send so that a
				// value left from the previous page does not count.
				while (tryCount < 3 && !dataOK && active) {
					received = false;
					dataOK = false;
					device.lastEventData().clear();
					sendCount ++;
					write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec) " + Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss", currentTime) + "\r\n");
					device.send(getSequence(), getEndFinder());
					tryCount ++;
				}
				// A page that fails every attempt ends paging. CHANGE_EVENT is still reported
				// below, and the finally block also reports CHANGE_FAILED.
				if (!dataOK) {
					break;
				}
			}
			device.dataChanged(this, SV9Device.CHANGE_EVENT);
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			if (!dataOK && active) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				if (active) {
					write("OK\r\n");
				}
			}
		}
	}

	public byte[] getSequence() {
		ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(device, 600, 120, 510, 2);
		// Writing currentTime into the request makes each page continue from the oldest time of
		// the previous page.
		para.setTime(0, currentTime);
		transNr = ModbusReadWriteMultipleRegisters.getTransNr();
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		ModbusResponseRegister para = null;
		if (data != null && data.length > 3 && active) {
			try {
				para = new ModbusResponseRegister(device, data);
				if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
					stopIt();
				} else {
					if (para.checkCRC()) {
						init(para);
						dataOK = true;
					} else {
						writeError(this, 0, "CheckSum failed");
					}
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
	
	/**
	 * fills in the data array from the received values
	 */
	public void init(ModbusResponseRegister para) {
		EventData eventData = null;
		// Each row is 6 bytes (3 registers): a time at row*3 and a value at row*3+2. A byte count
		// of 240 gives 40 rows. Rows with time 0 are skipped.
		int rowCount = para.getByteCount() / 6;
		long t = 0;
		ArrayList<EventData> list = new ArrayList<EventData>();
		int added = 0;
		for (int row=0;row<rowCount;row++) {
			t = para.getRegisterTime(row * 3);
			if (t > 0) {
				if (currentTime > t) {
					currentTime = t;
				}
				added ++;
				eventData = new EventData(t, (char)para.getRegister(2 + row * 3));
				list.add(eventData);
			}
		}
		currentCount ++;
		// Limits paging: after the 101st page, currentTime is set to from, which ends the outer
		// loop.
		if (currentCount > MAX_COUNT) {
			currentTime = from;
		}
		if (added > 0) {
			device.initEventData(list);
			// A page with fewer than 40 rows is treated as the last one.
			if (added < 40) {
				currentTime = from;
			}
		} else {
			currentTime = from;
		}
	}
}
