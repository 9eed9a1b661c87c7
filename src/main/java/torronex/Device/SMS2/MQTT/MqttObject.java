/*
 * Holds one set of MQTT and modem settings and converts them three ways. JSON for storage goes
 * through getJSON and getFromJSON, with the password passed through Toolbox.crypt and decrypt.
 * Outgoing binary frames come from getData. Device replies are read by init, which checks the CRC
 * before loading fixed-offset fields. Both binary paths share the same offsets up to retain;
 * replies add modemInfo and ipAddress after it.
 */
package torronex.Device.SMS2.MQTT;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.DevicePara;
import torronex.Tools.Toolbox;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MqttObject
{
  int rat=0;
  int ipVersion=0;
  String apn="";
  String broker="";
  int port=0;
  String clientID="";
  String user="";
  String password="";
  String publishTopic="";
  String subsribeTopic="";
  int qos=0;
  int retain=0;
  String modemInfo="";
  String ipAddress="";

  /**
   * A missing or mistyped key makes the JSON library throw. The exception is caught, so the object
   * keeps the fields set before that key and defaults for the rest; for example, no "qos" leaves
   * qos, retain, modemInfo and ipAddress at 0 or empty. Null or empty input returns all defaults.
   */
  public static MqttObject getFromJSON(String json)
  {
    MqttObject ret = new MqttObject();
    try
    {
      if ((json!=null)&&(json.length()>0))
      {
        JSONTokener t=new JSONTokener(json);
        JSONObject  o=(JSONObject) t.nextValue();
        int rat = o.getInt("rat");
        ret.setRat(rat);
        int ipVersion = o.getInt("ipversion");
        ret.setIpVersion(ipVersion);
        String apn = o.getString("apn");
        ret.setApn(apn);
        String broker = o.getString("broker");
        ret.setBroker(broker);
        int port = o.getInt("port");
        ret.setPort(port);

        String clientID = o.getString("clientid");
        ret.setClientID(clientID);

        String user = o.getString("user");
        ret.setUser(user);

        String password = o.getString("password");
        // getJSON stores the password through Toolbox.crypt, so it is passed back through decrypt
        // before being kept.
        password = Toolbox.decrypt(password);
        ret.setPassword(password);

        String publishTopic = o.getString("publishtopic");
        ret.setPublishTopic(publishTopic);

        String subsribeTopic = o.getString("subsribetopic");
        ret.setSubsribeTopic(subsribeTopic);

        int qos = o.getInt("qos");
        ret.setQos(qos);


        int retain = o.getInt("retain");
        ret.setRetain(retain);

        String modemInfo = o.getString("modeminfo");
        ret.setModemInfo(modemInfo);

        String ipAddress = o.getString("ipaddress");
        ret.setIpAddress(ipAddress);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Key names match those read by getFromJSON, including the spelling subsribetopic, so a saved
   * string reloads field for field; an exception is caught and the keys added so far are still
   * returned.
   */
  public String getJSON()
  {
    JSONObject o=new JSONObject();
    try
    {
      o.put("rat", rat);
      o.put("ipversion", ipVersion);
      o.put("apn", apn);
      o.put("broker", broker);
      o.put("port", port);
      o.put("clientid", clientID);
      o.put("user", user);
      o.put("password", Toolbox.crypt(password));
      o.put("publishtopic", publishTopic);
      o.put("subsribetopic", subsribeTopic);
      o.put("qos", qos);
      o.put("retain", retain);
      o.put("modeminfo", modemInfo);
      o.put("ipaddress", ipAddress);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return o.toString();
  }

public int getRat()
  {
    return rat;
  }

  public MqttObject()
  {
  }

  public void setRat(int rat)
  {
    this.rat = rat;
  }

  public int getIpVersion()
  {
    return ipVersion;
  }

  public void setIpVersion(int ipVersion)
  {
    this.ipVersion = ipVersion;
  }

  public String getApn()
  {
    return apn;
  }

  public void setApn(String apn)
  {
    this.apn = apn;
  }

  public String getBroker()
  {
    return broker;
  }

  public void setBroker(String broker)
  {
    this.broker = broker;
  }

  public int getPort()
  {
    return port;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public String getClientID()
  {
    return clientID;
  }

  public void setClientID(String clientID)
  {
    this.clientID = clientID;
  }

  public String getUser()
  {
    return user;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getPublishTopic()
  {
    return publishTopic;
  }

  public void setPublishTopic(String publishTopic)
  {
    this.publishTopic = publishTopic;
  }

  public String getSubsribeTopic()
  {
    return subsribeTopic;
  }

  public void setSubsribeTopic(String subsribeTopic)
  {
    this.subsribeTopic = subsribeTopic;
  }

  public int getQos()
  {
    return qos;
  }

  public void setQos(int qos)
  {
    this.qos = qos;
  }

  public int getRetain()
  {
    return retain;
  }

  public void setRetain(int retain)
  {
    this.retain = retain;
  }

  public byte[] getData()
  {

    // Layout: byte 1 holds command 4, rat is at 2 and ipVersion at 3. Then come 64-byte slots for
    // apn (4) and broker (68), a five-character port at 132, and 64-byte slots for clientID (137),
    // user (201), password (265), publishTopic (329) and subsribeTopic (393). qos sits at 457 and
    // retain at 458. modemInfo and ipAddress are not sent.
    final int length=462;
    byte[] ret=new byte[length];
    DevicePara para=new DevicePara(ret);
    para.setByte(1,4); // Commandcode
    int i=2;
    para.setByte(i++,(char)rat);
    para.setByte(i++,(char)ipVersion);
    para.setStringAbs(i,apn);
    i= i+64;
    para.setStringAbs(i,broker);
    i= i+64;
    // The port travels as decimal text; five characters hold any value up to 65535, and init
    // parses it back with getInt.
    para.setStringAbs(i,""+port);
    i= i+5;
    para.setStringAbs(i,clientID);
    i= i+64;
    para.setStringAbs(i,user);
    i= i+64;
    para.setStringAbs(i,password);
    i= i+64;
    para.setStringAbs(i,publishTopic);
    i= i+64;
    para.setStringAbs(i,subsribeTopic);
    i= i+64;
    para.setByte(i++,(char)qos);
    para.setByte(i++,(char)retain);
    return para.getData();
  }

  /**
   * Returns 0 for null, blank or non-numeric text, so an unreadable port slot loads as port 0; for
   * example, " 1883 " gives 1883 after trimming.
   */
  public int getInt(String t)
  {
    int ret=0;
    try
    {
      if (t!=null)
      {
        t=t.trim();
        if (t.length()>0)
        {
          ret=Integer.parseInt(t);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }

  public boolean init(byte[] data)
  {
    DevicePara para = new DevicePara(data);
    BitTool.show(data);
    // On a CRC failure no field changes, so the caller sees false and the previous settings stay.
    if (para.checkCRC_FW())
    {
      int i = 2;
      rat = para.getByteAsChar(i);
      i++;
      ipVersion = para.getByteAsChar(i);
      i++;
      apn = para.getStringAbs(i, 64);
      i += 64;
      broker = para.getStringAbs(i, 64);
      i += 64;

      // Offsets from rat through retain mirror getData, so a frame built there decodes to the same
      // values.
      port = getInt(para.getStringAbs(i, 5));
      i += 5;
      clientID = para.getStringAbs(i, 64);
      i += 64;
      user = para.getStringAbs(i, 64);
      i += 64;
      password = para.getStringAbs(i, 64);
      i += 64;
      publishTopic = para.getStringAbs(i, 64);
      i += 64;
      subsribeTopic = para.getStringAbs(i, 64);
      i += 64;
      qos = para.getByteAsChar(i);
      i++;
      retain = para.getByteAsChar(i);
      i++;
      // modemInfo at 459 (64 bytes) and ipAddress at 523 (32 bytes) lie past the last field
      // getData writes, so only device replies fill them.
      modemInfo = para.getStringAbs(i, 64);
      i += 64;
      ipAddress = para.getStringAbs(i, 32);
      i += 32;
      return true;
    }
    return false;
  }

  public String getModemInfo()
  {
    return modemInfo;
  }

  public void setModemInfo(String modemInfo)
  {
    this.modemInfo = modemInfo;
  }

  public String getIpAddress()
  {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  /**
   * Round-trip check: sets each sent field to a distinct value, encodes with getData, decodes with
   * init and prints every field for comparison.
   */
  public static void main(String[] args)
  {
    Debug.init();
    try
    {
      MqttObject m = new MqttObject();
      m.setRat(1);
      m.setIpVersion(2);
      m.setApn("apn");
      m.setBroker("broker");
      m.setPort(3);
      m.setClientID("clientid");
      m.setUser("user");
      m.setPassword("password");
      m.setPublishTopic("publishTopic");
      m.setSubsribeTopic("subsribeTopic");
      m.setQos(4);
      m.setRetain(5);

      byte[] data = m.getData();
      BitTool.show(data);

      MqttObject r = new MqttObject();
      r.init(data);
      Debug.p("rat:" + r.getRat());
      Debug.p("ipversion:" + r.getIpVersion());
      Debug.p("APN:" + r.getApn());
      Debug.p("Broker:" + r.getBroker());
      Debug.p("Port:" + r.getPort());

      Debug.p("ClientID:" + r.getClientID());
      Debug.p("User:" + r.getUser());
      Debug.p("Password:" + r.getPassword());
      Debug.p("PublishTopic:" + r.getPublishTopic());
      Debug.p("SubsribeTopic:" + r.getSubsribeTopic());
      Debug.p("Qou:" + r.getQos());
      Debug.p("Retain:" + r.getRetain());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
