/*
 * Reads MBus data from the device's primary address using the common request format. A reply that
 * passes the checksum and error checks is parsed and merged into the device's MBus list: it
 * replaces an entry with the same Rechenwerk number or is appended. Any failed reply writes an
 * error and stops the reader.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLMBusReader extends MSLBasicReader {

	static int PARA_COUNT = 32;
	int currentPos = 0;
	MSLDevice device = null;
	char addressIndex = 0;

	public MSLMBusReader(MSLDevice device) {
		super(device, "MSLMBusReader_" + device.getName());
		this.device = device;
		// The address is captured once here, so later changes to the device's primary address do
		// not affect this reader.
		addressIndex = (char) device.getPrimaryAddress();
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 'S', addressIndex, '\u0055' };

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
								
						MBusParser parser = new MBusParser(addressIndex, data);

						if (parser.isValid()) {
							MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
							
							// index counts entries during the scan, and -1 marks that a
							// replacement was made, which skips the append. For example, with
							// numbers 7 and 9 stored, a new 9 replaces slot 1, while a new 4
							// leaves index at 2 and is appended.
							int index= 0;
							// Replace an existing entry with the same Rechenwerk number
							for (MBusData md : this.device.mBusData()) {
								if (md.getRechenwerksNr() == mbusData.getRechenwerksNr()) {
									this.device.mBusData().set(index, mbusData);
									index = -1;
									break;
								}
								index ++;
							}						
							if(index >= 0)  this.device.mBusData().add(mbusData);
						}

						// The change is announced even when the parse was invalid and nothing was
						// stored.
						this.device.dataChanged(this, MSLDevice.CHANGE_MBUS);
						received = true;
						write("OK\r\n");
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
