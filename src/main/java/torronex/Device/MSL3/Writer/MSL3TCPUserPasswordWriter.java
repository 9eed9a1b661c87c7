/*
 * Writes the device's TCP user name and password into 100 registers at ADDRESS_TCP_USER_PASSWORD.
 * getSequence packs both into one byte array, encoded with the platform default charset and closed
 * by a 0xff byte. deviceReceive then validates the reply and on success sets dataOK and signals
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPUserPasswordWriter extends MSL3BasicWriter {

	public MSL3TCPUserPasswordWriter(MSL3Device device) {
		super(device, "MSL3TCPUserPasswordWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_USER_PASSWORD,100);
		// The byte layout is NUL, user, NUL, password, then the 0xff byte added below. The
		// request's register count stays 100 whatever this text's length.
		String text = "\000" + tcpData.getUser() + "\000" + tcpData.getPassword();
		// Sized by the encoded length in the default charset. For user "ab" and password "cd",
		// text encodes to 6 bytes and the array is 7 bytes.
		byte[] encoded = text.getBytes();
		byte[] b = new byte[encoded.length+1];
		System.arraycopy(encoded,0,b,0,encoded.length);
		b[b.length-1] = BitTool.convertToByte(0xff);
		para.setValue(0,b);
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Replies of three bytes or fewer are not parsed and are reported as a checksum failure.
		if (data != null && data.length > 3) {
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if(para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				}
				else if (para.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else {
					writeError(this, 0,"CheckSum failed\r\n");
				}
			}catch (Exception ex) {
				writeError(this, 0,"init failed\r\n");
				ex.printStackTrace();
			}
		}
		else {
			writeError(this, 0,"CheckSum failed");
		}
		device.getPort().setTimeOutListener(null);
	}
}
