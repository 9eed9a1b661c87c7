/*
 * Turns one semicolon-separated load-profile line into a DataRow. The leading date and time fields
 * become the row time, and each following field, up to channelCount of them, becomes one channel
 * value. Times are read as local time when the device uses DST, otherwise as GMT.
 */
package torronex.Device.U1600;

import torronex.DataRow;
import torronex.Debug;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class U1600LineParser {
    String text = null;
    long time = 0;
    int channelCount = 0;
    Calendar calendar = null;

    boolean isDST = false;

    public U1600LineParser(int channelCount, boolean isDST) {

        this.isDST = isDST;
        this.channelCount = channelCount;
    }

    public DataRow read(String text) {

        DataRow dataRow = null;
        // pos1 lands just past the first ';', between the date and the time, and pos2 is the ';'
        // that ends the time, so t has the "dd.MM.yy;HH:mm:ss" form that readTime expects.
        int pos1 = text.indexOf(";") + 1;
        int pos2 = text.indexOf(";", pos1 + 1);

        String t = text.substring(0, pos2);
        time = readTime(t);

        Debug.p("T:" + t + " " + time);

        // The row grows with each value read, so a short line gives a shorter row.
        dataRow = new DataRow(time, 0);

        String value = null;
        pos1 = pos2 + 1;
        for (int i = 0; i < channelCount; i++) {
            pos2 = text.indexOf(";", pos1 + 1);
            // The last field has no trailing ';', so it runs to the end of the line.
            if (pos2 < 0)
                pos2 = text.length();
            try {
                // Decimal commas become dots so that Double.parseDouble accepts values such as
                // "12,5".
                value = text.substring(pos1, pos2).replace(',', '.');
            } catch (Exception e) {
                System.err.println("text:" + text + " Pos1:" + pos1 + " Pos2:" + pos2);
                e.printStackTrace();
                break;
            }

            try {
                dataRow.setRow(i, 0, Double.parseDouble(value));
            } catch (NumberFormatException ex) {
                // Fallback that keeps only digits and dots, for example "12.5kW" becomes "12.5"; a
                // minus sign is dropped as well.
                value = getValueDigit(value);
                dataRow.setRow(i, 0, Double.parseDouble(value));
            }
            pos1 = pos2 + 1;
        }

        return dataRow;
    }

    public String getValueDigit(String input) {

        String ret = "";
        char c = 0;
        for (int i = 0; i < input.length(); i++) {

            c = input.charAt(i);

            if (Character.isDigit(c) || c == '.')
                ret += c;
        }

        return ret;
    }

    private long readTime(String t) {
        long ret = 0;
        if (isDST)
            ret = Toolbox.getUTC(t, "dd.MM.yy;HH:mm:ss");
        else
            ret = Toolbox.getUTCGMT(t, "dd.MM.yy;HH:mm:ss");

        return ret;
    }

}
