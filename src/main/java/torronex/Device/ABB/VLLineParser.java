/*
 * Parses text lines shaped like [prefix:]code(text)[(timestamp)] into VLData rows kept in one
 * list. Date and time entries are kept across calls, so getTime can combine the last ones seen. A
 * static table, built on first use, maps two-digit uppercase hex strings to their values.
 */
package torronex.Device.ABB;

import torronex.Tools.Toolbox;
import torronex.VLData;

import java.util.ArrayList;
import java.util.HashMap;

public class VLLineParser {

    ArrayList<VLData> dataList = new ArrayList<VLData>();
    String dateString = null;
    String timeString = null;

    /**
     * Needs a date line seen earlier: with no date it returns 0, and with a date but no time it
     * parses the date alone with yyMMdd.
     */
    public long getTime() {
        long ret = 0;
        if (dateString != null && timeString != null) {
            ret = Toolbox.getUTC(dateString + timeString, "yyMMddHHmmss");
        } else if (dateString != null) {
            ret = Toolbox.getUTC(dateString, "yyMMdd");
        }
        return ret;
    }

    public void addData(String line) {
        if (line.indexOf(")") > 0) {
            int pos1 = 0;
            int pos2 = 0;
            long time = 0;
            String obis = null;
            String text = null;
            double value = 0;
            int phaseState = 0;
            VLData row = null;
            try {
                // Without a colon, indexOf gives -1, so the code is taken from the start of the
                // line.
                pos1 = line.indexOf(":", pos2) + 1;
                pos2 = line.indexOf("(", pos1);
                if (pos2 > 0) {
                    obis = line.substring(pos1, pos2);
                    pos1 = pos2 + 1;
                    pos2 = line.indexOf(")", pos1);
                    text = line.substring(pos1, pos2);

                    // Codes match by substring in this order, and every line with an opening
                    // parenthesis adds a row, date and time lines included.
                    if (obis.indexOf("C.70") >= 0) {
                        phaseState = Integer.parseInt(text);
                    } else if (obis.indexOf("0.9.1") >= 0) {
                        dateString = text;
                    } else if (obis.indexOf("0.9.2") >= 0) {
                        timeString = text;
                    } else if (obis.indexOf("0.1.2") >= 0) {
                        time = Toolbox.getUTC(text, "yyMMddHHmm");
                    } else if (!obis.startsWith("0.")) {
                        // Text 12.5 gives value 12.5 and non-numeric text gives 0; a second
                        // parenthesis, if present, replaces text with its timestamp.
                        try {
                            value = Double.parseDouble(text);
                        } catch (NumberFormatException ex1) {
                            value = 0;
                        }
                        pos1 = line.indexOf("(", pos2);
                        if (pos1 >= 0) {
                            pos2 = line.indexOf(")", pos1);
                            text = line.substring(pos1 + 1, pos2);
                            time = Toolbox.getUTC(text, "yyMMddHHmm");
                        }
                    }

                    row = new VLData(time, obis, value, text, phaseState);
                    data().add(row);
                }
            } catch (Exception ex) {
                System.err.println("Line:" + line);
                ex.printStackTrace();
            }
        }
    }

    public ArrayList<VLData> data() {
        return dataList;
    }
    public static HashMap<String, Integer> hex = null;

    public void initHex() {
        hex = new HashMap<String, Integer>();
        for (int i = 0; i < 256; i++) {
            if (i < 16) {
                hex.put("0" + Integer.toHexString(i).toUpperCase(), i);
            } else {
                hex.put(Integer.toHexString(i).toUpperCase(), i);
            }

        }
    }

    /**
     * A single character is padded, so "A" looks up "0A" = 10; a missing two-character key is
     * printed and 0 is returned.
     */
    public int getHexValue(String value) {
        if (hex == null) {
            initHex();
        }
        int i = 0;
        if (value.length() == 1) {
            return hex.get("0" + value);
        } else {
            try {
                i = hex.get(value);
            } catch (Exception ex) {
                System.err.println("value:" + value);
            }
        }
        return i;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Clearing the static table makes the next getHexValue call rebuild it.
        hex = null;
    }
}
