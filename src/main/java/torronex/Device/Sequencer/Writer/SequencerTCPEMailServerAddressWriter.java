/*
 * Writes the e-mail server address from the device's TCPData to the device as a block of 100
 * Modbus registers and checks the reply. getSequence fills the request starting at
 * SequencerDevice.ADDRESS_TCP_EMAIL_SERVER_ADDRESS. deviceReceive keeps a Modbus error code in
 * lastError, flags success and notifies the device with CHANGE_DATA_WRITE, or reports a checksum
 * failure.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEMailServerAddressWriter extends SequencerBasicWriter{

	public SequencerTCPEMailServerAddressWriter(SequencerDevice dev) {
		super(dev,"SequencerTCPEMailServerAddressWriter_"+dev.getName());
	}

	@Override
	public ModbusRequest getSequence() {

		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,SequencerDevice.ADDRESS_TCP_EMAIL_SERVER_ADDRESS,100);//VFY starting value at 2508
		// Offset 0 with length 100 fills the whole block requested by the constructor.
		para.setValue(0, tcpData.getEMailServerAddress(), 100);//VFY now it is 100 registers

		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		// Replies that are null or at most three bytes long skip parsing and leave received unset.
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
		
		// Clears the timeout listener after every branch, including a caught exception.
		device.getPort().setTimeOutListener(null);
	}

}
