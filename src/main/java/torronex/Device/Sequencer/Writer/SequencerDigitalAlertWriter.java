/*
 * Sends the digital alert configuration as one 70-register write at ADDRESS_DIGITAL_ALERT, then
 * checks the reply. The block holds the input state, mode, four alert texts and per-channel
 * hysteresis on/off values.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.DigitalAlert;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDigitalAlertWriter extends SequencerBasicWriter{
	public SequencerDigitalAlertWriter(SequencerDevice device)
	{
		super(device, "SequencerDigitlAlertWriter_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		// Register count 70 = 2 single settings + 4 texts × 15 registers + 4 channels × 2
		// hysteresis values.
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_DIGITAL_ALERT, 70);
		
		DigitalAlert digitalAlert=device.getDigitalAlert();
		
		para.setValue(0,digitalAlert.getInputState());
		para.setValue(1,digitalAlert.getMode());
		// Texts start after the two single settings, so channel n begins at 2+15n: 2, 17, 32 and
		// 47, with the last text ending at register 61.
		para.setValue(2,digitalAlert.getAlertText()[0],15);
		para.setValue(17,digitalAlert.getAlertText()[1],15);
		para.setValue(32,digitalAlert.getAlertText()[2],15);
		para.setValue(47,digitalAlert.getAlertText()[3],15);
		
		// Hysteresis values alternate per channel: on at 62+2n and off at 63+2n. Channel 3
		// therefore uses 68 and 69, the last registers of the block.
		para.setValue(62,digitalAlert.getHystOn()[0]);
		para.setValue(63,digitalAlert.getHystOff()[0]);
		para.setValue(64,digitalAlert.getHystOn()[1]);
		para.setValue(65,digitalAlert.getHystOff()[1]);
		para.setValue(66,digitalAlert.getHystOn()[2]);
		para.setValue(67,digitalAlert.getHystOff()[2]);
		para.setValue(68,digitalAlert.getHystOn()[3]);
		para.setValue(69,digitalAlert.getHystOff()[3]);
		
		return para;
	}
	
	public void deviceReceive(byte[] data)
	{
		if (data!=null && data.length>3)
		{
			received=true;
			try
			{
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				// On an error reply, lastError keeps the Modbus code. getLastError exposes it, and
				// it stops further attempts in startWriting.
				if (para.isError())	
				{
					lastError=para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else
				if (para.checkCRC())
				{
					dataOK=true;
					device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
					write("OK");
				}
				else
				{
					writeError(this,0,"CheckSum failed");
				}
			}
			catch(Exception ex)
			{
				
				writeError(this,0,"init failed");
				ex.printStackTrace();
			}
		}
		else 
		{
			writeError(this, 0, "CheckSum failed");
		}
		
		device.getPort().setTimeOutListener(null);
	}


}
