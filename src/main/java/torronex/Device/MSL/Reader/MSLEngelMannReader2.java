/*
 * Reads a single data block from a meter through the MSL device. startReading switches the device
 * into transparent mode, sends one fixed read frame, then always switches back. Replies arrive
 * through deviceReceive, which uses the shared currentPos step to decide whether to parse an
 * EngelMannData2 block or only check for READ_OK. It also sets the received flag that startReading
 * polls in up to ten 500 ms pauses per step.
 */
package torronex.Device.MSL.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Writer.MSLWriteEndFinder;

/**
 * <p>Description: liest daten direkt vom MBus vor Ort</p>
 */
public class MSLEngelMannReader2 extends MSLBasicReader
{
  static int PARA_COUNT = 32;
  int currentPos = 0;
  MSLDevice device = null;
  int primaryAddress = 0;
  EngelMannData2 engelMannData2 =  null;
  MBusData mbusData =  null;
  public MSLEngelMannReader2(MSLDevice device,int primaryAddress)
  {
    super(device,"MSLEngelMannReader2"+device.getName());
    this.primaryAddress = primaryAddress;
    this.device = device;
  }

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
      int waitCount = 0;
      while(!received && waitCount++<10)
      sleep(500);
      write("Set transparent: "+received+"  \r\n");
      // Set only after the transparent reply has been awaited, so that reply is handled by the
      // READ_OK branch and only the read frame's reply is parsed.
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
        ok = received;
      }
      // The undo frame is sent whether or not the read was answered; ok depends only on the read
      // step.
      currentPos = 2;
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
   * This frame is sent exactly as written in the table. Address byte 0xfe is fixed instead of
   * primaryAddress, and the stored checksum 0x5b already equals the byte sum of indices 4 to 11
   * (603 modulo 256 = 91).
   */
  public byte[] getSequence()
  {
    char[] readSequence =  null;
    {
      char[] sequence =
      {
      0x68,0x08,0x08,0x68,0x53,0xfe,
      0x51,0x0f,0x1c,0x02,0x8c,0x00,0x5b,0x16
      };
      readSequence = sequence;
    }
    return BitTool.toBytes(readSequence);
  }

  /**
   * A parse failure is reported as init failed and leaves received false, so startReading ends
   * with ERROR READ DIRECT.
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
          BitTool.show(data);
          engelMannData2 = new EngelMannData2(data);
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
  /**
   * Builds a frame of sequence.length+3 bytes: 0x10, the sequence, a checksum over everything
   * after index 0, and the terminator 0x16. For the two chars 0x5b and 0xfe the result is 10 5b fe
   * 59 16, since 0x5b+0xfe = 345 wraps to 0x59.
   */
  public byte[] getShortRequest(char[] sequence)
  {
    byte[] raw = BitTool.toBytes(sequence);
    byte[] data = new byte[sequence.length+3];
    data[0] = 0x10;
    System.arraycopy(raw,0,data,1,raw.length);
    byte[] crc = getCRCShort(data);
    System.arraycopy(crc,0,data,data.length-2,1);
    byte[] terminator = new byte[1];
    terminator[0] = 0x16;
    System.arraycopy(terminator,0,data,data.length-1,1);
    return data;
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
  public EngelMannData2 getEngelMannData2()
  {
    return engelMannData2;
  }
}
