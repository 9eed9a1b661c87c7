/*
 * Writes a new Modbus device address into a single register at ADDRESS_DEVICE_ADDRESS. On a
 * confirmed reply it notifies listeners with CHANGE_DEVICEADDRESS.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDeviceAddressWriter extends SequencerBasicWriter{
	/**
	 * Target address given to the constructor. The base class's deviceAddress field instead keeps
	 * the address the device had when this writer was built.
	 */
	char newAddress=0;
	public SequencerDeviceAddressWriter(SequencerDevice device, char address)
	{
		super(device, "SequencerDeviceAddressWriter_"+device.getName());
		newAddress=address;
	}
	
	public ModbusRequest getSequence()
	{
		ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_DEVICE_ADDRESS, 1);
		para.setValue(0, newAddress);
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
					// Setting dataOK ends the wait loop in startWriting at its next 100 ms check.
					// Listeners are then told the address changed.
					dataOK=true;
					device.dataChanged(this, SequencerDevice.CHANGE_DEVICEADDRESS);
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
