/*
 * Holds the vario settings of a SequencerDevice, a set of flags and limits that init reads from
 * the device's VD_ parameters and writeMap stores back under the same keys. The isValid flag stays
 * outside that exchange and changes only through setValid. isTempWarning combines the device's
 * averaged temperature with isValid, limesMax2Enabled and limesMax2 to decide whether the second
 * upper limit is reached.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class VarioData {
	
    /**
     * Read by init for every parameter and by isTempWarning through getTempAVG, so it must be set
     * before either runs.
     */
    SequencerDevice device = null;

    /**
     * Gate for isTempWarning; init and writeMap never touch it, so it holds only what callers last
     * passed to setValid.
     */
    boolean isValid = false;
    
    boolean varioActive = false;
    /**
     * Both arrays start with four entries and are walked by a single loop over inputActive.length
     * in init and writeMap, so analogActive must be at least as long as inputActive.
     */
    boolean inputActive[] = new boolean[4];
    boolean analogActive[] = new boolean[4];
    int activeCount = 0;
    int switchTime = 0;
    int limesMin = 0;
    int limesMax = 0;
    int limesMax2 = 0;
    boolean limesMax2Enabled = false;
    boolean tempAlert = false;
    boolean testFunction = false;
    int restTime = 0;
    boolean saveFunction = false;
    boolean switchAlertRelais1 = false;
    boolean switchAlertRelais2 = false;

    public VarioData(SequencerDevice device) {
        this.device = device;
    }

    public void init() {
        varioActive = device.getParaBoolean("VD_VarioActive");
        // Keys carry the index, so the initial arrays use VD_InputActive_0 to VD_InputActive_3 and
        // VD_AnalogActive_0 to VD_AnalogActive_3.
        for (int i=0; i < inputActive.length; i++) {
            inputActive[i] = device.getParaBoolean("VD_InputActive_"+i);
            analogActive[i] = device.getParaBoolean("VD_AnalogActive_"+i);
        }
        activeCount = device.getParaInt("VD_ActiveCount");
        switchTime = device.getParaInt("VD_SwitchTime");
        limesMin = device.getParaInt("VD_LimesMin");
        limesMax = device.getParaInt("VD_LimesMax");
        tempAlert = device.getParaBoolean("VD_TempAlert");
        testFunction = device.getParaBoolean("VD_TestFunction");
        restTime = device.getParaInt("VD_RestTime");
        saveFunction = device.getParaBoolean("VD_SaveFunction");
        switchAlertRelais1 = device.getParaBoolean("VD_SwitchAlertRelais1");
        switchAlertRelais2 = device.getParaBoolean("VD_SwitchAlertRelais2");
        limesMax2 = device.getParaInt("VD_LimesMax2");
        limesMax2Enabled = device.getParaBoolean("VD_LimesMax2Enabled");
    }
    
    public void writeMap(HashMap<String,Object> map) throws IOException {
        map.put("VD_VarioActive",varioActive);
        for (int i=0; i < inputActive.length; i++) {
            map.put("VD_InputActive_"+i,inputActive[i]);
            map.put("VD_AnalogActive_"+i,analogActive[i]);
        }
        map.put("VD_ActiveCount",activeCount);
        map.put("VD_SwitchTime",switchTime);
        map.put("VD_LimesMin",limesMin);
        map.put("VD_LimesMax",limesMax);
        map.put("VD_TempAlert",tempAlert);
        map.put("VD_TestFunction",testFunction);
        map.put("VD_RestTime",restTime);
        map.put("VD_SaveFunction",saveFunction);
        map.put("VD_SwitchAlertRelais1",switchAlertRelais1);
        map.put("VD_SwitchAlertRelais2",switchAlertRelais2);
        map.put("VD_LimesMax2",limesMax2);
        map.put("VD_LimesMax2Enabled",limesMax2Enabled);
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public boolean isVarioActive() {
        return varioActive;
    }

    public void setVarioActive(boolean varioActive) {
        this.varioActive = varioActive;
    }

    public boolean[] getInputActive() {
        return inputActive;
    }

    public void setInputActive(boolean[] inputActive) {
        // Replaces the array reference, so later init calls fill the caller's array, and writeMap
        // takes its length for both key series.
        this.inputActive = inputActive;
    }

    public void setInputActive(int index, boolean inputActive) {
        // The index must lie inside the current array, 0 to 3 initially, or Java throws
        // ArrayIndexOutOfBoundsException.
        this.inputActive[index] = inputActive;
    }

    public boolean[] getAnalogActive() {
        return analogActive;
    }

    public void setAnalogActive(boolean[] analogActive) {
        this.analogActive = analogActive;
    }

    public void setAnalogActive(int index, boolean analogActive) {
        this.analogActive[index] = analogActive;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getSwitchTime() {
        return switchTime;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public int getLimesMin() {
        return limesMin;
    }

    public void setLimesMin(int limesMin) {
        this.limesMin = limesMin;
    }

    public int getLimesMax() {
        return limesMax;
    }

    public void setLimesMax(int limesMax) {
        this.limesMax = limesMax;
    }

    public int getLimesMax2() {
        return limesMax2;
    }

    public void setLimesMax2(int limesMax2) {
        this.limesMax2 = limesMax2;
    }

    public boolean isLimesMax2Enabled() {
        return limesMax2Enabled;
    }

    public void setLimesMax2Enabled(boolean limesMax2Enabled) {
        this.limesMax2Enabled = limesMax2Enabled;
    }

    public boolean isTempAlert() {
        return tempAlert;
    }

    public void setTempAlert(boolean tempAlert) {
        this.tempAlert = tempAlert;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isTestFunction() {
        return testFunction;
    }

    public void setTestFunction(boolean testFunction) {
        this.testFunction = testFunction;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public boolean isSaveFunction() {
        return saveFunction;
    }

    public void setSaveFunction(boolean saveFunction) {
        this.saveFunction = saveFunction;
    }

    public boolean isSwitchAlertRelais1() {
        return switchAlertRelais1;
    }

    public void setSwitchAlertRelais1(boolean switchAlertRelais1) {
        this.switchAlertRelais1 = switchAlertRelais1;
    }

    public boolean isSwitchAlertRelais2() {
        return switchAlertRelais2;
    }

    public void setSwitchAlertRelais2(boolean switchAlertRelais2) {
        this.switchAlertRelais2 = switchAlertRelais2;
    }

    public boolean isTempWarning() {
        boolean ret = false;
        // Divided by 10.0 to match the scale of getLimesMax2()/10.0 in the test below.
        double t = device.getTempAVG()/10.0;
        // getLimesMax2()/10.0 scales the second limit the same way, so limesMax2 255 gives 25.5.
        // An average of 25.3 then stays below the bound and sets no warning.
        if (isValid() && isLimesMax2Enabled() && t>=getLimesMax2()/10.0) {
            // The compare is inclusive: an average of 255 against limesMax2 255 gives 25.5 >= 25.5
            // and a warning. If isValid or limesMax2Enabled is false, the result stays false at
            // any temperature.
            ret = true;
        }
        return ret;
    }
    
}
