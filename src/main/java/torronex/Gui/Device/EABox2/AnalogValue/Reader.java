/*
 * Repeats a full panel read at a fixed period until stopIt is called. Each round resets readyTime,
 * starts panel.readData, polls every 500 ms until the panel calls ready(), then sleeps for
 * whatever is left of the period. Sleeping in 100 ms steps with the active flag checked each time
 * lets stopIt end the thread within about one step.
 */
package torronex.Gui.Device.EABox2.AnalogValue;

class Reader extends Thread
{
  EABox2AnalogValuePanel panel = null;
  long period = 0;
  boolean active = true;
  /**
   * Zero means the current read has not yet been reported as finished.
   */
  long readyTime = 0;
  
  public Reader(EABox2AnalogValuePanel panel, long period)
  {
    super("EABox2ValuePanelReader");
    this.panel = panel;
    this.period = period;
  }

  public void ready()
  {
    readyTime = System.currentTimeMillis();
  }
  
  public void run()
  {
    long t;
    long startTime = 0;
    t = 0;
    while (active)
    {
      readyTime = 0;
      startTime = System.currentTimeMillis();
      if (active)
      {
        panel.readData();
      }
      
      // wait until the panel reports the read as finished
      while (active && readyTime == 0)
      {
        try
        {
          sleep(500);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      
      // The read time is subtracted from the period; for example a 10000 ms period with a 3000 ms
      // read leaves 7000 ms of sleep, and a read longer than the period starts the next round at
      // once.
      t = period - (readyTime-startTime);
      try
      {
        while (active && t > 0)
        {
          t-=100;
          sleep(100);
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void stopIt()
  {
    active = false;
  }
}
