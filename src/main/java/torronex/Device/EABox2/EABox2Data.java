/*
 * Decodes one binary record from an EABox2 device into a timestamp, up to four blocks of eight
 * channel values, and event codes, then turns those codes into German status texts. The parsing
 * constructor reads the timestamp first, then reads whichever value blocks the device's LP
 * configuration turns on, using a running register position. A register here is two bytes, so most
 * helpers take a register index and double it. Setters and the time-only constructor let callers
 * build or adjust records without raw bytes.
 */
package torronex.Device.EABox2;

import torronex.Debug;
import torronex.Device.Common.BitTool;

import java.util.Calendar;

public class EABox2Data {
    /**
     * Channel count; every value array and every per-block loop in the constructor uses it.
     */
    public static final int SIZE = 8;
    long time = 0;
    double[] valuesMin = new double[SIZE];
    double[] valuesMax = new double[SIZE];
    double[] valuesMittel = new double[SIZE];
    double[] valuesMomentan = new double[SIZE];
    /**
     * Slots 0 to 7 hold per-channel event bytes and slot 8 the device event byte; slots 9 and 10
     * are filled by the constructor but have no text helpers here.
     */
    int[] event = new int[11];

    byte[] data = null;
    boolean valid = true;
    /**
     * Holds the last byte of the raw record; check() compares it with 0x34.
     */
    byte check = 0;

    /**
     * Leaves data null and check at 0, so check() returns false for records built this way.
     */
    public EABox2Data(long time) {
        this.time = time;
    }

