/*
 * Writes the device password to register 1015 in one Modbus multiple-register request and
 * evaluates the reply. A CRC mismatch is reported and then calls stopIt().
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerPasswordWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerPasswordWriter(SequencerDevice device)
	{
		super(device, "SequencerPasswordWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
	{
		// No register count is given here; the request is built from the address 1015 and the
		// password value alone.
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 1015, device.getPassword());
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
				else
				{
					writeError(this, 0, "CheckSum failed");
					// Only the CRC-failure path calls stopIt(). An exception reply keeps its code
					// in lastError and returns normally.
					stopIt();
				}
			}
			catch(Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		// The timeout listener is cleared whatever the outcome.
		device.getPort().setTimeOutListener(null);
    }

}
