/*
 * Hands initColumns to the Swing thread and waits for it there. Other code can poll isActive to
 * learn when this has ended.
 */
package torronex.Gui.Device.MSL3.Chart;

import javax.swing.SwingUtilities;

/**
 * Rebuilds the columns and rows of a ChartLPTableModel on the Swing thread. It is active from
 * construction until the rebuild is done.
 */
public class UpdateThread extends Thread
{
    volatile boolean active = true;
    ChartLPTableModel model = null;


    public UpdateThread(ChartLPTableModel model)
    {
        this.model = model;
    }


    @Override
    public void run()
    {
        try
        {
            // invokeAndWait blocks this thread until initColumns has returned on the event
            // dispatch thread. An exception thrown there arrives wrapped and is printed below.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    model.initColumns();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // active is cleared in finally, so isActive turns false after a failed rebuild too.
            active = false;
        }
    }


    public boolean isActive()
    {
        return active;
    }
}
