/*
 * Reads one set of current values from an EHZ meter and stores them as a timestamped data set.
 * execute starts a single EHZVLReader with this job as write, error, change and ready listener,
 * then polls vlIsReceived, which dataChanged or isReady sets. save then creates any channel the
 * device reports but the record lacks, taking medium and factor from the unit via getMediumType,
 * and stores one value per channel. Text passed to write and writeError is collected in
 * errorLogText.
 */
package torronex.job.EHZ;

import torronex.Device.Common.BasicReader;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.EHZ.EHZVLReader;
import torronex.Device.EHZ.VLData;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;

public class EHZJob extends BasicJob implements WriteListener, ErrorListener, DataChangeListener, ReadyListener {

    DBEHZDevice device = null;

    /**
     * 9,999,999 seconds in milliseconds, about 115.7 days; the product is computed in long because
     * 1000L is long.
     */
    public static final long MAXDIF = 9999999*1000L;
    long from = 0;
    long till = 0;
    int year=0;
    int month=0;
    String errorLogText = null;
    /**
     * Set by the reader's callbacks and read by execute's polling loop; execute clears it before
     * starting the reader.
     */
    boolean vlIsReceived = false;

    public EHZJob(DBEHZDevice device) {
        super(device);
        this.device = device;
    }

    public EHZJob(DBEHZDevice device, long from, long till) {
        super(device);
        this.device = device;

        this.from = from;
        this.till = till;
    }

    public String getJobTypeName() {
        return "EHZJob";
    }

    public void execute() throws Exception {
        vlIsReceived = false;
        errorLogText = "";
        ArrayList<BasicReader> reader = new ArrayList<BasicReader>();
        EHZVLReader vlReader = new EHZVLReader(device.getEHZDevice());
        reader.add(vlReader);
        BasicReader.startReader(this, this, this, reader);
        int count = 0;
        // Waits at most 100 × 100 ms, about 10 seconds; an interrupted sleep is ignored and the
        // loop goes on. save runs afterwards whether or not the flag was set, storing whatever
        // vlData holds at that point.
        while ((!vlIsReceived) && (count++ < 100)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
        notifyReadReady();
        save();
    }

    @Override
    public void dataChanged(Object source, int type) {
       // Only the VL change type ends the wait; other change types are ignored.
       if (type == EHZDevice.CHANGE_VL) {
           vlIsReceived = true;
       }
    }


    @Override
    public void write(Object source, String text) {
        super.write(source, text);
        // execute resets errorLogText to an empty string, so it collects only the current run's
        // text.
        errorLogText += text;
    }

    @Override
    public void writeError(Object source, int type, String text) {
        super.writeError(source, type, text);
        errorLogText += text;
        System.err.println(type + " text:" + text);
    }

    public void reset() {
        from = 0;
        till = 0;
        year = 0;
        month = 0;
        errorLogText = null;
        vlIsReceived = false;
    }

    @Override
    public void removeListener() {
       device.getEHZDevice().removeChangeListener(this);
    }

    public void save() throws Exception {
        if (device.getEHZDevice().vlData().size() > 0) {
            //channel test...
            Channel dbChannel = null;
            Medium medium = null;
            //insert Channel into Database
            for (VLData c : device.getEHZDevice().vlData()) {
                // Channels are matched by number; an existing channel keeps its stored medium,
                // factor and type.
                dbChannel = device.getDBDevice().getChannel(c.getChannelNr());
                if (dbChannel == null) {
                    dbChannel = device.getDBDevice().createChannel();
                    dbChannel.setChannelNr(c.getChannelNr());
                    dbChannel.setName(c.getChannelName());
                    dbChannel.setOBIS(c.getObis());
                    MediumFactor f = getMediumType(c.getUnit());
                    medium = Medium.get(device.getDBDevice().getDBFactory(), f.getMediumType());
                    dbChannel.setMedium(medium);
                    dbChannel.setFactor(f.getFactor());
                    // Type 1 is set when the value is a meter count, 0 otherwise.
                    if (c.isMeterCount())
                       dbChannel.setType(1);
                    else
                       dbChannel.setType(0);
                    dbChannel.store();
                }
            }
            // All values of one run share the time at which save runs.
            long tCurrent = System.currentTimeMillis();
            DataSet dataSet = device.getDBDevice().createDataSet();
            ChannelData channelData = null;
            dataSet.setPeriod(device.getDBDevice().getPeriod());
            dataSet.setTimeStamp(tCurrent);
            // Failures while building or storing the DataSet are printed and rethrown to the
            // caller.
            try {
                Channel channel = null;
                for (VLData c : device.getEHZDevice().vlData())  {
                    // Looks up the channel found or created in the first loop so its stored factor
                    // and offset apply.
                    channel = device.getDBDevice().getChannel(c.getChannelNr());
                    channelData = dataSet.createChannelData(c.getChannelNr());
                    channelData.setValue(c.getValue());
                    // Corrected value is raw times factor plus offset: raw 2 with factor 0.25 and
                    // offset 0 gives 0.5.
                    channelData.setCorrectedValue((c.getValue() * (channel.getFactor())  + channel.getOffset()));
                }
                dataSet.store();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }

    }

    public MediumFactor getMediumType(String unit) {
        MediumFactor ret = null;
        //1 =Strom 2 = Gas 3 = Wasser 4 = Waerme 5 = Luft 6 = Hauskonto 7 = Kaeltemenge 8 = Pellets 9 = Heizoel 10 =Diesel
        // 11 = Aussentemperatur 12 = Innentemperatur 13 = Stunden 14 = Druck 15 = Unbekannt
        String u = Toolbox.nvl(unit).trim();
        if (u.equalsIgnoreCase("kWh")) {
            ret = new MediumFactor(1,1.0);
        } else if (u.equalsIgnoreCase("kW")) {
            // Rate units get a fixed factor of 0.25, which equals 900/3600 for the 900-second
            // period DBEHZDevice stores; MW is 1000 times that and W one thousandth of it.
            ret = new MediumFactor(1,0.25);
        } else if (u.equalsIgnoreCase("MW")) {
            ret = new MediumFactor(1,250.0);
        } else if (u.equalsIgnoreCase("MWh")) {
            ret = new MediumFactor(1,1000.0);
        } else if (u.equalsIgnoreCase("Wh")) {
            ret = new MediumFactor(1,0.001);
        } else if (u.equalsIgnoreCase("W")) {
            ret = new MediumFactor(1,0.00025);
        } else if ((u.equalsIgnoreCase("m3")) || (u.equalsIgnoreCase("m^3")) || (u.equalsIgnoreCase("m\u00b3"))) {
            ret = new MediumFactor(3,1.0);
        } else if ((u.equalsIgnoreCase("l"))) {
            ret = new MediumFactor(3,0.001);
        } else if ((u.equalsIgnoreCase("\u00b0C"))) {
            ret = new MediumFactor(4,1.0);
        } else if ((u.equalsIgnoreCase("K"))) {
            ret = new MediumFactor(4,1.0);
        } else if ((u.equalsIgnoreCase("bar"))) {
            ret = new MediumFactor(14,1.0);
        } else if ((u.equalsIgnoreCase("h"))) {
            ret = new MediumFactor(13,1.0);
        } else {
            ret = new MediumFactor(1,1.0);
        }

        return ret;
    }


    @Override
    public long getMaxTime() {
        return 30000;
    }

    @Override
    public void isReady(Object object) throws Exception {
        // A ready callback ends execute's wait just like a VL change.
        vlIsReceived = true;
    }
}
