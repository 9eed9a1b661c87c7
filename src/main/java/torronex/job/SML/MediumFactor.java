/*
 * Pairs a medium type code with a multiplication factor; SMLJob.getMediumType builds one from a
 * unit string, and its values are copied onto a newly created channel.
 */
package torronex.job.SML;

public class MediumFactor {
  int mediumType=0;
  double factor=1;



  public MediumFactor(int mediumType, double factor) {
    this.mediumType = mediumType;
    this.factor = factor;
  }

  public int getMediumType() {
    return mediumType;
  }

  public void setMediumType(int mediumType) {
    this.mediumType = mediumType;
  }

  public double getFactor() {
    return factor;
  }

  public void setFactor(double factor) {
    this.factor = factor;
  }
}
