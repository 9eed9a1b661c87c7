package torronex.Device.EDL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.EndFinder;
import torronex.TimeOutException;

/**
 * Base for the EDL writers. The constructor caches the device address and installs an
 * EDLWriteEndFinder built from the device's timeouts. startWriting sends the subclass's
 * getSequence frame and retries only on TimeOutException. If received is still false once sending
 * ends, it reports CHANGE_FAILED. Subclasses supply the frame and set received in deviceReceive
 * when the reply starts with WRITE_OK.
 */
public abstract class EDLBasicWriter extends BasicWriter {
	protected EDLDevice device = null;
	protected int count = 0;
	protected EDLPara para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0;

	/**
	 * Acknowledgement value: subclasses treat a reply whose first byte is 0xE5 as success, and
	 * EDLWriteEndFinder ends a reply on the same byte.
	 */
	public static final int WRITE_OK = 0xE5;

	public EDLBasicWriter(EDLDevice device, String name) {
		super(device, name);
		this.device = device;

		// Read once here, so a writer keeps the address the device had when the writer was built.
		deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(getEndFinder());
	}

	@Override
	public void startWriting() {
		int count = 0;
		boolean ok = false;
		try {
			// count++ < 3 lets count 0, 1 and 2 through, so there are at most three sends. Any
			// exception other than TimeOutException leaves the loop at once.
			while (!ok && (count++ < 3)) {
				try {
					write("Send sequence. Wait...(max "
							+ getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
					device.send(getSequence(), getEndFinder());
					ok = true;
				} catch (TimeOutException t) {
					t.printStackTrace();
				}
			}
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public abstract byte[] getSequence();

	@Override
	public EndFinder getEndFinder() {
		// The end finder is created lazily on first use and then reused for every attempt.
		if (endFinder == null) {
			endFinder = new EDLWriteEndFinder(this, device.getStartTimeOut(),
					device.getMaxTimeOut(), device.getDataTimeOut());
		}
		return endFinder;
	}
}
