/*
 * Reads M-Bus data from every primary address the device lists. It puts the device into
 * transparent mode, polls each address with short frames, then switches transparent mode off.
 * startReading drives these phases and sets currentPos, which tells deviceReceive how to treat a
 * reply: in phase 1 it parses M-Bus frames and merges their rows per address, otherwise it expects
 * a single READ_OK byte. deviceReceive sets received and readAllOk, and startReading's retry loops
 * read them. The outcome is reported once through dataChanged in the finally block.
 */
package torronex.Device.MSL2.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.Writer.MSL2WriteEndFinder;
import torronex.TimeOutException;

import java.util.ArrayList;

public class MSL2MBusDirectAllReader extends MSL2BasicReader
{
    static int PARA_COUNT = 32;
    int currentPos = 0;
    int currentMBusAddress = 0;
    MSL2Device device = null;
    /**
     * Set by deviceReceive when a reply repeats a row already stored for the current address. This
     * ends the repeated polling of that address.
     */
    boolean readAllOk = false;
    //******************************************************************************
    public MSL2MBusDirectAllReader(MSL2Device pDevice)
    {
        super(pDevice, "MSL2MBusDirectAllReader"+pDevice.getName());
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

            // Drops results of any earlier run, so afterwards the list holds only addresses that
            // answered in this run.
            device.mBusData().clear();

            received = false;
            write("Set transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
            readSeq = getSequenceTranz();
            int count = 0;
            // Sends the transparent request up to four times, 500 ms apart, and stops at the first
            // reply. count goes 0, 1, 2, 3, and the send made while count is 3 is the last.
            while(true)
            {
                device.send(readSeq, endfinder);
                sleep(500);
                if (count++<3 && !received)
                  continue;
                else
                  break;
            }
            // From here on, deviceReceive parses replies as M-Bus frames instead of checking for
            // READ_OK.
            currentPos = 1;
            if (received==true)
            {
              int readCount = 0;
              count = 0;
              readAllOk = false;
              ArrayList<Integer> primaryList = device.primaryAddresses();
              // Each address starts with cleared flags and readCount 1. received is not reset
              // between sends to the same address, so once set it stays true for that address.
              for(Integer p:primaryList)
              {
                  currentMBusAddress = p;

                  received = false;
                  count = 0;
                  readCount = 0;
                  readAllOk = false;
                  readCount++;
                  while(true)
                  {
                      write("Send readsequence. Wait..."+
                      "(max "+endfinder.getMaxTimeOut()/1000+"sec ) Address: "+p+" \r\n");
                      readSeq = getSequence();
                      try
                      {
                          device.send(readSeq, getEndFinder());
                      }
                      catch(TimeOutException t)
                      {
                          t.printStackTrace();
                      }
                      // With no reply, at most three requests go out (count 0, 1, 2). After the
                      // first reply, readCount climbs from 1 to 5, which means four more requests,
                      // unless readAllOk ends the loop sooner.
                      if (count++<2 && !received)
                        continue;
                      else
                      {
                          if ((received==true) && (readCount<5) && !(readAllOk==true))
                          {
                            readCount++;
                            continue;
                          }
                          else
                          {
                              Debug.p(""+received+" readCount:"+readCount+" readAllOk:"+readAllOk);
                              break;
                          }
                      }
                  }
              }
              // Only the last address decides ok. An earlier address that never answered does not
              // fail the run if the last one answered.
              ok = received;
            }
            currentPos = 2;
            // Cleared so that, in finally, received shows whether the undo request got its
            // READ_OK.
            received = false;
            write("Send undo transparent. Wait...(max "+endfinder.getMaxTimeOut()/1000+"sec )  \r\n");
            readSeq = getSequenceNotTranz();
            device.send(readSeq, endfinder);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            write("Error:"+e.getMessage()+"\r\n");
        }
        finally
        {
            // ok reports the data as read. received without ok, for example when only the undo
            // request was answered, is reported as CHANGE_FAILED but still writes "OK".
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
        // together with the data-bit and parity chars of the transparent config.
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
        // Same seven-char layout as getSequenceTranz, with the four settings set to zero.
        char writeSequence[] = new char[]
        {
            'S',deviceAddress,'T',0,0,0,0
        };
        MSL2Request para = new MSL2Request(writeSequence);
        return para.getData();
    }
    /**
     * Static, so every instance of this class shares the alternation, and it carries over across
     * addresses and runs. It starts at 1, so the first request after class load uses '{'.
     */
    static private int toogle = 1;
    public byte[] getSequence()
    {
        char readSequence[] = null;
        if (toogle==1)
        {


          readSequence = new char[]
          {
              '{',(char)currentMBusAddress
          };
        }
        else
        {


          readSequence = new char[]
          {
              '[',(char)currentMBusAddress
          };
        }
        toogle = (toogle==1) ? 0 : 1;
        // With one byte per char, '{' to address 5 gives the frame 10 7B 05 80 16.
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
                Debug.p("currentPos:"+currentPos);
                if (currentPos==1)
                {
                  // A reply in this phase is treated as a frame from currentMBusAddress and is
                  // tagged with that address.
                  MBusParser parser = new MBusParser(currentMBusAddress, data);
                  MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
                  mbusData.setPrimaryAddress(currentMBusAddress);
                  MBusData mData = null;
                  for(MBusData m:device.mBusData())
                  {
                    if (m.getPrimaryAddress() == currentMBusAddress)
                    {
                      mData = m;
                      break;
                    }
                  }
                  // Rows are appended to the existing entry until one is already there. That
                  // duplicate sets readAllOk and stops the merge, so rows after it in the same
                  // frame are not added.
                  if (mData!=null)
                  {
                    for(DataRow r:mbusData.mBusDataList())
                    {
                      Debug.p("DataRow:"+r);
                      if (!mData.mBusDataList().contains(r))
                      {
                        mData.mBusDataList().add(r);
                      }
                      else
                      {
                        readAllOk = true;
                        break;
                      }
                    }
                  }
                  else
                  {
                      Debug.p("add mbusdata");
                      device.mBusData().add(mbusData);
                  }
                  // Any phase-1 reply that parsed counts as received and skips the READ_OK check
                  // below.
                  received = true;
                  return;
                }
                // In the transparent and undo phases, the first reply byte must equal READ_OK.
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
    // The frame is the sequence plus three bytes: start byte 0x10, the checksum at length-2 and
    // end byte 0x16 at length-1.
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
    // Sums bytes 1 through length-3, wrapping modulo 256 in the byte cast, and skips the start
    // byte and the two unfilled tail slots. For example, 0x7B + 0x05 = 0x80, and 0xF0 + 0x20 wraps
    // to 0x10.
    for (int i = 1; i < (data.length - 2); i++)
    {
      b[0] = (byte) (b[0] + data[i]);
    }
    return b;
  }

}
