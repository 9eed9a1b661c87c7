/*
 * Runs the Vida84 login on its own thread: it takes over the port's listeners, opens the port,
 * then sends the protocol and password telegrams, advancing status at each step. receive, called
 * as the port's receive listener, sets received, id and ret, while run polls received to move on.
 * After the password reply, device.initLogin decides the result: ret becomes 10 on success, or -1
 * with the device closed on failure. READY only means the sequence ended; getRet tells the
 * outcome.
 */
package torronex.Device.Vida84;

import torronex.ControlChars;
import torronex.Device.Common.BitTool;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.util.Calendar;

/**
 * Login Task for Vida84
 */
public class Vida84Login extends Thread implements ControlChars, WriteListener, ReceiveListener, ErrorListener, PortOwner
{
  /**
   * return value
   */
  int ret= 0;

  /**
   * device
   */
  Vida84Device device= null;

  /**
   * id used for communication, taken from received data
   */
  int id=0;

  /**
   * true if data is received
   */
  boolean received=false;

  /**
   * current status
   */
  int status=0;

  /**
   * address to open
   */
  String address=null;

  /**
   * start
   */
  public final static int START= 0;

  /**
   * indentification sent
   */
  public final static int IDENIFICATION= 1;

  /**
   * protocol sent
   */
  public final static int PROTOCOL= 2;

  /**
   * password sent
   */
  public final static int PASSWORD= 3;

  /**
   * ready
   */
  public final static int READY= 4;

  /**
   * constructor
   * @param v device
   * @param address address to open
   */
  public Vida84Login(Vida84Device v, String address)
  {
    super("Vida84Login");
    this.address=address;
    device= v;
  }

  public String getOwnerName(){return "Vida84Login_" + device.getName();}

  /**
   * Main
   */
  public void run()
  {
    byte[] b=null;

    device.getPort().setErrorListener(this);
    device.getPort().setReceiveListener(this);
    device.getPort().setWriteListener(this);
    // This local holds the port open result; the field ret read by getRet is set only in receive.
    int ret=0;
    // Modem and TCP ports are opened with the given address; any other port gets a serial setting
    // built as baud:bits:1:parity.
    if (device.getPort()instanceof Modem)
    {
      ret= device.getPort().open(this, address);
    }
    else if (device.getPort() instanceof TCPPort)
    {
      ret= device.getPort().open(this, address);
    }
    else
    {
      ret= device.getPort().open(this, device.getBaud() + ":" + device.getBit() + ":1:" + device.getParity());
    }
    if (ret == Port.PORT_OK)
    {
      // If the modem's last answer has over 50 bytes and holds a valid telegram, its ID is used
      // and the identification wait is skipped; otherwise run waits up to 10 s for receive.
      byte[] lastData= device.getPort() instanceof Modem ? ((Modem) device.getPort()).getLastAnswer() : null;
      received=false;
      status= IDENIFICATION;

      if (lastData != null && lastData.length>50)
      {

        if (!checkLastData(lastData))
        {
          w();
        }
      }
      else
      {
        w();
      }

      // The protocol telegram reuses the id taken from the identification answer; only a fixed 100
      // ms pause follows, with no wait for a reply.
      status= PROTOCOL;
      writeLog("SEND PROTOCOL\n");
      b=getSequenceProtocol();
      writeLog(b);
      device.send(b);
      w(100);

      status= PASSWORD;
      writeLog("SEND PASSWORD\n");
      b=getSequencePasswd();
      writeLog(b);
      device.send(b);

      // Reset so that the wait below ends only on the password reply, which receive hands to
      // device.initLogin.
      received= false;
      w();

      // Set even when no reply came within 10 s; getRet then stays 0.
      status= READY;
    }
  }

  /**
   *
   * @return current status
   */
  public int getStatus()
  {
    return status;
  }

  /**
   * returns return status
   * @return return status
   */
  public int getRet()
  {
    return ret;
  }

  /**
   *
   * @return current time as text
   */
  public static String getTime()
  {
    return Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss SSS", System.currentTimeMillis());
  }

  /**
   * waits the given time
   * @param t
   */
  public void w(long t)
  {
    try
    {
      sleep(t);
    }
    catch (InterruptedException e){}

  }

  /**
   * waits up to 10 seconds for received data
   */
  public void w()
  {
    try
    {
      // Polls the flag set by receive every 200 ms, 50 times, so for at most about 10 s, and
      // returns early once data arrives.
      for (int i= 0; !received && i<50; i++ )
      {
        sleep(200);
      }
      if (!received)
      {
        writeLog("NO DATA");
      }
    }
    catch (InterruptedException e)
    {}
  }

