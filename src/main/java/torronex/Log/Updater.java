/*
 * Calls g.init with 0 through 999 on its own thread, pausing 200 ms between calls, about 200
 * seconds in all.
 */
package torronex.Log;

class Updater extends Thread
{
  TestGui g = null;
  
  public Updater(TestGui g)
  {
    this.g = g;
  }
  
  public void run()
  {
    for(int x=0;x<1000;x++)
    {
      g.init(x);
      try
      {
        sleep(200);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
