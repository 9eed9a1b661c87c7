/*
 * Reads the device's stored program table in blocks of 120 holding registers and rebuilds
 * device.programRows() from them. startReading clears the rows and then loops. Each pass sends a
 * block starting at 3433 plus an offset, waits for deviceReceive to parse the reply, and moves the
 * offset on by 120. deviceReceive adds one ProgramRow for each entry whose timestamp is plausible.
 * It sets readAll when it meets a timestamp outside that window or Modbus exception code 2, and
 * readAll ends the loop. The two methods share the readAll, dataOK, received and lastError flags,
 * and the finally block reports either program data or failure from them.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ProgramRow;
import torronex.TimeOutException;

import java.util.Calendar;

public class MSL3ProgramDataReader extends MSL3BasicReader
{

  public MSL3ProgramDataReader(MSL3Device device)
  {
    super(device,"MSL3ProgramDataReader"+device.getName());
  }

  /**
   * Bounds of the accepted timestamp window in milliseconds. They are recomputed at the start of
   * every startReading.
   */
  long minDate = 0;
  long maxDate = 0;

  public void startReading()
  {
    try
    {
      int checkCount = 0;
      readAll = false;

      // For a current time T, maxDate is T plus 2 years and minDate is T minus 18 years, because
      // the second add starts from the calendar already moved forward.
      Calendar c = Calendar.getInstance();
      c.add(Calendar.YEAR, 2);
      maxDate = c.getTimeInMillis();
      c.add(Calendar.YEAR, -20);
      minDate = c.getTimeInMillis();

      int count = 0;
      int startAddress = 0;

      // Rows from an earlier read are dropped here, since deviceReceive only appends.
      device.programRows().clear();
      for (;;)
      {
        dataOK = false;
        received = false;
        ModbusRequest request = getSequence(startAddress);
        seq = request.getData();
        write("Send sequence [" + request.getStartingAddress()+"/"+request.getQuantity() + "]. Wait...(max "
            + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
        try{
          device.send(seq,getEndFinder()); }catch(TimeOutException t){t.printStackTrace(); if (active) writeError(this, 0, "Error:" + t.getMessage() + "\r\n");}
        if (dataOK)
          write("OK\r\n");

        // Polls up to ten times at 50 ms for a late reply, then pauses one more second if the
        // block still failed.
        int x=0;
        while (x++ < 10 && !dataOK && active) sleep(50);
        if (!dataOK && active) sleep(1000);

        // retry the same block up to twice while no error was reported
        if (dataOK || count++ > 1 || lastError != 0 || !active)
        {
               // If a block needed a third attempt, checkCount is pushed past 100 so the loop ends
               // after this block. Otherwise the loop stops at the 101st block.
               if(count>1) checkCount=99999;


          startAddress+=120;
          if( readAll || !active || checkCount++>=100) break;
          count = 0;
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
      if (readAll)
      {
        device.dataChanged(this, MSL3Device.CHANGE_PROGRAM_DATA);
        write("OK\r\n");
      }
      else
      {
        if (!dataOK)
          device.dataChanged(this, BasicDevice.CHANGE_FAILED);
        else
        {
          device.dataChanged(this, MSL3Device.CHANGE_PROGRAM_DATA);
          write("Ok\r\n");
        }
      }

    }

  }

  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_PROGRAM_DATA,120);
  }


  public ModbusRequest getSequence(int startAddress)
  {
   // Offsets count registers, so startAddress 240 reads 120 registers from address 3673.
   return new ModbusReadHoldingRegister(device, 3433+startAddress,120);
  }
  boolean readAll=false;
  public void deviceReceive(byte[] data)
  {

    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed\r\n");
    }
    else
    {

      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!\r\n");
        } else if (para.isError())
        {
          lastError = para.getErrorCode();
          // Modbus exception code 2 (illegal data address) is treated as the end of the table, not
          // reported as an error.
          if(lastError==2) readAll=true;
          else writeErrorModbus(this, para.getErrorCode());
        } else if (para.checkCRC())
        {

          long time = 0;
          int temperature = 0;

          int index = 0;

          ProgramRow programRow = null;
          // Each entry takes six registers: a time at index, a temperature two registers on, and
          // the next entry six registers after the first. So one block holds at most 20 rows, and
          // a temperature register of 2150 becomes 21.5.
          do{
              time = para.getRegisterTime(index);
              index+=2;
              temperature = para.getRegister(index);
              index+=4;

              if(time>minDate && time<maxDate){
                 programRow = new ProgramRow(time,temperature / 100.0);
                 device.programRows().add(programRow);
              }
          }while (index < 120 && time>minDate && time<maxDate);

          // A timestamp outside the window marks the end of the stored program, so startReading
          // requests no further block.
          if(time < minDate || time > maxDate) readAll=true;

          dataOK = true;



        }
        else
        {
          writeError(this, 0, "CheckSum failed\r\n");
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    // received is set on every path, failures included.
    received = true;
  }
}
