/*
 * A background loop that alternately waits and reloads the chart panel until another thread clears
 * active.
 */
package torronex.Gui.Device.MSL3.Chart;

/**
 * Calls panel.reload() every period milliseconds until setActive(false).
 */
public class ReloadThread extends Thread
{
    /**
     * The field is volatile, so a setActive(false) from another thread is seen by the loop.
     */
    volatile boolean active = true;
    MSL3ChartPanel panel = null;
    long period = 0;


    public ReloadThread(MSL3ChartPanel panel, long period)
    {
        this.panel = panel;
        this.period = period;
    }


    @Override
    public void run()
    {
        while (active)
        {
            try
            {
                // An interrupt only cuts the wait short, and the loop goes on unless active was
                // cleared. With a period of 0, reloads follow one another without a pause.
                sleep(period);
            }
            catch (InterruptedException e)
            {
            }
            // Checked again, so no reload runs after a stop during the sleep.
            if (active)
            {
                // reload runs on this background thread, not on the Swing thread.
                panel.reload();
            }
        }
    }


    public void setActive(boolean active)
    {
        this.active = active;
    }
}
