/*
 * Reads 32 holding registers from 0xd5 and fills the device's AnalogValue with eight summands and
 * eight multipliers. deviceReceive writes all sixteen values only after the echo, Modbus-error and
 * checksum tests pass. It then triggers dataChanged and sets dataOK; any failure is reported
 * through writeError instead.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SumMultiReader extends EABox2BasicReader {

	public EABox2SumMultiReader(EABox2Device aDevice) {
		super(aDevice, "EABox2SumMultiReader_" + aDevice.getName());

	}

	public ModbusRequest getSequence() {
		ModbusRequest dev = new ModbusReadHoldingRegister(device, 0xd5, 32);

		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		// A null reply, or one of three bytes or fewer, is reported as a checksum failure without
		// being parsed.
		if (data != null && data.length > 3) {
			try {

				ModbusResponseRegister r = new ModbusResponseRegister(device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!\r\n");
				} else if (r.isError()) {
					lastError = r.getErrorCode();
					writeError(this, 0, "Error: " + r.getErrorCode() + "\r\n");
				} else {

					if (r.checkCRC()) {
						AnalogValue analog=device.getAnalogValue();
						
						// Indices step by two per value: channel i reads its summand at i*2 and
						// its multiplier at 16+i*2. For example, i=7 reads 14 and 30, so together
						// the values span indices 0 to 31 of the 32 requested.
						for(int i=0;i<8;i++){
							analog.setSummand(i, r.getRegisterFloat(i*2));
							analog.setMultiplikator(i, r.getRegisterFloat(16+i*2));
						}
						
						device.dataChanged(this, 0xd5);
						dataOK=true;
					} else {// Fehler
						writeError(this, 0, "CheckSum failed\r\n");
					}
				}
			} catch (Exception e) {
				writeError(this, 0, "init failed\r\n");
				e.printStackTrace();
			}

		} else {// Fehler
			writeError(this, 0, "CheckSum failed\r\n");
		}

		received = true;
	}

}
