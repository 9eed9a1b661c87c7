/*
 * Sends the fourth recipient address from TCPData to the device as 100 Modbus registers starting
 * at SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS4, then checks the reply. deviceReceive first
 * looks for a Modbus error, whose code it stores in lastError, then for a valid CRC. Only a
 * CRC-valid reply sets dataOK and notifies the device.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEmpfaengerAddress4Writer extends SequencerBasicWriter{

	public SequencerTCPEmpfaengerAddress4Writer(SequencerDevice dev) {
		super(dev,"SequencerTCPEmpfaengerAddress4Writer_"+dev.getName());
	}

	@Override
	public ModbusRequest getSequence() {

		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS4,100);//VFY starting value at 3208
		// The value starts at offset 0 and spans all 100 registers of the request.
		para.setValue(0, tcpData.getEmpfaengerAddress4(), 100);//VFY now it is 100 registers

		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		// Null or too-short replies are reported as a checksum failure without parsing.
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
		
		// Reached on every outcome, so the port never keeps this writer's timeout listener.
		device.getPort().setTimeOutListener(null);
	}

}
