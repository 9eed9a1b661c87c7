/*
 * Mirrors one MSL3 logger's configuration into database records. initDBDevice fills and stores the
 * device row, then checkChannel walks each configured channel. For a channel number with no
 * database channel yet, it creates one with medium, factor, meter type, period and description.
 * For an existing one, it only syncs the name, bus address and meter name. For channels carrying
 * an MBus reference, checkMBus finds or creates the MBus meter record by serial number and links
 * it to the channel through a dated relation. getMediumAndFactor maps a channel's type and unit to
 * a medium, a scaling factor and a meter type.
 */
package torronex.job.MSL3;

import torronex.Device.Common.MBus.FactorAndUnit;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL3.MSL3AnalogChannel;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3ChannelConfig;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelMBusRel;
import frontoffice.Database.Communication.MBusDevice;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

import java.util.Calendar;
import java.util.Collection;

/**
 * Works on the inherited device, dbDevice and factory fields; the constructor passes the
 * MSL3Device and DBFactory straight to DBDevice.
 */
public class DBMSL3Device extends DBDevice {
    public DBMSL3Device(MSL3Device c, DBFactory dbf) {
        super(c, dbf);
    }

    public MSL3Device getMSL3Device() {
        return (MSL3Device) device;
    }

    @Override
    public void initDBDevice() throws Exception {
        // The device row is filled and stored first, and only then does checkChannel read and add
        // channels on dbDevice.
        dbDevice.setName(device.getName());
        dbDevice.setShortName(device.getName());
        dbDevice.setSourceHost(getSourceAddress());
        dbDevice.setSourceName(device.getName());
        dbDevice.setSourceID("" + device.getDeviceID());
        dbDevice.setType(25);
        dbDevice.setDescription("MSL3-Automatisch erzeugt");
        // The logger reports its period in minutes and the database takes seconds, so 15 becomes
        // 900; unlike checkChannel, no isValidPeriod check applies here.
        dbDevice.setPeriod(getMSL3Device().getChannelConfig().getPeriod() * 60); //in Minuten in Sekunden
        dbDevice.store();
        checkChannel();
    }

