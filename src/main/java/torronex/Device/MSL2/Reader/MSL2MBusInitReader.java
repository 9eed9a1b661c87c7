/*
 * Sends an '@' frame to the device's primary address inside transparent mode and reports whether
 * the device acknowledged it with READ_OK. startReading sets transparent mode, sends the frame
 * once, then sends the undo request. Its finally block sends the undo request again, so
 * transparent mode is also left after an exception. deviceReceive checks only the first reply byte
 * and sets received, which startReading reads after each send. mBusData is cleared at the start,
 * but nothing is parsed into it.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.Writer.MSL2WriteEndFinder;

public class MSL2MBusInitReader extends MSL2BasicReader
{
    static int PARA_COUNT = 32;
    int currentPos = 0;
    MSL2Device device = null;
    //******************************************************************************
    public MSL2MBusInitReader(MSL2Device pDevice)
    {
        super(pDevice, "MSLMBusInitReader_"+pDevice.getName());
        device = pDevice;
    }
    //******************************************************************************
    boolean undo = false;
    public void startReading()
    {
        boolean ok = false;
        undo = false;
        byte[] readSeq = null;
        // Appears only in the progress messages; no timeout is set on this end finder.
        long maxWait = 15000;
        MSL2WriteEndFinder endfinder = new MSL2WriteEndFinder(this);
        try
        {
            device.mBusData().clear();

            received = false;
            write("Set transparent. Wait...(max "+maxWait/1000+"sec )  \r\n");
            readSeq = getSequenceTranz();
            // Sent once with no retry. If received is not set by the time send returns, the '@'
            // step is skipped.
            device.send(readSeq, endfinder);
            currentPos = 1;
            if (received==true)
            {
                received = false;
                write("Send readsequence. Wait...(max "+maxWait/1000+"sec )  \r\n");
                readSeq = getSequence();
                device.send(readSeq, endfinder);
                ok = received;
            }
            currentPos = 2;
            sleep(500);
            // Cleared so that received can show an acknowledgement of the undo request.
            received = false;
            write("Send undo transparent. Wait...(max "+maxWait/1000+"sec )  \r\n");
            readSeq = getSequenceNotTranz();
            device.send(readSeq, endfinder);
            undo = true;
        }
        catch(Exception e)
        {
            write("Error:"+e.getMessage()+"\r\n");
        }
        finally
        {
            try
            {
              // Runs on every path. A normal run therefore sends the undo request twice, and a run
              // that threw earlier still sends it here.
              readSeq = getSequenceNotTranz();
              device.send(readSeq, endfinder);
              undo = true;
            }
            catch(Exception ex1)
            {
                ex1.printStackTrace();
            }
            // Reached only if no undo request was sent without throwing, and gives one last
            // attempt.
            if (!undo)
            {
              try
              {
                  write("Send undo transparent. Wait...(max "+maxWait/1000+"sec )  \r\n");
                  readSeq = getSequenceNotTranz();
                  device.send(readSeq, endfinder);
              }
              catch(Exception e)
              {
                  e.printStackTrace();
              }
            }
            // received is not reset before the undo requests in finally, so a READ_OK from any of
            // them makes it true here.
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
    public void onPortTimeOut()
    {
        device.getPort().setTimeOutListener(null);

        writeError(this, 0, "timeout");
        tryCount++;
        // The first timeout waits 8 s and calls run() again directly; the second stops the reader.
        if (tryCount<2)
        {
          try { sleep(8000); }catch(InterruptedException ie){}
          run();
        }
        else
          stopIt();
    }
    /**
     * Polls received every 200 ms. It returns false with a timeout error once max ms pass, and
     * returns true when received is set or active turns false first. For example, max 1000 allows
     * at most five 200 ms sleeps.
     */
    public boolean waitFor(long max)
    {
        boolean ret = true;
        long i=0;
        while(! (received) && i<max && active)
          try{sleep(200);i+=200;}catch(InterruptedException e){}
        if (i>=max)
        {
            writeError(this,0,"timeout");
            ret = false;
        }
        return ret;
    }
    // Request that switches the device into transparent mode
    public byte[] getSequenceTranz()
    {
        char c[] = BitTool.getChars(device.getTranzConfig().getBaud());
        BitTool.show(c);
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
        char writeSequence[] = new char[]
        {
            'S',deviceAddress,'T',0,0,0,0
        };
        MSL2Request para = new MSL2Request(writeSequence);
        return para.getData();
    }
    public byte[] getSequence()
    {
        // Builds the same five-byte layout as getShortRequest. With one byte per char, address 1
        // gives 10 40 01 41 16.
        char readSequence[] = new char[]
        {
            '@',(char)device.getPrimaryAddress()
        };
        byte[] r = BitTool.toBytes(readSequence);
        byte[] data = new byte[5];

        data[0] =(byte)0x10;
        System.arraycopy(r, 0, data, 1, r.length);
        byte[] crc = getCRCShort(data);
        System.arraycopy(crc, 0, data, data.length - 2, 1);
        byte[] e = new byte[1];
        e[0] = (byte)0x16;
        System.arraycopy(e, 0, data, data.length - 1, 1);
        return data;
    }
    public void deviceReceive(byte data[])
    {
        device.getPort().setTimeOutListener(null);
        if (data==null || data.length<=0)
          writeError(this, 0, "no data received");
        else
        {
            try
            {
                // Used for both the transparent reply and the '@' reply, since currentPos is not
                // checked here.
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
    // Sequence plus three bytes: 0x10 first, the checksum at length-2 and 0x16 last.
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
    // Sums bytes 1 through length-3 and wraps modulo 256 through the byte cast. The start byte and
    // the checksum and end slots are left out.
    for (int i = 1; i < (data.length - 2); i++)
    {
      b[0] = (byte) (b[0] + data[i]);
    }
    return b;
  }

}
