/*
 * Downloads a window of logged measurement records from an AD08 device over Modbus, in three
 * phases driven by startReading. First a register write sends the from/till times to the device.
 * Next a holding-register read returns the start file/record position and the record length. Then
 * repeated file-record reads walk through the files and records. Each phase sends a request and
 * polls the shared dataOK flag, which deviceReceive sets when the reply arrives; the type field
 * tells deviceReceive how to parse that reply. Decoded records inside the window are handed to the
 * device after each reply and may trigger a job save.
 */
package torronex.Device.AD08.Reader;

import torronex.Debug;
import torronex.Device.AD08.AD08Data;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.LPConfig;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusFileRecordResponse;
import torronex.Device.Common.Modbus.ModbusReadFileRecord;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.TCPPort;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;
import torronex.job.AD08.AD08Job;

import java.util.ArrayList;

public class AD08LPReader extends AD08BasicReader
{
	/**
	 * Phase markers stored in type; deviceReceive parses a register reply for the first two and a
	 * file-record reply for TYPE_FILE_DATA.
	 */
	final static int TYPE_FROM_TILL 	= 1;
	final static int TYPE_FILE_START 	= 2;
	final static int TYPE_FILE_DATA		= 3;

	/**
	 * Upper bound on registers per file-record request; getSequenceReadFileData lowers it near the
	 * end of a file.
	 */
	final static int MAX_REGISTER = 122;
	long 	from 				= 0;
	long 	till 				= 0;
	/**
	 * Current phase, set by each startReading* method before sending so that deviceReceive knows
	 * how to decode the reply.
	 */
	int		type				= 0;
	/**
	 * Timestamp of the newest valid record decoded by initData; the main loop stops once it
	 * reaches till.
	 */
	long   	lastTime 			= 0;
	/**
	 * These four and recordLength are filled from the file-start reply: where reading begins,
	 * where it ends, and the length as an unsigned 32-bit value from registers 4 and 5.
	 */
	int 	fileStartWert	 	= 0;
	int 	fileEndWert 		= 0;
	int 	recordStartWert  	= 0;
	int 	recordEndWert 		= 0;
	long  	recordLength 		= 0;
	/**
	 * Read cursor, advanced by startReading after each data request.
	 */
	int 	currentFileNumber 	= 0;
	int 	currentRecordNumber = 0;

	/**
	 * Registers per decoded record, set by initBlockLength from the LP configuration.
	 */
	int 	blockRegisterCount	= 0;
	/**
	 * Registers asked for in the current data request; set by getSequenceReadFileData, then used
	 * to advance the cursor and to size the block taken from the reply.
	 */
	int 	callRegisterCount		= 0;
	/**
	 * Takes initData's result; an empty reply block makes it false, which ends the read loop.
	 */
	boolean	dataReceived		= true;

	LPConfig 	config 		= null;
	/**
	 * Created on the first data reply and fed each later block; initData cuts it into record-sized
	 * chunks.
	 */
	DataBuffer 	dataBuffer 	= null;
	/**
	 * Optional; when set, initData saves it once enough records are held.
	 */
	AD08Job 	job 		= null;

	public AD08LPReader(AD08Device device, long from, long till, boolean isJob)
	{
		super(device, "AD08LPReader_" + device.getName());
		this.from 		= from;
		this.till 		= till;
		// For jobs on devices with an interval length of at most 60, the window is capped at 12
		// hours after from; e.g. from 08:00 to 08:00 the next day becomes 08:00 to 20:00.
		if (isJob && device.getIntervallDauer() <= 60)
		{
			long dif = till - from;
			long hDay = 1000L * 60 * 60 * 12; // 12Stunden
			if (dif > hDay) 
			{
				this.till = from + hDay;
			}
		}
		config 		= device.getLPConfig();
	}