    /**
     * A channel number without a database channel gets a new one filled from the config. A known
     * number only has its name, MBus address and meter name updated; its medium, factor and period
     * are left alone.
     */
    public void checkChannel() throws Exception {
        MSL3ChannelConfig channelConfig = getMSL3Device().getChannelConfig();
        Channel chan = null;
        int period = channelConfig.getPeriod() * 60; //in Minuten in Sekunden
        // Periods outside the accepted set fall back to 900 s (15 minutes); for example, a
        // configured 7 minutes gives 420, which isValidPeriod rejects.
        if (!isValidPeriod(period)) {
            period = 900;
        }
        for (MSL3Channel mChan : channelConfig.channels()) {
            // Lookup is by channel number only, so renaming a channel in the config updates the
            // existing database channel rather than adding another.
            chan = dbDevice.getChannel(mChan.getChannelNr());
            if (chan == null) {
                chan = dbDevice.createChannel();
                chan.setChannelNr(mChan.getChannelNr());
                chan.setFactor(1.0);
                // Medium, factor and meter type are derived once, at creation, from the validated
                // period, so power and flow factors scale to that interval.
                MediumAndFactor maf = getMediumAndFactor(period, mChan);
                chan.setMedium(maf.getMedium());
                String myChannelName = mChan.getChannelName();
                chan.setName(myChannelName);
                chan.setFactor(maf.getFactor());
                chan.setType(maf.getMeterType());
                // MBus-backed channels record the meter's serial number as meter name and its bus
                // address as channel address, both as text.
                if (mChan.getMsl3MBusChannel() != null) {
                    MSL3MBusChannel mMBChan = mChan.getMsl3MBusChannel();
                    chan.setMeterName("" + mMBChan.getMSL3MBusDevice().getSerialNr());
                    chan.setChannelAddress("" + mMBChan.getMSL3MBusDevice().getAddress());
                }
                chan.setPeriod(period);
                // Description text depends on channel type; an MBus channel with device index 0 at
                // position 3 shows "[1/3]". Any other type leaves the description unset.
                if (mChan.getType() == MSL3Channel.TYPE_ANALOG) {
                    chan.setDescription("Analog " + mChan.getPos() + " :" + mChan.getChannelName());
                } else if (mChan.getType() == MSL3Channel.TYPE_DIGITAL) {
                    chan.setDescription("Digital " + mChan.getPos() + " :" + mChan.getChannelName());
                } else if (mChan.getType() == MSL3Channel.TYPE_MBUS) {
                    chan.setDescription("MBus: " + mChan.getChannelName() + " [" + (mChan.getMBusDeviceIndex() + 1) + "/" + mChan.getPos() + "]");
                } else if (mChan.getType() == MSL3Channel.TYPE_MODBUS) {
                    chan.setDescription("Modbus [" + mChan.getPos() + "] :" + mChan.getChannelName());
                }
                // checkMBus runs after this store and may add an MBus relation to the channel.
                chan.store();
                if (mChan.getMsl3MBusChannel() != null) {
                    MSL3MBusChannel mMBChan = mChan.getMsl3MBusChannel();
                    checkMBus(chan, mMBChan);
                }
            } else {
                // Two candidate names are kept: the full config name and, for MBus and Modbus
                // channels, a shortened one. A stored name equal to either counts as current.
                String myChannelName = mChan.getChannelName();
                String myOrgChannelName = mChan.getChannelName();


                if (mChan.getType() == MSL3Channel.TYPE_MBUS || mChan.getType() == MSL3Channel.TYPE_MODBUS) {
                    // The part after the last slash is used, so "Meter 1 / Energy" becomes
                    // "Energy". With no slash, or a slash at index 0 or 1, the name stays whole.
                    int pos = myChannelName.lastIndexOf("/");
                    if (pos > 1) {
                        myChannelName = myChannelName.substring(pos + 1).trim();
                    }
                }
                // With syncing enabled and a stored name matching neither candidate, the shortened
                // name is written, but only if no other channel on the device already uses it.
                if (device.syncChannel() && (chan.getName() == null || !(chan.getName().equals(myChannelName) || chan.getName().equals(myOrgChannelName)))) {
                    if (checkNameOK(chan, myChannelName)) {
                        chan.setName(myChannelName);
                        chan.store();
                    }
                } else if (chan.getName() != null && chan.getName().startsWith("M") && (chan.getName().indexOf("_"))> 1 && mChan.getChannelName()!=null&&mChan.getChannelName().length()>0 &&
                        !chan.getName().equals(mChan.getChannelName())) {
                    // Reached when sync is off or the name already matches a candidate. A stored
                    // name starting with "M" with an underscore past index 1, such as "M1_5", is
                    // replaced by the non-empty config name when that differs.
                    chan.setName(mChan.getChannelName());
                    chan.store();
                }

                // The address is compared as text and rewritten whenever the config differs, so a
                // readdressed meter is followed on each run.
                if (mChan.getMsl3MBusChannel() != null && !("" + mChan.getMsl3MBusChannel().getMSL3MBusDevice().getAddress()).equals(chan.getChannelAddress())) {
                    chan.setChannelAddress("" + mChan.getMsl3MBusChannel().getMSL3MBusDevice().getAddress());
                    chan.store();
                }
                // An empty or missing meter name is filled from the serial number. In both
                // branches an MBus channel then goes through checkMBus, so meter linking is
                // checked on every run.
                if (mChan.getMsl3MBusChannel() != null && (chan.getMeterName() == null || chan.getMeterName().equals(""))) {
                    chan.setMeterName("" + mChan.getMsl3MBusChannel().getMSL3MBusDevice().getSerialNr());
                    chan.store();
                    checkMBus(chan, mChan.getMsl3MBusChannel());
                } else {
                    if (mChan.getMsl3MBusChannel() != null) {
                        checkMBus(chan, mChan.getMsl3MBusChannel());
                    }
                }
            }
        }
    }

