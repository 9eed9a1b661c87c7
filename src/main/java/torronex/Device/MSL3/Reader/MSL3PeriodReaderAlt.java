/*
 * Reads interval records from an MSL3 device with a Modbus read/write-multiple-registers request
 * that carries the current start time. startReading repeats the request for each time step,
 * sending up to TRYCOUNT times per step. deviceReceive parses the reply through init and moves
 * currentTime forward through stepTime, and the dataOK it sets ends the inner retry loop. Parsed
 * records go to the device through addMSL3Data.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadWriteMultipleRegisters;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3ChannelConfig;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class MSL3PeriodReaderAlt extends MSL3BasicReader
{

	public static final int TRYCOUNT = 2;

	long from = 0;
	long till = 0;
	/**
	 * Shared by getSequence, init and stepTime: it ends a step at the last record's time plus 25
	 * h.
	 */
	long currentTime = 0;

	MSL3ChannelConfig channelConfig = null;
	long t1 = 0;
	int c = 0;

	public MSL3PeriodReaderAlt(MSL3Device device, long from, long till)
	{
		super(device, "MSL3Reader_" + device.getName());
		channelConfig = device.getChannelConfig();

		this.from = from;
		this.till = till;
	}

	@Override
	public void startReading()
	{
		try
		{
			device.msl3Data().clear();
			currentTime = from;
			int tryCount = 0;
			int tryCount3 = 0;
			// tryCount3 counts failed steps over the whole read and is never reset, so two failed
			// steps anywhere end the read.
			while (currentTime <= till && active && tryCount3 < TRYCOUNT)
			{
				received = false;
				tryCount = 0;

				dataOK = false;
				while (tryCount < TRYCOUNT && !dataOK && active)
				{
					received = false;
					dataOK = false;
					c++;
					write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec) " + Toolbox.getTimeString("dd.MM.yyyy HH:mm", currentTime) + "\r\n");
					device.send(getSequence().getData(), getEndFinder());
					tryCount++;
					// The 2 s pause follows every send, successful or not.
					sleep(2000);
				}
				if (!dataOK)
					tryCount3++;

			}
			device.dataChanged(this, MSL3Device.CHANGE_LP);
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			if (!dataOK && active)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
			else
			{
				if (active)
					write("OK\r\n");
			}
		}
	}

	@Override
	public ModbusRequest getSequence()
	{
		// Fixed register arguments, with currentTime written at index 0 as the start of the
		// requested data.
		ModbusReadWriteMultipleRegisters request = new ModbusReadWriteMultipleRegisters(device, 600, 119, 500, 2);
		request.setTime(0, currentTime);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3 && active)
		{
			try
			{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if (isEcho(data))
				{
					writeError(this, 0, "Error echo!");
				}
				else if (response.isError())
				{
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());

					// Error code 4 still advances one step, so the next request moves on; other
					// errors leave currentTime unchanged and the same time is asked again.
					if (response.getErrorCode() == 4)
					{
						stepTime();
					}
				}
				else if (response.checkCRC())
				{
					init(response);
					stepTime();
					dataOK = true;
					write("OK\r\n");
				}
				else
				{
					writeError(this, 0, "CheckSum failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}
		else
			writeError(this, 0, "CheckSum failed");
		received = true;
	}

	public void stepTime()
	{
		// 90,000,000 ms is 25 hours.
		currentTime += 90000000L;
	}

	public void init(ModbusResponseRegister response)
	{
		MSL3Data dataRow = null;
		// Each record takes two time registers, then per channel 2 (digital), 1 (analog) or 3
		// (MBUS); e.g. one digital and one analog channel make 5 registers per record.
		int registerToRead = response.getByteCount() / 2;
		int currentRegister = 0;
		ArrayList<MSL3Data> list = new ArrayList<MSL3Data>();
		while (currentRegister < registerToRead)
		{
			long recordTime = response.getRegisterTime(currentRegister);
			currentRegister += 2;
			// A zero time skips only its two registers and reads the next pair as a time.
			if (recordTime > 0)
			{
				// currentTime ends at the last valid record's time, so the following stepTime
				// counts from there.
				currentTime = recordTime;
				dataRow = new MSL3Data(currentTime, channelConfig.getCount());
				for (int i = 0; i < channelConfig.getCount(); i++)
				{
					if (channelConfig.getType(i) == MSL3Channel.TYPE_DIGITAL)
					{
						dataRow.setType(i, MSL3Channel.TYPE_DIGITAL);
						dataRow.setMeterCount(i, response.getRegisterULong(currentRegister));
						currentRegister += 2;
					}
					else if (channelConfig.getType(i) == MSL3Channel.TYPE_ANALOG)
					{
						dataRow.setType(i, MSL3Channel.TYPE_ANALOG);
						dataRow.setAnalogValue(i, response.getRegister(currentRegister));
						currentRegister++;
					}
					else if (channelConfig.getType(i) == MSL3Channel.TYPE_MBUS)
					{
						MSL3Channel c = channelConfig.getChannel(i);
						dataRow.setType(i, MSL3Channel.TYPE_MBUS);
						dataRow.setMeterCount(i, response.getRegisterULong(currentRegister));
						dataRow.setDif(i, c.getDif());
						dataRow.setDifE(i, c.getDife());
						currentRegister += 2;
						dataRow.setVif(i, response.getRegisterOnlyHighByte(currentRegister));
						dataRow.setVifE(i, response.getRegisterOnlyLowByte(currentRegister));
						currentRegister++;
					}
				}
				list.add(dataRow);
			}
		}
		device.addMSL3Data(list, from, till);
		device.dataChanged(this, MSL3Device.CHANGE_ADD_LP);
	}

}
