/*
 * Background thread that paces reads on an AD08ValuePanel. Each cycle calls readData, waits until
 * the panel calls ready(), then sleeps off the rest of the period. stopIt ends the loop after the
 * current sleep step.
 */
package torronex.Gui.Device.AD08;

class Reader extends Thread
{

    AD08ValuePanel panel = null;
    long period = 0;
    boolean active = true;
    long readyTime = 0;

    public Reader(AD08ValuePanel panel, long period)
    {
        super("AD08ValuePanelReader");
        this.panel = panel;
        this.period = period;
    }

    public void ready()
    {
        this.readyTime = System.currentTimeMillis();
    }

    public void run()
    {
        long startTime = 0;
        long t = 0;

        while (active)
        {
            // Cleared before each read so a ready() from the previous cycle cannot end this
            // cycle's wait. Each read therefore needs its own ready() call, or the thread waits
            // until stopIt.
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

            // With a 2000 ms period and a read finished after 700 ms, t is 1300, giving thirteen
            // 100 ms sleeps. A read longer than the period makes t zero or less, so the next read
            // starts at once.
            t = period - (readyTime - startTime);
            try
            {
                while (active && t > 0)
                {
                    t = t - 100;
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
