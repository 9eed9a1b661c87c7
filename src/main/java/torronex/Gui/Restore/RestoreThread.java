/*
 * Restores address and device text files under the work path from database records. run walks
 * every DeviceLocation of the factory and skips those with no device of type 1 to 39. For each
 * remaining location it writes an address file plus one file per named device, first moving
 * existing files into the addressold and deviceold folders. Progress goes to the WriteListener, or
 * to Debug when none is set, and the ReadyListener is called once at the end.
 */
package torronex.Gui.Restore;

import torronex.Debug;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceLocation;
import frontoffice.Database.Communication.DevicePara;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.TestFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.UnmappableCharacterException;

public class RestoreThread extends Thread
{
  DBFactory factory=null;
  String rootAddress=null;
  String rootAddressOld=null;

  String rootDevice=null;
  String rootDeviceOld=null;
  WriteListener listener=null;
  ReadyListener readyListener=null;

  public RestoreThread(DBFactory factory)
  {
    this.factory=factory;
  }

  /**
   * An error in one location is reported and the loop continues. An error outside the loop ends
   * it, but "ready" is still written and the ready listener still called.
   */
  public void run()
  {
    try
    {
      rootAddress=Toolbox.getWorkPath() + File.separator + "address" + File.separator;
      rootDevice=Toolbox.getWorkPath() + File.separator + "device" + File.separator;

      rootAddressOld=Toolbox.getWorkPath() + File.separator + "addressold" + File.separator;
      rootDeviceOld=Toolbox.getWorkPath() + File.separator + "deviceold" + File.separator;

      for (DeviceLocation l : factory.deviceLocations())
      {
        try
        {
          if (checkHasValidDevice(l))
            create(l);
        }
        catch (Exception el)
        {
          el.printStackTrace ();
          write("error: " + l.getName() + " " + el + "\r\n");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
    write("ready\r\n");

    if (readyListener != null)
    {
      try
      {
        readyListener.isReady(this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * The address file is truncated to empty and then filled through PEAddress, with a fresh
   * time-based ID and the location's contact fields. For example, a location named "Hall A/B"
   * gives "Hall A_B.txt".
   */
  public void create(DeviceLocation deviceLocation) throws Exception
  {
    File file=new File(rootAddress+getValidAddressName(deviceLocation)+".txt");
    File root = null;
    if (file.exists())
    {
      root = new File(rootAddressOld);
      if (!root.exists())
        root.mkdirs();
      String toFile=rootAddressOld + getValidAddressName(deviceLocation) + ".txt";
      write("move old address: " + file.getAbsolutePath() + "\r\n to " + toFile + "\r\n");
      Toolbox.moveFile(file.getAbsolutePath(), toFile);
    }


    File rr=new File(rootAddress);
    System.out.println("File:" + file.getAbsolutePath() + "  " + rr.exists());
    createFile(file);
    PEAddress address=new PEAddress(file);
    address.setAddressID(getAddressID());
    address.setCity(deviceLocation.getCity());
    address.setEMail(deviceLocation.getEMail());
    address.setFirstName(deviceLocation.getFirstName());
    address.setLastName(deviceLocation.getLastName());
    address.setName(deviceLocation.getName());
    address.setPostalCode(deviceLocation.getPostalCode());
    address.setStreet(deviceLocation.getStreet());
    address.setTelephone(deviceLocation.getTelephone());
    address.save();

    long addressID=0;
    // If a device file carries its own positive AddressID that differs from the address's, the
    // address adopts it and is saved again. Later devices without an AddressID entry then get that
    // ID written.
    for (Device device:deviceLocation.devices())
    {
      if (device.getName() == null)
      {
        Debug.println("error: device without name in " + address.getName());
        continue;
      }
	    file=new File(rootDevice + getValidDeviceName(device) + ".txt");
      if (file.exists())
      {
        root=new File(rootDeviceOld);
        if (!root.exists())
          root.mkdirs();
        String toFile=rootDeviceOld + getValidDeviceName(device) + ".txt";
        write("move old device: "+file.getAbsolutePath()+"\r\n to "+toFile+"\r\n");
        Toolbox.moveFile(file.getAbsolutePath(), toFile);
      }
      System.out.println(address.getName() + ">" + device.getName());
      try
      {
        addressID = writeFile(file, address, device);
        if (addressID != address.getAddressID() && addressID>0)
        {
          address.setAddressID(addressID);
          address.save();
        }
      }
      catch (Exception ee)
      {
        ee.printStackTrace ();
      }

    }
}


  long lastAddressID=0;
  // Returns a time based ID that is greater than the previously issued one
  public long getAddressID()
  {
    // If the last ID was 1000 and the clock still reads 1000, the loop sleeps in 1 ms steps until
    // it reads 1001 or more. IDs from one instance therefore strictly increase.
    long ret=System.currentTimeMillis();
    while (ret <= lastAddressID)
    {
      try
      {
        sleep(1);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      ret=System.currentTimeMillis();
    }
    lastAddressID=ret;
    return ret;
  }

  /**
   * A location without a name throws NullPointerException here, which run reports as an error for
   * that location.
   */
  public String getValidAddressName(DeviceLocation d)
  {
    return d.getName().trim().replace(':', '_').replace('\\', '_').replace('/', '_');
  }

  public String getValidDeviceName(Device d)
  {
    return d.getName().trim().replace(':', '_').replace('\\', '_').replace('/', '_');
  }


  /**
   * Opening the FileOutputStream creates the file or truncates an existing one to zero length;
   * nothing is written.
   */
  public void createFile(File file)  throws Exception
  {

    Charset charSet=Toolbox.getDefaultCharset();
    CharsetEncoder encoder=charSet.newEncoder();

    FileOutputStream fo=new FileOutputStream(file);
    OutputStreamWriter f=new OutputStreamWriter(fo,encoder);
    f.close();
  }

  /**
   * Writes only when the device has more than one parameter and a non-empty name; a device with
   * one parameter is only logged. Lines are "key=value" with CRLF, starting with Name. Missing
   * AddressID and GeraeteTyp entries are appended. Returns the first AddressID parameter, or 0 if
   * it is absent or not a number.
   */
  public long writeFile(File file, PEAddress address ,Device device) throws Exception
  {
    DBObjectList <DevicePara>list=device.deviceParas();
    long addressID=0;

    if ( list.size()>1  &&  device.getName()!=null && device.getName().length()>0)
    {
      write("create device: " + file.getAbsolutePath() + " " + device.getName() + "\r\n");

      Charset charSet = Toolbox.getDefaultCharset();
      CharsetEncoder encoder = charSet.newEncoder();

      FileOutputStream fo = new FileOutputStream(file);
      OutputStreamWriter f = new OutputStreamWriter(fo, encoder);
      f.write("Name=" + device.getName() + "\r\n");
      boolean hasAddress = false;
      boolean hasType = false;
      for (DevicePara p : list)
      {
        try
        {
          f.write(p.getName() + "=" + p.getValue() + "\r\n");
        }
        catch (UnmappableCharacterException ex)
        {
          f.write(p.getName() + "=" + "\r\n");
        }
        if (!hasAddress)
          if (p.getName().equalsIgnoreCase("AddressID"))
          {
            hasAddress = true;
            try
            {
              addressID=Long.parseLong(p.getValue());
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        if (!hasType)
          if (p.getName().equalsIgnoreCase("GeraeteTyp"))
            hasType = true;
      }
      if (!hasAddress)
        f.write("AddressID=" + address.getAddressID() + "\r\n");
      if (!hasType)
        f.write("GeraeteTyp=" + device.getType() + "\r\n");

      f.close();
    }
    else
    {
      Debug.println("error:"+file.getAbsolutePath()+" "+device.getName());
    }
    return addressID;
  }


  /**
   * A location with no devices yields false.
   */
  public boolean checkHasValidDevice(DeviceLocation deviceLocation) throws Exception
  {
    boolean ret=false;
    for (Device d:deviceLocation.devices() )
      if (checkType(d))
      {
        ret=true;
        break;
      }
    return ret;
  }

  public boolean checkType(Device device)
  {
    boolean ret=false;
    // Accepts types 1 through 39; 0 and 40 are rejected.
    if ( device.getType()>0 && device.getType()<40)
      ret=true;
    return ret;
  }



  /**
   * Without listeners all output goes to Debug; waits at most 10 seconds for the thread, then
   * exits.
   */
  public static void main(String[] args)
  {
    try
    {
      DBFactory factory = TestFactory.getFactory();

      RestoreThread r=new RestoreThread(factory);
      r.start();
      r.join(10000);
      System.exit(0);
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * Runs on the restore thread, so listeners receive text on that thread.
   */
  public void write(String text)
  {
    if (listener != null)
    {
      listener.write(this, text);
    }
    else
    {
      Debug.println(text);
    }
  }

  public WriteListener getListener()
  {
    return listener;
  }

  public void setListener(WriteListener listener)
  {
    this.listener = listener;
  }

  public ReadyListener getReadyListener()
  {
    return readyListener;
  }

  public void setReadyListener(ReadyListener readyListener)
  {
    this.readyListener = readyListener;
  }

}
