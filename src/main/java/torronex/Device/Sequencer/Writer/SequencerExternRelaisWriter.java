/*
 * Packs the device's external relay flags into one Modbus write-multiple-coils request at
 * ADDRESS_EXTERN_RELAIS and evaluates the device's reply. getSequence builds the frame from
 * getExternRelaisFlags(). deviceReceive then sets received, and sets dataOK once the CRC holds,
 * and reports through the base writer.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.Common.Modbus.ModbusWriteMultipleCoils;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerExternRelaisWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerExternRelaisWriter(SequencerDevice device)
	{
		super( device , "SequencerExternRelaisWriter_" + device.getName());
	}

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerExternRelaisWriter(SequencerDevice device, char deviceAddress)
	{
		super( device , "SequencerExternRelaisWriter_" + device.getName());
		this.deviceAddress = deviceAddress;
	}


	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		int quantity = device.getExternRelaisFlags().length;
		byte[] status = new byte[1];
		int k = 0;
		for(int i = 0; i < quantity; i++)
		{
			// Flag i goes into bit i - 8k of status[k], and after every eighth flag k advances and
			// status grows by one byte. For 10 flags, flags 0-7 fill status[0] and flags 8 and 9
			// set bits 0 and 1 of status[1].
			if(device.getExternRelaisFlags()[i]) status[k] |= 1 << (((i) - (k * 8)));
			if(((i+1) % 8) == 0)
			{
				k++;
				byte[] buffer = new byte[k+1];
				System.arraycopy(status, 0, buffer, 0, status.length);
				status = buffer;
			}
		}
		// Bytes in umgekehrter Reihenfolge, ein leeres letztes Byte entfaellt
		byte[] coils = new byte[(quantity + 7) / 8];
		// With 10 flags coils becomes {status[1], status[0]}. With no flags it is empty and a
		// quantity of 0 is sent.
		for(int i = 0; i < coils.length; i++)
		{
			coils[i] = status[coils.length-i-1];
		}

		ModbusWriteMultipleCoils request = new ModbusWriteMultipleCoils(device, SequencerDevice.ADDRESS_EXTERN_RELAIS, quantity, coils);
    	return request;
    }

   /**
     * Verarbeitet die Antwort des Devices
     * @param data byte[]
     */
    @Override
    public void deviceReceive(byte[] data)
    {
		// Replies of three bytes or fewer are reported before received is set, so they leave it
		// unchanged.
		if(data == null || data.length <= 3)
		{
			writeError(this, 0, "set relay failed");
		}
		else
		{
			received = true;
			try
			{
				ModbusResponse response = new ModbusResponse(device, data);
				if(response.isError())
				{
					writeErrorModbus(this, response.getErrorCode());
				}
				else if(response.checkCRC())
				{
					dataOK = true;
					write("OK\r\n");
					device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
				}
				else writeError(this, 0, "set relay failed");
			}
			catch(Exception ex)
			{
				writeError(this, 0, "set relay failed");
				ex.printStackTrace();
			}
		}
		// Clears the port's timeout listener after either branch, including a rejected short
		// reply.
		device.getPort().setTimeOutListener(null);
    }
}
