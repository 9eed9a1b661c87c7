/*
 * Writes the net-data alert text and alert delay from device.getNetData() to ADDRESS_NETDATA as 16
 * registers and processes the sequencer's acknowledgement. dataOK is set and CHANGE_DATA_WRITE
 * fired only when the reply is not an exception reply and its CRC matches.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.NetData;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerNetDataWriter extends SequencerBasicWriter
{

	/**
	 * Konstruktor
	 * @param device Rufer
	 */
	public SequencerNetDataWriter(SequencerDevice device)
	{
		super(device, "SequencerNetDataWriter_" + device.getName());
	}

	/**
	 * Modbusbefehl holen
	 */
	@Override
    public ModbusRequest getSequence()
	{
		NetData netData = device.getNetData();
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_NETDATA, 16);
		// The alert text occupies offsets 0 to 14, the 15 passed as third argument, which leaves
		// offset 15 as the 16th register for the delay.
		request.setValue(0, netData.getAlertText(), 15);
		request.setValue(15, netData.getAlertDelay());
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
				// Exceptions from parsing the reply are reported as "init failed" and their stack
				// trace is printed, while received stays true.
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		device.getPort().setTimeOutListener(null);
    }
}
