/*
 * Value holder that getMediumAndFactor returns: the chosen medium, the scaling factor and the
 * meter type, which checkChannel copies onto a new database channel. Fields are package-private
 * and can be changed through the setters.
 */
package torronex.job.MSL3;

import frontoffice.Database.Measure.Medium;

class MediumAndFactor {
    Medium medium = null;
    double factor = 0;
    int meterType = 0;

    public MediumAndFactor(Medium m, double f, int meterT) {
        medium = m;
        factor = f;
        meterType = meterT;
    }

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(Medium medium) {
        this.medium = medium;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public int getMeterType() {
        return meterType;
    }

    public void setMeterType(int meterType) {
        this.meterType = meterType;
    }
}
