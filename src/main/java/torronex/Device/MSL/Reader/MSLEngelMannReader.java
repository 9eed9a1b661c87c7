/*
 * Reads three data blocks from a meter through the MSL device. startReading switches the device
 * into transparent mode, sends three addressed read frames in turn, then always switches back.
 * Each reply arrives through deviceReceive, which uses the shared currentPos step to pick the
 * field to fill and sets the shared received flag that startReading polls. A step runs only if the
 * one before it was answered; the getters and monthValues expose what was parsed.
 */
package torronex.Device.MSL.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Writer.MSLWriteEndFinder;

import java.util.ArrayList;

/**
 * <p>Description: liest daten direkt vom MBus vor Ort</p>
 */
public class MSLEngelMannReader extends MSLBasicReader
{
  static int PARA_COUNT = 32;
  /**
   * Set by startReading before each send and read by deviceReceive. Values 1 to 3 pick the data
   * block to parse; any other value means the reply is only checked against READ_OK.
   */
  int currentPos = 0;
  MSLDevice device = null;
  int primaryAddress = 0;
  EngelMannData engelMannData =  null;
  EngelMannData2 engelMannData2 =  null;
  EngelMannData2 engelMannData3 =  null;
  MBusData mbusData =  null;
  public MSLEngelMannReader(MSLDevice device,int primaryAddress)
  {
    super(device,"MSLEngelMannReader"+device.getName());
    this.primaryAddress = primaryAddress;
    this.device = device;
  }

