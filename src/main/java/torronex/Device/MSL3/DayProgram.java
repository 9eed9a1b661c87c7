/*
 * Models one day's schedule of eight switching points, each with an active flag, an hour, a minute
 * and two relay flags. It converts between three forms: the arrays themselves, a 16-byte binary
 * block (init(byte[]) decodes it, getData encodes it), and a text parameter DayProgram_<day>
 * (init() reads it, writeMap writes it). A null device skips the text load, so all points then
 * stay inactive at 0:00.
 */
package torronex.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.HashMap;

public class DayProgram {
	
	MSL3Device device=null;
	int day=0;
	boolean[] active=new boolean[8];
	int[] hour=new int[8];
	int[] minute=new int[8];
	boolean[] relay1=new boolean[8];
	boolean[] relay2=new boolean[8];
	String text=null;
	byte [] data=null;
	
	public DayProgram(MSL3Device device,int day){
		this.device=device;
		this.day=day;
		if(device!=null){
			init();
		}
	}
	
	public DayProgram(MSL3Device device,int day,byte[] data){
		this.device=device;
		this.day=day;
		init(data);
	}
	
	/**
	 * Each point takes two bytes. Byte 0 holds the hour in bits 0-4, relay1 in bit 5, relay2 in
	 * bit 6 and active in bit 7; byte 1 holds the minute. data needs at least 16 bytes or
	 * arraycopy throws, and the array reference is kept in the data field.
	 */
	public void init(byte[] data){
		this.data=data;
		byte[] b=new byte[2];
		for(int i=0;i<8;i++){
			System.arraycopy(data,i*2, b, 0, 2);
			minute[i]=BitTool.uInt(b[1]);
			// The 0x1f mask drops the flag bits. For example, 0xA7 gives hour 7 with relay1 and
			// active set and relay2 clear.
			hour[i]=b[0]&0x1f;
			relay1[i]=BitTool.isSet(b[0], 5);
			relay2[i]=BitTool.isSet(b[0], 6);
			active[i]=BitTool.isSet(b[0], 7);
		}
	}
	
	
	/**
	 * Builds a new 16-byte array on each call and stores it in data. Hours must fit in five bits
	 * to decode back unchanged.
	 */
	public byte[] getData(){
		data=new byte[16];
		byte[] b=new byte[2];
		for(int i=0;i<8;i++){
			b[0]=BitTool.convertToByte(hour[i]);
			b[0]=BitTool.set(b[0], 5,relay1[i]);
			b[0]=BitTool.set(b[0], 6,relay2[i]);
			b[0]=BitTool.set(b[0], 7,active[i]);
			b[1]=BitTool.convertToByte(minute[i]);
			System.arraycopy(b, 0,data, i*2,  2);
		}
		return data;
	}
	
	
	
	/**
	 * Clears all eight points first, so a missing or comma-free parameter leaves an all-inactive
	 * schedule.
	 */
	public void init(){
		for(int i=0;i<active.length;i++){
			active[i]=false;
			hour[i]=0;
			minute[i]=0;
			relay1[i]=false;
			relay2[i]=false;
		}
		text=device.getParaString("DayProgram_"+day);
		// The text holds eight entries separated by ';', each of the form
		// active,hour,minute,relay1,relay2, for example "true,6,30,true,false".
		if(text!=null&&text.indexOf(",")>0){
			MyTokenizer t=new MyTokenizer(text,";");
			MyTokenizer tp=null;
			String p=null;
			for(int i=0;i<active.length;i++){
				p=t.get(i);
				tp=new MyTokenizer(p,",");
				active[i]=tp.getBoolean(0);
				hour[i]=tp.getInt(1);
				minute[i]=tp.getInt(2);
				relay1[i]=tp.getBoolean(3);
				relay2[i]=tp.getBoolean(4);
			}
			
			
		}
	}
	
	/**
	 * Writes exactly the format that init() parses, with booleans as true or false. It needs a
	 * non-null device for nvl.
	 */
	public void writeMap(HashMap<String,Object> p) throws IOException{
		text="";
		for(int i=0;i<active.length;i++){
			text+=""+active[i]+","+hour[i]+","+minute[i]+","+relay1[i]+","+relay2[i];
			if(i<active.length-1){
				text+=";";
			}
		}
		p.put("DayProgram_"+day,device.nvl(text));
	}
	
	
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public boolean[] getActive() {
		return active;
	}
	public void setActive(boolean[] active) {
		this.active = active;
	}
	public void setActive(int index,boolean active) {
		this.active[index] = active;
	}
	
	public int[] getHour() {
		return hour;
	}
	public void setHour(int[] hour) {
		this.hour = hour;
	}
	public void setHour(int index,int hour) {
		this.hour[index] = hour;
	}
	public int[] getMinute() {
		return minute;
	}
	public void setMinute(int[] minute) {
		this.minute = minute;
	}
	public void setMinute(int index,int minute) {
		this.minute[index] = minute;
	}
	public boolean[] getRelay1() {
		return relay1;
	}
	public void setRelay1(boolean[] relay1) {
		this.relay1 = relay1;
	}
	public void setRelay1(int index,boolean relay) {
		this.relay1[index] = relay;
	}
	public boolean[] getRelay2() {
		return relay2;
	}
	public void setRelay2(int index,boolean relay) {
		this.relay2[index] = relay;
	}
	
	
	/**
	 * Sets eight sample points, encodes them with getData and decodes them into a second instance.
	 * It then prints the first instance's values and whether bit 7 of 160 (binary 10100000) is
	 * set.
	 */
	public static void main(String[] args){
		try {
			Debug.init();
			DayProgram d=new DayProgram(null,0);
			for(int i=0;i<8;i++){
				d.setHour(i, i);
				d.setMinute(i, i*2);
				d.setRelay1(i, true);
				d.setRelay2(i, false);	
				d.setActive(i, true);
			}
			
			new DayProgram(null,0,d.getData());
			for(int i=0;i<8;i++){
				Debug.println(i+" Hour:"+d.getHour()[i]+" Minute:"+d.getMinute()[i]+" Relay1:"+d.getRelay1()[i]+" Relay2:"+d.getRelay2()[i]+" active:"+d.getActive()[i]);
			}
			
			byte b=BitTool.convertToByte(255);
			b=BitTool.set(b, 2, false);

			byte f=BitTool.convertToByte(160);
			Debug.println("B:"+Integer.toBinaryString(f)+" "+BitTool.isSet(f, 7));
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	

}
