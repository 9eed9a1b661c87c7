/*
 * Sets a Socomec device's clock over M-Bus from device.getDeviceTime(). getSequence packs that
 * time with getDate4Byte into a four-byte date/time record and frames it with getLongRequest.
 * deviceReceive marks the write as received when the first reply byte is WRITE_OK. Unlike the
 * other writers here, it sends no dataChanged on success and keeps no error flag.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

import java.util.Calendar;

public class MBusDateWriter extends MBusBasicWriter {
   
    public MBusDateWriter(MBusSocomecDevice device) {
       
    	 super(device,"MBusDateWriter"+device.getName());
    }

   

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 0) {
            try {
                if (BitTool.uInt(data[0]) ==  MBusBasicWriter.WRITE_OK) {
                    received=true;
                } else {
                    writeError(this,0,"");
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }
    
    
    public byte[] getSequence() {
        byte[] request = null;
        char[] date = getDate5Byte();
        char[] d4 = getDate4Byte();
        // EN 13757-3 data record: DIF 04 (32 bit), VIF 6D (date and time, type F)
        char[] sequence = {0x04, 0x6D, d4[0], d4[1], d4[2], d4[3]};
        // Frame: 68 09 09 68 53, then the address, 51, 04, 6D, the four date bytes, the checksum
        // and 16.
        request = getLongRequest(0x53,device.getDeviceAddress(),0x51, sequence);
       
        return request;
    }
    
    
    /**
     * Date as 4 Byte
     * @return
     */
    public char[] getDate4Byte(){
    	char[] ret = new char[4];
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(device.getDeviceTime());
    	int dst = 0;
    	// The Calendar uses the JVM's default time zone. Bit 7 of the hour byte is set when that
    	// zone is in daylight time at the device time.
    	if(calendar.getTimeZone().inDaylightTime(calendar.getTime())){
    		dst = 0x80;
    	}
    	
    	int minute = calendar.get(Calendar.MINUTE); 
    	int hour = calendar.get(Calendar.HOUR_OF_DAY); 
    	int day = calendar.get(Calendar.DAY_OF_MONTH); 
    	int month = calendar.get(Calendar.MONTH); 
    	// Year offset from 2000; seven bits of it are spread over bytes 2 and 3, so offsets 0 to
    	// 127 fit.
    	int year = calendar.get(Calendar.YEAR) - 2000; 
    	
    	ret[0] = (char)minute;
    	ret[1] = (char)(dst|hour);
    	// Day goes in bits 0-4 and year bits 0-2 in bits 5-7. In byte 3, the month goes in bits
    	// 0-3 and year bits 3-6 in bits 4-7. Year offset 24 with day 15 and zero-based month 2
    	// gives 0F and 33.
    	ret[2] = (char)(((year & 0x07)<<5) |day);
    	// Calendar.MONTH is zero-based, hence the +1.
    	ret[3] = (char)(((year &0x78)<<1)|(month + 1));
    	
    	return ret;
    }

    
    
	
	/**
     * Date as 5 Byte
     * @return
     */
    public char[] getDate5Byte(){
    	char[] ret = new char[5];
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(device.getDeviceTime());
    	boolean dst = false;
    	if(calendar.getTimeZone().useDaylightTime()){
    		dst = true;
    	}
    	int sec = calendar.get(Calendar.SECOND);
    	int minute = calendar.get(Calendar.MINUTE); 
    	int hour = calendar.get(Calendar.HOUR_OF_DAY); 
    	int day = calendar.get(Calendar.DAY_OF_MONTH); 
    	int month = calendar.get(Calendar.MONTH); 
    	int year = calendar.get(Calendar.YEAR) - 2000; 
    	int temp = year+8;
    	
    	ret[0] = (char)((sec*2)+0x88);
    	ret[1] = (char)minute;
    	// The low four bits of the day go to the high nibble and the low four bits of the hour to
    	// the low nibble. The day's fifth bit lands in bit 0 of byte 3, and the hour's bit 4 lands
    	// in bit 3 of byte 4.
    	ret[2] = (char)(((day<<4)& 0xf0)|(hour&0xf));
    	ret[3] = (char)((((month<<4)&0xf0)|((temp<<1)&0xf)|((day>>4)&0x01)));
    	ret[4] = (char)(((temp>>3)&0x7)|((hour>>1)&0x8));
    	
    	
    	return ret;
    }

 
    
}
