/*
 * Sets the device clock: getSequence wraps one data record holding device.getDeviceTime() in a
 * long frame with C 0x53 and CI 0x51, and the base startWriting sends it. deviceReceive reports
 * CHANGE_TIME as soon as the 0xE5 acknowledgement arrives.
 */
package torronex.Device.MBus.Writer;

import torronex.Device.MBus.MBusDevice;

import java.util.Calendar;

public class MBusDateWriter extends MBusBasicWriter {

	
    public MBusDateWriter(MBusDevice _device){
        super(_device,"MBusDateWriter" + _device.getName());
    }

	
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if(data != null && data.length > 0) {
            try {
            	// Both sides are cast to byte, so 0xE5 matches the signed byte -27.
            	if(data[0] == (byte)WRITE_OK) {//E5
            	    received = true;
            	    device.dataChanged(this,MBusDevice.CHANGE_TIME);
            	}
                else {
                    writeError(this,0,"");
                    stopIt();
                }
                
            } catch(Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
        }    	
        else{
            writeError(this,0,"CheckSum failed");
            stopIt();
        }
    }

    public byte[] getSequence() {
	    byte request[] = null;
	    char[] date = getDate5Byte();
	    char[] d4 = getDate4Byte();
	    // EN 13757-3 data record: DIF 04 (32 bit), VIF 6D (date and time, type F)
	    request = getLongRequest(0x53,device.getDeviceAddress(),0x51,new char[] {0x04, 0x6D, d4[0], d4[1], d4[2], d4[3]});
        return request;
    }
    
    public char[] getDate4Byte(){
    	char[] ret = new char[4];
    	
    	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(device.getDeviceTime());
        int dst = 0;
        // Bit 0x80 of the hour byte flags summer time in the default time zone.
        if(calendar.getTimeZone().inDaylightTime(calendar.getTime())){ // is summer time?
        	dst = 0x80;
        }
         
        int minute  = calendar.get(Calendar.MINUTE); // 0..59
        int hour    = calendar.get(Calendar.HOUR_OF_DAY); // 0..23
        int day     = calendar.get(Calendar.DAY_OF_MONTH); // 1..31
        int month   = calendar.get(Calendar.MONTH); // 0..11
        // The year is kept as an offset from 2000. Its low 3 bits go into bits 5-7 of byte 2, and
        // bits 3-6 go into bits 4-7 of byte 3.
        int year    = calendar.get(Calendar.YEAR)-2000;

        ret[0] = (char)(minute);                                 // byte 0
        ret[1] = (char)(dst | hour);                             // byte 1
        // Example: year offset 13, month index 5, day 9, hour 7 and minute 5 without summer time
        // give 05 07 A9 16. Byte 2 is (13 & 7) << 5 | 9 = 0xA9, and byte 3 is (13 & 0x78) << 1 | 6
        // = 0x16.
        ret[2] = (char)((((year & 0x07)<< 5)) | day);     // byte 2
        // Calendar.MONTH is zero-based, so one is added to store months 1..12.
        ret[3] = (char)(((year & 0x78)<< 1) | (month + 1));    // byte 3

    	return ret;
    }
    
    public char[] getDate5Byte(){
    	char[] ret = new char[5];

    	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(device.getDeviceTime());
        calendar.getTimeZone().useDaylightTime();
         
        int sec     = calendar.get(Calendar.SECOND);
        int minute  = calendar.get(Calendar.MINUTE); // 0..59
        int hour    = calendar.get(Calendar.HOUR_OF_DAY); // 0..23
        int day     = calendar.get(Calendar.DAY_OF_MONTH); // 1..31
        int month   = calendar.get(Calendar.MONTH); // 0..11
        int year    = calendar.get(Calendar.YEAR)-2000;
        
        int yearer = (year+8);

        ret[0] = (char)((sec * 2) + 0x88);                                 // byte 0
        ret[1] = (char)(minute);                                 // byte 1
        ret[2] = (char)((((day << 4) & 0xf0)) | (hour & 0x0f));    	// byte 2
        ret[3] = (char)((((month << 4) & 0xf0) )|((yearer << 1) &0x0f)|((day >> 4)&0x01));    // byte 3
        ret[4] = (char)(((yearer >> 3) &0x07) | (hour >> 1)&0x08);    // byte 4

    	return ret;
    }

}
