package torronex.Device.Vida84;

import torronex.Address;
import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Vida84.Reader.Vida84DataReader;
import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.RasDialer;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device class for Vida84
 */
public class Vida84Device extends BasicDevice implements DataChangeListener
{
  /**
   * sended when load profile loaded
   */
  public static final int CHANGE_LP=10;

  /**
   * send when time loaded
   */
  public static final int CHANGE_TIME=11;

  /**
   * sended whe logged in
   */
  public static final int CHANGE_LOGIN=12;

  /**
   * sended when gateway loaded
   */
  public static final int CHANGE_GATEWAY=13;

  /**
   * collected vida 84 data
   */
  ArrayList<DataRow> vidaDataList=null;

  /**
   * if true data will be read
   */
  boolean readData=true;

  /**
   * user name
   */
  String user=null;

  /**
   * password
   */
  String passWord=null;

  /**
   * Name of RAS
   */
  String rasName="ComServer";

  /**
   * ip address of ras
   */
  String rasIP="192.168.127.1";

  /**
   * device time
   */
  long time=0;

  /**
   * current address
   */
  String address=null;

  /**
   * if device is logged in
   */
  boolean login=false;

  /**
   * data reader
   */
  Vida84DataReader vidaDataReader=null;

  /**
   * gateway
   */
  String gateWay=null;

  /**
   * old comport
   */
  Port oldPort=null;

  /**
   * construcktor
   * @param address
   * @param parentDevice
   */
  protected Vida84Device(Address address, BasicDevice parentDevice)
  {
    super(address, parentDevice);
    init();
    deviceType=DEVICE_VIDA84;
  }

  /**
   * constructor
   * @param file file
   * @param paraMap parameters
   * @throws Exception on error
   */
  public Vida84Device(File file, HashMap<String, String> paraMap) throws Exception
  {
    super(file, paraMap);
    init();
    // The caller's parameter map is emptied after init has read it. Nulling the parameter only
    // affects this local.
    paraMap.clear();
    paraMap= null;
    deviceType=DEVICE_VIDA84;
  }

  /**
   * returns the number of max time out errors of this device
   */
  public int getMaxTimeOutErrors()
  {
    return 5;
  }

  /**
   * does the device need a numeric address or only a name
   *
   * @return true if it is needed
   */
  public boolean needDeviceAddress()
  {
    return true;
  }

  /**
   * returns the device type name
   */
  public String getDeviceTypeName()
  {
    String ret= null;
    ret= "Vida84";
    return ret;
  }

