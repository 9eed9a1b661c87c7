/*
 * Supplies the shared send-and-retry cycle for the EABox2 writers. A subclass builds the Modbus
 * request in getSequence and judges the answer in deviceReceive, which sets dataOK or lastError.
 * startWriting sends the request and polls those flags, resending until the write succeeds, the
 * device reports an error or the attempts run out. It then reports failure if needed and stops the
 * writer. One end finder is created per writer and passed with every send.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.EABox2.EABox2Device;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

abstract public class EABox2BasicWriter extends BasicWriter implements PortOwner {
	protected EABox2Device device = null;
	protected int count = 0;
	protected ModbusPara para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0x00;
	public static final int WRITE_OK = 0xe5;
	/**
	 * Set by a subclass when the device answers with a Modbus error; any nonzero value ends the
	 * resend loop in startWriting.
	 */
	protected int lastError = 0x00;
	/**
	 * Cleared when startWriting begins and set by deviceReceive on a reply with a valid CRC.
	 */
	protected boolean dataOK = false;
	EABox2WriteEndFinder EABox2WriteEndFinder = null;

	public EABox2BasicWriter(EABox2Device device, String name) {
		super(device, name);
		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		// getEndFinder creates the end finder on first use, so it exists and is registered with
		// the base writer during construction.
		setEndFinder(getEndFinder());
	}

	public String getOwnerName() {
		return "EABox2BasicWriter";
	}

	public void startWriting() {
		try {
			int count = 0;
			dataOK = false;
			do {
				received = false;

				ModbusRequest request = getSequence();
				write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				// A closed port is reopened before each send. If opening fails, the error is only
				// logged and the send is still attempted.
				if (device.getPort().isClosed()) {
					try {
						device.open(this);
					} catch (Exception e) {
						write("Error Open Port:" + e.getMessage() + "\r\n");
						e.printStackTrace();
					}
				}

				device.send(request.getData(), getEndFinder());

				// wait up to 10 x 100 ms until deviceReceive accepted the answer
				// or the writer is no longer active
				int x = 0;
				while (active && x++ < 10 && !dataOK) {
					sleep(100);
				}
			} while (!dataOK && count++ < 6 && lastError == 0x00);
			if (dataOK) {
				write("OK" + "\r\n");
			}
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// Modbus Errors --> no Response from device
			if (active && !dataOK) {
				// Failure is signalled only while the writer is still active, and stopIt runs in
				// every case.
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}

			stopIt();
		}
	}

	/**
	 * Timeout on Port Object set !!!
	 *
	 */
	public void onPortTimeOut() {
		writeError(this, 0, "timeout");
		// tryCount counts port timeouts separately from the loop in startWriting. The first five
		// timeouts call run again, and the sixth stops the writer.
		tryCount++;
		if (tryCount < 6) {
			run();
		} else {
			stopIt();
		}
	}

	/**
	 * write data into file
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

	public abstract ModbusRequest getSequence();

	public EndFinder getEndFinder() {
		// Lazy creation keeps a single end finder per writer, shared by the constructor,
		// startWriting and setMaxTimeOut.
		if (EABox2WriteEndFinder == null) {
			EABox2WriteEndFinder = new EABox2WriteEndFinder(this);
		}
		return EABox2WriteEndFinder;
	}

	public void setMaxTimeOut(long maxTimeOut) {
		// Called first so the end finder exists before its timeout is set.
		getEndFinder();
		EABox2WriteEndFinder.setMaxTimeOut(maxTimeOut);

	}
}
