/*
 * Delays saving the main frame's size: each 500 ms tick lowers countDown, and when it reaches zero
 * frame.saveSize is called once. The initial count of 3 fires after about 1.5 s, and setCountDown
 * restarts the count at 2, giving about 1 s.
 */
package torronex.Gui;

class SaveThread extends Thread
{
  MainFrame frame=null;
  int countDown=0;
  boolean active=true;
  public SaveThread(MainFrame frame)
  {
    this.frame=frame;
    countDown=3;
  }
  
  @Override
  public void run()
  {
    while (active)
    {
      try
      {
        sleep(500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      if (countDown>0)
      {
        countDown--;
        
        if (countDown==0)
        {
          frame.saveSize();
        }
      }
      else if (countDown< -20)
        active=false;
    }
  }
  
  public void setCountDown()
  {
    countDown=2;
  }
  
  public boolean isActive()
  {
    return active;
  }
}
