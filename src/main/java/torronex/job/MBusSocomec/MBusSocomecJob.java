/*
 * Reads one Socomec M-Bus device and stores its reply as counter rows and channel data. execute
 * registers the job as write, error and change listener on the device, and readLP starts an
 * MBusReader. readLP then waits until dataChanged sees the device's CHANGE_MBUS event. Without
 * that event, the collected write and error text is thrown as a JobException. save copies the
 * reader's DataRow list into MBusData rows, stores them at most about once a day, and writes a
 * current set on channels 1, 3, 5 and 7 and a history set on 2, 4, 6 and 8.
 */
package torronex.job.MBusSocomec;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MBusSocmec.Reader.MBusReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Communication.MBusData;
import frontoffice.Database.DBException;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Liest einen MBus Device aus.
 */
public class MBusSocomecJob extends BasicJob implements
        WriteListener, ErrorListener, DataChangeListener {

    /**
     * Gives access to the live device (getMBusDevice) for listeners and rows, and to the database
     * record (getDBDevice) that save writes into.
     */
    DBMBusSocomecDevice device = null;
    /**
     * 9,999,999,000 ms, just under 116 days. initTime moves from to the last stored stamp only
     * while the gap stays below this.
     */
    public static final long MAXDIF = 9999999000L;
    /**
     * Zero in both marks a missing window, which makes readLP call initTime; the second
     * constructor fills them and reset zeroes them.
     */
    long from = 0, till = 0;
    int year = 0, month = 0;
    int dataType = 0;
    /**
     * Gathers all text sent through write and writeError in a run; it is null until execute sets
     * it to empty.
     */
    String errorLogText = null;
    /**
     * Set by dataChanged and polled by readLP; execute sets it to false before every read.
     */
    boolean lpIsReceived = false;
    /**
     * Only the channel data with this number receives dataType as its type; the default 0 matches
     * none of 1, 3, 5 or 7.
     */
    int channelToMark = 0;

    /**
     * Initialisiert den Job; der Zeitraum wird beim Auslesen berechnet.
     */
    public MBusSocomecJob(DBMBusSocomecDevice d) {
        super(d);
        device = d;
    }

    /**
     * Initialisiert den Job mit vorgegebenem Zeitraum.
     */
    public MBusSocomecJob(DBMBusSocomecDevice d, long f, long t) {
        super(d);
        device = d;
        from = f;
        till = t;
    }

    public String getJobTypeName() {
        return "MBusSocomecJob";
    }

    public void setDataType(int type) {
        dataType = type;
    }

    public void setChannelToMark(int channel) {
        channelToMark = channel;
    }

    public void execute() throws Exception {
        lpIsReceived = false;
        errorLogText = "";
        // Listeners must be in place before the reader starts, because output, errors and the
        // finished reply come back through them.
        device.getMBusDevice().setWriteListener(this);
        device.getMBusDevice().setErrorListener(this);
        device.getMBusDevice().addChangeListener(this);
        try {
            errorLogText = "";
            readLP();
        } catch (Exception e) {
            throw e;
        }
        if (lpIsReceived) {
            save();
        } else {
            throw new JobException(errorLogText);
        }
    }

    public void readLP() throws Exception {
        // A window given to the constructor is kept; only a zeroed window (first constructor or
        // after reset) is computed.
        if (from == 0 && till == 0) {
            initTime();
        }
        // Clearing old rows keeps a previous reply out of this save.
        if (device.getMBusDevice().getMBusData() != null) {
            device.getMBusDevice().getMBusData().mBusDataList().clear();
        }
        MBusReader dr = new MBusReader(device.getMBusDevice());
        BasicReader.startReader(this, this, dr);
        int i = 0;
        // i++ < 20 compares before incrementing, giving at most 20 one-second sleeps; a set flag
        // ends the wait early.
        while (!lpIsReceived && i++ < 20) {
            Thread.sleep(1000);
        }
        if (!lpIsReceived) {
            throw new JobException("Timeout: 20");
        }
    }

    /**
     * Sets a 40-day window ending now with seconds zeroed but milliseconds kept; e.g. 08:05:40
     * gives till 08:05:00 and from 08:05:00 forty days earlier.
     */
    public void tcpTime() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(System.currentTimeMillis());
        start.set(Calendar.SECOND, 0);
        till = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_YEAR, -40);
        from = start.getTimeInMillis();
    }

    public void save() throws Exception {
        // Uses this class's write, so SAVE is also appended to errorLogText.
        write(this, "SAVE\r\n");
        DataRow dr = null;
        java.util.ArrayList list =
                device.getMBusDevice().getMBusData().mBusDataList();
        if (list != null) {
            MBusData md = null;
            java.util.ArrayList<MBusData> mBusDataList =
                    new java.util.ArrayList<MBusData>();
            int i = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                i++;
                dr = (DataRow) it.next();
                md = device.getDBDevice().createMBusData();
                // Positions start at 1, while the channel code below indexes rows from 0.
                md.setPosition(i);
                md.setFactor(dr.getFactor());
                // Hex codes joined by dots, e.g. DIF 12, DIFE 0, VIF 3, VIFE 0 gives C.0.3.0.
                md.setName(h(dr.getDIF()) + "."
                        + h(dr.getDIFE()) + "."
                        + h(dr.getVIF()) + "."
                        + h(dr.getVIFE()));
                md.setDescription(dr.getText());
                md.setDataTime(dr.getTime());
                md.setValue(dr.getValue());
                md.setDIF(dr.getDIF());
                md.setDIFE(dr.getDIFE());
                md.setVIF(dr.getVIF());
                md.setVIFE(dr.getVIFE());
                mBusDataList.add(md);
            }
            long cTime = System.currentTimeMillis();
            // In der Datenbank die letzten Zaehler Staende speichern.
            if (device.getDBDevice().getLastMBusCall()
                    < cTime - 86000000L) {
                it = mBusDataList.iterator();
                while (it.hasNext()) {
                    md = (MBusData) it.next();
                    try {
                        md.setTimeStamp(cTime);
                        // A row whose VIF, VIFE and DIFE are all zero is not stored, though its
                        // timestamp was already set.
                        if (md.getVIF() == 0 && md.getVIFE() == 0 && md.getDIFE() == 0) {
                            continue;
                        }
                        md.store();
                    } catch (DBException dbe) {
                        // A duplicate key is taken as an already stored row and skipped; any other
                        // database error ends save.
                        if (dbe.getID() != DBException.UNIQUE) {
                            throw dbe;
                        }
                    }
                }
                // Written only after the loop, so an exception keeps the old time and the next run
                // stores the rows again.
                device.getDBDevice().setLastMBusCall(cTime);
                device.getDBDevice().store();
            }
            // Zaehler Stand aus den Daten in ChannelData speichern
            DataSet dSet = device.getDBDevice().createDataSet();
            ChannelData cd = null;
            dSet.setPeriod(device.getDBDevice().getPeriod());
            dSet.setTimeStamp(cTime);

            // Default factor 1 and offset 0 leave a channel without a record uncorrected; channel
            // numbers must lie in 0 to 99, or the assignment below throws.
            double[] cFactor = new double[100];
            for (int p = 0; p < 100; p++) {
                cFactor[p] = 1;
            }

            double[] cOffset = new double[100];
            for (int p = 0; p < 100; p++) {
                cOffset[p] = 0;
            }
            Iterator dit =
                    device.getDBDevice().channels().iterator();
            while (dit.hasNext()) {
                Channel cc = (Channel) dit.next();
                cFactor[cc.getChannelNr()] = cc.getFactor();
                cOffset[cc.getChannelNr()] = cc.getOffset();
            }

            // Channel 1 = mBusData pos0
            try {
                // Requires rows up to index 6, or get throws before anything is stored. The
                // corrected value is value * factor + offset; e.g. 500 with factor 2 and offset
                // -10 gives 990.
                cd = dSet.createChannelData(1);
                cd.setValue(mBusDataList.get(0).getValue());
                cd.setCorrectedValue(mBusDataList.get(0).getValue()
                        * cFactor[1] + cOffset[1]);
                if (channelToMark == 1) {
                    // Only the channel equal to channelToMark gets dataType.
                    cd.setType(dataType);
                }

                // Channel 3 = mBusData pos2
                cd = dSet.createChannelData(3);
                cd.setValue(mBusDataList.get(2).getValue());
                cd.setCorrectedValue(mBusDataList.get(2).getValue()
                        * cFactor[3] + cOffset[3]);
                if (channelToMark == 3) {
                    cd.setType(dataType);
                }

                // Channel 5 = mBusData pos4
                cd = dSet.createChannelData(5);
                cd.setValue(mBusDataList.get(4).getValue());
                cd.setCorrectedValue(mBusDataList.get(4).getValue()
                        * cFactor[5] + cOffset[5]);
                if (channelToMark == 5) {
                    cd.setType(dataType);
                }

                // Channel 7 = mBusData pos6
                cd = dSet.createChannelData(7);
                cd.setValue(mBusDataList.get(6).getValue());
                cd.setCorrectedValue(mBusDataList.get(6).getValue()
                        * cFactor[7] + cOffset[7]);
                if (channelToMark == 7) {
                    cd.setType(dataType);
                }
                dSet.store();
                // The set is written once by store and again through storeAsLastData; the catch
                // only rethrows.
                dSet.storeAsLastData();
            } catch (Exception exxxx) {
                throw exxxx;
            }
            // History

            dSet = device.getDBDevice().createDataSet();
            cd = null;
            // The fixed period 86400 * 30 = 2,592,000 replaces the device period used for the
            // current set.
            dSet.setPeriod(86400 * 30);
            // Needs at least ten rows. get(9) sits outside the try, so a shorter reply ends save
            // with an exception.
            long bTimestamp =
                    mBusDataList.get(9).getDataTime();
            // The history set takes its time from row index 9's data time instead of the current
            // time.
            dSet.setTimeStamp(bTimestamp);
            try {

                // Channel 2 = mBusData pos1
                cd = dSet.createChannelData(2);
                cd.setValue(mBusDataList.get(1).getValue());
                cd.setCorrectedValue(mBusDataList.get(1).getValue()
                        * cFactor[2] + cOffset[2]);

                // Channel 4 = mBusData pos3
                cd = dSet.createChannelData(4);
                cd.setValue(mBusDataList.get(3).getValue());
                cd.setCorrectedValue(mBusDataList.get(3).getValue()
                        * cFactor[4] + cOffset[4]);

                // Channel 6 = mBusData pos5
                cd = dSet.createChannelData(6);
                cd.setValue(mBusDataList.get(5).getValue());
                cd.setCorrectedValue(mBusDataList.get(5).getValue()
                        * cFactor[6] + cOffset[6]);

                // Channel 8 = mBusData pos7
                cd = dSet.createChannelData(8);
                cd.setValue(mBusDataList.get(7).getValue());
                cd.setCorrectedValue(mBusDataList.get(7).getValue()
                        * cFactor[8] + cOffset[8]);
                dSet.store();
            } catch (DBException exxxx) {
                // A later run finds the set of this date already stored.
                if (exxxx.getID() != DBException.UNIQUE) {
                    throw exxxx;
                }
            }

        }
    }

    /**
     * Non-negative values print as plain upper-case hex, e.g. 255 gives FF. A negative value maps
     * to abs(i) + 127, e.g. -2 gives 129 (81).
     */
    public String h(int i) {
        if (i >= 0) {
            return Integer.toHexString(i).toUpperCase();
        } else {
            int a = (Math.abs(i) + 127);
            return Integer.toHexString(a).toUpperCase();
        }
    }

    public void dataChanged(Object o, int event) {
        // Only CHANGE_MBUS sets the flag, which ends readLP's wait; other events change nothing.
        if (event == MBusSocomecDevice.CHANGE_MBUS) {
            lpIsReceived = true;
        }
    }

    public void initTime() throws Exception {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(System.currentTimeMillis());
        // Period 1 begins at yesterday's midnight, 2 at midnight two weeks earlier, and 3 at
        // midnight on the first of the previous month. Other periods keep from as it was.
        if (job.getPeriod() == 1) {
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.add(Calendar.DAY_OF_YEAR, -1);
            from = start.getTimeInMillis();
        } else if (job.getPeriod() == 2) {
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.add(Calendar.WEEK_OF_YEAR, -2);
            from = start.getTimeInMillis();
        } else if (job.getPeriod() == 3) {
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -1);
            from = start.getTimeInMillis();
        }

        // till is the following hour at minute 45 with seconds zeroed, e.g. 16:02:10 gives
        // 17:45:00; milliseconds remain.
        start.setTimeInMillis(System.currentTimeMillis());
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MINUTE, 45);
        start.add(Calendar.HOUR_OF_DAY, 1);
        till = start.getTimeInMillis();

        // Zeitfenster anpassen
        long lastTimeStamp =
                device.getDBDevice().getLastTimeStamp();
        // Stamps below 1,000,000 count as no data. start still holds till, so from is midnight one
        // day before till's date, e.g. now 23:30 gives till 00:45 and from midnight today.
        if (lastTimeStamp < 1000000) {
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.add(Calendar.DAY_OF_MONTH, -1);
            from = start.getTimeInMillis();
        } else {
            // A gap under MAXDIF sets from to the last stamp's hour start minus one hour, e.g.
            // 09:58 gives 08:00.
            if (from - lastTimeStamp < MAXDIF) {
                start.setTimeInMillis(lastTimeStamp);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MINUTE, 0);
                start.add(Calendar.HOUR_OF_DAY, -1);
                from = start.getTimeInMillis();
            }
        }
    }

    public void write(Object o, String str) {
        if (o instanceof PortControl) {
            super.write(o, str);
        } else {
            super.write(o, str);
        }
        // Both branches call super.write the same way; the text is then added to errorLogText.
        errorLogText = errorLogText + str;
    }

    public void writeError(Object o, int err, String str) {
        super.writeError(o, err, str);
        // Error text is forwarded and appended to the same log used for the exception message.
        errorLogText = errorLogText + str;
    }

    /**
     * Clears the window and flag so readLP computes a new window; dataType, channelToMark and the
     * listeners stay set.
     */
    public void reset() {
        from = 0;
        till = 0;
        year = 0;
        month = 0;
        errorLogText = null;
        lpIsReceived = false;
    }

    public void removeListener() {
        // Only the change listener is removed; the write and error listeners stay on the device.
        device.getMBusDevice().removeChangeListener(this);
    }

    public long getMaxTime() {
        // 30 Sekunden Timeout
        return 30 * 1000;
    }

    public boolean isReadOnePeriodJob() {
        return true;
    }
}
