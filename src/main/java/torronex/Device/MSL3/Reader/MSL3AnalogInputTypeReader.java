/*
 * Reads the analog-input configuration from one block of holding registers and copies type, unit,
 * factor, limits and alert delay of each input into the device's AnalogInput object. deviceReceive
 * rejects echoes, Modbus error replies and bad CRCs before parsing; on success it notifies the
 * device and sets dataOK, which ends the retry loop in MSL3BasicReader.startReading.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputTypeReader extends MSL3BasicReader {

	public MSL3AnalogInputTypeReader(MSL3Device device) {
		super(device,"MSL3AnalogInputTypeReader_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		// The block holds types in registers 0-11, units in 12-59 (four per input), factors in
		// 60-71, min/max pairs in 72-95 and alert delays from 96 on.
		return new ModbusReadHoldingRegister(device,1380,109);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else if (para.checkCRC()) {
					AnalogInput analogInput=device.getAnalogInput();
					for (int i = 0; i < 12; i++) {
						// Only the first getAnalogCount of the 12 slots are written; the rest keep
						// their old settings.
						if (i<device.getAnalogCount()) {
							analogInput.setType(i, para.getRegister(i));
							
							String unit=para.getRegisterText(12+i*4, 4);
							// A unit text where the degree sign arrived as two characters is
							// replaced by the plain "°C".
							if (unit.equals("Â°C")) unit="°C";
							analogInput.setUnit(i,unit);
							analogInput.setFactor(i,para.getRegister(60+i));
							// Each input has two limit registers: input 1 reads its minimum from
							// 74 and its maximum from 75.
							analogInput.setLimesMin(i,para.getRegister(72+i*2));
							analogInput.setLimesMax(i,para.getRegister(73+i*2));
							analogInput.setAlertDelay(i,para.getRegister(96+i));
						}
					}
					device.dataChanged(this,MSL3Device.CHANGE_ANALOG_INPUT_TYPE);  // Analog-Eingänge
					dataOK=true;
				} else {
					writeError(this,0,"CheckSum failed");
				}
			} catch (Exception ex) {
				writeError(this,0,"init failed");
				ex.printStackTrace();
			}
		} else {
			writeError(this,0,"CheckSum failed");
		}
		received = true;
	}



}
