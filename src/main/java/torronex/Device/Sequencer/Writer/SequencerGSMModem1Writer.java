/*
 * Writes the GSM modem settings held by device.getGSMModem() to the sequencer as one Modbus write
 * of 80 registers at ADDRESS_GSM_MODEM and evaluates the acknowledgement. An exception reply keeps
 * its code in lastError. A good CRC sets dataOK and fires CHANGE_DATA_WRITE before "OK" is
 * written.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem1Writer extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerGSMModem1Writer(SequencerDevice device)
	{
		super(device, "SequencerGSMModem1Writer_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		GSMModem gsmModem = device.getGSMModem();
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_GSM_MODEM, 80);
		// The receive level is a single register at offset 0. The text blocks that follow start at
		// 4, 19, 34, 49 and 64, each 15 after the previous, the same 15 passed as third argument.
		request.setValue(0, gsmModem.getReceiveLevel());
		request.setValue(1, gsmModem.getKontoStand(), 4);
		request.setValue(4, gsmModem.getKonto(), 15);
		request.setValue(19, gsmModem.getChargeKonto(), 15);
		request.setValue(34, gsmModem.getParaRelaisOn(), 15);
		request.setValue(49, gsmModem.getParaRelaisOff(), 15);
		request.setValue(64, gsmModem.getParaReadState(), 15);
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
				// Any exception while parsing the reply is reported as "init failed". A reply of
				// three bytes or fewer, or a bad CRC, gives "CheckSum failed" instead.
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		device.getPort().setTimeOutListener(null);
    }
}
