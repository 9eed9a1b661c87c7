/*
 * Writes all meter counters from device.getMeterCount() to ADDRESS_METER in a single Modbus
 * register write. It processes the acknowledgement like the other register writers, setting dataOK
 * and firing CHANGE_DATA_WRITE once the CRC checks out.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerMeterCountWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerMeterCountWriter(SequencerDevice device)
	{
		super(device, "SequencerMeterCountWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		int[] meterCount = device.getMeterCount();
		// Each counter takes two registers, so three counters give a request of 6 registers and an
		// empty array gives 0.
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_METER, meterCount.length * 2);
		for(int i = 0; i < meterCount.length; i++)
		{
			// setValueInt4 receives the counter index i, not the register offset 2i. The value is
			// read through getMeterCount() again rather than from the local array.
			request.setValueInt4(i, device.getMeterCount()[i]);
		}
    	return request;
    }

   /**
     * Verarbeitet die Antwort des Devices
     * @param data byte[]
     */
    @Override
    public void deviceReceive(byte[] data)
    {
		if(data == null || data.length <= 3)
		{
			writeError(this, 0, "CheckSum failed");
		}
		else
		{
			received = true;
			try
			{
				ModbusResponseWriteMultipleRegister response = new ModbusResponseWriteMultipleRegister(device, data);
				if(response.isError())
				{
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if(response.checkCRC())
				{
					dataOK = true;
					device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
					write("OK");
				}
				else writeError(this, 0, "CheckSum failed");
			}
			catch(Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		device.getPort().setTimeOutListener(null);
    }
}
