/*
 * Packs the user name and password from TCPData into one byte block and writes it to the device in
 * a 100-register Modbus request. deviceReceive then stores a Modbus error code in lastError, or
 * marks success and notifies the device with CHANGE_DATA_WRITE after a valid CRC.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPUserPasswordWriter extends SequencerBasicWriter{

	public SequencerTCPUserPasswordWriter(SequencerDevice dev) {
		super(dev,"SequencerTCPUserPasswordWriter_"+dev.getName());
	}

	@Override
	public ModbusRequest getSequence() {

		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,2808,100);//VFY starting value at 2808
		// Each field is preceded by a zero character, e.g. user "ab" and password "c" give the
		// five characters \0 a b \0 c.
		String text =  "\0" + tcpData.getUser() + "\0" + tcpData.getPassword();
		// size the buffer from the encoded bytes, which may be longer than the character count
		byte[] textBytes = text.getBytes();
		byte[] b = new byte[textBytes.length + 1];
		System.arraycopy(textBytes, 0, b, 0, textBytes.length);
		// A 0xFF byte closes the block after the password; for the five-byte example above the
		// array has six bytes.
		b[b.length-1] = BitTool.convertToByte(0xFF);
		para.setValue(0, b);

		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		// Null replies or replies of three bytes or fewer are reported without parsing.
		if(data != null && data.length >3)
		{
			received = true;
			try
			{
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,data);
				if(para.isError()) 
				{
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());	
				}
				else if(para.checkCRC())
				{
					dataOK = true;
					device.dataChanged(this,SequencerDevice.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else writeError(this, 0, "CheckSum failed\r\n");
				
			}catch(Exception ex) 
			{
				writeError (this, 0,"init failed\r\n");
				ex.printStackTrace();
			}
		}
		else writeError(this, 0, "CheckSum failed");
		
		// Clears the timeout listener whichever branch ran above.
		device.getPort().setTimeOutListener(null);
	}

}
