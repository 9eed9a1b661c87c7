/*
 * Writes the GSM modem's acknowledgement parameter and four telephone entries to the sequencer in
 * one Modbus register write. The reply is processed like the other register writers: an error code
 * goes into lastError, otherwise the CRC is checked, and a match sets dataOK and fires
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem2Writer extends SequencerBasicWriter
{
	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerGSMModem2Writer(SequencerDevice device)
	{
		super(device, "SequencerGSMModem2Writer_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		GSMModem gsmModem = device.getGSMModem();
		// Request of 75 registers from 1179. getTelephone() must return at least four entries, or
		// building the request throws.
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 1179, 75);
		// Five blocks at offsets 0, 15, 30, 45 and 60, each 15 wide, end exactly at 75, the
		// request's register count. The next address after 1179 + 75 is 1254, where the third GSM
		// writer starts.
		request.setValue(0, gsmModem.getParaQuittung(), 15);
		request.setValue(15, gsmModem.getTelephone()[0], 15);
		request.setValue(30, gsmModem.getTelephone()[1], 15);
		request.setValue(45, gsmModem.getTelephone()[2], 15);
		request.setValue(60, gsmModem.getTelephone()[3], 15);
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
			// received is set for any reply longer than three bytes, even one that later fails the
			// CRC or throws.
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
