/*
 * Decodes one AD08 record from a byte block of 16-bit registers, read high byte first, into a
 * timestamp, up to four groups of eight float values and event bytes. The time-only constructor
 * instead holds values set directly. The device's LPConfig decides which value groups are present
 * in the block. The event text methods turn the event bytes into German status messages.
 */
package torronex.Device.AD08;

import torronex.Device.Common.BitTool;

import java.util.Calendar;

public class AD08Data {

    public static final int SIZE = 8;
    long time = 0; // Zeitstempel (2 Register)
    double[] valuesMin = new double[SIZE]; // alle 8 Werte (32 Bit float)
    double[] valuesMax = new double[SIZE]; // alle 8 Werte (32 Bit float)
    double[] valuesMittel = new double[SIZE]; // alle 8 Werte (32 Bit float)
    double[] valuesMomentan = new double[SIZE]; // alle 8 Werte (32 Bit float)
    /**
     * Slots 0 to 7 hold channel events, 8 and 9 the two bytes of the device event register, and 10
     * a full register read after them.
     */
    int[] event = new int[11];
    byte[] data = null;
    boolean valid = true;
    /**
     * Last byte of the block, compared by check().
     */
    byte check = 0;

    public AD08Data(long time) {
        this.time = time;
    }

    public AD08Data(AD08Device device, byte[] data) {

        LPConfig config = device.getLPConfig();
        this.data = data;
        int i = 0;
        // The timestamp occupies registers 0 and 1; a result up to 999999 ms marks the record
        // invalid and leaves all values at 0.
        time = readTime(i);
        for (int j = 0; j < 8; j++) {
            valuesMin[j] = 0;
            valuesMax[j] = 0;
            valuesMittel[j] = 0;
            valuesMomentan[j] = 0;
        }
        check = data[data.length - 1];

        if (time > 999999) {
            i += 2;
            // Groups appear in the order current, average, min, max, each taking 16 registers; a
            // group disabled in LPConfig takes no space and stays 0. With all four enabled, values
            // fill registers 2 to 65 and events start at register 66.
            if (config.isMomentan()) {
                for (int k = 0; k < 8; k++) {
                    valuesMomentan[k] = getRegisterFloat(i);
                    i += 2;
                }
            }
            if (config.isMittel()) {
                for (int k = 0; k < 8; k++) {
                    valuesMittel[k] = getRegisterFloat(i);
                    i += 2;
                }
            }
            if (config.isMin()) {
                for (int k = 0; k < 8; k++) {
                    valuesMin[k] = getRegisterFloat(i);
                    i += 2;
                }
            }
            if (config.isMax()) {
                for (int k = 0; k < 8; k++) {
                    valuesMax[k] = getRegisterFloat(i);
                    i += 2;
                }
            }

            // Each event register carries two channels, high byte first.
            event[0] = getRegisterOnlyHighByte(i); //Kanal 1
            event[1] = getRegisterOnlyLowByte(i);  //Kanal 2
            i++;
            event[2] = getRegisterOnlyHighByte(i); //Kanal 3
            event[3] = getRegisterOnlyLowByte(i);  //Kanal 4
            i++;
            event[4] = getRegisterOnlyHighByte(i); //Kanal 5
            event[5] = getRegisterOnlyLowByte(i);  //Kanal 6
            i++;
            event[6] = getRegisterOnlyHighByte(i); //Kanal 7
            event[7] = getRegisterOnlyLowByte(i);  //Kanal 8
            i++;
            event[8] = getRegisterOnlyHighByte(i); //Geräteevent
            event[9] = getRegisterOnlyLowByte(i);

            // With all groups enabled the device event sits in register 70, so this jump reads
            // event 10 from register 73, byte offset 146.
            i += 3;
            event[10] = getRegister(i);

        } else {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The register index is doubled to get a byte offset; masking before the shift undoes the sign
     * extension from readShort, so bytes 0xA5,0x3C give 165 here and 60 from
     * getRegisterOnlyLowByte.
     */
    public int getRegisterOnlyHighByte(int index) {
        int i = index * 2;
        int r = readShort(i) & 0xff00;
        r = r >> 8;
        return r;
    }

    public int getRegisterOnlyLowByte(int index) {
        int i = index * 2;
        return readShort(i) & 0xff;
    }

    /**
     * idx is a byte offset, unlike the register indexes taken by the other getters.
     */
    public short readShort(int idx) {
        return (short) (data[idx] << 8 | (data[idx + 1] & 0xff));
    }

    /**
     * Reads two consecutive registers as one float; NaN or infinite results become 0.
     */
    public float getRegisterFloat(int index) {
        int i = index * 2;
        byte[] b = new byte[4];
        System.arraycopy(data, i, b, 0, 4);
        float ret = BitTool.readFloat(b);
        if (Float.isNaN(ret) || Float.isInfinite(ret)) {
            ret = 0;
        }
        return ret;
    }

    public int getRegister(int index) {
        int i = index * 2;
        byte[] b = new byte[2];
        System.arraycopy(data, i, b, 0, 2);
        return BitTool.readInt(b);
    }

    /**
     * idx is a byte offset; the four bytes are taken as seconds since 1970-01-01 00:00:00 in the
     * default time zone that Calendar uses.
     */
    public final long readTime(int idx) {
        long deltaT = readLong(idx);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 1970);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Sekunden in zwei Schritten addieren, damit der int-Cast nicht überläuft
        if (deltaT > 1073741820) {
            c.add(Calendar.SECOND, (int) (deltaT - 1073741820));
            c.add(Calendar.SECOND, 1073741820);
        } else {
            c.add(Calendar.SECOND, (int) deltaT);
        }
        return c.getTimeInMillis();
    }

    public final long readLong(int idx) {
        byte[] b = new byte[4];
        System.arraycopy(data, idx, b, 0, 4);
        return BitTool.readLong4(b);
    }

    public double getValueMin(int index) {
        return valuesMin[index];
    }

    public void setValueMin(int index, double value) {
        valuesMin[index] = value;
    }

    public double getValueMax(int index) {
        return valuesMax[index];
    }

    public void setValueMax(int index, double value) {
        valuesMax[index] = value;
    }

    public double getValueMittel(int index) {
        return valuesMittel[index];
    }

    public void setValueMittel(int index, double value) {
        valuesMittel[index] = value;
    }

    public long getTime() {
        return time;
    }

    public double getValueMomentan(int index) {
        return valuesMomentan[index];
    }

    public void setValueMomentan(int index, double value) {
        valuesMomentan[index] = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getEvent(int index) {
        return event[index];
    }

    /**
     * Only the lowest set bit is reported, so 0x0C yields the 0x04 text and 0 yields OK.
     */
    public String getChannelEventText(int index) {
        String ret = "OK";
        int e = event[index];
        if ((e & 0x01) == 1) {
            ret = "Kein Fühler angeschlossen";
        } else if ((e & 0x02) == 2) {
            ret = "Messwert außerhalb des gültigen Bereichs";
        } else if ((e & 0x04) == 4) {
            ret = "Grenzwertunterschreitung";
        } else if ((e & 0x08) == 8) {
            ret = "Grenzwertüberschreitung";
        } else if ((e & 0x10) == 0x10) {
            ret = "Grenzwertunterschreitung 2";
        } else if ((e & 0x20) == 0x20) {
            ret = "Grenzwertüberschreitung 2";
        } else if ((e & 0x40) == 0x40) {
            ret = "Max 1 aktiv";
        } else if ((e & 0x80) == 0x80) {
            ret = "Max 2 aktiv";
        }
        return ret;
    }

    /**
     * Bit 0 wins over bit 1; any other nonzero value gives the generic error text, so 0x04 gives
     * Fehler.
     */
    public String getDeviceEventText() {
        String ret = "OK";
        int e = event[8];
        if ((e & 0x01) == 1) {
            ret = "Watchdog Reset";
        } else if ((e & 0x02) == 2) {
            ret = "Power-On Reset";
        } else if (e > 0) {
            ret = "Fehler";
        }
        return ret;
    }

    /**
     * True only when the last byte of the block equals this fixed marker.
     */
    public boolean check() {
        if (check == 0x34) {
            return true;
        }
        return false;
    }
}
