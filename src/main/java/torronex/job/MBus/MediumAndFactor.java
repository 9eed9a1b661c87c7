/*
 * Holds the medium, factor and meter type that DBMBusDevice.getMediumAndFactor picks for an M-Bus
 * channel; checkChannel copies all three onto a new database channel. The constructor sets every
 * field, replacing the 0.0 factor default.
 */
package torronex.job.MBus;

import frontoffice.Database.Measure.Medium;

class MediumAndFactor {
    Medium medium = null;
    double factor = 0.0;
    int meterType = 0; 

    public MediumAndFactor(Medium medium, double factor, int meterType) {
        this.medium = medium;
        this.factor = factor;
        this.meterType = meterType;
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
