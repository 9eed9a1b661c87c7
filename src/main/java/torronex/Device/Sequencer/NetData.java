/*
 * Holds an alert text, an alert delay and an akku value for a SequencerDevice. init reads them
 * from the device's ND_ parameters, and writeMap writes them back under the same keys.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class NetData {

    SequencerDevice device = null;

    /**
     * isValid is neither loaded by init nor written by writeMap; only setValid changes it.
     */
    boolean isValid = false;
    int akku = 0;
    String alertText = null;
    int alertDelay = 0;

    public NetData(SequencerDevice device) {
        this.device = device;
    }

    public void init() {
        this.alertText = device.getParaString("ND_AlertText");
        this.alertDelay = device.getParaInt("ND_AlertDelay");
        this.akku = device.getParaInt("ND_AKKU");

    }

    /**
     * The string goes through device.nvl and the two ints are boxed.
     */
    public void writeMap(HashMap<String, Object> map) throws IOException {

        map.put("ND_AlertText", device.nvl(this.alertText));
        map.put("ND_AlertDelay", this.alertDelay);
        map.put("ND_AKKU", this.akku);

    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public int getAlertDelay() {
        return alertDelay;
    }

    public void setAlertDelay(int alertDelay) {
        this.alertDelay = alertDelay;
    }

    public int getAkku() {
        return akku;
    }

    public void setAkku(int akku) {
        this.akku = akku;
    }

}