  /**
   *
   * @return sequence to send
   */
  public byte[] getSequence()
  {

    Vida84Para p= null;
    try
    {
      p= new Vida84Para(device);
      p.setID(4);
      p.setRequestCode(1);
      p.setInt(0, 1, 255);
      p.setInt(1, 6, 123456);
      p.setInt(7, 1, 2);
      p.setInt(8, 8, 9876543210L);
      p.setInt(16, 6, 321);
      p.setString(22, 31, "Hallo");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return p.getData();
  }

  /**
   *
   * @return protocol sequence
   */
  public byte[] getSequenceProtocol()
  {
    Vida84Para p= null;
    try
    {
      p= new Vida84Para(device);
      p.setID(id);
      p.setRequestCode(0);
      p.setInt(3, 1, 2);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return p.getData();
  }

  /**
   *
   * @return password sequence
   */
  public byte[] getSequencePasswd()
  {
    Vida84Para p= null;
    try
    {
      p= new Vida84Para(device);
      p.setID(18);
      p.setRequestCode(2);
      // The password is written from offset 3, using its own length as the field width.
      p.setString(3, device.getPassword().length(), device.getPassword());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return p.getData();
  }

  /**
   *
   * @return data sequence starting at midnight of the previous day
   */
  public byte[] getSequenceData()
  {
    Vida84Para p= null;
    try
    {
      // Builds midnight of the previous day in the default time zone, so 14:30 today becomes
      // 00:00:00 yesterday; milliseconds are left as they are, but dividing by 1000 drops them.
      Calendar c=Calendar.getInstance();
      c.setTimeInMillis(System.currentTimeMillis());
      c.set(Calendar.HOUR_OF_DAY,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.SECOND,0);
      c.add(Calendar.DAY_OF_YEAR, -1);

      int time=(int)(c.getTimeInMillis()/1000);

      p= new Vida84Para(device);
      p.setID(1);
      p.setRequestCode(4);
      p.setInt(0, 1, 4);
      p.setInt(3, 4, time);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return p.getData();
  }

  /**
   * returns check sum (CRC) of data
   * @param data
   * @return check sum
   */
  public synchronized static char getCRC(char[] data)
  {
    char ret='\0';
    byte v=0;
    // Sums every element except the last into a byte, wrapping at 256, and returns it unsigned:
    // 0x10, 0x20 and 0xF0 give 0x120, which is kept as 0x20, that is 32.
    for (int i= 0; i<data.length - 1; i++ )
    {
      v+=data[i];
    }
    ret=(char)BitTool.uInt(v);

    return ret;
  }

  /**
   *
   * @param data
   * @return true if the last answer contains a valid telegram
   */
  public boolean checkLastData(byte[] data)
  {
    boolean ret=false;
    byte[] b=new byte[57];
    int start=-1;
    // Looks for the fixed two-byte marker; the telegram is taken to start one byte before it.
    for (int i= 0; i<data.length - 2; i++ )
    {
      if (data[i]==1&&data[i + 1]==53)
      {
        start=i-1;
        break;
      }
    }
    // The telegram is accepted only when start is above 0 and a full 57-byte telegram follows; the
    // copy is parsed and, if valid, supplies the id.
    if (start>0 && data.length - start >= b.length)
    {
      System.arraycopy(data, start, b, 0, b.length);
      Vida84Para p=new Vida84Para(device, b);
      if (p.isOK())
      {
        id=p.getID();
        ret=true;
      }
    }
    return ret;
  }

  /**
   * receiving Data
   */
  public void receive(byte[] data)
  {
    try
    {
      Vida84Para p= new Vida84Para(device, data);
      // id is updated from every received telegram, valid or not, so the protocol telegram uses
      // the latest one.
      id=p.getID();
      writeLog(data);
      if (p.isOK())
      {
        // Only the password reply decides the login; replies in earlier states just end the wait
        // in run.
        if (status==PASSWORD)
        {
          device.initLogin(p);
          if (device.isLoggedIn())
          {
            write(this, "LOGIN OK\n");
            ret=10;
          }
          else
          {
            write(this, "LOGIN FAILED\n");
            ret=-1;
            try
            {
              device.close(this);
              
            }
            catch (Exception e)
            {}
          }
        }
        // Set only for valid telegrams; an invalid one leaves run waiting until its timeout.
        received=true;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  /**
   * Error writing
   */
  @Override
  public void writeError(Object source, int type, String text)
  {
    device.writeError(source, type, text);
  }

  /**
   * write to log
   */
  public void write(Object source, String text)
  {
    device.write(source, text);

  }

  /**
   *
   * @param text
   */
  public void writeLog(String text)
  {
    try
    {
    device.write(this,text);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * logging of raw bytes is disabled
   * @param b
   */
  public static synchronized void writeLog(byte[] b)
  {
  }
}
