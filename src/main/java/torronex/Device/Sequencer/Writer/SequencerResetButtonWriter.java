/*
 * Builds a Modbus write-multiple-registers request from three flags in the device's VarioData and
 * then evaluates the device's reply. getSequence produces the request, and deviceReceive parses
 * the answer. On success it sets dataOK and notifies the device with CHANGE_DATA_WRITE; otherwise
 * it reports an error.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;

public class SequencerResetButtonWriter extends SequencerBasicWriter{

	public SequencerResetButtonWriter(SequencerDevice dev) {
		super(dev,"SequencerResetButtonWriter_"+dev.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {

		VarioData varioData = device.getVarioData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,1510,1);//VFY starting value at 1510
		// Order matters: index 0 is the save-function flag, 1 and 2 are the two alert relay flags,
		// all handed to setValue at offset 0 of the one-register request.
		boolean[] b = {varioData.isSaveFunction(),varioData.isSwitchAlertRelais1(),varioData.isSwitchAlertRelais2()};
		para.setValue(0, b);
		return para;
	}


	@Override
	public void deviceReceive(byte[] data) {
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
					write("OK");
				}
				else writeError(this, 0, "CheckSum failed");
				
			}catch(Exception ex) 
			{
				writeError (this, 0,"init failed");
				ex.printStackTrace();
			}
		}
		else writeError(this, 0, "CheckSum failed");
		
		// Placed after every branch, so the port's timeout listener is cleared on success, on
		// error and after a caught exception.
		device.getPort().setTimeOutListener(null);
	}

}
