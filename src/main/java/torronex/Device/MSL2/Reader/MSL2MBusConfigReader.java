/*
 * Reads the device's M-Bus slot configuration and turns a checksum-valid reply into one MBusConfig
 * per slot on the device. getSequence builds the three-char request. deviceReceive rejects short
 * or bad replies and passes good ones to setMSL2Config, which rewrites every slot and then
 * notifies listeners. A port timeout retries once after a pause, then stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Debug;
import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2MBusConfigReader extends MSL2BasicReader
{
    /**
     * Set on a short, unparsable or checksum-failed reply. Nothing in this class clears it, so it
     * stays true after a later good reply.
     */
    boolean checkSumError = false;
    int currentPos = 0;
    MSL2Device device = null;
    //******************************************************************************
    public MSL2MBusConfigReader(MSL2Device pDevice)
    {
        super(pDevice, "MSL2MBusConfigReader_"+pDevice.getName());
        device = pDevice;
    }
    //******************************************************************************
    public void onPortTimeOut()
    {
        device.getPort().setTimeOutListener(null);

        writeError(this, 0, "timeout");
        // tryCount counts timeouts. The first one waits 8 s and calls run() again directly on this
        // thread; the second stops the reader.
        tryCount++;
        if (tryCount<2)
        {
          try { sleep(8000); }catch(InterruptedException ie){}
          run();
        }
        else
          stopIt();
        }
    //******************************************************************************
    public byte[] getSequence()
    {
        char readSequence[] = new char[3];
        readSequence[0] = 'S';
        readSequence[2] = 'S';
        MSL2Request para = new MSL2Request(readSequence);
        return para.getData();
    }
    //******************************************************************************
    public void deviceReceive(byte data[])
    {
        device.getPort().setTimeOutListener(null);
        // Replies of five bytes or fewer are rejected before MSL2Para ever parses them.
        if (data==null || data.length<=5)
        {
            writeError(this, 0, "no data received");
            checkSumError = true;
        }
        else
        {
            try
            {
                MSL2Para para = new MSL2Para(data, device);
                // Only a reply that passes checkCRC_FW marks received and touches the slots. A
                // failed check leaves the device's current configuration as it was.
                if (para.checkCRC_FW())
                {
                    received = true;
                    setMSL2Config(para);
                }
                else
                {
                    writeError(this, 0, "CheckSum failed");
                    checkSumError = true;
                }
            }
            catch(Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                checkSumError = true;
            }
        }
    }
    private void setMSL2Config(MSL2Para para)
    {
        int baud=0;
        int address=0;
        int type=0;
        int valueType=0;
        MBusConfig mBusConfig = null;
        // Slot i has a 5-byte record at offset 7+i*5: a char-sized baud at +0, then address, type
        // and value-type bytes at +2, +3 and +4. For slot 2 that is offsets 17, 19, 20 and 21.
        for (int i=0;i<device.mBusConfig().length;i++)
        {
          baud = para.getChar(7+i*5);
          address=para.getByte(9+i*5);
          type=para.getByte(10+i*5);
          valueType=para.getByte(11+i*5);
          Debug.println("type:"+type+" "+baud+" valueType:"+valueType+" address:"+address);
          // A slot with an unlisted baud or a negative type is set to null, so each good reply
          // rewrites every slot.
          if (isValidBaud(baud) && type>=0)
          {
            mBusConfig = new MBusConfig(type, valueType, baud, address);
            device.setMBusConfig(i, mBusConfig);
          }
          else
          {
            device.setMBusConfig(i, null);
          }
        }
        device.dataChanged(this, MSL2Device.CHANGE_MSL2MBUSCONFIG);
    }
    //******************************************************************************
    public boolean isValidBaud(int baud)
    {
        // Only the seven listed rates from 300 to 19200 pass; 38400 or 0 gives false.
        if (baud==300 ||
        baud==600 ||
        baud==1200 ||
        baud==2400 ||
        baud==4800 ||
        baud==9600 ||
        baud==19200)
          return true;
        else
          return false;
    }
}
