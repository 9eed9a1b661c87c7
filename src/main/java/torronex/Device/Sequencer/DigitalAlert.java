/*
 * Holds the digital-alert settings of a SequencerDevice: an input-state bit field, a mode bit
 * field, and per-slot alert text with on and off hysteresis values. init reads every value from
 * the device, and writeMap puts each one back under the same DA_ key, so the two form a round
 * trip. The device must be set before either call. The index-based accessors test, set or clear
 * single bits.
 */
package torronex.Device.Sequencer;

import torronex.Debug;

import java.io.IOException;
import java.util.HashMap;

public class DigitalAlert {

    SequencerDevice device = null;

    int inputState = 0;
    int mode = 0;

    /**
     * alertText, hystOn and hystOff must keep the same length, because init and writeMap take
     * their loop bound from alertText alone and index the other two with it.
     */
    String[] alertText = new String[4];
    int hystOn[] = new int[4];
    int hystOff[] = new int[4];

    public DigitalAlert(SequencerDevice device) {
        this.device = device;
    }

    public void init() {
        this.inputState = device.getParaInt("DA_InputState");
        this.mode = device.getParaInt("DA_Mode");
        // Slot i uses the keys DA_AlertText_i, DA_HystOn_i and DA_HystOff_i, so the default arrays
        // give suffixes 0 to 3.
        for (int i = 0; i < this.alertText.length; i++) {

            this.alertText[i] = device.getParaString("DA_AlertText_" + i);
            this.hystOn[i] = device.getParaInt("DA_HystOn_" + i);
            this.hystOff[i] = device.getParaInt("DA_HystOff_" + i);
        }

    }

    public void writeMap(HashMap<String, Object> map) throws IOException {
        map.put("DA_InputState", inputState);
        map.put("DA_Mode", mode);
        for (int i = 0; i < this.alertText.length; i++) {

            map.put("DA_AlertText_" + i, device.nvl(alertText[i]));
            map.put("DA_HystOn_" + i, this.hystOn[i]);
            map.put("DA_HystOff_" + i, this.hystOff[i]);
        }
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    /**
     * Das angefragte Bit wird zurückgegeben
     * 
     * @param index
     *            Bitposition im Eingangszustand
     */
    public boolean getInputState(int index) {
        boolean ret = false;
        // Masks one bit; with inputState 5 (binary 101), index 0 and index 2 give true and index 1
        // gives false.
        ret = (this.inputState & (1 << index)) > 0;
        return ret;
    }

    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public int getMode() {
        return mode;
    }

    public boolean getMode(int index) {
        if ((this.mode & (1 << index)) > 0) {
            return true;
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * When flag is true the bit is ORed in, so mode 1 with index 2 gives 5. Otherwise it is ANDed
     * out with the mask 0xFF ^ (1 << index), so mode 5 with index 0 gives 4.
     */
    public void setMode(int index, boolean flag) {
        int v = 0;
        if (flag) {
            v = (1 << index);
            mode = mode | v;
        } else {
            v = 0xFF ^ (1 << index);
            mode = mode & v;
        }
    }

    /**
     * Returns the internal array itself, so writes into it change what writeMap stores next.
     */
    public String[] getAlertText() {
        return alertText;
    }

    public void setAlertText(String[] alertText) {
        this.alertText = alertText;
    }

    public void setAlertText(int index, String alertText) {
        this.alertText[index] = alertText;
    }

    public int[] getHystOn() {
        return hystOn;
    }

    public void setHystOn(int[] hystOn) {
        this.hystOn = hystOn;
    }

    public void setHystOn(int index, int hystOn) {
        this.hystOn[index] = hystOn;
    }

    public int[] getHystOff() {
        return hystOff;
    }

    public void setHystOff(int[] hystOff) {
        this.hystOff = hystOff;
    }

    public void setHystOff(int index, int hystOff) {
        this.hystOff[index] = hystOff;
    }

    public static void main(String[] args) {
        boolean ret = false;
        int x = 251;
        Debug.println("x:" + x + " ");

    }
}
