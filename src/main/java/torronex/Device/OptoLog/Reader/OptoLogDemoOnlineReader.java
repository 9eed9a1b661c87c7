/*
 * Builds one simulated OnlineValue and stores it on the device: after a 1 s pause it sets pulse
 * ratio and trend interval, fills random input and relay flags, and derives the correction and
 * actual pulse values from the seconds elapsed in the current period. PERIOD is the device
 * interval in minutes and PERIOD_SEC is that interval in seconds. The static lastValue and
 * lastTime are shared by every instance, so the actual pulse value never falls within a period and
 * resets to 0 when a new one begins.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;

/**
 *  Erzeugt Demo-Online-Daten
 */
public class OptoLogDemoOnlineReader extends Thread{
	OptoLogDevice device = null;
	static int lastValue = 0;
	static int lastTime = 0;
	
	int MAX = 800;
	int PERIOD = 15;
	int PERIOD_SEC = 15*60;

	public OptoLogDemoOnlineReader(OptoLogDevice device){
 		super("OptoLogDemoOnlineReader");
		this.device = device;
		PERIOD = device.getInterval();
		PERIOD_SEC = PERIOD*60;
    }

    public void write(String text){
    	device.write(this,text);
    }

    public void writeError(Object source,int type, String text){
 		device.writeError(source,type,text);
    }

    public void run() {
     	write("Create demo data\r\n");
    	try{
        	sleep(1000);
    		initDevice();
    		sleep(100);
     	}catch(InterruptedException i){
     	}    		
    }

    
    public void initDevice() {
    	device.getSysPara().setPulseRation(250);
    	device.getSysPara().setTrendInterval(PERIOD);
    	OnlineValue onlineValue = new OnlineValue(device, new byte[34]);
    	onlineValue.setMaxImpuls(MAX);
    	onlineValue.setTrendInterval(PERIOD);
    	int trend = (int)(MAX-Math.random()*20);
    	onlineValue.setTrend(trend);
    	int time = (int)(System.currentTimeMillis()/1000) % PERIOD_SEC;
    	// With PERIOD 15 (900 s) and time 450 this gives 800-678*450/900 = 461, rising linearly
    	// from 122 at the period start toward MAX.
    	onlineValue.setKorr(MAX-(MAX-122)*(PERIOD_SEC-time)/PERIOD_SEC);
    	
		boolean[] b = new boolean[8];
    	for (int i=0; i<8; i++){
    		if (Math.random() > 0.92){
    			b[i] = true;
    		}else{
    			b[i] = false;
    		}
    	}
    	onlineValue.setInput(b);
    	for (int i=0; i<8; i++){
    		if (Math.random() > 0.9){
    			b[i] = true;
    		}else{
    			b[i] = false;
    		}
    	}
    	onlineValue.setRelais(b);
    	onlineValue.setActTime(time);
    	double v = lastValue;
    	 
		if (time-lastTime > PERIOD){
	    	do{
	     		v = (double)time/(PERIOD_SEC)*MAX;
	    		v -= (int)(Math.random()*20);
	    	}while(v < lastValue);
    		lastValue = (int)v;
    		lastTime = time;
    	}
		if (lastTime > time){
			v = 0;
			lastTime = 0;
			lastValue = 0;
		}
    	onlineValue.setIstImpulse((int)v);
    	device.setOnlineValue(onlineValue);
    	write("OK\r\n");
    }

    

   
}