  /**
   * The mode-switch frames use a MSLWriteEndFinder and the data frames an EngelMannEndFinder.
   * received is cleared before every send so that a true left over from the previous step cannot
   * end the next wait early.
   */
  public void startReading()
  {
    boolean ok = false;
    try
    {
      byte[] readSeq = null;
      received = false;
      readSeq = getSequenceTranz();

      MSLWriteEndFinder endfinder = new MSLWriteEndFinder(this);
      EngelMannEndFinder engelMannEndFinder = new EngelMannEndFinder(this);
      write("Set transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
      device.send(readSeq,endfinder);
      // Polls received for at most ten 500 ms pauses, about five seconds, then moves on even
      // without an answer.
      int waitCount = 0;
      while(!received && waitCount++<10)
      sleep(500);
      write("Set transparent: "+received+"  \r\n");
      // currentPos is still 0 while the transparent reply arrives, so that reply goes through the
      // READ_OK check rather than a data parser.
      currentPos = 1;
      if(received)
      {
        received = false;
        write("Send readsequence. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
        readSeq = getSequence();
        try
        {

          Thread.sleep(500);
          device.send(readSeq,engelMannEndFinder);
          waitCount = 0;
          while(!received && waitCount++<10)
          sleep(500);
        }
        catch(Exception t)
        {
          t.printStackTrace();
        }
        // ok follows the most recent data step, so a later step that times out leaves it false.
        ok = received;
      }
      currentPos = 2;
      if(received)
      {
        received = false;
        write("Send readsequence. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
        readSeq = getSequence2();
        try
        {

          Thread.sleep(500);
          device.send(readSeq,engelMannEndFinder);
          waitCount = 0;
          while(!received && waitCount++<10)
          sleep(500);
        }
        catch(Exception t)
        {
          t.printStackTrace();
        }
        ok = received;
      }
      currentPos = 3;
      if(received)
      {
        received = false;
        write("Send readsequence. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
        readSeq = getSequence3();
        try
        {

          Thread.sleep(500);
          device.send(readSeq,engelMannEndFinder);
          waitCount = 0;
          while(!received && waitCount++<10)
          sleep(500);
        }
        catch(Exception t)
        {
          t.printStackTrace();
        }
        ok = received;
      }
      // Reached whether or not the data reads were answered, so the device is switched back after
      // any unanswered step; this answer does not affect ok.
      currentPos = 4;
      received = false;
      write("Send undo transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
      readSeq = getSequenceNotTranz();
      device.send(readSeq,endfinder);
      waitCount = 0;
      while(!received && waitCount++<10)
      sleep(500);
    }
    catch(Exception e)
    {
      write("Error:"+e.getMessage()+"\r\n");
    }
    finally
    {
      if(ok)
      write("OK\r\n");
      else
      write("ERROR READ DIRECT\r\n");
    }

  }

  public void write(String text)
  {
    super.write(text);
    Debug.printerr(" MBusDirect: "+text);
  }
  public byte[] getSequenceTranz()
  {
    char[] sequence =
    {
    0x68,0x05,0x05,0x68,0x53,0x00,
    0x10,0x02,0x03,0x68,0x16
    };
    return(BitTool.toBytes(sequence));
  }
  public byte[] getSequenceNotTranz()
  {
    char[] sequence =
    {
    0x68,0x05,0x05,0x68,0x53,0x00,
    0x10,0x00,0x03,0x66,0x16
    };
    return(BitTool.toBytes(sequence));
  }
  /**
   * Sums the bytes from index 4 up to the third-to-last byte, wrapping modulo 256 through the byte
   * cast. For getSequence2 with primaryAddress 1 that is 0x53+0x01+0x51+0x0f+0x1c+0x02+0x8c+0x00 =
   * 350, stored as 0x5e.
   */
  public synchronized byte[] getCRC(byte[] data)
  {
    byte[] crcByte = new byte[1];
    crcByte[0] =  0;
    for(int i = 4; i<data.length-2;i++)
    {
      crcByte[0] = (byte)(crcByte[0] + data[i]);
    }
    return crcByte;
  }

  /**
   * The table is a template: index 5 takes primaryAddress, and the second-to-last byte is
   * overwritten with the computed checksum, so the value written there in the table is never sent.
   */
  public byte[] getSequence()
  {
    char[] readSequence =  null;
    {
      char[] sequence =
      {
      0x68,0x08,0x08,0x68,0x53,(char)primaryAddress,
      0x51,0x0f,0x90,0x01,0x8c,0x00,0xce,0x16
      };
      readSequence = sequence;
    }
    byte[] seq = BitTool.toBytes(readSequence);
    byte[] crc = getCRC(seq);
    // checksum goes into the second-to-last byte
    System.arraycopy(crc,0,seq,seq.length-2,1);
    return seq;
  }
  public byte[] getSequence2()
  {
    char[] readSequence =  null;
    {
      char[] sequence =
      {
      0x68,0x08,0x08,0x68,0x53,(char)primaryAddress,
      0x51,0x0f,0x1c,0x02,0x8c,0x00,0x5b,0x16
      };
      readSequence = sequence;
    }
    byte[] seq = BitTool.toBytes(readSequence);
    byte[] crc = getCRC(seq);
    System.arraycopy(crc,0,seq,seq.length-2,1);
    return seq;
  }
  public byte[] getSequence3()
  {
    char[] readSequence =  null;
    {
      char[] sequence =
      {
      0x68,0x08,0x08,0x68,0x53,(char)primaryAddress,
      0x51,0x0f,0xa8,0x02,0x55,0x00,0x50,0x16
      };
      readSequence = sequence;
    }
    byte[] seq = BitTool.toBytes(readSequence);
    byte[] crc = getCRC(seq);
    System.arraycopy(crc,0,seq,seq.length-2,1);
    BitTool.show(seq);
    return seq;
  }

  /**
   * Clears the port's timeout listener first, then parses according to currentPos. A parse
   * exception is reported as init failed and leaves received false, which keeps startReading from
   * running the next step.
   */
  public void deviceReceive(byte[] data)
  {
    device.getPort().setTimeOutListener(null);
    if(data!=null && data.length>0)
    {
      try
      {
        if(currentPos==1)
        {
          engelMannData = new EngelMannData(data);
          received = true;
        }
        else if(currentPos==2)
        {
          engelMannData2 = new EngelMannData2(data);
          received = true;
        }
        else if(currentPos==3)
        {
          engelMannData3 = new EngelMannData2(data);
          // The change notice is raised only after the third block, which runs only when the first
          // two were parsed, so all three fields are set by then.
          device.dataChanged(this,MSLDevice.CHANGE_ENGELMANN);
          received = true;
        }
        else if(uInt(data[0])==READ_OK)
        received = true;
        else
        writeError(this,0,"NO E5");
      }
      catch(Exception ex)
      {
        writeError(this,0,"init failed");
        ex.printStackTrace();
      }
    }
    else
    writeError(this,0,"no data received");
  }
  public synchronized byte[] getCRCShort(byte[] data)
  {
    byte[] crcByte = new byte[1];
    crcByte[0] =  0;
    for(int i = 1; i<data.length-2;i++)
    {
      crcByte[0] = (byte)(crcByte[0] + data[i]);
    }
    return crcByte;
  }

  public MBusData getMbusData()
  {
    return mbusData;
  }
  public EngelMannData getEngelMannData()
  {
    return engelMannData;
  }
  public EngelMannData2 getEngelMannData2()
  {
    return engelMannData2;
  }
  public EngelMannData2 getEngelMannData3()
  {
    return engelMannData3;
  }
  /**
   * engelMannData is used without a null check, so this method, getStichtagsWert and monthValues
   * need a completed first read.
   */
  public long getStichTag()
  {
    return engelMannData.getStichtTag();
  }
  public double getStichtagsWert()
  {
    return engelMannData.getStichtagsWert();
  }
  /**
   * Appends the month values of the second and third blocks, when present, to the first block's
   * list, then sorts the combined list by time.
   */
  public ArrayList<MonthValue> monthValues()
  {
    ArrayList<MonthValue> values = engelMannData.monthValues();
    if(engelMannData2!=null)
    values.addAll(engelMannData2.monthValues());
    if(engelMannData3!=null)
    values.addAll(engelMannData3.monthValues());
    EngelMannData.sortByTime(values);
    return values;
  }
}
