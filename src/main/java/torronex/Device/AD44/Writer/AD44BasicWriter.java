/*
 * Provides the base for the AD44 writers. Subclasses supply getSequence and deviceReceive, and
 * startWriting drives the exchange. Each attempt clears received, builds a fresh request, opens
 * the port if it is closed, sends through device.send with the shared end finder, then polls
 * dataOK up to ten times. Attempts repeat until dataOK is set, a device error appears in
 * lastError, or the count runs out. A writer that fails while still active signals CHANGE_FAILED,
 * and stopIt runs at the end. The end finder is created lazily and reused.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

// #################################
// die Basisclasse!
// ###############################

public abstract class AD44BasicWriter extends BasicWriter implements PortOwner {

	protected AD44Device device = null;
	protected int count = 0;
	protected ModbusPara para = null;
	protected int length = 0;
	/**
	 * Counts port timeouts across the writer's life; nothing shown resets it.
	 */
	protected int tryCount = 0;
	protected char deviceAddress = 0;
	public static final int WRITE_OK = 229;
	/**
	 * A non-zero value, set by deviceReceive, stops retries.
	 */
	protected int lastError = 0;
	/**
	 * Set by deviceReceive and polled by startWriting.
	 */
	protected boolean dataOK = false;

	public AD44BasicWriter(AD44Device device, String name) {
		super(device, name);
		this.device = device;
		this.deviceAddress = device.getDeviceAddressAsChar();
		// Creates the end finder here so it exists before any send.
		setEndFinder(getEndFinder());
	}

	public String getOwnerName() {
		return "AD44BasicWriter";
	}

	// **********************************************
	// write the register
	// **********************************************
	public void startWriting() {

		try {
			// This local counter is separate from the protected count field.
			int count = 0;
			// dataOK is reset once per call; received is reset on each attempt.
			dataOK = false;
			// count++ is evaluated only while dataOK is false, and it allows repeats for counts 0
			// to 5, so at most seven requests are sent.
			do {

				received = false;
				ModbusRequest request = getSequence();

				write("Send sequence[" + request.getStartingAddress() + "/" + request.getQuantity()
						+ "]. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000L) + "sec)\r\n");

				// A failed open is only logged, and the send below is still attempted.
				if (device.getPort().isClosed())
					try {
						device.open(this);
					} catch (Exception e) {
						write("Error Open Port:" + e.getMessage() + "\r\n");
						e.printStackTrace();
					}
				device.send(request.getData(), getEndFinder());

				int x = 0;
				// Waits at most ten sleep(100) calls, and stops early once dataOK is set or the
				// writer becomes inactive.
				while (active && x++ < 10 && !dataOK) {
					sleep(100);
				}
			} while (!dataOK && count++ < 6
					&& // Fehler beim lesen!
					lastError == 0);
			if (dataOK) {
				write("OK\r\n");
			}

		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// CHANGE_FAILED is signalled only when the writer is still active, so a stopped writer
			// does not report failure.
			if (active && !dataOK)
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			stopIt();
		}
	}

	/**
	 * The first five timeouts rerun the writer; the sixth calls stopIt.
	 */
	public void onPortTimeOut() {
		writeError(this, 0, "timeout");
		tryCount++;
		if (tryCount < 6)
			run();
		else
			stopIt();
	}


	/**
	 * Overwrites fileName with d; any error is printed rather than thrown.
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

	// ------------------------------------
	// Abstract methods
	// ---------------------------------
	public abstract ModbusRequest getSequence();

	AD44WriteEndFinder ad08WriteEndFinder = null;

	@Override
	public EndFinder getEndFinder() {
		if (ad08WriteEndFinder == null)
			ad08WriteEndFinder = new AD44WriteEndFinder(this);
		return ad08WriteEndFinder;
	}

	public void setMaxTimeOut(long maxTimeOut) {
		// Ensures the field is non-null before it is used below.
		getEndFinder();
		ad08WriteEndFinder.setMaxTimeOut(maxTimeOut);
	}

}
