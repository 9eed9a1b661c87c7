/*
 * Holds the medium type number and the multiplication factor that EHZJob.getMediumType picks for a
 * unit; EHZJob's save copies both onto a newly created channel.
 */
package torronex.job.EHZ;

public class MediumFactor {

    int mediumType = 0;
    double factor = 1.0;
    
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
