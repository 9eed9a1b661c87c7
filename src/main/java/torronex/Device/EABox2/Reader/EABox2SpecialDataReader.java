/*
 * Sends a special request with code 0x11 and turns the answer into one text line on the device.
 * deviceReceive rejects echoes, Modbus errors, replies of three bytes or fewer, and bad checksums.
 * Only a valid reply stores the text, triggers dataChanged and sets dataOK.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;
import torronex.Device.EABox2.EABox2Device;

//Special Global Data 0x0011
public class EABox2SpecialDataReader extends EABox2BasicReader {

	public EABox2SpecialDataReader(EABox2Device aDevice) {
		super(aDevice, "EABox2SpecialDataReader_" + aDevice.getName());
	}

	public ModbusRequest getSequence() {
		ModbusRequest dev = new ModbusSpecialRequest(device, 0x11);
		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// While the reader is inactive the reply is dropped entirely: the timeout listener stays
		// set and received is not marked.
		if(!active){
			return;
		}
		device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 3) {
			try {

				ModbusResponseSpecial r = new ModbusResponseSpecial(device, data);

				if (this.isEcho(data)) {
					writeError(this, 0, "Error echo!");
				} else if (r.isError()) {
					lastError = r.getErrorCode();
					writeErrorModbus(this, r.getErrorCode());
				} else {

					if (r.checkCRC()) {
						// The first byte, the short at index 2 and the text from index 4 are
						// joined with spaces; for example, id 5, sequence 12 and text "A" give "5
						// 12 A".
						int id = r.getByteFromIndex(0);
						int sequence = r.getShortFromIndex(2);
						String text = r.getTextFromIndex(4, 46);
						device.setSpecialDataText(id+" "+sequence+" "+text);
						device.dataChanged(this, 0x3ba24);
						dataOK=true;
						
					} else {// Fehler
						writeError(this, 0, "CheckSum failed");
					}
				}
			} catch (Exception e) {
				writeError(this, 0, "init failed");
				e.printStackTrace();
			}

		} else {// Fehler
			writeError(this, 0, "CheckSum failed");
		}
		received = true;
	}

}
