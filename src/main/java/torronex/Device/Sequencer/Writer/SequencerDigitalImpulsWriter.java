/*
 * Builds an 80-register write at ADDRESS_DIGITAL_IMPULS holding the four impulse channel names,
 * factors and units. The sequencer's reply is handled through the shared startWriting cycle.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.DigitalImpuls;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDigitalImpulsWriter extends SequencerBasicWriter{
	public SequencerDigitalImpulsWriter(SequencerDevice device)
	{
		super(device, "SequencerDigitlImpulsWriter_"+device.getName());
	}
	public ModbusRequest getSequence()
	{
		// 80 = 4 names × 15 registers + 4 factors × 1 register + 4 units × 4 registers.
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_DIGITAL_IMPULS, 80);
		
		DigitalImpuls digitalImpuls=device.getDigitalImpuls();
		
		para.setValue(0, digitalImpuls.getChannelName()[0], 15);
		para.setValue(15, digitalImpuls.getChannelName()[1], 15);
		para.setValue(30,digitalImpuls.getChannelName()[2],15);
		para.setValue(45,digitalImpuls.getChannelName()[3],15);
		
		// Factors follow the names at offsets 60–63, one register per channel.
		para.setValue(60,digitalImpuls.getFactor()[0]);
		para.setValue(61,digitalImpuls.getFactor()[1]);
		para.setValue(62,digitalImpuls.getFactor()[2]);
		para.setValue(63,digitalImpuls.getFactor()[3]);
		
		// Units take 4 registers each from offset 64, so channel n starts at 64+4n and channel 3
		// ends at register 79.
		para.setValue(64, digitalImpuls.getUnit()[0], 4);
		para.setValue(68, digitalImpuls.getUnit()[1], 4);
		para.setValue(72, digitalImpuls.getUnit()[2], 4);
		para.setValue(76, digitalImpuls.getUnit()[3], 4);
		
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
		
		// Runs after every branch, including the short-reply and exception paths, so the timeout
		// listener is removed whatever the reply was.
		device.getPort().setTimeOutListener(null);
	}

}