  /**
   * creates a new device
   *
   * @param a
   *          device address
   * @param parent
   *          device
   * @param d
   *          device name
   * @return the Vida84 Device
   */
  public static Vida84Device createDevice(Address a, BasicDevice parent, String d)
  {
    Vida84Device d2= null;
    try
    {
      d2= new Vida84Device(a, parent);
      d2.setName(d);
      // These values replace whatever init read from the parameters.
      d2.setRasName("ComServer");
      d2.setRasIP("192.168.127.1");
      // The device joins the shared list only if everything above succeeded. Otherwise the result
      // is null or an unlisted device.
      Vida84Device.list().add(d2);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return d2;
  }

  /**
   * returns vida 84 data
   *
   * @return vida 84 data
   */
  public ArrayList<DataRow> vida84Data()
  {
    // This is created lazily, so callers never get null.
    if (vidaDataList==null)
    {
      vidaDataList= new ArrayList<DataRow>();
    }
    return vidaDataList;
  }

  /**
   * returns vida 84 data
   *
   * @param from
   *          time from
   * @param till
   *          time till
   * @return vida 84 data
   */
  public ArrayList<DataRow> vidaData(long from, long till)
  {
    // With both bounds 0, the live list itself is returned. Otherwise a new list holds rows with
    // from < time <= till. With from=100 and till=200, a row at 200 is kept and one at 100 is not.
    if (from==0&& till==0)
    {
      return vida84Data();
    }
    else
    {
      ArrayList<DataRow> list= new ArrayList<DataRow>();
      for (DataRow r : vida84Data())
      {
        if (r.getTime()>from&& r.getTime()<=till)
        {
          list.add(r);
        }
      }
      return list;
    }
  }

  /**
   * is direct mode available
   *
   * @return true if available
   */
  public boolean isDirectable()
  {
    return true;
  }

  /**
   * is modem mode available
   *
   * @return true if available
   */
  public boolean isModemable()
  {
    return true;
  }

  /**
   * is TCP mode available it is needed for LAN or internet communication
   *
   * @return true if available
   */
  public boolean isTCPable()
  {
    return true;
  }

  /**
   * sets the password
   *
   * @param p
   *          password
   */
  public void setPassword(String p)
  {
    this.passWord= p;
  }

  /**
   * returns the password
   *
   * @return password
   */
  public String getPassword()
  {
    return passWord;
  }

  /**
   * sets user
   *
   * @param p
   *          user name
   */
  public void setUser(String p)
  {
    user= p;
  }

  /**
   * returns user
   *
   * @return user
   */
  public String getUser()
  {
    return user;
  }

  /**
   * sets ras name
   *
   * @param rasName
   */
  public void setRasName(String rasName)
  {
    this.rasName= rasName;
  }

  /**
   * returns ras name
   *
   * @return ras name
   */
  public String getRasName()
  {
    return rasName;
  }

  /**
   * sets ras ip
   *
   * @param rasIP
   */
  public void setRasIP(String rasIP)
  {
    this.rasIP= rasIP;
  }

  /**
   * returns ras ip
   *
   * @return ras ip
   */
  public String getRasIP()
  {
    return rasIP;
  }

  /**
   * @return device time in ms
   */
  public long getTime()
  {
    return time;
  }

  /**
   * sets a time
   *
   * @param time
   *          time in ms
   */
  public void setTime(long time)
  {
    this.time= time;
  }

  /**
   * sets getaway
   *
   * @param gateWay
   */
  public void setGateWay(String gateWay)
  {
    this.gateWay= gateWay;
  }

  /**
   * returns getaway
   *
   * @return getaway
   */
  public String getGateWay()
  {
    return gateWay;
  }

  /**
   * inits data from parameter
   *
   * @param list
   *          data for init
   */
  public void initData(ArrayList<DataRow> list)
  {
    // This is a copy, so later changes to the caller's list do not reach this device.
    vidaDataList= new ArrayList<DataRow>(list);
    dataChanged(this, Vida84Device.CHANGE_LP);
  }

  /**
   * starts reading load profile
   *
   * @param from
   *          start time
   */
  public void readLP(long from)
  {

    // This clears the same list instance earlier callers of vida84Data() hold, before the reader
    // refills it.
    vida84Data().clear();
    vidaDataReader= new Vida84DataReader(this, from);
    setReader(vidaDataReader);
    vidaDataReader.start();
  }

  /**
   * writes data to file
   */
  public void write(String s, byte[] b)
  {
    try
    {
      FileOutputStream file= new FileOutputStream(s);
      file.write(b);
      file.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * inits class
   */
  public void init()
  {
    super.init();
    passWord= getParaString("Password");
    user= getParaString("User");
    rasName= getParaString("RasName");
    rasIP= getParaString("RasIP");
  }

  /**
   * saves class
   */
  public synchronized void save() throws Exception
  {
    // Deleted devices are not written back to their file.
    if (!isDeleted)
    {
      OutputStreamWriter f= null;
      try
      {
        Charset charSet= Toolbox.getDefaultCharset();
        CharsetEncoder encoder= charSet.newEncoder(); //Will trow exception on invalid data.
        FileOutputStream fo= new FileOutputStream(getFile());
        f= new OutputStreamWriter(fo, encoder);

        HashMap<String, Object> map= new HashMap<String, Object>();
        map.put("Password", passWord);
        map.put("User", user);
        map.put("RasName", rasName);
        map.put("RasIP", rasIP);
        super.save(f, map);

      }
      catch (Exception e)
      {
        // Write errors are printed and rethrown, so the caller sees the failure.
        e.printStackTrace();
        throw e;
      }
      finally
      {
        if (f!=null)
        {
          f.close();
        }
      }
    }
  }

  /**
   * @see BasicDevice#ringReceived()
   */
  public void ringReceived()
  {
  }

  /**
   *
   * @return raw data file of the current year
   */
  public File getRawDataFile()
  {
    File f= null;
    f= new File(Toolbox.getWorkPath()+File.separator+"data");
    if (!f.exists())
    {
      // mkdir creates only the last directory level.
      f.mkdir();
    }
    // There is one archive per calendar year and device: the year, an underscore, the name, then
    // ".zip".
    f= new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+Toolbox.getCurrentTimeString("yyyy_")+getName()+".zip");
    return f;
  }

  /**
   * inits time
   *
   * @param para
   *          with time
   */
  public void initTime(Vida84Para para)
  {
    // The device reports seconds. For example, 1000 s becomes 1,000,000 ms.
    long t= para.getLong(3, 4);
    time= t*1000;
    dataChanged(this, Vida84Device.CHANGE_TIME);
  }

  /**
   * inits gateway
   *
   * @param para
   *          with gateway
   */
  public void initGateWay(Vida84Para para)
  {
    // Six bytes from offset 4 are stored as a decimal string.
    long t= para.getLong(4, 6);
    setGateWay(t+"");
    dataChanged(this, Vida84Device.CHANGE_GATEWAY);
  }

  /**
   * connects to device
   */
  public int open(PortOwner owner)
  {
    int ret= -1;
    if (getPort()!=null)
    {
      // The owner is handed to the port before any open, whatever the port type.
      getPort().setPortOwner(owner);
    }
    if (getPort() instanceof Modem)
    {
      Debug.pe("open VIDA84 Modem : "+getPort().getName()+" Tel.: "+getTelephone());
      ret= this.open(owner, getTelephone());
    }
    else if ( getPort() instanceof TCPPort)
    {
      Debug.pe("open VIDA84 TCP : "+getPort().getName()+" Address: "+getTCPAddress());
      ret= this.open(owner, getTCPAddress());
    }
    else
    {
      // The serial open string always uses one stop bit. Baud 9600 and 8 bits give "9600:8:1:"
      // followed by the parity.
      Debug.pe("open VIDA84 "+getBaud()+":"+getBit()+":1:"+getParity());
      ret= this.open(owner, getBaud()+":"+getBit()+":1:"+getParity());
    }
    return ret;
  }

  /**
   * connects to device if modem the telephone number will be dialed
   */
  public int open(PortOwner owner, String s)
  {
    int ret= 0;
    if (getPort() instanceof Modem)
    {
      ret= rasDial(s);
      // 10 is treated as a successful dial. After it, traffic moves from the modem to a TCP port
      // at rasIP.
      if (ret==10)
      {
        // The modem port is kept so close can switch back to it and hang up.
        oldPort=getPort();
        Port p=null;
        
        p=Port.getPort(rasIP, Port.PORT_TCPIP); 
        
        ((TCPPort)p).setErrorListener(this);
        ((TCPPort)p).setWriteListener(this);
        ((TCPPort)p).setReceiveListener(this);
        setPort(p);

        ret=((TCPPort)p).openRasDialHTTP( rasIP+":80");
      }
      else
      {
        LogCenter.getDefault().add(LogData.TCP_DATA, getPort(),

        "RAS-DIAL ERROR:"+getName()+" Tel.:"+s+"   "+Toolbox.getTimeString(System.currentTimeMillis())+" "+ret);

      }
    }
    else
    {
      ret = super.open(owner, s);
    }
    // The address is recorded even when opening failed. close uses it for its log line.
    address= s;
    return ret;
  }

  /**
   * dials to device
   * @param s telephone number
   * @return dial result
   */
  public int rasDial(String s)
  {
    RasDialer r= RasDialer.getDefault();
    int ret= 0;
    try
    {
      LogCenter.getDefault().add(LogData.TCP_DATA, getPort(),

      "RAS-DIAL:"+getName()+" Tel.:"+s+"   "+Toolbox.getTimeString(System.currentTimeMillis()));

      r.setDevice(this);
      // Spaces are removed from the number, so "0123 456" dials as "0123456". If this throws, the
      // method returns 0.
      ret= r.connect(getRasName(), getUser(), getPassword(), s.replaceAll(" ", ""));
    }
    catch (Exception ex)
    {
      LogCenter.getDefault().add(LogData.TCP_DATA, getPort(),

      "RAS-DIAL ERROR:"+getName()+" Tel.:"+s+"   "+Toolbox.getTimeString(System.currentTimeMillis())+" "+ex.getMessage());
      writeError(this, 0, ex.getMessage());
    }
    return ret;
  }

  /**
   * closes the connection, restores the old port and hangs up the ras connection
   */
  @Override
  public void close(PortOwner portOwner)
  {
    // Order matters here. The current port (the TCP one after a RAS dial) closes first, then the
    // modem port returns, and only then is the RAS link hung up.
    super.close(portOwner);
    if (oldPort!=null)
    {
      setPort(oldPort);
    }
    if (getPort() instanceof Modem)
    {
      try
      {
        RasDialer r= RasDialer.getDefault();
        r.setDevice(this);
        r.close();

        LogCenter.getDefault().add(LogData.TCP_DATA, getPort(),

        "RAS-DIAL CLOSE:"+getName()+" Tel.:"+address+"   "+Toolbox.getTimeString(System.currentTimeMillis()));

      }
      catch (Exception ex)
      {
        writeError(this, 0, ex.getMessage());
      }
    }
  }

  /**
   *
   * @return true if logged in
   */
  public boolean isLoggedIn()
  {
    return login;
  }

  /**
   * inits login state from answer
   */
  public void initLogin(Vida84Para p)
  {
    // Answers that are not OK leave the login state unchanged. Byte 1 equal to 0 means logged in.
    if (p.isOK())
    {
      if (p.getData()[1]==0)
      {
        login=true;
      }
      else
      {
        login=false;
      }
      dataChanged(this, CHANGE_LOGIN);
    }

  }

}
