/*
 * Requests meter counters from deviceAddress, which is either the base reader's value or one
 * passed to the second constructor. On a validated, error-free reply it stores the decoded
 * counters on the device and announces a meter-count change. Failures write an error and stop the
 * reader.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLMeterCountReader extends MSLBasicReader {

	public MSLMeterCountReader(MSLDevice device) {
		super(device, "MSLMeterCountReader_" + device.getName());
	}

	public MSLMeterCountReader(MSLDevice device, char deviceAddress) {
		super(device, "MSLMeterCountReader_" + device.getName());
		// Replaces the deviceAddress held by the base reader, so requests go to the given address.
		this.deviceAddress = deviceAddress;
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 'S', deviceAddress, '\u0012' };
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
					stopIt();
				} else {
					if (para.isError()) {
						writeError(this, 0, para.getErrorText());
						stopIt();
					} else {
						this.device.setMeterCount(readMeterCount(para));
						received = true;
						this.device.dataChanged(this, MSLDevice.CHANGE_METERCOUNT);
					}
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public int[] readMeterCount(MSLPara para) {
		// Only the first four of eight slots are filled, from four-byte values at offsets 7, 11,
		// 15 and 19; slots 4 to 7 stay 0.
		int[] metererCount = new int[8];

		for (int i = 0; i < 4; i++) {
			metererCount[i] = para.getIntHiLo(7 + i * 4);
		}
		return metererCount;
	}

}
