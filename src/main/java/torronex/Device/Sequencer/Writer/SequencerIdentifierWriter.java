/*
 * Writes the device identifier to ADDRESS_IDENTIFIER as one Modbus multiple-register request and
 * checks the reply. A reply that fails the CRC check is reported and also triggers stopIt(). An
 * exception reply or a parse exception is only reported.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerIdentifierWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerIdentifierWriter(SequencerDevice device)
	{
		super(device, "SequencerIdentifierWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
	{
		// The identifier is passed straight to the request constructor together with the argument
		// 30, instead of being set register by register with setValue.
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_IDENTIFIER, device.getIdentifier(), 30);
    	return request;
    }

   /**
     * Verarbeitet die Antwort des Devices
     * @param data byte[]
	 */
    @Override
    public void deviceReceive(byte[] data)
    {
		// Null or too-short replies are reported without setting received, and the timeout
		// listener is still cleared at the end.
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
					stopIt();
				}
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
