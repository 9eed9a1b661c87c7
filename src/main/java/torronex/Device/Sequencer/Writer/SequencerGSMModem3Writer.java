/*
 * Writes the GSM modem's e-mail text, SMS status text and SMS hour and day as 31 registers
 * starting at 1254, then evaluates the sequencer's acknowledgement.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem3Writer extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerGSMModem3Writer(SequencerDevice device)
	{
		super(device, "SequencerGSMModem3Writer_" + device.getName());
	}


	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		GSMModem gsmModem = device.getGSMModem();
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 1254, 31);
		// Two 15-register text blocks fill offsets 0 to 29, leaving offset 30 as the last of the
		// 31 registers for the packed time value.
		request.setValue(0, gsmModem.getEMail(), 15);
		request.setValue(15, gsmModem.getSmsStatus(), 15);
		// The hour goes into the high byte and the day into the low byte. For example, hour 7 and
		// day 3 give 0x0703, that is 1795. A day above 255 would carry into the hour bits.
		int hourAndDay = (gsmModem.getSmsHour() << 8) | gsmModem.getSmsDay();
		request.setValue(30, hourAndDay);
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
			// From here on the reply counts as received. Only an exception reply, a failed CRC or
			// a parse exception keep dataOK from being set.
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
