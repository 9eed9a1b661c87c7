/*
 * Parses a raw meter frame of at least 120 bytes into dated values. The constructor checks the
 * length and then calls initMonatsEndDatum. That method walks fixed 14-byte records backwards,
 * decodes each record's two-byte packed date and the 4-byte value six bytes later, and keeps every
 * record dated within the last two years as a MonthValue, remembering the offset of the newest
 * one. getMonatsEndWert rereads the value at that remembered offset, while getStichtTag and
 * getStichtagsWert read the fixed record at offset 19. monthValues returns the list sorted newest
 * first.
 */
package torronex.Device.MSL.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class EngelMannData {
    byte[] data = null;
    /**
     * -1 means the frame has not been scanned yet; after the scan, 0 means no record fell in the
     * date window.
     */
    long monthEndDate = -1;
    boolean valid = true;
    
    ArrayList<MonthValue> monthValues = new ArrayList<MonthValue>();
    
    public EngelMannData(byte[] data) {
        monthEndDate = -1;
        this.data = data;
        // The getters below index data with no checks of their own, so callers should test isValid
        // first.
        if (this.data == null || this.data.length < 120) {
            valid = false;
        } else {
            initMonatsEndDatum();
       }
    }
    
    /**
     * Offset of the newest in-range record, or -1 if none was found.
     */
    int posMonthEnd = -1;
    
    public long initMonatsEndDatum() {
        // The scan runs at most once; later calls return the cached date and do not add to
        // monthValues again.
        if (monthEndDate < 0) {
	        monthEndDate = 0;
	        Calendar c = Calendar.getInstance();
	        long max = c.getTimeInMillis();
	        c.add(Calendar.YEAR, -2);
	        long min = c.getTimeInMillis();
	        long t = 0;
	        // Visits offsets 145, 131, 117, 103, 89, 75, 61, 47 and 33, nine records; offset 19 is
	        // not part of this scan.
	        for (int p = 145; p > 20; p -= 14) {
	            // A frame shorter than 155 bytes holds fewer records: those past its end are skipped.
	            if (p + 10 > data.length) {
	                continue;
	            }
	            t = getDate(p);
	            // The window excludes both ends. An all-zero record decodes to day 0 of month 0,
	            // which the lenient Calendar rolls back to before the start of the current
	            // century, so it is dropped.
	            if (t > min && t < max) {
	                monthValues.add(new MonthValue(t, getValue(p + 6)));
	                // The comparison is strict, so of two records with the same date, the one
	                // found first (the higher offset) is kept.
	                if (t > monthEndDate) {
	                    monthEndDate = t;
	                    posMonthEnd  = p;
	                }
	            }
	        }
        }
        return monthEndDate;
    }
    
    public long getMonatsEndDatum() {
        return monthEndDate;
    }
    
    public long getMonatsEndWert() {
        getMonatsEndDatum();
        // Returns 0 when no record was in range.
        if (posMonthEnd < 0) {
            return 0;
        }
        return getValue(posMonthEnd+6);
    }

    public long getStichtTag() {
        return getDate(19);
    }
    
    public long getStichtagsWert() {
        return getValue(25);
    }

    /**
     * Reads four packed-BCD bytes, least significant first, walking from startPos+3 down and
     * multiplying by 100 each step. For example, 34 12 00 00 gives 0, 0, 12 and then 12*100+34 =
     * 1234. The 0xF masks undo the sign extension of negative bytes.
     */
    public long getValueBCD(int startPos) {
        byte[] b = new byte[4];
        System.out.println("N:" +  startPos);
        System.arraycopy(data, startPos, b, 0, 4);
            long ReturnValue = 0;
            int Len = 4;
            int Pos = startPos + (Len -1);
            while (Len-- > 0) {
                    ReturnValue *= 100;
                    int ThisByte = data[Pos--];
                    int ThisNumber = (10 * ((ThisByte >> 4) & 0xF)) + (ThisByte & 0xF);
                    ReturnValue += ThisNumber;
            }
            return ReturnValue;
    }

    /**
     * The byte order is that of BitTool.readLong4Rec; the copy throws if fewer than four bytes
     * remain after startPos.
     */
    public long getValue(int startPos) {
        byte[] b = new byte[4];
        System.arraycopy(data, startPos, b, 0, 4);
        return BitTool.readLong4Rec(b);
    }

    /**
     * Example: bytes 2F 13 give day 15, year bits 1 from the first byte's top bits, month 3 and
     * year bits 8 from the second byte, so the year offset is 9.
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
        
        // Rounds the current year down to its century, so the two-digit year is always placed in
        // the current century.
        o -= o % 100;
        year += o;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // hour and min stay 0, so every date is local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Two-digit uppercase hex separated by spaces, with a line break after the bytes at indexes
     * 4000, 8000 and so on.
     */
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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public ArrayList<MonthValue> monthValues() {
        sortByTime(monthValues);
        return monthValues;
    }
    
    /**
     * Sorts in place, newest first, by subtracting the getTimeInt values in reverse order.
     */
    public static synchronized void sortByTime(ArrayList<MonthValue> list) {
        Comparator<MonthValue> myComparator = new Comparator<MonthValue>() {
            public int compare(MonthValue o1,
                    MonthValue o2) {
                int result = 0;
                    result = (o2).getTimeInt() - (o1).getTimeInt();
                return result;
            }
        };
        Collections.sort(list, myComparator);
    }

    /**
     * Decodes a set of sample hex frames and prints each valid frame's dates, values and month
     * list.
     */
    public static void main(String[] args) {
        try {
            Debug.init();
            byte[] b = null;
            String[] t = new String[4];
            
            t[0] = "68 9B 9B 68 08 00 72 14 43 18 34 C5 14 01 04 D2 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 BF 1A 00 00 00 00 00 00 00 00 00 00 00 00 BE 1B C9 79 00 00 70 01 00 00 00 00 00 00 BF 1C D5 84 03 00 B4 0A 00 00 00 00 00 00 DF 11 39 80 06 00 C2 13 00 00 00 00 00 00 DC 12 E1 3E 09 00 73 1B 00 00 00 00 00 00 DF 13 9B C9 0B 00 59 22 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 2B 16";
            t[1] = "68 9B 9B 68 08 00 72 63 12 18 34 C5 14 01 04 C5 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 BF 1A 00 00 00 00 00 00 00 00 00 00 00 00 BE 1B 00 00 00 00 00 00 00 00 00 00 00 00 BF 1C 00 00 00 00 00 00 00 00 00 00 00 00 DF 11 2F 75 00 00 EB 01 00 00 00 00 00 00 DC 12 A3 F7 01 00 EA 07 00 00 00 00 00 00 DF 13 F9 37 03 00 B9 0C 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 4F 16";
            t[2] = "68 9B 9B 68 08 00 72 53 58 18 32 C5 14 01 04 68 00 00 00 DF 11 1B 06 00 00 F5 3F 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 BF 15 00 00 00 00 00 00 00 00 00 00 00 00 BE 16 00 00 00 00 00 00 00 00 00 00 00 00 BF 17 12 00 00 00 6D 00 00 00 00 00 00 00 BF 18 2C 00 00 00 5C 01 00 00 00 00 00 00 BE 19 DC 00 00 00 3A 06 00 00 00 00 00 00 BF 1A 07 02 00 00 F8 0E 00 00 00 00 00 00 BE 1B 5E 03 00 00 3D 1E 00 00 00 00 00 00 BF 1C CA 04 00 00 49 2F 00 00 00 00 00 00 E8 16";
            t[3] = "68 9B 9B 68 08 01 72 01 34 28 31 C5 14 01 04 FB 00 00 00 DF 1C 01 00 00 00 0E 00 00 00 00 00 00 00 BF 1C 00 00 00 00 00 00 00 00 00 00 00 00 BF 13 00 00 00 00 00 00 00 00 00 00 00 00 BE 14 00 00 00 00 00 00 00 00 00 00 00 00 BF 15 00 00 00 00 00 00 00 00 00 00 00 00 BE 16 00 00 00 00 00 00 00 00 00 00 00 00 BF 17 00 00 00 00 00 00 00 00 00 00 00 00 BF 18 00 00 00 00 00 00 00 00 00 00 00 00 BE 19 00 00 00 00 00 00 00 00 00 00 00 00 BF 1A 00 00 00 00 00 00 00 00 00 00 00 00 70 16";
            Debug.println("t.length:" + t[0].length()/3);
            for (int k=0; k<t.length; k++) {
                b = BitTool.getBytesFromHex(t[k]);
                EngelMannData d = new EngelMannData(b);
                if (d.isValid()) {
                    System.out.println(b.length + " " + k +  " MonatsEndDatum:" + Toolbox.getTimeString(d.getMonatsEndDatum()) + " MonatsEndWert:" + d.getMonatsEndWert()+ " Stichtag:" + Toolbox.getTimeString(d.getStichtTag()) + " " + d.getStichtagsWert());
                    for (MonthValue m : d.monthValues()) {
                        Debug.println("M:" + m);
                    }
                }
            }
            System.exit(0);
            EngelMannEndFinder f = new EngelMannEndFinder(null);
            System.out.println("IsEnd:" + f.isEnd(b));
            EngelMannData d = new EngelMannData(b);
            for (int i = 4; i < 20; i++) {
                System.out.println(i + " v:" + d.getValue(i) + " " + Toolbox.getTimeString(d.getDate(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
