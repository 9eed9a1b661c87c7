package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLLastPeriodReader extends MSLBasicReader {

	public MSLLastPeriodReader(MSLDevice device) {
		super(device, "MSLLastPeriodReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 'S', deviceAddress, '\u0004' };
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
						this.device.initLastPeriod(para);
						received = true;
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
}
