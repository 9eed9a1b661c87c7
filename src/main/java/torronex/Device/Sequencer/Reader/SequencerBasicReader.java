/*
 * Runs the shared request/reply cycle for the sequencer readers. startReading asks the subclass's
 * getSequence for a Modbus request and sends its bytes with a SequencerEndFinder. It then waits
 * for the subclass's deviceReceive to set dataOK, or to record a Modbus error in lastError. The
 * sent bytes are kept in seq so that isEcho can tell a reflected request from a real reply.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class SequencerBasicReader extends BasicReader {
	protected SequencerDevice device = null;
	protected ModbusPara para = null;
	protected int length = 0;
	protected char deviceAddress = 0;
	public final static int READ_OK = 0xE5;
	byte[] seq = null;
	protected boolean dataOK = false;
	protected int lastError = 0;
	boolean wasEcho = false;

	public SequencerBasicReader(SequencerDevice d, String name) {
		super(d, name);
		this.device = d;
		deviceAddress = (char) d.getDeviceAddress();

		// Creates the end finder here, once, so every send reuses the same instance.
		setEndFinder(getEndFinder());
		setTryCount(3);
	}

	public EndFinder getEndFinder() {
		if (endFinder == null)
			endFinder = new SequencerEndFinder(this, device.isModbusTCP());
		return endFinder;
	}

	public void startReading() {
		try {
			// If the try count is 3, count++ <= 3 lets the loop send up to five times: once, plus
			// four retries for count 0 to 3.
			int count = 0;
			do {
				received = false;
				ModbusRequest request = getSequence();
				seq = request.getData();

				write("Send sequence [" + request.getStartingAddress() + "/" + request.getQuantity() + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");

				try {
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
                    t.printStackTrace();
					if (active)
                        writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
				}
                int x=0;
                // Waits up to 10 × 50 ms = 500 ms for deviceReceive to set dataOK, and stops early
                // if the reader is deactivated.
                while(x++<10&&!dataOK&&active)
                    sleep(50);

				if (!dataOK&&active)
                    sleep(1000);
			} while (!dataOK && count++ <= getTryCount() && lastError == 0&&active) ;
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so listeners always get CHANGE_FAILED when no valid
			// data arrived.
			if (!dataOK)
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			else
				write("OK\r\n");
		}
	}

	public void writeFile(String fileName, byte[] d) {
		FileOutputStream file;
		try {
			file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract ModbusRequest getSequence();

	/**
	 * A reply is an echo only if it has the same length and the same bytes as the last frame sent.
	 * The result is also stored in wasEcho.
	 */
	public boolean isEcho(byte[] response) {
		boolean ret = true;
		if (response == null || seq == null)
			ret = false;
		else if (response.length == seq.length) {
			for (int i = 0; i < response.length; i++) {
				if (response[i] != seq[i]) {
					ret = false;
					break;
				}
			}
		} else {
			ret = false;
		}
		setWasEcho(ret);
		return ret;
	}

	public boolean isWasEcho() {
		return wasEcho;
	}

	public void setWasEcho(boolean wasEcho) {
		this.wasEcho = wasEcho;
	}
}
