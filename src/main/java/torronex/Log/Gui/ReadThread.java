/*
 * Polls for log text by calling LogPanel.read() about every 2 s (20 × 100 ms) until stopIt clears
 * active.
 */
package torronex.Log.Gui;

public class ReadThread extends Thread {
  LogPanel logPanel = null;
  private boolean active = true;

  public ReadThread(LogPanel logPanel) {
    super("ReadThread");
    this.logPanel = logPanel;
  }

  public void run() {
    while (active) {
      logPanel.read();
      int i = 0;
      while (i++ < 20 && active) {
        try {
          sleep(100);
        }
        catch (InterruptedException e) {
        }
      }
    }
  }

  public void stopIt() {
    active = false;
  }
}
