/*
 * Ties an MSL sub job to its EBoxJob: log lines and errors are passed up unchanged.
 */
package torronex.job.EBox;

import torronex.job.MSL.MSLSubJob;

/**
 * The MSL sub job for an EBox (an MSL device): reads version, identifier, periods and clock, stores
 * them as device state and reports to the EBoxJob.
 */
public class EBoxSubJob extends MSLSubJob
{
  EBoxJob eBoxJob = null;

  public EBoxSubJob(EBoxJob eBoxJob)
  {
    super(eBoxJob.getEBoxDevice(), eBoxJob.getDBDevice().getDBDevice());
    this.eBoxJob = eBoxJob;
  }

  public void write(Object source, String line)
  {
    eBoxJob.write(source, line);
  }

  public void writeError(Object source, int color, String line)
  {
    eBoxJob.writeError(source, color, line);
  }

  /**
   * Stores the read state first, then stops listening to the device, and only then tells the
   * parent, so the parent's wait ends after the data is stored.
   */
  public void isReady(Object parent) throws Exception
  {
    store();
    eBoxJob.getEBoxDevice().removeChangeListener(this);
    eBoxJob.subJobReady();
  }
}