    public EABox2Data(EABox2Device device, byte[] data) {
        LPConfig lpConfig = device.getLPConfig();
        this.data = data;
        int pos = 0;
        // The timestamp is read at byte offset 0 through readLong, which takes a byte index, not a
        // register index.
        this.time = readTime(pos);
        for (int j = 0; j < SIZE; j++) {
            this.valuesMin[j] = 0;
            this.valuesMax[j] = 0;
            this.valuesMittel[j] = 0;
            this.valuesMomentan[j] = 0;
        }

        AnalogValue analogValue = device.getAnalogValue();
        boolean[] isImpuls = new boolean[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // type 8 marks a pulse counter channel
            if (analogValue.getType()[i] == 8) {
                isImpuls[i] = true;
            } else {
                isImpuls[i] = false;
            }
        }
        check = data[data.length - 1];
        // A timestamp of 999999 ms or less marks the record invalid, and the value arrays stay
        // zero. Otherwise pos moves to register 2, which is byte 4, just past the four timestamp
        // bytes.
        if (time > 999999) {
            pos = pos + 2;
            // Blocks are read in the order momentan, mittel, min, max, and only when their flag is
            // set, so a missing block moves all later ones forward. Each value takes two
            // registers.
            if (lpConfig.isMomentan()) {
                for (int i = 0; i < SIZE; i++) {
                    // Pulse-counter channels are read as a 4-byte integer, but only in the
                    // momentan block.
                    if (isImpuls[i]) {
                        this.valuesMomentan[i] = this.getRegisterLong(pos);
                    } else {
                        this.valuesMomentan[i] = this.getRegisterFloat(pos);
                    }
                    pos = pos + 2;
                }
            }
            if (lpConfig.isMittel()) {
                for (int i = 0; i < SIZE; i++) {
                    this.valuesMittel[i] = this.getRegisterFloat(pos);
                    pos = pos + 2;
                }
            }
            if (lpConfig.isMin()) {
                for (int i = 0; i < SIZE; i++) {
                    this.valuesMin[i] = this.getRegisterFloat(pos);
                    pos = pos + 2;
                }
            }
            if (lpConfig.isMax()) {
                for (int i = 0; i < SIZE; i++) {
                    this.valuesMax[i] = this.getRegisterFloat(pos);
                    pos = pos + 2;
                }
            }
            // With all four blocks on, pos is 2 + 4·16 = 66 here, so registers 66 to 70 give
            // event[0..9] as high and low byte pairs.
            event[0] = this.getRegisterOnlyHighByte(pos);
            event[1] = this.getRegisterOnlyLowByte(pos);
            pos++;
            event[2] = this.getRegisterOnlyHighByte(pos);
            event[3] = this.getRegisterOnlyLowByte(pos);
            pos++;
            event[4] = this.getRegisterOnlyHighByte(pos);
            event[5] = this.getRegisterOnlyLowByte(pos);
            pos++;
            event[6] = this.getRegisterOnlyHighByte(pos);
            event[7] = this.getRegisterOnlyLowByte(pos);
            pos++;
            event[8] = this.getRegisterOnlyHighByte(pos);
            event[9] = this.getRegisterOnlyLowByte(pos);

            // Register 70 was the last one read, so adding 3 reads event[10] from register 73
            // (bytes 146 and 147) and skips registers 71 and 72.
            pos = pos + 3;
            event[10] = this.getRegister(pos);

        } else {
            this.valid = false;
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * For the register bytes 0xA5 0x3C, this returns 165 and getRegisterOnlyLowByte returns 60.
     * The mask drops the sign extension from the short.
     */
    public int getRegisterOnlyHighByte(int index) {
        index = index * 2;
        int value = readShort(index) & 0xff00;
        value = value >> 8;
        return value;
    }

    public int getRegisterOnlyLowByte(int index) {
        index = index * 2;
        int value = readShort(index) & 0x00ff;
        return value;
    }

    /**
     * Takes a byte index. The high byte is sign-extended by the shift, and the short cast keeps
     * only 16 bits.
     */
    public short readShort(int idx) {
        return (short) ((this.data[idx] << 8) | (this.data[idx + 1] & 0xff));
    }

    public float getRegisterFloat(int index) {
        index = index * 2;
        byte[] buffer = new byte[4];
        System.arraycopy(this.data, index, buffer, 0, 4);
        float ret = BitTool.readFloat(buffer);
        // NaN or infinite values become 0, so they never reach the value arrays.
        if (Float.isNaN(ret) || Float.isInfinite(ret)) {
            ret = 0;
        }
        return ret;
    }

    public int getRegister(int index) {
        index = index * 2;
        byte[] buffer = new byte[2];
        System.arraycopy(this.data, index, buffer, 0, 2);
        return BitTool.readInt(buffer);
    }

    /**
     * The Calendar is set to 1970-01-01 00:00 in the default time zone, then deltaT seconds are
     * added. The result is epoch milliseconds for that local wall-clock time.
     */
    public final long readTime(int idx) {
        long deltaT = this.readLong(idx);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // large offsets are added in two steps to stay within int range
        if (deltaT > 1073741820L) {
            calendar.add(Calendar.SECOND, (int) (deltaT - 1073741820L));
            calendar.add(Calendar.SECOND, 1073741820);
        } else {
            calendar.add(Calendar.SECOND, (int) deltaT);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Takes a register index and doubles it, unlike readLong, which takes a byte index and also
     * prints the bytes to the debug output.
     */
    public final long getRegisterLong(int idx) {
        byte[] buffer = new byte[4];
        System.arraycopy(this.data, idx * 2, buffer, 0, 4);
        return BitTool.readLong4(buffer);
    }

    public final long readLong(int idx) {
        byte[] buffer = new byte[4];
        System.arraycopy(this.data, idx, buffer, 0, 4);
        Debug.println(" I:" + idx);
        BitTool.show(buffer);
        Debug.println("-------------------------");
        return BitTool.readLong4(buffer);
    }


    public double getValueMin(int index) {
        return valuesMin[index];
    }

    public void setValueMin(int index, double value) {
        this.valuesMin[index] = value;
    }

    public double getValueMax(int index) {
        return valuesMax[index];
    }

    public void setValueMax(int index, double value) {
        this.valuesMax[index] = value;
    }

    public double getValueMittel(int index) {
        return valuesMittel[index];
    }

    public void setValueMittel(int index, double value) {
        this.valuesMittel[index] = value;
    }

    public long getTime() {
        return time;
    }

    public double getValueMomentan(int index) {
        return valuesMomentan[index];
    }

    public void setValueMomentan(int index, double value) {
        this.valuesMomentan[index] = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getEvent(int index) {
        return this.event[index];
    }

    /**
     * Bit 0: Kein Fühler angeschlossen
     * Bit 1: Messwert außerhalb des gültigen Bereichs
     * Bit 2: Grenzwertunterschreitung
     * Bit 3: Grenzwertüberschreitung
     * Bit 4: Grenzwertunterschreitung 2
     * Bit 5: Grenzwertüberschreitung 2
     * Bit 6: Max 1 aktiv
     * Bit 7: Max 2 aktiv
     *
     * @param index channel 0...7
     */
    public String getChannelEventText(int index) {
        String ret = "OK";
        int eventCode = this.event[index];
        if ((eventCode & 0x01) == 0x01) {
            ret = "Kein Fühler angeschlossen";
        } else if ((eventCode & 0x02) == 0x02) {
            ret = "Messwert außerhalb des gültigen Bereichs";
        } else if ((eventCode & 0x04) == 0x04) {
            ret = "Grenzwertunterschreitung";
        } else if ((eventCode & 0x08) == 0x08) {
            ret = "Grenzwertüberschreitung";
        } else if ((eventCode & 0x10) == 0x10) {
            ret = "Grenzwertunterschreitung 2";
        } else if ((eventCode & 0x20) == 0x20) {
            ret = "Grenzwertüberschreitung 2";
        } else if ((eventCode & 0x40) == 0x40) {
            ret = "Max 1 aktiv";
        } else if ((eventCode & 0x80) == 0x80) {
            ret = "Max 2 aktiv";
        }
        return ret;
    }

    /**
     * Bit 0: Reset durch Watchdog Timer
     * Bit 1: Power-On Reset
     * any other value above 0: Fehler
     */
    public String getDeviceEventText() {
        String ret = "OK";
        int eventCode = this.event[8];
        if ((eventCode & 0x01) == 0x01) {
            ret = "Watchdog Reset";
        } else if ((eventCode & 0x02) == 0x02) {
            ret = "Power-On Reset";
        } else if (eventCode > 0) {
            ret = "Fehler";
        }
        return ret;
    }

    public boolean check() {
        if (check == 0x34) {
            return true;
        } else {
            return false;
        }
    }
}
