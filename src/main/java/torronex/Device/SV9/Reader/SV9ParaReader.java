/*
 * Reads 15 parameter registers, starting at holding register 351, in one request and loads each
 * into the device's parameter object of the same address. startReading sends the request once, and
 * deviceReceive records any failure in checkSumError. The finally block then raises CHANGE_PARA
 * only when a reply came back and no failure was recorded; otherwise it raises CHANGE_FAILED.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9ParaReader extends SV9BasicReader
{
	/**
	 * Set on every failing path of deviceReceive, including Modbus errors and parse exceptions,
	 * not only checksum mismatches; startReading clears it before each send.
	 */
	boolean checkSumError = false;
	int currentPos = 0;
	/**
	 * Holds the same device that is passed to the superclass constructor.
	 */
	SV9Device device = null;
	
	public SV9ParaReader(SV9Device device)
	{
		super(device, "SV9ParaReader_"+device.getName());
		this.device = device;
	}
	
	public void startReading()
	{
		try
		{
			byte[] readSeq = null;
			// Cleared before sending, so a send that throws leaves it false and leads to
			// CHANGE_FAILED.
			received = false;
			write("Send readsequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec )  \r\n");
			checkSumError = false;
			readSeq = getSequence();
			device.send(readSeq, getEndFinder());
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
		} finally 
		{
			// deviceReceive sets received on every path, even a failed checksum. Event 30 fires
			// only when a reply was handled without error, and 9999 otherwise.
			if (received && !checkSumError)
			{
				device.dataChanged(this, SV9Device.CHANGE_PARA);
				write("OK\r\n");
			} 
			else
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}
	
	public byte[] getSequence()
	{
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 351, 15);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
					checkSumError = true;
				} 
				else
				{
					if (para.checkCRC())
					{
						dataOK = true;
						// Register i of the reply goes to parameter 351 + i, so the fourth
						// register (i = 3) sets parameter 354; the count must match the 15
						// registers requested in getSequence.
						for (int i = 0; i < 15; i++)
						{
							device.getParaData(351+i).initValue(para.getRegister(0+i));
						}

					}
					else
					{
						writeError(this, 0, "CheckSum failed");
						checkSumError = true;
					}
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				checkSumError = true;
			}
		} else
		{
			writeError(this, 0, "no data received");
			checkSumError = true;
		}
		received = true;
	}
}
