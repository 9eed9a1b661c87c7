/*
 * Decides from a device clock and a reference clock whether a time correction applies, leaving the
 * target instant in the static field time. checkTime sorts the absolute difference into bands
 * under 5 s, 1 min, 15 min and above, and compares the quarter hour each clock's minute falls in.
 * main steps a device clock from 00:16:00 in 10 s steps and prints each result.
 */
package torronex.job.MSL3;

import torronex.Debug;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class TestTime {
    /**
     * Shared by every call and written only when checkTime returns true, so after a false result
     * it still holds an earlier value.
     */
    static long time = 0;

    public static boolean checkTime(Calendar cDeviceP, Calendar cCurrent) {
        boolean ret = false;
        // Works on a copy, so the minute changes in the last band leave the caller's calendar as
        // it was.
        Calendar cDevice = Calendar.getInstance();
        cDevice.setTime(cDeviceP.getTime());
        int minuteDevice = cDevice.get(Calendar.MINUTE);
        int minuteCurrent = cCurrent.get(Calendar.MINUTE);
        long timeDif = (cDevice.getTimeInMillis() - cCurrent.getTimeInMillis());
        long timeDifAbs = timeDif;
        if (timeDif < 0) {
            timeDifAbs = -timeDif;
        }
        if (timeDifAbs < 5000) {
            ret = false;
        } else if (timeDifAbs < 60000) { //Differenz kleiner als eine Minute....
            // Inclusive lower bounds, except that a reference minute of 0 does not match the first
            // quarter. Device minute 16 with reference minute 29 matches; 14 with 15 does not.
            if (minuteDevice >= 0 && minuteDevice < 15) {
                if (minuteCurrent > 0 && minuteCurrent < 15) {
                    ret = true;
                }
            } else if (minuteDevice >= 15 && minuteDevice < 30) {
                if (minuteCurrent >= 15 && minuteCurrent < 30) {
                    ret = true;
                }
            } else if (minuteDevice >= 30 && minuteDevice < 45) {
                if (minuteCurrent >= 30 && minuteCurrent < 45) {
                    ret = true;
                }
            } else if (minuteDevice >= 45) {
                if (minuteCurrent >= 45) {
                    ret = true;
                }
            }
            if (ret) {
                time = cCurrent.getTimeInMillis();
            }
        } else if (timeDifAbs < 900000) { // Diff kleiner als 15 Min
            // All bounds are strict here, so a minute of 0, 15, 30 or 45 on either clock never
            // matches.
            if (minuteDevice > 0 && minuteDevice < 15) {
                if (minuteCurrent > 0 && minuteCurrent < 15) {
                    ret = true;
                }
            } else if (minuteDevice > 15 && minuteDevice < 30) {
                if (minuteCurrent > 15 && minuteCurrent < 30) {
                    ret = true;
                }
            } else if (minuteDevice > 30 && minuteDevice < 45) {
                if (minuteCurrent > 30 && minuteCurrent < 45) {
                    ret = true;
                }
            } else if (minuteDevice > 45) {
                if (minuteCurrent > 45) {
                    ret = true;
                }
            }
            if (ret) {
                // Device 00:20:00 against reference 00:25:00 gives 00:20:59; device 00:25:00
                // against reference 00:20:00 gives 00:24:01.
                if (cDevice.getTimeInMillis() < cCurrent.getTimeInMillis()) { //Aktuelle Zeit ist voraus
                    time = cDevice.getTimeInMillis() + 59000;
                } else {
                    time = cDevice.getTimeInMillis() - 59000; //Geräte Zeit ist voraus
                }
            }
        } else { // cDiff>15 Min--- Zeit SetzenHier
            // A device ahead by 15 min or more is rounded down to a quarter, keeping seconds:
            // 10:52 becomes 10:45, and 10:30 becomes 10:15.
            if (timeDif > 0) { // cDevice > cCurrent
                if (minuteDevice > 45) {
                    cDevice.set(Calendar.MINUTE, 45);
                } else if (minuteDevice > 30) {
                    cDevice.set(Calendar.MINUTE, 30);
                } else if (minuteDevice > 15) {
                    cDevice.set(Calendar.MINUTE, 15);
                } else {
                    cDevice.set(Calendar.MINUTE, 0);
                }
                time = cDevice.getTimeInMillis();
            } else {
                // A device behind moves to the last minute of its quarter, keeping seconds: 10:20
                // becomes 10:29.
                if (minuteDevice > 45) {
                    cDevice.set(Calendar.MINUTE, 59);
                } else if (minuteDevice > 30) {
                    cDevice.set(Calendar.MINUTE, 44);
                } else if (minuteDevice > 15) {
                    cDevice.set(Calendar.MINUTE, 29);
                } else {
                    cDevice.set(Calendar.MINUTE, 14);
                }
                time = cDevice.getTimeInMillis();
                torronex.Debug.p("SetTime:"+getT(cDevice.getTimeInMillis()));
            }
            ret = true;
        }
        return ret;
    }
    public static String getT(long t){
        return Toolbox.getTimeString("HH:mm:ss",t);
    }

    /**
     * Offsets of 10 to 50 s set time to the reference. From 60 s to 600 s, time becomes the device
     * time minus 59 s, so 00:17:00 gives 00:16:01. Every step returns true.
     */
    public static void main(String[] args) {
        Debug.init();
        Calendar cCurrent = Calendar.getInstance();
        cCurrent.set(Calendar.HOUR_OF_DAY, 0);
        cCurrent.set(Calendar.MINUTE, 16);
        cCurrent.set(Calendar.SECOND, 0);
        Calendar cDevice = Calendar.getInstance();
        cDevice.setTime(cCurrent.getTime());
        boolean ret = false;
        for(int i=0;i<60;i++) {
            cDevice.add(Calendar.SECOND, 10);
            ret = checkTime(cDevice, cCurrent);
            if(ret) Debug.println("CheckTime>"+ret+"  Device:"+getT(cDevice.getTimeInMillis())+ " Gesetzt:"+getT(time)+" Akt.:"+getT(cCurrent.getTimeInMillis()));
            else Debug.println("CheckTime>"+ret+"  Device:"+getT(cDevice.getTimeInMillis())+" Akt.:"+getT(cCurrent.getTimeInMillis()));
        }
    }
}
