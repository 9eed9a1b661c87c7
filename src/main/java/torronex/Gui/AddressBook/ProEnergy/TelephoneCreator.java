/*
 * Runs on its own thread to export entries read from a ProEnergy database into a
 * semicolon-separated phone book file, reporting progress through the dialog. run opens the
 * connection via initFactory, which leaves factory null on failure so run stops. Otherwise
 * writeFile writes one line per Anlagen entry, then AddressData.reload is called.
 */
package torronex.Gui.AddressBook.ProEnergy;

import torronex.Gui.Device.AddressData;

import ebox.EBDatabase.Communication.Anlagen;
import ebox.EBDatabase.DBException;
import ebox.EBDatabase.DBFactory;
import ebox.EBDatabase.Factory;

import torronex.Tools.Toolbox;

import java.io.File;
import java.io.OutputStreamWriter;

/** Telefonbuch aus der Datenbank erstellen */

public class TelephoneCreator extends Thread
{
  String server = null;
  String database = null;
  String user = null;
  String password = null;
  DBFactory factory = null;
  PETelephoneDialog dialog = null;
  File file = null;
  
  public TelephoneCreator(PETelephoneDialog dialog,String server,String database,String user,String password)
  {
    super("TelephoneCreator");
    this.dialog = dialog;
    this.server = server;
    this.database = database;
    this.user = user;
    this.password = password;
  }
  
  public void initFactory()
  {
    try
    { 
      factory = Factory.getFactory(server,"ProEnergy",database,user,password);
    }
    catch(DBException ex)
    {
      // Messages containing "Wrong p" or "Anmeldung" are shown as password problems; any other
      // database error reads as NO CONNECTION.
      if(ex.getMessage() != null  && ex.getMessage().indexOf("Wrong p") > 0)
        dialog.setText("WRONG PASSWORD");
      else if(ex.getMessage() != null  && ex.getMessage().indexOf("Anmeldung") > 0)
          dialog.setText("WRONG PASSWORD? ");         
        else dialog.setText("NO CONNECTION");
      // A null factory tells run to stop without writing a file.
      factory = null;
    }
    catch(Exception ex)
    {
      dialog.setText("NO CONNECTION");
      factory = null;
      ex.printStackTrace();
    }
  }

  public void run()
  {
    try
    {
      initFactory();
      if(factory != null)
      {
        // Relative path resolved against the working directory; the READY message shows its
        // absolute form.
        file = new File("adressbuch.txt");
        dialog.setText("START");
        writeFile();
        dialog.setText("READY. File: "+file.getAbsolutePath());
        // Runs only after writeFile has closed the file.
        AddressData.reload();
      }         
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      dialog.setText("ERROR: "+ex.getMessage());
    }    
  }
  
  public void writeFile() throws Exception
  {
    OutputStreamWriter f = Toolbox.getFileWriter(file,false);
    for(Anlagen a : factory.anlagen())
      f.write(a.getPLZ()+";"+a.getOrt()+";"+a.getStrasse()+";"+a.getHausNr()+";"+a.getRufNummer()+"\r\n");
    f.close();
  }
  
  
  public static void main(String[] args)
  {
    TelephoneCreator telephonecreator = new TelephoneCreator(null,"localhost","EBOX","sa","admin");
    telephonecreator.start();
  }

}
