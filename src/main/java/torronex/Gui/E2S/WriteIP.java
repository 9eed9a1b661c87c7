/*
 * Worker thread that gives a network device a new IP, gateway and subnet in three steps that run()
 * calls in order. writeIP() runs ARP commands that clear the table and map the target IP
 * statically to the MAC. initSocket() attempts a connection to port 1 of that IP. changeIP() opens
 * port 9999 and types a fixed sequence of answers one byte at a time. Each progress or error line
 * goes through write() to the WriteListener, or to the debug log when there is none, and "READY"
 * is sent only after the whole sequence completes.
 */
package torronex.Gui.E2S;

import torronex.Debug;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class WriteIP extends Thread
{
  String macAddress = null;
  String ip = null;
  String gateWay = null;
  String subNet = null;
  WriteListener listener = null;
  /**
   * The port changeIP() connects to; initSocket() uses port 1 instead.
   */
  static int port = 9999;

  /**
   * Static, so all instances share one connection slot; getSocket() closes any previous connection
   * before opening a new one.
   */
  private static Socket socket = null;

  boolean stopIt = false;
  boolean modemMode = true;

  public WriteIP(WriteListener listener, String macAddress, String ip, String gateWay, String subNet, boolean modemMode)
  {
    this.modemMode = modemMode;
    this.listener = listener;
    // Spaces become dashes and letters become uppercase, matching the uppercase-only pattern in
    // isArpArgument.
    this.macAddress = macAddress.replace(' ', '-').toUpperCase();
    if (this.macAddress.indexOf("-") < 0)
    {
      String b = this.macAddress;
      this.macAddress = "";
      // Groups a dashless MAC into pairs, e.g. "00204a8066dd" becomes "00-20-4A-80-66-DD"; a
      // trailing odd character is dropped.
      for (int i = 0; i < b.length()-1; i+=2)
        this.macAddress += b.substring(i, i+2) + "-";
      if (this.macAddress.length() > 0)
        this.macAddress = this.macAddress.substring(0, this.macAddress.length()-1);
    }
    // Only reports the error here; the value is kept, and writeIP() later refuses it through
    // isArpArgument.
    if (this.macAddress.length() < 17)
      write("ERROR:Mac: " + this.macAddress);
    this.ip = ip;
    this.gateWay = gateWay;
    this.subNet = subNet;
  }

  public void writeIP()
  {
    try
    {
      write("ARP -D *");
      // Non-empty command output is shown as it is; empty output is taken as success.
      String ret = Toolbox.exec("ARP -D *");
      Debug.println("RET:" + ret);
      if (ret != null && ret.length() > 0)
        write(ret);
      else
        write("DEL TEMP IP OK");

      String arpIp = ip == null ? "" : ip.trim();
      // Validated before the command string is built; on failure only this step stops, and run()
      // still goes on to initSocket() and changeIP().
      if (!isArpArgument(arpIp, macAddress))
      {
        write("ERROR: IP/MAC: " + arpIp + " " + macAddress);
        return;
      }
      write("ARP -S " + arpIp + " " + macAddress);
      ret = Toolbox.exec("ARP -S " + arpIp + " " + macAddress);
      if (ret != null && ret.length() > 0)
        write(ret);
      else
        write("SET TEMP IP OK");
    }
    catch (IOException ex)
    {
      write("ERROR: " + ex.getMessage());
    }
  }

  private static boolean isArpArgument(String ip, String mac)
  {
    return ip != null && mac != null
        && ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")
        && mac.matches("[0-9A-F]{2}(-[0-9A-F]{2}){5}");
  }

  public void write(String text)
  {
    if (listener != null)
      listener.write(this, text);
    else Debug.println(text);
    // Also logged by p() in debug mode, so with no listener and debug on, the text appears in the
    // log twice.
    p(text);
  }

  public static void main(String[] args)
  {
    Debug.init();
    WriteIP writeip = new  WriteIP(null, "00-20-4A-98-D4-51", "192.168.0.75", "192.168.0.002", "255.255.255.0", true);
    writeip.start();
  }

  @Override
  public void run()
  {
    writeIP();
    initSocket();
    changeIP();
  }

  public void changeIP()
  {
    write("Connect " + ip);
    // On failure getSocket() has already reported the failure and returns null, so nothing more
    // happens here and "READY" is never sent.
    socket = getSocket();
    OutputStream out = null;
    InputStream in = null;
    // Every answer is finished with a carriage return alone, not CR LF.
    String enter = "\r";

    if (socket != null)
    {
      write("OK");
      try
      {
        out = socket.getOutputStream();
        in = socket.getInputStream();

        // Drains whatever the device has sent so far without blocking.
        readIn(in);

        sleep(500);

        writeData(in, out, enter);
        writeData(in, out, "0" + enter);

        write("SET IP");
        writeData(in, out, ip + enter);

        write("SET GATEWAY");
        // Sent without a carriage return, unlike the other answers.
        writeData(in, out, "y");
        writeData(in, out, gateWay + enter);

        write("SET SUBNET");
        int subBits = getSubBits();
        writeData(in, out, subBits + enter);
        writeData(in, out, "n" + enter);
        writeData(in, out, "n" + enter);
        writeData(in, out, "9" + enter);

        readIn(in);
        // The only place "READY" is sent; E2SFrame re-enables its Write button on it.
        write("READY");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        write("ERROR: " + e.getMessage());
      }
      finally
      {
        // Errors while closing are ignored; an earlier failure has already been reported as
        // "ERROR: ...".
        try
        {
          closeSocket();
        }
        catch (Exception e2)
        {
          // do nothing
        }
      }

    }
  }

  public int getSubBits()
  {
    int ret = 0;
    try
    {
      MyTokenizer t = new MyTokenizer(subNet, ".");
      byte v1 = getByte(Short.parseShort(t.values().get(0)));
      byte v2 = getByte(Short.parseShort(t.values().get(1)));
      byte v3 = getByte(Short.parseShort(t.values().get(2)));
      byte v4 = getByte(Short.parseShort(t.values().get(3)));
      int firstBit = firstBit(v1);
      if (firstBit > 0)
        ret = firstBit + 24;
      if (ret == 0)
      {
        firstBit = firstBit(v2);
        if (firstBit > 0)
          ret = firstBit + 16;
      }
      if (ret == 0)
      {
        firstBit = firstBit(v3);
        if (firstBit > 0)
          ret = firstBit + 8;
      }
      if (ret == 0)
      {
        firstBit = firstBit(v4);
        if (firstBit > 0)
          ret = firstBit;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return ret;
  }

  public synchronized static byte getByte(short v)
  {
    byte b = 0;
    // Keeps the low 8 bits, so 255 becomes the byte -1 (0xFF).
    b = (byte)(v&0xFF);
    return b;
  }

  /**
   * Returns 8 minus the number of leading one bits counted from the top bit, e.g. 0xF0 gives 4,
   * 0x00 gives 8 and 0xFF gives 0.
   */
  public int firstBit(byte value)
  {
    int pos = 0;
    int x = 0;

    for (int i = 0; i < 8; i++)
    {
      // Sign extension of the byte does not matter, since only bit 0x80 of the shifted value is
      // tested.
      x = value << i & 0x80;
      if (x == 0)
      {
        pos = 8 - i;
        break;
      }
    }
    return pos;
  }

  public void writeData(InputStream in, OutputStream out, String data)  throws Exception
  {
    // Encoded with the platform default charset.
    byte[] b = data.getBytes();
    byte[] s = new byte[1];
    for (int i = 0; i < b.length; i++)
    {
      s[0] = b[i];
      Debug.println("W:" + new String(s));
      out.write(b, i, 1);
      out.flush();
      sleep(200);
      readIn(in);
    }
  }

  public void readIn(InputStream in)  throws Exception
  {
    byte[] buffer = new byte[4000];
    int length = 0;
    String line = null;
    // Reads only while bytes are already available, so it never waits for data; anything arriving
    // later is picked up by the next call, and replies are only logged.
    while (in.available() > 0 && !stopIt)
    {
      if ((length = in.read(buffer, 0, 4000)) != -1)
      {
        line = new String(buffer, 0, length);
        p("READ:" + line);
      }
      else return;
    }
  }

  public void p(String text)
  {
    // Newlines become 'E' and carriage returns 'R', so a multi-line reply is logged as one line.
    if (Debug.show())
      Debug.println(text.replace('\n','E').replace('\r','R'));
  }

  public synchronized void closeSocket()
  {
    if (socket != null)
    {
      try
      {
        // Only an open socket is closed; an IOException is printed and not passed on.
        if (!socket.isClosed())
        {
          socket.setKeepAlive(false);
          socket.setTcpNoDelay(true);
          socket.close();
        }
      }
      catch (IOException ex1)
      {
        ex1.printStackTrace();
      }
    }
  }

  int x = 0;
  protected synchronized Socket getSocket()
  {
    closeSocket();
    socket = null;
    try
    {
      p(ip + "  Port:" + port);
      socket = new Socket(ip, port);
      p("CONNECTED:" + ip);
    }
    catch (Exception e)
    {
      // The message reads "no connection to" the host and port; the caller receives null.
      write("keine Verbindung zu " + ip + ":" + port);
      socket = null;
    }

    return socket;
  }

  protected synchronized void initSocket()
  {
    // A local variable, separate from the static field: the connection is neither used nor kept,
    // and only a failure is reported.
    Socket socket = null;
    try
    {
      socket = new Socket(ip, 1);
    }
    catch (Exception e)
    {
      write("ERROR: INIT SOCKET " + ip + ":" + 1);
      socket = null;
    }
  }

}
