/*
 * Decodes a 16-bit event word into named flags at construction. Bits 0 to 3 go to relais, bits 4
 * to 7 to input, and bits 8 to 11 to temperatur, net, powerOn and feuchte. The raw word and its
 * time stamp are kept alongside.
 */
package torronex.Device.Sequencer;

/**
 * Parameter aktueller auslöser
 * <ul>
 * <li>Relay 0 - 3 (<b>0-3</b>)</li>
 * <li>Input 0 - 3 (<b>4-7</b>)</li>
 * <li>Temperatur (<b>8</b>)</li>
 * <li>Verbindung (<b>9</b>)</li>
 * <li>Netzspannung (<b>10</b>)</li>
 * <li>Feuchte (<b>11</b>)</li>
 * </ul>
 */
public class EventData {

    boolean[] relais = new boolean[4];
    boolean[] input = new boolean[4];

    boolean temperatur = false;
    boolean net = false;
    boolean powerOn = false;
    boolean feuchte = false;
    int data = 0;
    long time = 0;

    /**
     * Example: data 0x0112 has bits 1, 4 and 8 set, so relais[1], input[0] and temperatur are true
     * and all other flags are false.
     */
    public EventData(long time, char data) {
        this.data = data;
        this.time = time;
        for (int i = 0; i < 4; i++) {
            this.relais[i] = flag(i);
        }
        int k = 0;
        // k shifts bits 4 to 7 down to input indices 0 to 3.
        for (int i = 4; i < 8; i++) {
            this.input[k] = flag(i);
            k++;
        }

        this.temperatur = flag(8);
        this.net = flag(9);
        this.powerOn = flag(10);
        this.feuchte = flag(11);

    }

    private boolean flag(int index) {

        // data comes from a char and is never negative, so the > 0 test is true exactly when the
        // bit is set.
        if ((data & (1 << index)) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean[] getRelais() {
        return relais;
    }

    public boolean[] getInput() {
        return input;
    }

    public long getTime() {
        return time;
    }

    public static void main(String[] args) {
        new EventData(System.currentTimeMillis(), (char) 256);

    }

    public boolean isTemperatur() {
        return temperatur;
    }

    public void setTemperatur(boolean temperatur) {
        this.temperatur = temperatur;
    }

    public boolean isNet() {
        return net;
    }

    public void setNet(boolean net) {
        this.net = net;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isFeuchte() {
        return feuchte;
    }

    public void setFeuchte(boolean feuchte) {
        this.feuchte = feuchte;
    }

}
