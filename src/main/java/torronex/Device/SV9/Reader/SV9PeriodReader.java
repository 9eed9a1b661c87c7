/*
 * Downloads logged period data from the device between from and till, moving a time cursor forward
 * one request at a time. startReading loops while the cursor is in range and makes up to three
 * attempts per position. getSequence puts the cursor time into each read/write-multiple-registers
 * request. deviceReceive either parses the returned rows through init or, on Modbus exception 4,
 * moves the cursor itself. init, getMinTime and getStep decide where the cursor goes next, and
 * lastTime keeps rows already taken from being added twice.
 */
package torronex.Device.SV9.Reader;

import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadWriteMultipleRegisters;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;

public class SV9PeriodReader extends SV9BasicReader
{
	long from = 0;
	long till = 0;
	long currentTime = 0;
	/**
	 * Timestamp of the newest row taken so far; it starts at from, so only rows after from are
	 * accepted.
	 */
	long lastTime = 0;
	long t1 = 0;
	int c = 0;
	public SV9PeriodReader(SV9Device device, long from, long till)
	{
		super(device, "SV9PeriodReader_"+device.getName());
		this.from = from;
		this.till = till;
		this.lastTime = from;
		// MIN_TIME_CHECK is static, so it is set once, to one month before the first reader was
		// built, and is shared by every later instance.
		if (MIN_TIME_CHECK==0)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.MONTH, -1);
			MIN_TIME_CHECK = c.getTimeInMillis();
		}
	}
	
	public void startReading()
	{
		try
		{
			device.sv9Data().clear();
			currentTime = from;

			int tryCount = 0;
			int tryCount3 = 0;
			// The loop ends when the cursor passes till, the reader is stopped, or three positions
			// have used up all their attempts; only deviceReceive and init move the cursor.
			while (currentTime <= till && active && tryCount3<3)
			{
				received = false;
				tryCount = 0;
				dataOK = false;
				while (tryCount < 3 && !dataOK && active)
				{
					received = false;
					dataOK = false;
					device.lastSV9Data().clear();
					c++;
					t1 = System.currentTimeMillis();
					write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec) "+Toolbox.getTimeString("dd.MM.yyyy HH:mm", currentTime)+"\r\n");
					device.send(getSequence(), getEndFinder());
					tryCount++;
					// Waits two seconds after every send before the next attempt or position.
					sleep(2000);
				}
				// Counts a position whenever all three attempts were used, whether or not the last
				// one succeeded.
				if (tryCount>=3)
				{
					tryCount3++;
				}
			}
			device.dataChanged(this, SV9Device.CHANGE_LP);
		} 
		catch (Exception e)
		{
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		}
		finally
		{
			// dataOK reflects only the last position tried, so an earlier success does not prevent
			// CHANGE_FAILED.
			if (!dataOK && active) 
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
			else if (active)
			{
				write("OK\r\n");
			}
		}
	}
	
	public byte[] getSequence()
	{
		ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(device, 600, 119, 500, 2);
		// Each request carries the cursor time, set into the request's first value, as the
		// position to read from.
		para.setTime(0, currentTime);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3 && active)
		{
			try
			{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if (para.isError())
				{
					writeErrorModbus(this, para.getErrorCode());
					// Exception 11 only waits a second and leaves the cursor alone, so the next
					// attempt repeats the same position; any code other than 4 or 11 stops the
					// reader.
					if (para.getErrorCode()==11)
					{
						sleep(1000);
					} else if (para.getErrorCode()!=4)
					{
						stopIt();
					}
					else if (currentTime<getMinTime())
					{
						currentTime = getMinTime();
					} else
					{
						long step = device.getMeasurePeriod()*60000L;
						currentTime+=step;
						
					}
				} else if (para.checkCRC())
				{
					init(para);
					dataOK = true;
					write("OK\r\n");
				} else
				{
					writeError(this,0, "CheckSum failed\r\n");
				}
			} catch (Exception ex)
			{
				writeError(this,0, "init failed\r\n");
				ex.printStackTrace();
			}
		} else
		{
			writeError(this,0, "CheckSum failed\r\n");
		}
		received = true;
	}
	
	public void init(ModbusResponseRegister para)
	{
		DataRow dataRow = null;
		// each row is 8 registers (16 bytes): time, five values, flag register
		int rowCount = para.getByteCount()/16;
		long t = 0;
		ArrayList<DataRow> list = new ArrayList<DataRow>();
		int register = 0;
		for (int row = 0; row<rowCount;row++)
		{
			// The time takes the first registers of each row, which is why the values start at
			// offset 2.
			t = para.getRegisterTime(row*8);
			if (t>lastTime)
			{
				currentTime = t;	
				dataRow = new DataRow(currentTime, 16);
				dataRow.setRow(0,0, para.getRegister(2+row*8));
				dataRow.setRow(1,0, para.getRegister(3+row*8));
				dataRow.setRow(2,0, para.getRegister(4+row*8));
				dataRow.setRow(3,0, para.getRegister(5+row*8));
				dataRow.setRow(4,0, para.getRegister(6+row*8));
				register = para.getRegister(7+row*8);
				// Bits 0–10 of the flag register fill data rows 5–15, so with the five values all
				// 16 rows are set; for 0x0005, rows 5 and 7 get 1.
				for (int i = 0; i<11;i++)
				{
					dataRow.setRow(5+i,0, flag(register,i));
				}
				
				list.add(dataRow);
			}
		}
		// t is the time of the last row in the reply, not the largest; when no rows came back, it
		// is still 0.
		if (t>lastTime)
		{
			// When the device rejects the list, the cursor is pushed forward so that the next
			// request asks for a later position.
			if (!device.initPeriodData(list))
			{
				if (currentTime<getMinTime())
				{
					currentTime = getMinTime();
				} else
				{
					currentTime+=getStep();
				}
			}
		} else
		{
			currentTime+=getStep();
		}
		// lastTime follows the cursor even when it was moved without new rows, so rows at or
		// before that time are skipped later.
		lastTime = currentTime;
	}
	
	static long MIN_TIME_CHECK = 0;
	
	public long getMinTime()
	{
		// Example: a first period at 10:00 with a 15-minute period gives 09:45. If that is earlier
		// than MIN_TIME_CHECK, the start of the current hour is used instead, and the result is
		// never earlier than from.
		long ret = device.getFirstPeriod() - device.getMeasurePeriod()*60000L;
		if (ret<MIN_TIME_CHECK)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.MINUTE, 0);
    		c.set(Calendar.MILLISECOND, 0);
    		c.set(Calendar.SECOND, 0);
			ret = c.getTimeInMillis();
		}
		if (ret<from)
		{
			ret=from;
		}
		return ret;
	}
	
	long stepCount = 0;
	/**
	 * stepCount persists across positions and is not reset by startReading. With a 15-minute
	 * period, calls one to five return 900000 and the sixth returns 86400000 and starts the cycle
	 * over.
	 */
	public long getStep()
	{
		long ret = 0;
		// after five measure periods, jump ahead one day
		if (stepCount++<5)
		{
			ret = device.getMeasurePeriod()*60000L;
		} else
		{
			stepCount = 0;
			ret = 86400000;
		}
		return ret;
	}
	
	/**
	 * Returns 1 when bit number index of data is set, else 0; flag(6, 1) is 1 and flag(6, 0) is 0.
	 */
	private int flag(int data, int index)
	{
		if ((data&(1<<index))>0)
		{
			return 1;
		}
		return 0;
	}
}
