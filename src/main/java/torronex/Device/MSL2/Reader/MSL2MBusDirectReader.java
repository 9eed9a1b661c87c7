/*
 * Reads M-Bus data from the device's single primary address. It switches the device into
 * transparent mode, sends short read frames until one is answered, then switches transparent mode
 * off. currentPos tells deviceReceive whether a reply is an M-Bus frame (phase 1) or a READ_OK
 * byte. received links that callback to startReading's retry loops. Each parsed frame is appended
 * to the device's M-Bus data list, and the outcome is reported once through dataChanged in
 * finally.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.Writer.MSL2WriteEndFinder;
import torronex.TimeOutException;

public class MSL2MBusDirectReader extends MSL2BasicReader
{
    static int PARA_COUNT = 32;
    int currentPos = 0;
    MSL2Device device = null;
    //******************************************************************************
    public MSL2MBusDirectReader(MSL2Device pDevice)
    {
        super(pDevice, "MSLMBusReader_"+pDevice.getName());
        device = pDevice;
    }
    //******************************************************************************
    public void startReading()
    {
        boolean ok = false;
        try
        {
            MSL2WriteEndFinder endfinder = new MSL2WriteEndFinder(this);
            endfinder.setStartTimeOut(2000);
            endfinder.setMaxTimeOut(5000);
            byte[] readSeq = null;

            device.mBusData().clear();

            received = false;
            write("Set transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
            readSeq = getSequenceTranz();
            int count = 0;
            // Up to four sends of the transparent request, 500 ms apart. A TimeOutException is
            // only logged, so that attempt still counts.
            while(true)
            {
                try
                {
                    device.send(readSeq, endfinder);
                }
                catch(TimeOutException t)
                {
                    t.printStackTrace();
                }
                sleep(500);
                if (count++<3 && !received)
                  continue;
                else
                  break;
            }
            currentPos = 1;
            if (received==true)
            {
                received = false;
                count = 0;
                // Up to four read requests (count 0 to 3), stopping once deviceReceive sets
                // received. ok takes the value received has when the loop ends.
                while(true)
                {
                  write("Send readsequence. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
                  readSeq = getSequence();
                  try
                  {
                      device.send(readSeq, getEndFinder());
                  }
                  catch(TimeOutException t)
                  {
                      t.printStackTrace();
                  }
                  if (count++<3 && !received)
                    continue;
                  else
                  {
                    ok = received;
                    break;
                  }
                }
            }
            currentPos = 2;
            // Cleared so that, in finally, received shows whether the undo request was answered.
            received = false;
            write("Send undo transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
            readSeq = getSequenceNotTranz();
            device.send(readSeq, endfinder);
        }
        catch(Exception e)
        {
            write("Error:"+e.getMessage()+"\r\n");
        }
        finally
        {
            // ok reports the data as read. Otherwise the result is CHANGE_FAILED, and "OK" is
            // still written when received is true.
            if (ok==true)
            {
              device.dataChanged(this, MSL2Device.CHANGE_MBUS);
              write("OK\r\n");
            }
            else if (received == true)
            {
              device.dataChanged(this, BasicDevice.CHANGE_FAILED);
              write("OK\r\n");
            }
            else
            {
              device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }
    //******************************************************************************
    // Request that switches the device into transparent mode
    public byte[] getSequenceTranz()
    {
        // BitTool.getChars turns the configured baud into two chars. They follow the 'T' command,
        // with the data-bit and parity chars after them.
        char c[] = BitTool.getChars(device.getTranzConfig().getBaud());
        char writeSequence[] = new char[]
        {
            'S',deviceAddress,'T',c[0],c[1],
            device.getTranzConfig().getBitAsChar(),
            device.getTranzConfig().getParityAsChar()
        };
        MSL2Request para = new MSL2Request(writeSequence);
        return para.getData();
    }
    public byte[] getSequenceNotTranz()
    {
        // Same seven-char layout as getSequenceTranz, with all four settings set to zero.
        char writeSequence[] = new char[]
        {
            'S',deviceAddress,'T',0,0,0,0
        };
        MSL2Request para = new MSL2Request(writeSequence);
        return para.getData();
    }
    /**
     * Static and shared by every instance of this class. It is negated before use, so starting
     * from 1 the first request uses '[' (toogle -1) and the next uses '{'.
     */
    static private int toogle = 1;
    public byte[] getSequence()
    {
        toogle *= -1;
        char readSequence[] = null;
        if (toogle==1)
        {


          readSequence = new char[]
          {
              '{',(char)device.getPrimaryAddress()
          };
        }
        else
        {


          readSequence = new char[]
          {
              '[',(char)device.getPrimaryAddress()
          };
        }
        return getShortRequest(readSequence);
    }
    //******************************************************************************
    public void deviceReceive(byte data[])
    {
        device.getPort().setTimeOutListener(null);
        if (data==null || data.length<=0)
          writeError(this, 0, "no data received");
        else
        {
            try
            {
                // Each parsed phase-1 reply is appended as its own MBusData, with no merge by
                // address, so every answer adds an entry.
                if (currentPos==1)
                {
                  MBusParser parser = new MBusParser(device.getPrimaryAddress(), data);
                  MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
                  device.mBusData().add(mbusData);
                  received = true;
                  return;
                }
                // In the transparent and undo phases, the first byte must equal READ_OK.
                if (uInt(data[0])==READ_OK)
                  received = true;
                else
                  writeError(this, 0, "NO E5");
            }
            catch(Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
    }

  public byte[] getShortRequest(char[] sequence)
  {
    byte[] r = BitTool.toBytes(sequence);
    // Sequence plus three bytes: 0x10 first, the checksum at length-2 and 0x16 last. With one byte
    // per char, '[' to address 5 gives 10 5B 05 60 16.
    byte[] data = new byte[sequence.length+3];

    data[0] =(byte)0x10;
    System.arraycopy(r, 0, data, 1, r.length);
    byte[] crc = getCRCShort(data);
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    byte[] e = new byte[1];
    e[0] = (byte)0x16;
    System.arraycopy(e, 0, data, data.length - 1, 1);
    return data;
  }
  // Sum of the bytes between start byte and checksum position
  public synchronized byte[] getCRCShort(byte[] data)
  {
    byte[] b = new byte[1];
    b[0] = 0;
    // Sums bytes 1 through length-3 and wraps modulo 256 through the byte cast, leaving out the
    // start byte and the checksum and end slots.
    for (int i = 1; i < (data.length - 2); i++)
    {
      b[0] = (byte) (b[0] + data[i]);
    }
    return b;
  }

}
