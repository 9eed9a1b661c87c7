/*
 * Writes the modem type from the device info into the single register at ADDRESS_MODEM_TYPE and
 * evaluates the acknowledgement. Its "OK" and its CRC and exception error texts end with a line
 * break.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerModemTypeWriter extends SequencerBasicWriter
{
	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerModemTypeWriter(SequencerDevice device)
	{
		super(device, "SequencerModemTypeWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
	{
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_MODEM_TYPE, 1);
		// Offset 0 is the only register of the request, so exactly one value is sent.
		request.setValue(0, device.getDeviceInfo().getModemType());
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
					// The Modbus error code is kept in lastError before the error is reported.
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if(response.checkCRC())
				{
					dataOK = true;
					device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else writeError(this, 0, "CheckSum failed\r\n");
			}
			catch(Exception ex)
			{
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		// The timeout listener is cleared after every outcome, including a null or too-short
		// reply.
		device.getPort().setTimeOutListener(null);
    }
}
