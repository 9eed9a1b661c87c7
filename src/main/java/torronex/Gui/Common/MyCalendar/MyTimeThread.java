/*
 * One-shot delay before notifying a MyDateField: run counts pause down in 50 ms steps, and reload
 * puts it back to 3000 ms so the wait restarts. stopIt before the wait ends skips the
 * notification, and active is false once run returns.
 */
package torronex.Gui.Common.MyCalendar;

import javax.swing.SwingUtilities;

public class MyTimeThread extends Thread
{
  MyDateField myDateField = null;
  long pause = 3000;
  boolean active = true;
  
  public boolean isActive()
  {
    return active;
  }
  
  public MyTimeThread(MyDateField myDateField)
  {
    this.myDateField = myDateField;
  }
  
  public void reload()
  {
    pause = 3000;
  }
  
  public void run()
  {
    try
    {
      while (pause > 0 && active)
      {
        sleep(50);
        pause -= 50;
      }
      // Told on the event dispatch thread, where the field starts, reloads and drops this thread.
      if (active) SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          myDateField.realNotifyListener();
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    active = false;
  }
  
  public void stopIt()
  {
    active = false;
  }
  
}
