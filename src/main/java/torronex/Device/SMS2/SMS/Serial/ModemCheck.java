/*
 * Reads two marker files once, when the class loads: nomodem.txt switches the modem off and
 * modemquectel.txt sets modemUSB.
 */
package torronex.Device.SMS2.SMS.Serial;

import java.io.File;

public class ModemCheck {
    static boolean modemActive = true;
    static boolean modemUSB = false;

    static {
        // The paths are relative to the process working directory; creating or deleting the files
        // later has no effect.
        modemActive = !(new File("nomodem.txt").exists());
        modemUSB = (new File("modemquectel.txt").exists());
    }

    public static boolean isModemActive(){
        return modemActive;
    }

    public static boolean isModemUSB(){
        return modemUSB;
    }
}