	@Override
	public void startReading()
	{
		boolean isOK = false;
		try
		{
			// Clears earlier records so that the device only holds data from this window.
			device.ad08Data().clear();
			// The block length must be set before any data reply reaches initData.
			initBlockLength();
			
			// The phases run in order, and each one runs only if the one before it succeeded.
			isOK = startReadingFromTill();
			if (isOK)
			{
				isOK = startReadingFileStart();
			}
			sleep(500);
	    		
			int readCount = 0;
			int controlCount = 0;
			if (isOK)
			{
				currentFileNumber	= fileStartWert;
				currentRecordNumber	= recordStartWert;
					
	    		dataReceived = true;
	    		long startTime = System.currentTimeMillis();
	    		long elapsed = 0;
				// Stops when readCount (registers requested) reaches half of recordLength, after
				// 100000 passes, on a failed request, on an empty reply, or once a record at or
				// after till has been seen.
				while (readCount < recordLength/2 && controlCount++ < 100000 && isOK && dataReceived && lastTime < till)
				{
					if (controlCount % 10 == 0)
					{
						elapsed = System.currentTimeMillis() - startTime;
						startTime = System.currentTimeMillis();
					}
		
					isOK = startReadingFileData();

					// The cursor advances by the amount requested, not by what the reply held.
					currentRecordNumber += callRegisterCount;
					readCount += callRegisterCount;

					// At the last file, reaching the configured maximum record wraps to file 1,
					// record 0. Elsewhere, passing record 9999 moves to record 0 of the next file;
					// e.g. 9878 + 122 = 10000 moves on to the next file.
					if (currentFileNumber == config.getMaxFileNr() && currentRecordNumber >= config.getMaxRecNr())
					{
						currentRecordNumber = 0;
						currentFileNumber = 1;
					}
					else if (currentRecordNumber > 9999)
					{
						currentRecordNumber = 0;
						currentFileNumber++;
						if (currentFileNumber > config.getMaxFileNr())
						{
							currentFileNumber = 1;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
	   		// dataOK holds whatever the last request left, so a failed final data request reports
	   		// failure even if earlier records arrived.
	   		if (!dataOK)
	   		{	device.dataChanged(this, BasicDevice.CHANGE_FAILED);
	   		}
	   		else
	   		{	device.dataChanged(this, 1305);
	   			write("OK\r\n");
	   		}
		}
	}
	
	/**
	 * For a TCP port only: reopens it, then waits 5000 + t ms. The retry loops pass their attempt
	 * count as t, so attempt 2 waits 5002 ms.
	 */
	public void reOpen(int t)
	{
		if (device.getPort() instanceof TCPPort)
		{
			TCPPort p = (TCPPort)device.getPort();
			write("ReOpen [" + p.getName() + "]\r\n");
			p.reOpen();
			try
			{
				sleep(4000 + t + 1000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the window to the device. Retries until deviceReceive sets dataOK, the try count runs
	 * out, the device returns an exception code in lastError, or the reader stops. Returns dataOK.
	 */
	public boolean startReadingFromTill()
	{

		type 				= TYPE_FROM_TILL;
		boolean ret 		= true;
		dataOK =false;
		try
		{
			int count = 0;
			do
			{
				// Cleared before each send; deviceReceive sets it again.
				received = false;
				ModbusRequest request = getSequenceSetFromTill();
				seq = request.getData();
				Debug.p("------------ AD08LPReader send sequence");
				write("Send sequence [" + request.getStartingAddress() + "/" + request.getQuantity() + "][" + count + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)" +"\r\n");
				try
				{
					device.send(seq, getEndFinder());
				} 
				catch (TimeOutException t)
				{	
					t.printStackTrace();
					// falls das Senden nicht funktioniert hat
					if (active)
					{	
						// A closed port is reopened before the error is logged, so the next
						// attempt has a connection.
						if (t.getType() == TimeOutException.TYPE_PORT_CLOSED)
						{
							reOpen(count);
						}
						writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
					}
				}

				// Wartezeit bis das Ereignis (deviceReceive()) auch durch gelaufen ist
				int x = 0;
				// Polls for up to 20 × 50 ms, about one second, for the reply to be processed.
				while (x++ < 20 && !dataOK && active)
				{	
					sleep(50);
				}
				Debug.p("AD08LPReader getTryCount():" + getTryCount() + " count:" + count + "  lastError:"	+ lastError + " " + active);
				// From the second attempt on, a failed attempt also reopens a TCP port.
				if (count >= 1 && !dataOK)
				{
					if (device.getPort() instanceof TCPPort)
					{
						reOpen(count);
					}
				}

			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} 
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{	if (!dataOK)
				ret = false;
			else
			{	ret = true;
				write("OK\r\n");
			}
		}
		return ret;
	}
	
	/**
	 * Reads the six registers that give the stored data's position and length. Uses the same retry
	 * rules as startReadingFromTill, but waits only up to 50 × 10 ms and then one extra second
	 * before retrying.
	 */
	public boolean startReadingFileStart()
	{

		type = TYPE_FILE_START;
		boolean ret = true;
		dataOK =false;
		try
		{
			int count = 0;
			do
			{
				received = false;
				ModbusRequest request = getSequenceReadFileStart();
				seq = request.getData();
				write("Send sequence [" + request.getStartingAddress() + "/" + request.getQuantity() + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)"+"\r\n");

				try
				{
					device.send(seq, getEndFinder());
				} catch (TimeOutException t)
				{	
					t.printStackTrace();
					if (active)
					{
						if (t.getType() == TimeOutException.TYPE_PORT_CLOSED)
						{
							reOpen(count);
						}
						writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
					}
				}
				
				// Wartezeit bis das Ereignis (deviceReceive()) auch durch gelaufen ist
				int x = 0;
				while (x++ < 50 && !dataOK && active)
				{	sleep(10);
				}

				if (!dataOK && active) sleep(1000);
			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{	if (!dataOK)
				ret = false;
			else
			{	ret = true;
				write("OK\r\n");
			}
		}
		return ret;
	}
	
	/**
	 * Performs one file-record request at the current cursor; the reply is decoded inside
	 * deviceReceive through initData. Each attempt waits up to 100 × 50 ms, about five seconds.
	 */
	public boolean startReadingFileData()
	{
		type = TYPE_FILE_DATA;
		boolean ret = true;
		dataOK =false;
		String time = "";
		try
		{
			int count = 0;
			do
			{
				received = false;
				ModbusReadFileRecord request = getSequenceReadFileData();
				seq = request.getData();
				// The log shows the newest decoded time, or the window start before any record has
				// arrived.
				if (lastTime > 0)
					time = Toolbox.getTimeString(lastTime);
				else if (from > 0)
					time = Toolbox.getTimeString(from);
				write("Send file sequence [" + currentFileNumber + "/" + currentRecordNumber + "][" + count + "]. " + time +"\r\n");
				try
				{
					device.send(seq, getEndFinder());
				} catch (TimeOutException t)
				{	
					t.printStackTrace();
					// Unlike in the other phases, a closed port is reopened even when the reader
					// is no longer active.
					if (t.getType() == TimeOutException.TYPE_PORT_CLOSED)
					{
						reOpen(count);
					}
			    	if (active)
			    	{
						writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
			    	}
				}
				
				// Wartezeit bis das Ereignis (deviceReceive()) auch durch gelaufen ist
				int x = 0;
				while (x++ < 100 && !dataOK && active)
				{	
					try
					{	
						sleep(50);
					} 
					catch (InterruptedException e)
					{	
						e.printStackTrace();
					}
				}
				if (count >= 1 && !dataOK)
				{
					if (device.getPort() instanceof TCPPort)
					{
						reOpen(count);
					}
				}
			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} 
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{	
			if (!dataOK)
				ret = false;
			else
			{	
				ret = true;
				write("OK\r\n");
			}
		}
		
		return ret;
		
	}
	public ModbusRequest getSequenceSetFromTill()
	{
		// Four registers, with from set at offset 0 and till at offset 2.
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_LPSTART, 4);
		request.setTime(0, from);
		request.setTime(2, till);
		return request;
	}

  	//***********************************************************************************
  	// Read 6 registers: Start & End - File number /record number
	//
  	//INMR : Input Memory Records in Flash FileStartWert
  	//SMR : Start Memory Records in Flash FileStartWert
  	//ILMR : Imcoming Last Memory Record FileStartWert
  	//LMR : Last Memory Record FileStartWert
  	//FL : Filel lenght UINT 32
  	//***********************************************************************************
  	public ModbusRequest getSequenceReadFileStart()
	{
		// Registers 0 to 3 are read as start file, start record, end file and end record, and 4 to
		// 5 as the length.
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, 0x137, 6);
		return request;
	}

  	//***********************************************************************************
  	// Read FileData
  	//***********************************************************************************
	ModbusReadFileRecord getSequenceReadFileData()
	{

		// E.g. at record 9950 the count is 10000 − 9950 = 50, so no request runs past record
		// 10000. In the last file, with a maximum record of 500 and the cursor at 400, it is 500 −
		// 400 + 1 = 101, which includes record 500.
		callRegisterCount = MAX_REGISTER;
		if (currentRecordNumber + callRegisterCount > 10000) // Datensatznummer darf 10000 nicht überschreiten
		{	
			callRegisterCount = 10000 - currentRecordNumber;
		}
			else if (currentFileNumber == config.getMaxFileNr() && currentRecordNumber + callRegisterCount > config.getMaxRecNr())  // bei der letzten Datei ausrechnen
		{
			callRegisterCount = config.getMaxRecNr()   - currentRecordNumber + 1; 
		}

		ModbusReadFileRecord request = new ModbusReadFileRecord(device,
				currentFileNumber, currentRecordNumber, callRegisterCount);
		return request;
	}

	/**
	 * Reads four input registers at the same address as the file-start read; startReading does not
	 * call it.
	 */
	@Override
	public ModbusRequest getSequence()
	{
		// StartAddress:311,  Quantity:4
		ModbusReadInputRegister request = new ModbusReadInputRegister(device,
				0x137, 0x4);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// Detaches the timeout listener first, since a reply has arrived.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
		{
			try
			{
				// The first two phases share register parsing. Only the file-start reply carries
				// values; the window write needs only a valid, non-error answer.
				if (type == TYPE_FROM_TILL || type == TYPE_FILE_START)
				{
					ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				    if (isEcho(data))
				    {
				    	writeError(this, 0, "Error echo!\r\n");
				    }
				    else if (response.isError())
				    {
				    	lastError = response.getErrorCode();
						writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
				    }
				    else if (response.checkCRC())
				    {
						if (type == TYPE_FILE_START)
						{
							fileStartWert	= response.getRegister(0);	
							recordStartWert = response.getRegister(1);
							fileEndWert	 	= response.getRegister(2);
							recordEndWert 	= response.getRegister(3);
							recordLength   	= response.getRegisterULong(4);
						}
						dataOK = true;
				    }
				    else
				    {
						writeError(this, 0, "CheckSum failed\r\n");
				    }
				}
				else // (type == TYPE_FILE_DATA)
				{
					// Any type other than the first two is parsed as a file-record reply.
					ModbusFileRecordResponse response = new ModbusFileRecordResponse(device, data);
					if (response.checkCRC())
					{
						if (!response.isError())
						{
							// dataOK only says the reply was valid; whether it held data travels
							// separately in dataReceived.
							dataReceived = initData(response);
							dataOK = true;
						}
						else
						{
							writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
						}
					}
					else
					{
				    	writeError(this, 0, "CheckSum failed\r\n");				
					}
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed\r\n");				
		}
		// Set on every path so that waiting code can tell a reply was processed.
		received = true;
	}
	
	/**
	 * Each record has 10 fixed registers plus 16 per enabled value group; e.g. with Max and Mittel
	 * enabled that is 10 + 16 + 16 = 42 registers, or 84 bytes.
	 */
	public void initBlockLength()
	{
		LPConfig config = device.getLPConfig();
		blockRegisterCount = 10; // 20 Byte fix
		if (config.isMax()) blockRegisterCount += 16;
		if (config.isMin()) blockRegisterCount += 16;
		if (config.isMittel()) blockRegisterCount += 16;
		if (config.isMomentan()) blockRegisterCount += 16;
	}
	
	int testCount = 0;
	/**
	 * Takes callRegisterCount × 2 bytes from the reply, adds them to dataBuffer, and cuts out
	 * blocks until a read returns less than a whole block. Returns false when the reply block was
	 * empty.
	 */
	public boolean initData(ModbusFileRecordResponse response)
	{
		byte[] block = null;
		int blockByteCount = blockRegisterCount * 2;
		ArrayList<AD08Data> list = new ArrayList<>();
		AD08Data ad08Data = null;
		byte[] buffer = new byte[blockByteCount];
		byte[] testBuffer = new byte[blockByteCount];
		
		int read = -1;
		block = response.getBlock(0, callRegisterCount * 2);
		if (dataBuffer == null)
			dataBuffer = new DataBuffer(block);
		else
			dataBuffer.add(block);
		boolean ok = block.length > 0;
		while ((read = dataBuffer.read(buffer, blockByteCount)) == blockByteCount)
		{
			ad08Data = new AD08Data(device, buffer);
			// lastTime follows every valid record, even one outside the window, so the main loop
			// sees when till is passed.
			if (ad08Data.isValid()) lastTime = ad08Data.getTime();
			if (ad08Data.isValid() && ad08Data.getTime() >= from && ad08Data.getTime() <= till)
			{	
				if (ad08Data.getValueMomentan(0) > 1000 ||
					ad08Data.getValueMomentan(1) > 1000 ||
					ad08Data.getValueMomentan(2) > 1000 ||
					ad08Data.getValueMomentan(3) > 1000 ||
					ad08Data.getValueMomentan(4) > 1000 ||
					ad08Data.getValueMomentan(5) > 1000 ||
					ad08Data.getValueMomentan(6) > 1000 ||
					ad08Data.getValueMomentan(7) > 1000)
				{
					int x = 0;
				}
				// Prints diagnostics on the 102nd in-range record since the last reset, then
				// restarts the count.
				if (testCount++ > 100)
				{
					System.err.println(
					  Toolbox.getTimeString(ad08Data.getTime()) + 
					  " currentFileNumber:"        + currentFileNumber +
					  " currentRecordNumber:"      + currentRecordNumber + 
					  " callRegisterCount:"        + callRegisterCount);
					testCount = 0;
					System.gc();
				}
				list.add(ad08Data);
			}
		}
		// Hands over this reply's in-range records, possibly none, and then notifies listeners.
		device.addAD08Data(list);
		// Saves the job once the device holds more than 10 records; a failed save is only printed.
		if (job != null && device.ad08Data().size() > 10)
		{
			try
			{
				job.save();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		device.dataChanged(this, 1305);
		return ok;
	}

	public AD08Job getJob()
	{
		return job;
	}

	public void setJob(AD08Job job)
	{
		this.job = job;
	}

}
