/*
 * Splits the OptoLog part of a frame into fixed 1649-byte day blocks in the constructor and keeps
 * them sorted by block time, earliest first.
 */
package torronex.Device.OptoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OptoLogParser {

    OptoLogPara para = null;

    byte[] data = null;

    ArrayList<OptoLogDayBlock> dayBlocks = null;

    OptoLogDevice device = null;

    /**
     * OptoLog data from device
     */
    public OptoLogParser(OptoLogDevice device, OptoLogPara para) {
        this.para = para;
        this.device = device;
        this.data = para.getOptoLogData();
        parse();
    }

    public void parse() {
        dayBlocks = new ArrayList<OptoLogDayBlock>();
        byte[] b = new byte[1649];
        OptoLogDayBlock block = null;

        // 59364 is 36 times 1649, so the loop makes 36 blocks and the last copy ends exactly at
        // the array end.
        for (int i = 0; i < data.length; i += 1649) {
            System.arraycopy(data, i, b, 0, 1649);
            block = new OptoLogDayBlock(device, b);
            dayBlocks.add(block);
        }
        sortByTime(dayBlocks);
    }

    /**
     * Sorts the day blocks by time, in place.
     */
    public static synchronized void sortByTime(
            ArrayList<OptoLogDayBlock> list) {
        Comparator<OptoLogDayBlock> myComparator = new Comparator<OptoLogDayBlock>() {
            @Override
            public int compare(OptoLogDayBlock o1, OptoLogDayBlock o2) {
                int result = 0;
                // Sorts ascending by getTimeInt; Collections.sort is stable, so blocks with equal
                // times keep their parse order.
                result = o1.getTimeInt() - o2.getTimeInt();
                return result;
            }
        };
        Collections.sort(list, myComparator);
    }

    public ArrayList<OptoLogDayBlock> dayBlocks() {
        return dayBlocks;
    }

}
