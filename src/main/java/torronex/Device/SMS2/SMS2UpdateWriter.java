/*
 * Loads the update file named by the device into memory. run then splits it into FileBlocks and
 * sends them one by one, routing the device's replies here via setReader. Each block must draw a
 * CRC-valid response before the next one is sent. deviceReceive sets received, and the finally
 * block turns that flag into READY, or into ERROR plus a failure notice.
 */
package torronex.Device.SMS2;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.EndFinder;
import torronex.Gui.Device.SMS2.SMS2UpdatePanel;
import torronex.TimeOutException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class SMS2UpdateWriter  extends BasicWriter
{
  File file=null;
  String fileName=null;
  byte[] fileData=null;
  int e5Count=0;
  int MAXWAIT=25000;
  SMS2UpdatePanel sms2UpdatePanel=null;

  SMS2Device device=null;

  public SMS2UpdatePanel getSMS2UpdatePanel()
  {
    return sms2UpdatePanel;
  }

  public void setSMS2UpdatePanel(SMS2UpdatePanel sms2UpdatePanel)
  {
    this.sms2UpdatePanel=sms2UpdatePanel;
  }

  public SMS2UpdateWriter(SMS2Device device)
  {
    super(device,"SMS2Writer_"+device.getName());
    this.device=device;
    fileName= device.getUpdateFile();
    file=new File(fileName);
    if (!file.exists())
    {
      write(file.getAbsolutePath()+ " not exists");
    }
    else if (!file.canRead())
    {
      write(file.getAbsolutePath()+ " unable to read");
    }
    else
    {
      initFile();
    }
    e5Count = 0;
  }

  /**
   * Reads the whole file with one read call into an array sized from File.length; on any exception
   * fileData becomes null.
   */
  public void initFile()
  {
    try
    {
      int length = (int) file.length();
      fileData=new byte[length];
      FileInputStream f=new FileInputStream(file);
      f.read(fileData,0,length);
      f.close();
    }
    catch (Exception ex)
    {
      fileData=null;
      ex.printStackTrace();
    }
  }

  public void startWriting()
  {

  }

  public void run()
  {
    try
    {
      received = false;
      EndFinder endFinder=getEndFinder();
      device.setReader(this);

      ArrayList<FileBlock> list=FileBlock.split(fileData);
      int tryCount=0;
      for(FileBlock f:list)
      {
        received = false;
        tryCount=0;
        // tryCount is pre-incremented, so each block gets at most two sends: values 1 and 2 pass,
        // and 3 stops the loop.
        while((!received)&&(++tryCount<3))
        {
          try
          {
            write("Send block "+(f.getIndex()+1)+" from "+list.size()+"\r\n");
            device.send(f.getData(), endFinder);
          }
          catch(TimeOutException e)
          {
            e.printStackTrace();
            write(e.getMessage()+"\r\n");
          }
        }
        // A block that never drew a response ends the whole transfer, and the finally block then
        // reports ERROR.
        if (!received)
        {
          return;
        }
      }
    }
    catch (Exception e)
    {
      write("Error:" + e.getMessage()+"\r\n");
      e.printStackTrace();
    }
    finally
    {

      device.getPort().setTimeOutListener(null);
      // This branch is also reached with an empty block list, where received stays false.
      if (!received)
      {
        write("ERROR\r\n");
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
      else
      {
        write("READY\r\n");
      }
    }
  }

  /**
   * Created once and kept in the inherited endFinder field, so every block shares the same
   * instance.
   */
  public EndFinder getEndFinder()
  {
    if (endFinder==null)
    {
        endFinder=new SMS2UpdateEndFinder(this);
    }
    return  endFinder;
  }

  public byte[] toBytes(char[] d)
  {
    byte[] b=new byte[d.length];
    for (int i=0;i<d.length;i++)
    {
      // Keeps only the low eight bits of each char.
      b[i]=(byte) (d[i]&0xff);
    }
    return b;
  }

  public void deviceReceive(byte[] data)
  {
    if (data!=null)
    {
      if (data.length>0)
      {
        try
        {
          if ( checkCRC_FW(data))
          {
            // Only a CRC-valid frame whose second byte is 2 counts as the answer to a block.
            if (data[1]==2)  // Response
            {
              received=true;
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }


  public boolean checkCRC_FW(byte[] data)
  {

    if (data.length>2)
    {
      byte[] b1=CRCCalculator.getCRC_FW(data);
      byte[] b2=new byte[2];
      // The two CRC bytes sit just before the final byte; in a 10-byte frame they are at indices 7
      // and 8.
      System.arraycopy(data,(data.length-3), b2, 0, 2);
      if ((b1[0]==b2[0])&&((b1[1]==b2[1])))
      {
        return true;
      }
      return false;
    }
    return false;
  }


}
