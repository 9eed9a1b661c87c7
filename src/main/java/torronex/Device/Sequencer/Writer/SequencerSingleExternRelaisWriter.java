/*
 * Switches one external relay with a Modbus write-single-coil request and confirms it.
 * deviceReceive accepts a reply only while the writer is active, and it requires the echoed output
 * to match the requested state. On a match it mirrors the state into the device's external relay
 * flags and sets the flag that relaisIsSet reports.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerSingleExternRelaisWriter extends SequencerBasicWriter{

	int relaisIndex = 0;
	boolean relaisValue = false;
	/**
	 * Becomes true only after a CRC-valid reply echoes the requested state; nothing here resets
	 * it.
	 */
	boolean realaisIsSet = false;
	
	public SequencerSingleExternRelaisWriter(SequencerDevice dev, int relIndex,boolean relValue)
	{
		super(dev,"SequencerSingleExternRelaisWriter_"+dev.getName());
		this.relaisIndex = relIndex;
		this.relaisValue = relValue;
	}
	
	public SequencerSingleExternRelaisWriter(SequencerDevice dev, char deviceAddress,int relIndex,boolean relValue)
	{
		super(dev,"SequencerSingleExternRelaisWriter_"+dev.getName());
		// This constructor also replaces the inherited device address.
		this.deviceAddress = deviceAddress;
		this.relaisIndex = relIndex;
		this.relaisValue = relValue;
	}	
	
	
	@Override
	public ModbusRequest getSequence() {

		// Coil address is 108 plus the relay index, e.g. index 2 writes coil 110.
		ModbusWriteSingleCoil para = new ModbusWriteSingleCoil(device,108 + relaisIndex,relaisValue);
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Set before the active check, so even a rejected or empty reply counts as received.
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
						// A CRC-valid reply with a different state only writes an error text and
						// leaves dataOK, the flags and notification untouched.
						if(para.getOutputValue() == relaisValue){
							dataOK = true;
							write("OK\r\n");
							// Stored in the external relay flags; an index outside the flag array
							// throws into the catch below.
							device.getExternRelaisFlags()[relaisIndex] = relaisValue;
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
		device.getPort().setTimeOutListener(null);
	}
	
	public boolean relaisIsSet(){return realaisIsSet;}
}
