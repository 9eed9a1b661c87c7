package torronex.Device.ABB;

import torronex.Address;
import torronex.ControlChars;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Tools.LineReader;
import torronex.Tools.Toolbox;
import torronex.VLData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ABBDevice extends BasicDevice implements ControlChars
{
    public static final int MODUS_C = 1;
    public static final int MODUS_D = 2;    
    
    public static final int CHANGE_LP = 10;
    public static final int CHANGE_VL = 11;
    public static final int CHANGE_REGISTER = 12;	
    public static final int CHANGE_SET_TIME = 13;
    
    ArrayList<DataRow> lpDataList = null;
    ArrayList<VLData> vlDataList = null;
    ArrayList<VLData> registerDataList = null;
    String passWord = "00000000";
    String iecAddress = "";
    int modus = MODUS_D;
    boolean readClearing = true;
    boolean readData = true;
    boolean syncTime = true;
    long time = 0;
    byte[] fwData = null;
    boolean timeOK = false;
    
    protected ABBDevice(Address address, BasicDevice parentDevice)
    {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_ABB;
    }

    
    public ABBDevice(File file, HashMap<String,String> paraMap) throws Exception
    {
        super(file, paraMap);
        init();
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_ABB;
    }

    @Override
    public int getMaxTimeOutErrors() 
    {
        return 5;
    }
    
    @Override
    public String getDeviceTypeName()
    {
        String ret = null;
        ret="";
        return ret;
    }
        
    @Override
    public boolean needDeviceAddress()
    {
        return false;
    }
    
    public static ABBDevice createDevice(Address address, BasicDevice parentDevice, String name)
    {
        ABBDevice d=null;
        try
        {
            d = new ABBDevice(address, parentDevice);
            d.setName(name);
            list().add(d);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return d;
    }
        
    public void readLP(long from, long till)
    {
        this.lpDataList=null;
        ABBLPReader reader = new ABBLPReader(this, from, till);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        int count = 0;
        while(lpDataList==null && count++<1000){try{Thread.sleep(1000);}catch(InterruptedException ex){}}        
    }
    
    public void readLP(long from, long till, RawData rawData)
    {
        this.lpDataList=null;
        ABBLPReader reader = new ABBLPReader(this, from, till, rawData);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        
        int count = 0;
        while(lpDataList==null && count++<1000){try{Thread.sleep(1000);}catch(InterruptedException ex){}}        
    }
    
    public void readTime(RawData rawData)
    {
        timeOK = false;
        ABBTimeWriter reader = new ABBTimeWriter(this, rawData);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        
        int count = 0;
        while(!timeOK && count++<100){try{Thread.sleep(50);}catch(InterruptedException ex){}}        
    }
    
    public ArrayList<DataRow> lpData()
    {
        return lpDataList;
    }
    
    @Override
    public boolean isDirectable()
    {
        return true;
    }
  
    @Override
    public boolean isModemable()
    {
        return true;
    }

    @Override
    public boolean isTCPable()
    {
        return true;
    }
            
    public void readVL()
    {
        vlDataList=null;
        ABBVLReader reader = new ABBVLReader(this);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        int count = 0;
        while(vlDataList==null && count++<1000){try{Thread.sleep(1000);}catch(InterruptedException ex){}}        
    }
    
    public void readVL(RawData rawData)
    {
        vlDataList=null;
        ABBVLReader reader = new ABBVLReader(this, rawData);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        int count = 0;
        while(vlDataList==null && count++<1000){try{Thread.sleep(1000);}catch(InterruptedException ex){}}        
    }
    
    public ArrayList<VLData> vlData()
    {
        return vlDataList;
    }
    
    public ArrayList<VLData> readRegister()
    {
        registerDataList=null;
        ABBRegisterReader reader = new ABBRegisterReader(this);
        reader.setPriority(Thread.MAX_PRIORITY);
        BasicReader.startReader(this, this, reader);
        int count = 0;
        while(registerDataList==null && count++<1000){try{Thread.sleep(1000);}catch(InterruptedException ex){}}
        return registerDataList;
    }        
    
    public ArrayList<VLData> registerData()
    {
        return registerDataList;
    }
    
    public int getModus()
    {
        return modus;
    }

    public void setModus(int modus)
    {
        this.modus=modus;
    }
    
    public boolean getReadClearing()
    {
        return readClearing;
    }

    public void setReadClearing(boolean flag)
    {
        readClearing=flag;
    }

    public boolean getSyncTime()
    {
        return syncTime;
    }

    public void setSyncTime(boolean flag)
    {
        syncTime=flag;
    }
        
    
    public boolean getReadData()
    {
        return readData;
    }

    public void setReadData(boolean flag)
    {
        readData=flag;
    }
        
    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void initLP(byte[] data)
    {
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        write("lpdata.txt",data);
        P01LineParser p=null;
        
        LineReader reader = new LineReader(data);
        String line = null;
        while((line=reader.next())!= null)
        {
            line=line.trim();            
            if(line.indexOf("P.01")>=0) // load profile header (VDEW/IEC 62056-21 data set P.01)
            {                
                if(p!=null)
                {
                    list.addAll(p.data());
                    p.data().clear();
                }
                p = new P01LineParser(line);
                continue;
            }
            if(p!=null)
            {
                p.addData(line);
            }
        }
        
        if(p !=null)
        {
            list.addAll(p.data());
            p.data().clear();
        }
        lpDataList =  new ArrayList<DataRow>(list);
        dataChanged(this,CHANGE_LP);
    }

    public void initVL(byte[] data)
    {
        write("vldata.txt",data);
        VLLineParser p=new VLLineParser();

        LineReader reader = new LineReader(data);
        String line = null;
        while((line=reader.next())!= null)
        {
            line=line.trim();
            p.addData(line);
        }
        vlDataList = new ArrayList<VLData>(p.data());
        dataChanged(this,CHANGE_VL);
    }

    public void initRegister(byte[] data)
    {
        write("registerdata.txt",data);
        VLLineParser p=new VLLineParser();

        LineReader reader = new LineReader(data);
        String line = null;
        while((line=reader.next())!= null)
        {
            line=line.trim();
            p.addData(line);
        }
        registerDataList = new ArrayList<VLData>(p.data());
        dataChanged(this,CHANGE_REGISTER);
    }

    public void write(String fileName, byte[] data)
    {
        try
        {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getHexString(String value)
    {
        String ret = "";
        String[] s =
        {
            "00","00","00","00", "00"
        };
        if (value!=null)
        {
            try
            {
                ret = Integer.toHexString(Integer.parseInt(value));
                if (ret.length()%2 != 0)
                    ret="0"+ret;
                
                for (int i=ret.length(); i>1; i-=2)
                    s[4-(ret.length()-i)/2]=ret.substring(i-2,i);
                ret="";
                for (int i=0; i < 5; i++)
                    ret+=s[i];
                return ret;
            }
            catch(NumberFormatException e)
            {
            }
        }
        return ret;
    }
    
    public void setPassword(String passWord)
    {        
        this.passWord = passWord;
    }
    
    public String getPassword()
    {
        return passWord;
    }
    
    public void setIECAddress(String iecAddress)
    {        
        this.iecAddress = iecAddress;
    }
    
    public String getIECAddress()
    {
        return iecAddress;
    }
    
    @Override
    public void init()
    {
        super.init();
        passWord = getParaString("Password");
        iecAddress = nvl(getParaString("IECAddress"));
        modus= getParaInt("Modus");
        readClearing = getParaBoolean("ReadClearing");
        readData = getParaBoolean("ReadData");
        syncTime = getParaBoolean("SyncTime",true);
    }
    
    @Override
    public synchronized void save() throws Exception
    {
        OutputStreamWriter f = null;
        if(getName()==null || getName().trim().length()==0)
            throw new Exception("Name is null");  
        
        if(isDeleted)
            return;
        
        try 
    	{
            Charset charSet = Toolbox.getDefaultCharset();            
            CharsetEncoder encoder = charSet.newEncoder();
            FileOutputStream fo = new FileOutputStream(getTempFile());
            f = new OutputStreamWriter(fo,encoder);
    		HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Password", nvl(passWord));
            map.put("IECAddress", nvl(iecAddress));            
            map.put("Modus", modus);
            map.put("ReadClearing", readClearing);
            map.put("ReadData", readData);
            map.put("SyncTime", syncTime);
    		super.save(f, map);
    	} 
        catch (Exception e) 
    	{
            e.printStackTrace();
            throw e;
    	} 
        finally
    	{
            if(f != null)
                f.close();
    	}
    	try
    	{
            if(getTempFile().exists() && getTempFile().length()>0)
            {
                if(getFile().exists())
                    getFile().delete();
                getTempFile().renameTo(getFile());
            }
    	}
    	catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    } 
    
    public char calcCheckSum(byte[] byBuf, int From, int Cnt, int Mode)
    {
        short sCheckSum=0;
        switch (Mode)
        {
            case 0:
                while (Cnt-- > 0)
                    sCheckSum+=byBuf[From++]& 0x00FF;
                sCheckSum=(short)(0x00FF & sCheckSum);
                break;
            case 1:
                while (Cnt-- > 0)
                    sCheckSum^=byBuf[From++]& 0x00FF;
                sCheckSum=(short)(0x00FF & sCheckSum);
                break;
            default:
                break;
        }
        return (char) sCheckSum;
    }

    public String createACK(char Baudrate, char Mode)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('\u0006');
        sb.append('0');
        sb.append(Baudrate);
        sb.append(Mode);
        sb.append("\r\n");

        return sb.toString();
    }

    protected int getBaudrate(char BaudrateChar)
    {
        switch (BaudrateChar)
        {
            case '1':
            case 'A':
                return 600;
            case '2':
            case 'B':
                return 1200;
            case '3':
            case 'C':
                return 2400;
            case '4':
            case 'D':
                return 4800;
            case '5':
            case 'E':
                return 9600;
            case '6':
            case 'F':
                return 19200;
            default:
                return 300;
        }
    }

    public String replace(String text)
    {
        String ret="";
        if (text != null)
        {
            ret=text.replaceAll("\r\n", "");
            ret=ret.replaceAll("", "");
            ret=ret.replaceAll("", "");
            ret=ret.replaceAll("", "");
            ret=ret.replaceAll("", "");
            ret=ret.replaceAll("", "");
            ret=ret.replaceAll("", "");
        }
        return ret;
    }

    public String getCMD_Password()
    {
        // IEC 62056-21 password command: SOH P1 STX (password) ETX, then the BCC
        String passWord = "\u0001P1\u0002(" + getPassword() + ")\u0003";
        char cs = calcCheckSum(passWord.getBytes(), 1, passWord.length() - 1, 1);
        passWord +=cs;
        return passWord;        
    }

    // Test Befehl
    public String getCMD_Test()
    {
        String passWord = "";

        char cs = calcCheckSum(passWord.getBytes(), 1, passWord.length() - 1, 1);
        passWord +=cs;
        return passWord;        

    }
    
    public String getCMD_SetTime()
    {        
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        String timeStr = Toolbox.getTimeString("HHmmss", time);                
        // IEC 62056-21 write command W1 on OBIS 0.9.1 (local time, IEC 62056-61): SOH W1 STX 0.9.1(hhmmss) ETX
        String setTimeStr = "\u0001W1\u00020.9.1(" + timeStr + ")\u0003";
        char cs = calcCheckSum(setTimeStr.getBytes(), 1, setTimeStr.length() - 1, 1);
        setTimeStr += cs;
        return setTimeStr;        
    }

    public String getCMD_IECAddress()
    {
        return "/?"+iecAddress+"!\r\n";
    }

    public String getCMD_WakeUp()
    {
        return "";
    }

    public String getCMD_Register()
    {
        return "";
    }
    
    public String getCMT_ReadLP(long from, long till)
    {
        String sFrom="";
        String sTill="";
        Calendar c = Calendar.getInstance();        
        if (from > 0)
        {
            c.setTimeInMillis(from);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            from = c.getTimeInMillis();
            sFrom = Toolbox.getTimeString(getDayLight(c.getTime())+"yyMMddHHmm", from);
        }
        if (till >0)
        {
            c.setTimeInMillis(till);
            c.add(Calendar.HOUR,1);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            till = c.getTimeInMillis();                        
            sTill = Toolbox.getTimeString(getDayLight(c.getTime())+"yyMMddHHmm", till);
        }
        // IEC 62056-21 read command R5 of the load profile (VDEW): SOH R5 STX P.01(sYYMMDDhhmm;sYYMMDDhhmm) ETX
        String s =  "\u0001R5\u0002P.01("+sFrom+";"+sTill+")\u0003";
        char cs = calcCheckSum(s.getBytes(), 1, s.length() - 1, 1);
        s +=cs;
        return s;        
    }
    
    public String getDayLight(Date date)
    {
        if(TimeZone.getDefault().inDaylightTime(date))
            return "1";
        return "0";
    }
    
    public String getCMT_ReadLPPW(long from, long till)
    {
        String sFrom="";
        String sTill="";
        Calendar c = Calendar.getInstance();                
        if (from > 0)
        {
            c.setTimeInMillis(from);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            from = c.getTimeInMillis();
            sFrom = Toolbox.getTimeString("yyMMddHHmm", from);
        }
        if (till >0)
        {
            c.setTimeInMillis(till);
            c.add(Calendar.HOUR,1);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            till = c.getTimeInMillis();            
            sTill = Toolbox.getTimeString("yyMMddHHmm", till);
        }
        // as getCMT_ReadLP, with the password as a second value (IEC 62056-21 R5, VDEW P.01)
        String s =  "\u0001R5\u0002P.01("+sFrom+";"+sTill+")("+getPassword()+")\u0003";
        char cs = calcCheckSum(s.getBytes(), 1, s.length() - 1, 1);
        s +=cs;
        return s;        
    }
    
    @Override
    public void ringReceived()
    {
            
    }
        
    public File getRawDataFile()
    {
        File file = null;        
        file = new File(Toolbox.getWorkPath()+File.separator+"data");
        if(!file.exists())
            file.mkdir();
        file = new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+Toolbox.getCurrentTimeString("yyyy_")+getName()+".zip");        
        return file;
    }

    public void setTimeOK(boolean timeOK) 
    {
        this.timeOK = timeOK;
    }    
}
