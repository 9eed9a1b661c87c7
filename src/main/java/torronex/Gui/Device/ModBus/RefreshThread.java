/*
 * A background thread that calls the panel's readData about every five seconds until stopIt is
 * called. stopIt clears the flag and counts down the current latch, so a thread waiting out its
 * interval wakes at once and exits without one more read.
 */
package torronex.Gui.Device.ModBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RefreshThread extends Thread
{
	// ist aktiv
	boolean active = true;

	// zum beenden des sleep
	CountDownLatch latch = null;

	ModBusPanel panel = null;

	/** konstruktor */
	public RefreshThread(ModBusPanel panel)
	{
		this.panel = panel;
	}

	public void run()
	{
		try {
			while (active) {
				// A fresh latch is needed each round because a latch stays open once counted down.
				latch = new CountDownLatch(1);
				try {
					// Waits up to 5 seconds; an interrupt is ignored, and the flag check below
					// decides what happens next.
					latch.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {		
				}

				// The check after the wait ensures that a stop arriving during the wait causes no
				// extra read.
				if (active) {
					panel.readData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** setzt active auf false */
	public void stopIt()
	{
		// The flag is cleared before the countdown, so the woken thread sees it as false.
		active = false;
		if (latch != null) {
			latch.countDown();
		}
	}
}
