/*
 * Collects jobs that share one unique port name, so they can be handled together on one line. The
 * first job supplies the group's name, port and owner name. lastTime holds that job's last run
 * time in seconds.
 */
package torronex.job;

import torronex.Port;
import torronex.PortOwner;

import java.util.ArrayList;

public class BasicJobGroup implements PortOwner{

	/**
	 * Insertion order; the constructor's job is always first.
	 */
	ArrayList<BasicJob> list = new ArrayList<BasicJob>();
	String name = null;
	Port port = null;
	
	BasicJob firstBasicJob = null;
	int lastTime = 0;
	public BasicJobGroup(BasicJob basicJob){
		name = basicJob.getUniquePortName();
		firstBasicJob = basicJob;
		list.add(basicJob);
		if(lastTime==0 && basicJob.getJob()!=null){
			// Converted from milliseconds to seconds and kept as an int; jobs added later do not
			// change it.
			lastTime = (int)(basicJob.getJob().getLastTime()/1000);
		}else if(basicJob.getJob()!=null){
			int time = (int)(basicJob.getJob().getLastTime()/1000);
			if(time>100000  &&  time < lastTime){
				lastTime = time;
			}  
		}
	}
	
	/**
	 * Comes from the first job's device and may be null, which toString() handles.
	 */
	public Port getPort(){
		return firstBasicJob.getDevice().getPort();
	}
	
	public BasicJob getFirstBasicJob(){
		return firstBasicJob;
	}
	
	public void add(BasicJob basicJob){
		list.add(basicJob);
	}
	
	public ArrayList<BasicJob> list(){
		return list;
	}
	
	public String getOwnerName() {
		if(firstBasicJob!=null){
			return firstBasicJob.getJobTypeName() +"_FREE_"+firstBasicJob.getDBDevice().getDevice().getName();
		}else{
			return "BasicJobGroup";
		}
	}
	public int getLastTime() {
		return lastTime;
	}
	
	public String toString(){
		if(getPort()!=null){
		return getOwnerName()+" "+getPort();
		}else{
			return getOwnerName();
		}
	}
	
}
