/*
 * Keeps three relay on/off flags for a SequencerDevice. init loads them from the DO_RelayState0 to
 * DO_RelayState2 boolean parameters, and writeMap writes them back under the same keys as boxed
 * Booleans.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class DigitalOutput {

    SequencerDevice device = null;

    boolean relayState0 = false;
    boolean relayState1 = false;
    boolean relayState2 = false;

    public DigitalOutput(SequencerDevice device) {
        this.device = device;
    }

    /**
     * The device passed to the constructor or to setDevice must be non-null before init runs,
     * since each flag is read through it.
     */
    public void init() {

        this.relayState0 = device.getParaBoolean("DO_RelayState0");
        this.relayState1 = device.getParaBoolean("DO_RelayState1");
        this.relayState2 = device.getParaBoolean("DO_RelayState2");
    }

    /**
     * Overwrites any entries already in the map under these keys.
     */
    public void writeMap(HashMap<String, Object> map) throws IOException {
        map.put("DO_RelayState0", this.relayState0);
        map.put("DO_RelayState1", this.relayState1);
        map.put("DO_RelayState2", this.relayState2);
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public boolean isRelayState0() {
        return relayState0;
    }

    public void setRelayState0(boolean relayState0) {
        this.relayState0 = relayState0;
    }

    public boolean isRelayState1() {
        return relayState1;
    }

    public void setRelayState1(boolean relayState1) {
        this.relayState1 = relayState1;
    }

    public boolean isRelayState2() {
        return relayState2;
    }

    public void setRelayState2(boolean relayState2) {
        this.relayState2 = relayState2;
    }

}
