/*
 * Reads one group of four relay names. The group is chosen by startIndex: 60 holding registers
 * from 326 + startIndex*60, split into four 15-register texts. These texts are stored at relay
 * indexes startIndex*4 to startIndex*4+3, followed by a notification with code 326.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisNamesReader extends EABox2BasicReader {

	int startIndex = 0;

	/**
	 * startIndex selects both the register address and the relay indexes; for example, 2 reads
	 * from 446 and fills relays 8 to 11.
	 */
	public EABox2RelaisNamesReader(EABox2Device device, int startIndex) {
		super(device, "EABox2RelaisNamesReader_" + device.getName());
		this.startIndex = startIndex;
	}

	@Override
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(
				device, 326 + startIndex * 60, 60);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data == null || data.length <= 3) {
			writeError(this, 0, "CheckSum failed\r\n");
		} else {
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(
						device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!\r\n");

				} else if (response.isError()) {

					lastError = response.getErrorCode();
					writeError(this, 0, "Error: " + response.getErrorCode()
							+ "\r\n");

				} else if (response.checkCRC()) {
					RelaisValue relaisValue = device.getRelaisValue();
					int ind = 0;
					String name = null;

					// ind walks the reply in 15-register steps (0, 15, 30, 45) while i walks the
					// relay indexes.
					int start = startIndex * 4;
					int end = start + 4;
					
					
					for (int i = start; i < end; i++) {
						name = response.getRegisterText(ind, 15);
						relaisValue.setRelaisName(i, name);
						System.out.println(i+":RelaisName:" + name);
						ind += 15;
					}
					dataOK = true;
					device.dataChanged(this, 326);
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		received = true;
	}

}
