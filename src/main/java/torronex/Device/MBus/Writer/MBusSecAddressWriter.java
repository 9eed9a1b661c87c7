/*
 * Sends the secondary address from getSecAddressAsChar as one data record (DIF 0C, VIF 79) in a
 * long frame to the primary address. It goes first with C 0x53 and, if unacknowledged after 500
 * ms, again with C 0x73. An 0xE5 reply sets received and CHANGE_ADDRESS_WRITE is reported. Unlike
 * the primary address writer, nothing on the device object is changed.
 */
package torronex.Device.MBus.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MBus.MBusDevice;

public class MBusSecAddressWriter extends MBusBasicWriter {

	public MBusSecAddressWriter(MBusDevice _device) {
		super(_device, "MBusSecAddressWriter" + _device.getName());
	}

	public void startWriting() {
		try {
			write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000L) + "sec)\r\n");
			device.send(getSequence(), getEndFinder());
			sleep(500);
			// Checked after a 500 ms pause. received is set by deviceReceive when the
			// acknowledgement comes in.
			if (!received && !received) {
				sleep(500);
				write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000L) + "sec)\r\n");
				device.send(getSequence2(), getEndFinder());
			}
		}
		catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
			return;
		}
		finally {
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				device.dataChanged(this, MBusDevice.CHANGE_ADDRESS_WRITE);
				write("");
			}
		}
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if ((data != null) && (data.length > 0)) {
			try {
				if (uInt(data[0]) == MBusBasicWriter.WRITE_OK) {//E5
					received = true;
				} else {
					writeError(this, 0, "");
					stopIt();
				}
			}
			catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public byte[] getSequence() {
		byte request[] = null;
		char[] address = device.getSecAddressAsChar();
		//                     secondary address
		char[] sequence = {(char)0x0C,
				(char)0x79,
				address[3],
				address[2],
				address[1],
				address[0]};
		request = getLongRequest(0x53, device.getDeviceAddressAsChar(), 0x51, sequence);

		return request;
	}

	public byte[] getSequence2() {
		byte request[] = null;
		char[] address = device.getSecAddressAsChar();
		//                     secondary address
		char[] sequence = {(char)0x0C,
				(char)0x79,
				address[3],
				address[2],
				address[1],
				address[0]};
		request = getLongRequest(0x73, device.getDeviceAddressAsChar(), 0x51, sequence);
		return request;
	}
}
