/*
 * Decides when a modem answer is complete. It removes the echoed command from the received bytes
 * and then looks for result words such as OK, ERROR, CONNECT or a ">" prompt. checkCount counts
 * every check on the instance, so some fallback rules apply only from the second or fifth check
 * on. The constructor sets the inherited start, data and overall timeouts to 5 s, 2 s and 6 s.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.EndFinder;

public class ModemEndFinder extends EndFinder {

    byte[] data = null;
    String echo = null;
    int checkCount = 0;
    boolean breakDial = false;

    public ModemEndFinder(String echo) {
        startTimeOut = 5000;
        dataTimeOut = 2000;
        maxTimeOut = 6000;
        this.echo = echo;
    }

    /**
     * A set breakDial flag ends the answer at once, and so does an "ATH" echo in any case, even
     * with no data. Fewer than three bytes never ends it.
     */
    public boolean isEnd(byte[] data) {
        if (isBreakDial()) {
            return true;
        }
        boolean ret = false;
        String s = null;
        if(echo.toUpperCase().equalsIgnoreCase("ATH")) {
            return true;
        }

        if (data != null && data.length > 2) {
            s = new String(data);
            // strip the echoed command
            if(echo != null && echo.length() > 0) {
                // Drops as many leading characters as the echo has, wherever in the text the echo
                // was found.
                if(s.indexOf(echo) >= 0) {
                    s = s.substring(echo.length());
                }
            }
            ret = isEnd(s);
        }

        return ret;
    }

    /**
     * OK, ERROR and BUSY must stand as whole words; the other keywords match anywhere. When no
     * keyword is found, the answer ends from the second check on if it has both LF and CR after
     * its first character. For example, "0\r" on a second check finds no keyword and has no LF,
     * yet the numeric rule below ends it.
     */
    public boolean isEnd(String text) {
        int index = 0;
        boolean ret = false;

        index = indexOfWord(text.toUpperCase(), "OK");
        if(index < 0) {
            index = text.toUpperCase().indexOf("CONNECT");
        }
        if(index < 0) {
            index = text.toUpperCase().indexOf("NO CARRI");
        }
        if(index < 0) {
            index = indexOfWord(text.toUpperCase(), "ERROR");
        }
        if(index < 0) {
            index = indexOfWord(text.toUpperCase(), "BUSY");
        }
        if(index < 0) {
            index = text.toUpperCase().indexOf("BLACKLISTED");
        }
        if(index < 0) {
            index = text.toUpperCase().indexOf("NO DIALT");
        }
        if(index < 0) {
            index = text.toUpperCase().indexOf("NO ANSWER");
        }
        if(index < 0) {
            index = text.toUpperCase().indexOf(">");
        }

        // Never reset, so it counts every call on this finder, including calls on later attempts
        // when the finder is cached.
        checkCount++;
        if(index < 0) {
            if(checkCount > 1 && text.indexOf("\n") > 0 && text.indexOf("\r") > 0) {
                ret = true;
            }
        }
        else
        if(text.toUpperCase().indexOf("CONNECT") >= 0 && (text.indexOf("\n", index) > 0 || text.indexOf("\r", index) > 0)) {
            ret = true;
        }
        else {
            ret = true;
        }

        if(!ret && checkCount > 4 && text.toUpperCase().indexOf("CONNECT") >= 0) {
            ret = true;
        }

        // a bare numeric result code also ends the answer
        if(!ret && checkCount > 1) {
            try {
                Integer.parseInt(text.trim());
                ret = true;
            }
            catch(Exception e) {
                ret = false;
            }

        }
        return ret;
    }

    /**
     * Returns the first match not touching a letter on either side. In "BROKEN" the "OK" at 3 is
     * skipped. "OK\r" and "OK1" both match at 0, since digits and line breaks are not letters.
     */
    private static int indexOfWord(String text, String word) {
        int i = text.indexOf(word);
        while (i >= 0) {
            int end = i + word.length();
            if ((i == 0 || !Character.isLetter(text.charAt(i - 1)))
                    && (end >= text.length() || !Character.isLetter(text.charAt(end)))) {
                return i;
            }
            i = text.indexOf(word, i + 1);
        }
        return -1;
    }

    /**
     * When set, isEnd(byte[]) ends at once without looking at the data.
     */
    public boolean isBreakDial() {
        return breakDial;
    }

    public void setBreakDial(boolean breakDial) {
        this.breakDial = breakDial;
    }
}