    /**
     * Returns false if any other channel of the same device, told apart by channel number, already
     * has the name. The channel itself is skipped, so keeping its own name passes. If reading the
     * channel list throws, the error is printed and true is returned.
     */
    public boolean checkNameOK(Channel myChan, String name) {
        boolean ret = true;
        try {
            Collection<Channel> channels = myChan.getDevice().channels();
            for (Channel c : channels) {
                if (c.getChannelNr() != myChan.getChannelNr()) {
                    if (c.getName() != null && c.getName().equals(name)) {
                        ret = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Accepts only 60, 120, 300, 900, 1800, 3600, 14400, 28800 and 86400 seconds, that is 1, 2, 5,
     * 15 and 30 minutes, 1, 4 and 8 hours, and one day; zero, negatives and any other value give
     * false.
     */
    public boolean isValidPeriod(int period) {
        boolean ret = false;
        if (period > 0) {
            if (period == 86400 || period == 900 || period == 28800 || period == 300 || period == 60 || period == 14400 || period == 1800 || period == 3600 || period == 120) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Finds the database MBus meter by serial number, creating it when absent and the serial is
     * positive, then makes sure the channel has a relation to it and the stored address is
     * current. A serial of zero or less with no existing record leaves the channel unlinked.
     */
    public void checkMBus(Channel mPChan, torronex.Device.MSL3.MSL3MBusChannel mMBChan) throws Exception {
        MSL3MBusDevice mMBusDev = mMBChan.getMSL3MBusDevice();
        MBusDevice mbusDevice = dbDevice.getMBusBySerial(mMBusDev.getSerialNr());
        if (mbusDevice == null) {
            if (mMBusDev.getSerialNr() > 0) {
                // The Rechenwerks number is passed to createMBusDevice and also set as the counter
                // number.
                mbusDevice = dbDevice.createMBusDevice(mMBusDev.getRechenwerksNr());
                mbusDevice.setName(mMBusDev.getName());
                mbusDevice.setDescription("");
                mbusDevice.setSerialNr("" + mMBusDev.getSerialNr());
                mbusDevice.setCounterNr(mMBusDev.getRechenwerksNr());
                mbusDevice.setManufactor(mMBusDev.getManufactor());
                mbusDevice.setAddress("" + mMBusDev.getAddress());
                mbusDevice.setCreationTime(System.currentTimeMillis());
                mbusDevice.store();
            }
        }

        if (mbusDevice != null) {//Meter bekannt
            boolean ok = false;
            // Scans every relation of the channel for one whose meter equals this one under
            // MBusDevice.equals; any match means no new relation is made.
            for (Object rel : mPChan.channelMBusRels()) {
                ChannelMBusRel chanRel = (ChannelMBusRel) rel;
                if (chanRel.getMBusDevice().equals(mbusDevice)) {
                    ok = true;
                }
            }
            if (!ok) {
                // A new relation starts at the current time truncated to the minute, so
                // 10:37:42.500 becomes 10:37:00.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                c.set(Calendar.MILLISECOND, 0);
                c.set(Calendar.SECOND, 0);
                long validFrom = c.getTimeInMillis();
                // The first relation of a channel is instead back-dated to 1 January, 00:00, two
                // years back; a run during year Y gives validFrom of 1 January of Y-2.
                if (mPChan.channelMBusRels().size() == 0) {
                    c.set(Calendar.MONTH, Calendar.JANUARY);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.YEAR, -2);
                    validFrom = c.getTimeInMillis();
                }

                ChannelMBusRel chanRel = mPChan.createChannelMBusRel(mbusDevice);
                chanRel.setName(mbusDevice.getName());
                chanRel.setDescription("");
                chanRel.setValidFrom(validFrom);
                chanRel.setPosition(-1);
                chanRel.store();
            }
            // Rewrites the stored address when it is missing or does not equal the configured one.
            if (mbusDevice.getAddress() == null || !mbusDevice.getAddress().equals(mMBusDev.getAddress())) {
                mbusDevice.setAddress("" + mMBusDev.getAddress());
                mbusDevice.store();
            }
        }
    }

    /**
     * Digital and Modbus channels get medium 1. Analog channels go by the unit of their analog
     * config. Every other type is treated as an MBus value described by its VIF and VIFE. Meter
     * type starts at 1 and becomes 0 for analog channels and for MBus temperature, power and flow
     * units.
     */
    public MediumAndFactor getMediumAndFactor(int period, MSL3Channel cMSLChan) throws Exception {
        double powerFactor = 1;
        if (period > 0) { //Leistung
            // powerFactor is the period in hours, so 900 s gives 0.25 and 3600 s gives 1; a period
            // of zero or less keeps 1.
            powerFactor = ((double) period) / 3600.0;
        }
        Medium medium = null;
        double factor = 1.0;
        int meterType = 1;
        int type = cMSLChan.getType();
        if (type == MSL3Channel.TYPE_DIGITAL) {
            medium = Medium.get(factory, 1);
        } else if (type == MSL3Channel.TYPE_ANALOG) {
            // Analog config is looked up by channel number. Without one the medium is 4; with no
            // unit, or with a unit not listed, it is 7.
            MSL3AnalogChannel analog = getMSL3Device().getAnalogChannel(cMSLChan.getChannelNr());
            meterType = 0;
            if (analog != null) {
                if (analog.getUnit() != null) {
                    if (analog.getUnit().equalsIgnoreCase("°C")) {
                        medium = Medium.get(factory, 4);
                    } else if (analog.getUnit().equalsIgnoreCase("%")) {
                        medium = Medium.get(factory, 7);
                    } else if (analog.getUnit().equalsIgnoreCase("V")) {
                        medium = Medium.get(factory, 9);
                    } else if (analog.getUnit().equalsIgnoreCase("V")) {
                        medium = Medium.get(factory, 9);
                    } else if (analog.getUnit().equalsIgnoreCase("mA")) {
                        medium = Medium.get(factory, 10);
                    } else {
                        medium = Medium.get(factory, 7);
                    }
                } else {
                    medium = Medium.get(factory, 7);
                }
            } else {
                medium = Medium.get(factory, 4);
            }
        } else if (type == MSL3Channel.TYPE_MODBUS) {
            medium = Medium.get(factory, 1);
        } else {
            // The parser turns VIF and VIFE into the unit string matched below. The factor ends up
            // at 1 before unit matching, so only the period terms scale it.
            int vif = cMSLChan.getVif();
            int vife = cMSLChan.getVife();
            MBusParser parser = MBusParser.getDefault();
            FactorAndUnit varFactorAndUnit = parser.calcVarFactorAndUnit(vif, vife);
            factor = varFactorAndUnit.Factor;
            if (factor <= 0) {
                factor = 1.0;
            }
            factor = 1;
            // VIF checks come before unit text: 0x6D (date) gives medium 13 whatever the unit.
            if (vif == 0x6D) {//Date
                medium = Medium.get(factory, 13);
            } else if (vif == 0x78) {
                medium = Medium.get(factory, 7);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("°C") || varFactorAndUnit.Unit.equalsIgnoreCase("k") || varFactorAndUnit.Unit.equalsIgnoreCase("mk")) {
                medium = Medium.get(factory, 4);
                meterType = 0;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("mW") || varFactorAndUnit.Unit.equalsIgnoreCase("W") || varFactorAndUnit.Unit.equalsIgnoreCase("kW")) {
                // W, mW and kW alike get factor powerFactor, for example 0.25 with a 900 s period.
                medium = Medium.get(factory, 1);
                meterType = 0;
                factor = factor * powerFactor;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("m^3")) {
                medium = Medium.get(factory, 2);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("m^3/h") || varFactorAndUnit.Unit.equalsIgnoreCase("m^3/min")) {
                medium = Medium.get(factory, 2);
                meterType = 0;
                factor = factor * powerFactor;
                // Per-minute flow gets a further 60: m^3/min at 900 s gives 0.25 * 60 = 15.
                // Without a positive period the factor stays 1.
                if (period > 0 && varFactorAndUnit.Unit.equalsIgnoreCase("m^3/min")) {
                    factor = factor * 60;
                }
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l") || varFactorAndUnit.Unit.equalsIgnoreCase("ml")

            ) {
                medium = Medium.get(factory, 3);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l/h") || varFactorAndUnit.Unit.equalsIgnoreCase("ml/h") || varFactorAndUnit.Unit.equalsIgnoreCase("ml/min") || varFactorAndUnit.Unit.equalsIgnoreCase("l/min")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor;
                // l/min and ml/min get the same extra 60; no millilitre-to-litre scaling is
                // applied in this method.
                if (period > 0 && (varFactorAndUnit.Unit.equalsIgnoreCase("ml/min") || varFactorAndUnit.Unit.equalsIgnoreCase("l/min"))) {
                    factor = factor * 60;
                }
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l/h") || varFactorAndUnit.Unit.equalsIgnoreCase("ml/h")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("mbar") || varFactorAndUnit.Unit.equalsIgnoreCase("bar")) {
                medium = Medium.get(factory, 14);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("s") || varFactorAndUnit.Unit.equalsIgnoreCase("min") || varFactorAndUnit.Unit.equalsIgnoreCase("h") || varFactorAndUnit.Unit.equalsIgnoreCase("d")) {
                // Time units share medium 13 with the date VIF.
                medium = Medium.get(factory, 13);
            } else {
                // An unmatched unit gives medium 1 with factor 1 and meter type 1.
                medium = Medium.get(factory, 1);
            }
        }
        return new MediumAndFactor(medium, factor, meterType);
    }

    /**
     * Matches getMediumAndFactor except for MBus values, where each unit gets its own scale. W at
     * 900 s gives 0.25 * 1E-3 = 0.00025, mW 0.25 * 1E-6, ml 0.001 with no period term, and l/min
     * 0.25 * 60 = 15.
     */
    public MediumAndFactor TestgetMediumAndFactor(int period, MSL3Channel cMSLChan) throws Exception {
        double powerFactor = 1;
        if (period > 0) { //Leistung
            powerFactor = ((double) period) / 3600.0;
        }
        Medium medium = null;
        double factor = 1.0;
        int meterType = 1;
        int type = cMSLChan.getType();
        if (type == MSL3Channel.TYPE_DIGITAL) {
            medium = Medium.get(factory, 1);
        } else if (type == MSL3Channel.TYPE_ANALOG) {
            MSL3AnalogChannel analog = getMSL3Device().getAnalogChannel(cMSLChan.getChannelNr());
            meterType = 0;
            if (analog != null) {
                if (analog.getUnit() != null) {
                    if (analog.getUnit().equalsIgnoreCase("°C")) {
                        medium = Medium.get(factory, 4);
                    } else if (analog.getUnit().equalsIgnoreCase("%")) {
                        medium = Medium.get(factory, 7);
                    } else if (analog.getUnit().equalsIgnoreCase("V")) {
                        medium = Medium.get(factory, 9);
                    } else if (analog.getUnit().equalsIgnoreCase("V")) {
                        medium = Medium.get(factory, 9);
                    } else if (analog.getUnit().equalsIgnoreCase("mA")) {
                        medium = Medium.get(factory, 10);
                    } else {
                        medium = Medium.get(factory, 7);
                    }
                } else {
                    medium = Medium.get(factory, 7);
                }
            } else {
                medium = Medium.get(factory, 4);
            }
        } else if (type == MSL3Channel.TYPE_MODBUS) {
            medium = Medium.get(factory, 1);
        } else {
            //METER
            int vif = cMSLChan.getVif();
            int vife = cMSLChan.getVife();
            MBusParser parser = MBusParser.getDefault();
            FactorAndUnit varFactorAndUnit = parser.calcVarFactorAndUnit(vif, vife);
            factor = varFactorAndUnit.Factor;
            if (factor <= 0) {
                factor = 1.0;
            }
            factor = 1;
            if (vif == 0x6D) {//Date
                medium = Medium.get(factory, 13);
            } else if (vif == 0x78) {
                medium = Medium.get(factory, 7);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("°C") || varFactorAndUnit.Unit.equalsIgnoreCase("k") || varFactorAndUnit.Unit.equalsIgnoreCase("mk")) {
                medium = Medium.get(factory, 4);
                meterType = 0;

            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("mW")) {
                medium = Medium.get(factory, 1);
                meterType = 0;
                factor = factor * powerFactor * 1E-6;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("W")) {
                medium = Medium.get(factory, 1);
                meterType = 0;
                factor = factor * powerFactor * 1E-3;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("kW")) {
                medium = Medium.get(factory, 1);
                meterType = 0;
                factor = factor * powerFactor;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("m^3")) {
                medium = Medium.get(factory, 2);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("m^3/h")) {
                medium = Medium.get(factory, 2);
                meterType = 0;
                factor = factor * powerFactor;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("m^3/min")) {
                medium = Medium.get(factory, 2);
                meterType = 0;
                factor = factor * powerFactor * 60;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l")) {
                medium = Medium.get(factory, 3);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("ml")) {
                medium = Medium.get(factory, 3);
                factor = factor * 0.001;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l/h")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("ml/h")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor * 0.001;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("ml/min")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor * 0.001 * 60;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("l/min")) {
                medium = Medium.get(factory, 3);
                meterType = 0;
                factor = factor * powerFactor * 60;
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("mbar") || varFactorAndUnit.Unit.equalsIgnoreCase("bar")) {
                medium = Medium.get(factory, 14);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("s")) {
                medium = Medium.get(factory, 13);
            } else if (varFactorAndUnit.Unit.equalsIgnoreCase("s") || varFactorAndUnit.Unit.equalsIgnoreCase("min") || varFactorAndUnit.Unit.equalsIgnoreCase("h") || varFactorAndUnit.Unit.equalsIgnoreCase("d")) {
                medium = Medium.get(factory, 13);
            } else {
                medium = Medium.get(factory, 1);
            }
        }
        return new MediumAndFactor(medium, factor, meterType);
    }

    /**
     * Maps a VIF/VIFE pair to a medium number without looking up a Medium. VIF 0xFD gives 9 with
     * VIFE 0x47 and 10 with VIFE 0x59; VIFs 0x5A, 0x5E and 0x61 give 4, 0x78 gives 12, 0x6D gives
     * 13, and any other pair gives 1. The parser result is only printed to standard output.
     */
    public int getMediumType(int vif, int vife) {
        int ret = 1;
        MBusParser parser = MBusParser.getDefault();
        FactorAndUnit varFactorAndUnit = parser.calcVarFactorAndUnit(vif, vife);
        System.out.println("u:" + varFactorAndUnit.Unit + " " + varFactorAndUnit.Factor);
        if (vif == 0xFD && vife == 0x47) {//worksaround
            ret = 9;
        } else if (vif == 0xFD && vife == 0x59) {//worksaround
            ret = 10;
        } else if (vif == 0x5A) {
            ret = 4;
        } else if (vif == 0x5E) {
            ret = 4;
        } else if (vif == 0x61) {
            ret = 4;
        } else if (vif == 0x78) {
            ret = 12;
        } else if (vif == 0x6D) {
            ret = 13;
        } else {
            int u = (vif & 0xFC) >> 2;
        }
        return ret;
    }
}
