/*
 * Binds an M-Bus device to its database record and creates that record's channels. initDBDevice
 * stores fixed values (type 27, period 900). checkChannel walks the device's logged channels and,
 * for each channel number missing in the database, stores a new channel whose medium, factor and
 * meter type come from getMediumAndFactor, which classifies the channel by VIF and by the unit the
 * M-Bus parser derives from VIF and VIFE.
 */
package torronex.job.MBus;

import torronex.Device.Common.MBus.FactorAndUnit;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;
import torronex.job.DBDevice;

import frontoffice.Database.DBFactory;
import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Measure.Medium;

public class DBMBusDevice extends DBDevice {

    public DBMBusDevice(MBusDevice device, DBFactory factory) {
        // 900 seconds is the initial period; getMediumAndFactor uses the record's stored period,
        // which MBusJob.save may change.
        super(device,factory,900);
    }

    public MBusDevice getMBusDevice() {
       return (MBusDevice)device;
    }


    @Override
    public void initDBDevice() throws Exception {
  //HardCoded Init Device
        dbDevice.setName(device.getName());
        dbDevice.setShortName(device.getName());
        dbDevice.setSourceHost(getSourceAddress());
        dbDevice.setSourceName(device.getName());
        dbDevice.setSourceID("" + device.getDeviceID());
        dbDevice.setType(27);
        dbDevice.setDescription("MBus-Automatisch erzeugt");
        dbDevice.setPeriod(900);
        dbDevice.store();
    }

    public void checkChannel() throws Exception {
        //channel test...
        Channel dbChannel = null;
        //insert Channel into Database
        for (MBusChannel c : getMBusDevice().mBusLoggedChannel()) {
            // Existing channels are left untouched, so a later change of period or unit does not
            // update their factor.
            dbChannel = device.getDBDevice().getChannel(c.getChannelNr());
            if (dbChannel == null) {
                dbChannel = device.getDBDevice().createChannel();
                dbChannel.setChannelNr(c.getChannelNr());
                dbChannel.setName(c.getName());
                //HardCoded Medium
                MediumAndFactor mediumAndFactor = getMediumAndFactor(device.getDBDevice().getPeriod(),c.getVif(), c.getVife());
                dbChannel.setMedium(mediumAndFactor.getMedium());
                dbChannel.setFactor(mediumAndFactor.getFactor());
                // Meter type stays 1 unless the unit is a temperature, power or flow, which set 0.
                dbChannel.setType(mediumAndFactor.getMeterType());
                dbChannel.store();
            }
        }
    }

    /**
     * Takes the factor from the parser. Rate units are also multiplied by period/3600 (period/60 for
     * per-minute flow units) to give an
     * amount per period. For example, period 900 gives 0.25, so 2 kW yields 0.5.
     */
    public MediumAndFactor getMediumAndFactor(int period, int vif, int vife) throws Exception {
        double powerFactor = 1.0;
        if (period > 0)
            powerFactor = (double)period / 3600.0;
        //1 = Strom 2 = Gas 3 = Wasser 4 = Waerme 7 = Kaeltemenge 13 = Stunden 14 = Druck
        Medium medium = null;
        double factor = 1.0;
        int meterType = 1;

        MBusParser p = MBusParser.getDefault();
        FactorAndUnit u = p.calcVarFactorAndUnit(vif, vife);
        factor = u.Factor;
        // A parser factor of zero or below is replaced by 1.0, so the returned factor is always
        // positive.
        if (factor <= 0)
            factor = 1.0;
        // VIF 109 and 120 are tested before the unit, so they pick media 13 and 7 whatever unit
        // the parser returned, and keep meter type 1.
        if (vif == 109) {
           medium = Medium.get(factory, 13);
        } else
        if (vif == 120) {
           medium = Medium.get(factory, 7);
        } else
        if ((u.Unit.equalsIgnoreCase("\u00b0C")) || (u.Unit.equalsIgnoreCase("k")) || (u.Unit.equalsIgnoreCase("mk"))) {
           //Temperature
           medium = Medium.get(factory, 4);
           meterType = 0;
        } else
        if ((u.Unit.equalsIgnoreCase("mW")) || (u.Unit.equalsIgnoreCase("W")) || (u.Unit.equalsIgnoreCase("kW"))) {
           //Power
           medium = Medium.get(factory, 1);
           // Unit tests ignore case, so "mW" and "MW" both land here and get the same period
           // scaling.
           factor = factor * powerFactor;
           meterType = 0;
        } else
        if (u.Unit.equalsIgnoreCase("m^3")) {
           //Volumen
           medium = Medium.get(factory, 2);
        } else
        if ((u.Unit.equalsIgnoreCase("m^3/h")) || (u.Unit.equalsIgnoreCase("m^3/min"))) {
           //VolumenFlow
           medium = Medium.get(factory, 2);
           factor = factor * powerFactor;
           // Per-minute flow is scaled like per-hour flow and then times 60: period 900 with
           // parser factor 1 gives 0.25 × 60 = 15. With period 0 or below, neither scaling applies
           // and the parser factor is kept.
           if ((period > 0) && u.Unit.equalsIgnoreCase("m^3/min"))
              factor = factor * 60.0;
           meterType = 0;
        } else
        if ((u.Unit.equalsIgnoreCase("l")) || (u.Unit.equalsIgnoreCase("ml"))) {
           //Volumen
           medium = Medium.get(factory, 3);
        } else
        if ((u.Unit.equalsIgnoreCase("l/h")) || (u.Unit.equalsIgnoreCase("ml/h")) ||
            (u.Unit.equalsIgnoreCase("ml/min")) || (u.Unit.equalsIgnoreCase("l/min"))) {
           //VolumenFlow
           medium = Medium.get(factory, 3);
           factor = factor * powerFactor;
           // The same per-minute rule holds for litre flows; plain l and ml above keep meter type
           // 1 and the unscaled parser factor.
           if ((period > 0) && ((u.Unit.equalsIgnoreCase("ml/min")) || (u.Unit.equalsIgnoreCase("l/min"))))
              factor = factor * 60.0;
           meterType = 0;
        } else
        if ((u.Unit.equalsIgnoreCase("mbar")) || (u.Unit.equalsIgnoreCase("bar"))) {
           //Pression
           medium = Medium.get(factory, 14);
        } else
        if ((u.Unit.equalsIgnoreCase("s")) || (u.Unit.equalsIgnoreCase("min")) ||
            (u.Unit.equalsIgnoreCase("h")) || (u.Unit.equalsIgnoreCase("d"))) {
           //Time
           medium = Medium.get(factory, 13);
        } else {
            //Default Strom
            medium = Medium.get(factory, 1);
        }
        // Unlisted units arrive here with medium 1, meter type 1 and the parser factor unscaled.
        return new MediumAndFactor(medium, factor, meterType);
    }

}
