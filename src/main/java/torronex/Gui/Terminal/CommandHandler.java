package torronex.Gui.Terminal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the terminal commands by index. The whole object is serialized to one file in the user's
 * home directory.
 */
public final class CommandHandler implements Serializable
{
   /**
    * Fixed so saved files stay readable. A mismatch makes loading fail, and the file is then
    * deleted.
    */
   private static final long serialVersionUID = 6900969996621875180L;

   // File
   static File optionFile = null;

   protected static CommandHandler defaultOption = null;

   /**
    * map of commands: Map<Key:Index(Integer), Value:TerminalCommand>
    */
   protected HashMap<Integer, TerminalCommand> map = new HashMap<Integer, TerminalCommand>();

   /**
    * Non-public constructor, instances are obtained via getDefault().
    */
   protected CommandHandler()
   {

   }

   public static CommandHandler getDefault()
   {
      // Loaded once. If there is no file, or it cannot be read, an empty handler is used.
      if (defaultOption == null)
      {
         readDefaultOption();
         if (defaultOption == null)
         {
            defaultOption = new CommandHandler();
         }
      }
      return defaultOption;
   }

   /**
    * Returns the file cache location.
    * 
    * @return The file cache location.
    */
   public static File getOptionFile()
   {
      if (optionFile == null)
      {
         // Directory "comserver" under user.home is created on first use. The file is
         // user.home/comserver/terminalcommand.cfg.
         File f = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "comserver");

         if (!f.exists())
         {
            f.mkdir();
         }

         optionFile = new File(System.getProperty("user.home") + System.getProperty("file.separator")
            + "comserver" + System.getProperty("file.separator") + "terminalcommand.cfg");
      }
      return optionFile;
   }

   /**
    * Serialize the option to a file.
    */
   public void write()
   {
      try
      {
         ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getOptionFile()));
         // Writes the map with all its commands. A value that cannot be serialized makes the write
         // fail, and the error is only printed.
         out.writeObject(this);
         out.flush();
         out.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Reads the default option form the file cache.
    */
   protected static void readDefaultOption()
   {
      try
      {
         if (getOptionFile().exists())
         {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(getOptionFile()));
            defaultOption = (CommandHandler) in.readObject();
         }
      }
      catch (Exception e)
      {
         // An unreadable file is deleted, so the next start begins with an empty set of commands.
         if (getOptionFile().exists())
         {
            getOptionFile().delete();
         }
      }
   }

   /**
    * Sets the command for the given index; a null value removes it.
    * 
    * @param index The index of the command.
    * @param value The command to set.
    */
   public void setCommand(Integer index, TerminalCommand value)
   {
      if (value != null)
      {
         this.map.put(index, value);
      }
      else
      {
         this.map.remove(index);
      }
   }

   public TerminalCommand getCommand(Integer index)
   {
      // Never returns null. An unknown index creates a command and stores it, so viewing a slot
      // adds it to the map.
      TerminalCommand ret = this.map.get(index);
      if (ret == null)
      {
         ret = new TerminalCommand(index);
         this.map.put(index, ret);
      }
      return ret;
   }
}
