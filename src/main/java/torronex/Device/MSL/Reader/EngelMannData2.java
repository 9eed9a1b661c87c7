/*
 * Parses a raw meter frame into dated values using the same 14-byte record layout and date
 * encoding as EngelMannData. It scans forwards from offset 19 over as many records as the frame
 * holds and accepts shorter frames. Each record dated within the last two years becomes a
 * MonthValue, and the newest date and its offset are kept. It has no month-end value or Stichtag
 * accessors; monthValues sorts through EngelMannData.sortByTime.
 */
package torronex.Device.MSL.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;

public class EngelMannData2 {
    byte[] data = null;
    long monthEndDate = -1;
    boolean valid = true;
    ArrayList<MonthValue> monthValues = new ArrayList<MonthValue>();
    
    public EngelMannData2(byte[] data) {
        this.data = data;
        // Frames of 20 to 28 bytes pass this check but hold no record, because the loop needs 19 <
        // length-9, which first holds at 29 bytes.
        if (this.data == null || this.data.length < 20) {
            valid = false;
        } else {
            initMonatsEndDatum();
       }
    }
    
    int posMonthEnd = -1;
    
    /**
     * Has no guard against running twice, so each call rescans the frame and appends the in-range
     * records to monthValues again.
     */
    public long initMonatsEndDatum() {
    	monthEndDate = 0;
        Calendar c = Calendar.getInstance();
        long max = c.getTimeInMillis();
        c.add(Calendar.YEAR, -2);
        long min = c.getTimeInMillis();
        long t = 0;
        // Steps of 14 bytes while p < length-9. For a 161-byte frame that gives offsets 19, 33, …,
        // 145, ten records.
        for (int p = 19; p<data.length-9; p+=14) {
            t = getDate(p);
            Debug.println("t:" + Toolbox.getTimeString(t));
            // Only dates strictly between two years ago and now are kept; a later equal date does
            // not replace the earlier one.
            if (t > min && t < max) {
                monthValues.add(new MonthValue(t, getValue(p+6)));
                if (t > monthEndDate) {
                    monthEndDate = t;
                    posMonthEnd = p;
                }
            }
        }

        return monthEndDate;
    }
    
    public String getDataHex() {
        String text = "";
        String c = "";
        for (int i = 0; i < data.length; i++) {
            c = Integer.toHexString(BitTool.uInt(data[i])).toUpperCase();
            if (c.length() < 2) {
                c = "0" + c;
            }
            text += c + " ";
            if (i > 0 && (i % 4000) == 0) {
                text = text.trim() + "\r\n";
            }
        }
        return text.trim();
    }

    /**
     * The loop bound keeps p at most length-10, so the value read at p+6 always ends inside the
     * frame.
     */
    public long getValue(int startPos) {
        byte[] b = new byte[4];
        System.arraycopy(data, startPos, b, 0, 4);
        return BitTool.readLong4Rec(b);
    }

    /**
     * Same bit layout as EngelMannData.getDate: day and month in the low bits, the year completed
     * with the current century, local midnight.
     */
    private long getDate(int startPos) {
        int min = 0;
        int hour = 0;
        int day = 0;
        int month = 0;
        int year = 0;
        // day and month in the low bits, the year split over the high bits of both bytes
        day = (short)(data[startPos] & 0x1f);
        year = (short)((data[startPos] & 0xe0) >> 5);
        ++startPos;
        month = (short)(data[startPos] & 0xf);
        year |= (short)((data[startPos]  & 0xf0) >> 1);
        Calendar calendar = null;
        calendar = Calendar.getInstance();
        int o =calendar.get(Calendar.YEAR);
        
        o -= o % 100;
        year += o;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * Sorts the internal list in place and returns it, so callers see and share that same list.
     */
    public ArrayList<MonthValue> monthValues() {
        EngelMannData.sortByTime(monthValues);
        return monthValues;
    }
    
    /**
     * Decodes two sample hex frames and prints the month list of each valid one.
     */
    public static void main(String[] args) {
        try {
            Debug.init();
            byte[] b = null;
            String[] t = new String[2];
            
            t[0] = "68 9B 9B 68 08 01 72 01 34 28 31 C5 14 01 04 FC 00 00 00 BE 1B 00 00 00 00 00 00 00 00 00 00 00 00 BF 1C 00 00 00 00 00 00 00 00 00 00 00 00 DF 11 00 00 00 00 00 00 00 00 00 00 00 00 DC 12 00 00 00 00 00 00 00 00 00 00 00 00 DF 13 00 00 00 00 00 00 00 00 00 00 00 00 DE 14 00 00 00 00 00 00 00 00 00 00 00 00 DF 15 00 00 00 00 00 00 00 00 00 00 00 00 DE 16 00 00 00 00 00 00 00 00 00 00 00 00 DF 17 00 00 00 00 00 00 00 00 00 00 00 00 DF 18 00 00 00 00 00 00 00 00 00 00 00 00 2E 16";
            t[1] = "68 64 64 68 08 01 72 01 34 28 31 C5 14 01 04 FD 00 00 00 DE 19 00 00 00 00 00 00 00 00 00 00 00 00 DF 1A 00 00 00 00 00 00 00 00 00 00 00 00 DE 1B 01 00 00 00 0E 00 00 00 00 00 00 00 DF 1C 01 00 00 00 0E 00 00 00 00 00 00 00 FF 11 01 00 00 00 0E 00 00 00 00 00 00 00 FC 12 01 00 00 00 0E 00 00 00 00 00 00 00 00 22 16";
            for (int k=0; k<t.length; k++) {
                Debug.println("t.length:" + t[k].length()/3);
                b = BitTool.getBytesFromHex(t[k]);
                EngelMannData2 d = new EngelMannData2(b);
                if (d.isValid()) {
                    for (MonthValue m : d.monthValues()) {
                        Debug.println("M:" + m);
                    }
                }
            }
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
