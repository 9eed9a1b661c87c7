package torronex.Device.MSL.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Vom PC aus Liest alle Daten aus dem MSL Device um sie dann dort selbst
 * zu parsen.
 */
public class MSLReader extends MSLBasicReader
{
  public MSLReader(MSLDevice device)
  {
    super(device,"MSLReader_"+device.getName());
  }
  double lastPercent=-1;
/**
 * Startet das lesen der Telegram Daten
 */
  public void startReading()
  {
    lastPercent=-1;
    try
    {
      super.device.getPort().setDataLength(0);
      device.getPort().setWriteData(false);
      device.getPort().setWriteDataLength(false);
      Thread t=new Thread("MSLReaderShow")
      {
        public void run()
        {
          try{ sleep(500);}catch (InterruptedException e1){ e1.printStackTrace();}
          while(active && !received)
          {
            show();
            try{sleep(5000);}catch (InterruptedException e){e.printStackTrace(); }
          }
        }
      };
      t.start();
      MSLEndFinder endFinder=new MSLEndFinder(this,10000L,170000L,10000L);
      super.write("Send sequence. Wait...(max "+endFinder.getMaxTimeOut()/1000 +"sec)\r\n");
      device.send(getSequence(),endFinder);
      if(received)
        super.write("OK\r\n");
      else
        super.write("ERROR\r\n");
    }
    catch(Exception e)
    {
      super.write("Error:"+e.getMessage()+"\r\n");
      e.printStackTrace();
    }
    finally
    {
      if(!received)device.dataChanged(this,BasicDevice.CHANGE_FAILED);
    }
    active = false;
  }
  

  //MAXLENGTH 65416
  public void show()
  {
    double p=device.getPort().getDataLength()/(double)65416*100;
    if(p !=lastPercent && !received && active)
    {
      super.write("ca. "+(int)p+"% gelesen\r\n");
      lastPercent = p;
    }
  }
  
  public byte[] getSequence()
  { 
    char[] readSequence={'S','\u0000','\u00fc'};
    MSLRequest para= new MSLRequest(readSequence,0);
    return para.getData();
  }

  /**
   * ruft das MSL Device mit den Daten auf
   * @param data byte[] Daten vom MSL Device
   */
  public void deviceReceive(byte[] data)
  {
    if(data!=null&&data.length>100)
      Debug.show();
    if(data!=null&&data.length>100)
    {
      try
      {
        MSLPara para=new MSLPara(data,device); 
        if(!para.checkCRC_FW())
        {
          super.writeError(this,0,"CheckSum failed");
          this.stopIt();
        }
        else if(para.isError())
        {
          super.writeError(this,0,para.getErrorText());
          this.stopIt();
        }
        else
        {
          device.initData(para);
          show();
          received=true;
        }
      }
      catch(Exception ex)
      {
        super.writeError(this,0,"init failed");
        ex.printStackTrace();
        this.stopIt();
      }
    }
    else
    {
      super.writeError(this,0,"CheckSum failed");
      this.stopIt();
    }
  }

  public static void main(String[] args)
  {
    try
    {
      Debug.init();
      File file=new File("c:\\temp\\MSL_GAP\\MSLReader_GAP_00000000000_1183327316292.txt");
      FileInputStream f=new FileInputStream(file);
      MSLDevice device=null;
      for(BasicDevice d:BasicDevice.list())
      {
        if(d instanceof MSLDevice)
        {
          device=(MSLDevice)d;
          break;
        }
      }

      byte[] buffer=new byte[255];
      int read=0;

      byte[] data=null;
      int pos=0;
      while((read=f.read(buffer))>=0)
      {
        if(data==null)
          data=new byte[read];
        else if(data.length<pos+read)
        {
          byte[] bx=new byte[pos+read];
          System.arraycopy(data,0,bx,0,data.length);
          data=bx;
        }
        System.arraycopy(buffer,0,data,pos,read);
        pos=pos+read;
      }
      
      MSLPara mslpara=new MSLPara(data,device);
      device.initData(mslpara);
    }
    catch(Exception ex){ex.printStackTrace();}
  }
  
  public void checkGaps(byte[] data)
  {
    boolean ok=true;
    long t1=0;
    long t2=0;
    long dif=950000;
    Iterator iterator=device.mslData().iterator();
    
    while(iterator.hasNext())
    {
      DataRow t=(DataRow)iterator.next();
      t1=t.getTime();
      if(t2>0 && t1-t2>dif)
        ok=false;
      t2=t1;
    }
    if(!ok && data!=null)
    {
      File f=new File("MSL_GAP");
      if(!f.exists())
      {
        f.mkdir();
      }
      else
      {
        try
        {
          Calendar c=Calendar.getInstance();
          c.add(Calendar.DAY_OF_YEAR,-10);
          File[] l=f.listFiles();
          if(l!=null)
          {
            for(int i=0;i<l.length;i++)
            {
              if(l[i].lastModified()<c.getTimeInMillis())
                l[i].delete();              
            }
          }
        }
        catch(Exception e){ e.printStackTrace(); }
      }
      long t=System.currentTimeMillis();
      writeFile("MSL_GAP"+File.separator+"MSLReader_GAP_"+device.getTelephone()+"_"+t+".txt",data);
      writeGapFile("MSL_GAP"+File.separator+"MSLReader_DATA_"+device.getTelephone()+"_"+t+".txt");
    }
  }
  
  public void checkMSLLog()
  {
    File file=new File("."+File.separator+"MSL_GAP");
    File[] f=file.listFiles();
    while(f!=null && f.length>500)
    {
      for(int i=0;i<50;i++)
      {
        if(f[i].isFile() && f[i].getName().endsWith(".txt"))
          f[i].delete();
      }
      f=file.listFiles();
    }    
  }
  public void writeGapFile(String fileName)
  {
    try
    {
      FileOutputStream file=new FileOutputStream(fileName);
      long t1=0;

      Iterator iterator=device.mslData().iterator();
      while(iterator.hasNext())
      {
        DataRow t=(DataRow)iterator.next();
        if(t1>0 && t.getTime()-t1>950000)
          file.write(("##############################################"+"\r\n").getBytes());
        file.write((Toolbox.getTimeString(t.getTime())+" "+t.getDouble(0)+";"+t.getDouble(1)+";"+t.getDouble(2)+";"+t.getDouble(3)+";"+t.getDouble(4)+";"+t.getDouble(5)+";"+t.getDouble(6)+";"+t.getDouble(7)+"\r\n").getBytes());
        t1=t.getTime();
      }
      file.close();
    }
    catch(Exception e){ e.printStackTrace();}
  }
  
}
