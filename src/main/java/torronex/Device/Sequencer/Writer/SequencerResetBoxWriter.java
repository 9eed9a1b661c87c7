/*
 * Writes the value 1 to the single register at ADDRESS_RESET_BOX and waits for the sequencer's
 * text output. startWriting sends the frame itself with a SequencerResetBoxEndFinder, which ends
 * on text containing "dataflash" in any case and allows up to 30 s. deviceReceive reports the
 * reply and fires CHANGE_RESET_BOX, while startWriting fires CHANGE_FAILED if received was never
 * set.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class SequencerResetBoxWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerResetBoxWriter(SequencerDevice device)
	{
		super(device, "SequencerResetBoxWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl bearbeiten
	 * hier wird der Modbusbefehl an das Device gesendet
	 */
	@Override
    public void startWriting()
	{
		try
		{
			// received must be reset before sending, because the finally block uses it to decide
			// on CHANGE_FAILED. That check only sees a reply handled by deviceReceive before send
			// returned.
			received = false;
			EndFinder endFinder = getEndFinder();
			// The finder's 30000 ms maximum divided by 1000 shows "max 30sec". The same finder
			// instance is then passed to send.
			write("Send sequence. Wait...(max " + (endFinder.getMaxTimeOut() / 1000) + "sec)" + "\r\n");
			device.setReader(this);
			device.send(getSequence().getData(), endFinder);
		}
		catch(Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			device.getPort().setTimeOutListener(null);
			if(received == false)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
    {
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_RESET_BOX, 1);
		request.setValue(0, 1);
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
				else
				{
					// No CRC check is made here, so any reply that is not a Modbus exception
					// counts as success.
					dataOK = true;
					device.dataChanged(this, SequencerDevice.CHANGE_RESET_BOX);
					String s = new String(data, Toolbox.getDefaultCharset());
					int i = s.indexOf("\n");
					// Text before the first newline is dropped, so "xx\nready\r\n" becomes
					// "\r\nready". Without a newline, or with one at index 0, the whole decoded
					// reply is written.
					if(i > 0)
					{
						s = "\r\n" + s.substring(i).trim();
					}
					write(s + "\r\n" + "OK");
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

	/**
	 * EndFinder holen
	 * ueberschreiben bei abweichendem EndFinder
	 * @return EndFinder
	 */
	@Override
    public EndFinder getEndFinder()
	{
		// A new finder is created on each call. startWriting calls this once, so one finder serves
		// both the message and the send.
		EndFinder endFinder = new SequencerResetBoxEndFinder(this);
		return(endFinder);
	}

}
