/*
 * Counts down a pause in 500 ms steps and then clears the owning PollJob's temporary-stop flag.
 * stopIt ends the countdown early, which still clears the flag, and refresh restarts the count
 * with a new length.
 */
package torronex.job.SV9;

public class PoolJobPauseThread extends Thread {

  PollJob polJob = null;
  long counter = 0l;
  boolean active = true;

  public PoolJobPauseThread(PollJob polJob, long pause) {
    super("PoolJobPauseThread");
    this.polJob = polJob;
    counter = pause;
  }

  public void run() {
    // An interrupted sleep does not reduce the counter, so that step is repeated.
    while (counter > 0 && active) {
      try {
        sleep(500);
        counter -= 500;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    polJob.setTemporaryStoped(false);
    active = false;
  }

  public void stopIt() {
    active=false;
  }

  public boolean isActive() {
    return active;
  }

  public void refresh(long pause) {
    counter=pause;
  }
}
