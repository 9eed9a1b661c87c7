/*
 * Switches one relay with a Modbus write-single-coil request and confirms the result. The
 * constructor fixes the relay index and target state, and getSequence derives the coil address.
 * deviceReceive, only while active, checks the reply's CRC and echoed value, then updates the
 * device's relay flags, sets dataOK and notifies the device.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerSingleRelaisWriter extends SequencerBasicWriter{

	int relaisIndex = 0;
	boolean relaisValue = false;
	/**
	 * Turns true only after a confirmed matching reply; relaisIsSet exposes it.
	 */
	boolean realaisIsSet = false;
	
	public SequencerSingleRelaisWriter(SequencerDevice dev, int relIndex,boolean relValue)
	{
		super(dev,"SequencerSingleRelaisWriter_"+dev.getName());
		this.relaisIndex = relIndex;
		this.relaisValue = relValue;
	}
	
	public SequencerSingleRelaisWriter(SequencerDevice dev, char deviceAddress,int relIndex,boolean relValue)
	{
		super(dev,"SequencerSingleRelaisWriter_"+dev.getName());
		this.deviceAddress = deviceAddress;
		this.relaisIndex = relIndex;
		this.relaisValue = relValue;
	}	
	
	
	@Override
	public ModbusRequest getSequence() {

		// Coil address is 100 plus the relay index, e.g. index 3 writes coil 103.
		ModbusWriteSingleCoil para = new ModbusWriteSingleCoil(device,100 + relaisIndex,relaisValue);
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Marked received even when inactive or when the reply is null or short.
		received = true;
		if(active)
		{
			if(data != null && data.length >3)
			{
				try
				{
					ModbusResponseWriteSingleCoil para = new ModbusResponseWriteSingleCoil(device,data);
					if(para.isError()) 
					{
						writeErrorModbus(this, para.getErrorCode());	
					}
					else if(para.checkCRC())
					{
						if(para.getOutputValue() == relaisValue){
							dataOK = true;
							write("OK\r\n");
							// An index beyond the relay flag array throws here and is reported
							// through the catch below as a relay failure.
							device.getRelaisFlags()[relaisIndex] = relaisValue;
							realaisIsSet = true;
							device.dataChanged(this,SequencerDevice.CHANGE_DATA_WRITE);
						}else{
							write("Error: set value: " + relaisValue + " failed\r\n");
						}
					}
					else writeError(this, 0, "set relay failed");
				
				}catch(Exception ex) 
				{
					writeError (this, 0,"set relay failed");
					ex.printStackTrace();
				}
			}
			else writeError(this, 0, "set relay failed");
		
		}
		else writeError(this, 0, "set relay failed");
		// Runs after every branch, releasing the timeout listener whatever the outcome.
		device.getPort().setTimeOutListener(null);
	}
	
	public boolean relaisIsSet(){return realaisIsSet;}
}
