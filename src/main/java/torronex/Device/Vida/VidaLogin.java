/*
 * Runs the login with a Vida device on its own thread. It opens the device's port, waits for an
 * identification frame (or takes it from the modem's last answer), then sends a protocol frame and
 * a password frame built with VidaPara. Replies arrive in receive, which sets the shared received
 * flag and id and, in the password step, records the outcome in ret. run polls received and steps
 * status forward, so callers follow progress through getStatus and getRet.
 */
package torronex.Device.Vida;

import torronex.ControlChars;
import torronex.Device.Common.BitTool;
import torronex.Device.Vida.Reader.VidaEndFinder;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TimeOutException;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.util.Calendar;

public class VidaLogin extends Thread implements ControlChars, WriteListener, ReceiveListener, ErrorListener,PortOwner {
	/**
	 * run moves status through these values in ascending order; receive hands a reply to the
	 * device's login check only while status is PASSWORD.
	 */
	public static final int START=0;
	public static final int IDENIFICATION=1;	
	public static final int PROTOCOL=2;
	public static final int PASSWORD=3;
	public static final int READY=4;
	
	
	
	/**
	 * Login outcome read by getRet: 10 when the device accepts the password reply, -1 when it
	 * refuses it, otherwise it stays 0.
	 */
	int ret = 0;
	VidaDevice device = null;
	/**
	 * ID byte of the last frame parsed by receive or checkLastData; getSequenceProtocol puts it
	 * into the protocol frame.
	 */
	int id = 0;
	boolean received = false; // set when a valid reply was received
	int status=START;
	String address=null;

	public VidaLogin(VidaDevice device,String address) {
		super("VidaLogin");	
	    this.address=address;
		this.device = device;
	}
	
     //PortOwner methods
    public String getOwnerName(){
    	return  "VidaLogin_" +device.getName();
    }
    
	public void run() {
		byte[] b = null;
		device.getPort().setErrorListener(this);
		device.getPort().setReceiveListener(this);
		device.getPort().setWriteListener(this);
		int ret = 0;
		// Modem and TCP ports open with the given address; any other port gets a settings string,
		// e.g. baud 9600 and 8 bits give "9600:8:1:" followed by the parity.
		if (device.getPort() instanceof Modem) {
			ret = device.getPort().open(this, address);

		} else if (device.getPort() instanceof TCPPort) {
			ret = device.getPort().open(this, address);

		} else {
			ret = device.getPort().open(
					this,
					device.getBaud() + ":" + device.getBit() + ":1:"
							+ device.getParity());
		}
		if (ret == Port.PORT_OK) {			
			// The identification wait is skipped only when the modem's last answer is longer than
			// 50 bytes and holds a frame with a valid checksum.
			byte[] lastData = device.getPort() instanceof Modem ? ((Modem) device.getPort()).getLastAnswer() : null;
			// check the lastAnswer for the ActualData
			received = false;
			status=IDENIFICATION;
			if (lastData != null && lastData.length > 50) {
				//check if it starts with 01 35.
				
				if (!checkLastData(lastData)) {
					w();
				}				
			} else {
				w();
			}			
            //sending protocol
			status=PROTOCOL;
			writeLog("SEND PROTOCOL" + "\n");
			b = getSequenceProtocol();
			writeLog(b);
			send(b);
			// This step only pauses 100 ms and does not wait for received.
			w(100);
			//sending password
			status=PASSWORD;
			writeLog("SEND PASSWORD" + "\n");
			b = getSequencePasswd();
			writeLog(b);
			// Cleared right before sending, so the wait below ends only on a valid reply to the
			// password frame.
			received=false;
			send(b);
			w();
			// Reached whether or not a reply came; getRet tells success, refusal and no answer
			// apart.
			status=READY;
			
			
			
		}
		
	}
	
	public int getStatus(){
		return status;
	}
	
	public int getRet() {
		return ret;
	}

	public static String getTime() {
		return Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss SSS", System
				.currentTimeMillis());
	}

	public void w(long t) {
		try {
			sleep(t);

		} catch (InterruptedException e) {

		}
	}

	/**
	 * Sends b through the port and reads its reply up to the end of the frame (VidaEndFinder). The
	 * reply reaches receive(), as this login stays the port's receive listener (device.send would
	 * make the device the listener), also on a TCP port, which reads only for a send with an
	 * EndFinder.
	 */
	void send(byte[] b) {
		try {
			device.getPort().send(b, new VidaEndFinder(this));
		} catch (TimeOutException e) {
			writeLog("NO DATA");
		}
	}

	// waits up to 10 seconds for a reply
	public void w() {
		try {
			// Polls every 200 ms, 50 times at most, and stops as soon as receive sets received; an
			// interrupt leaves without logging.
			for (int i = 0; !received && i < 50; i++) {
				sleep(200);
			}
			if (!received) {
				writeLog("NO DATA");
			}
		} catch (InterruptedException e) {
		}

	}

	public byte[] getSequence() {
		VidaPara para = null;
		try {
			para = new VidaPara(device);
			para.setID(4);
			para.setRequestCode(1);
			para.setInt(0, 1, 0xFF);
			para.setInt(1, 6, 123456);
			para.setInt(7, 1, 2);
			para.setInt(8, 8, 9876543210L);
			para.setInt(16, 6, 321);
			para.setString(22, 31, "Hallo");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return para.getData();
	}

	public byte[] getSequenceProtocol() {
		VidaPara para = null;
		try {
			para = new VidaPara(device);
			para.setID(id);
			para.setRequestCode(0);			
			para.setInt(3, 1, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return para.getData();
	}

	/**
	 * The password field is exactly as long as the password, with no trailing zero: for "abc" the
	 * 4-byte frame grows to 7 bytes, namely ID 0x12, code 2, length 3, the three characters and
	 * the checksum set by getData.
	 */
	public byte[] getSequencePasswd() {
		VidaPara para = null;
		try {
			para = new VidaPara(device);
			para.setID(0x12);
			para.setRequestCode(2);
			para.setString(3, device.getPassword().length(), device.getPassword());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return para.getData();
	}

	/**
	 * Hour, minute and second are set to zero, one day is subtracted, and the result is written as
	 * 4-byte big-endian seconds since 1970 at index 3, growing the frame to 8 bytes.
	 */
	public byte[] getSequenceData() {
		VidaPara para = null;
		try {
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.SECOND,0);
			c.add(Calendar.DAY_OF_YEAR,-1);
			int time=(int)(c.getTimeInMillis()/1000);
			
			para = new VidaPara(device);
			para.setID(1);
			para.setRequestCode(4);
			para.setInt(0, 1, 4);
			para.setInt(3, 4,time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return para.getData();
	}


	

	/**
	 * count a byte array CRC
	 * 
	 * @param data
	 *            char[]
	 * @return char
	 */
	public static synchronized char getCRC(char[] data) {
		char ret = 0x00;
		byte v = 0;
		// The sum of every char but the last wraps modulo 256; for {0x80, 0x90, x} the total 0x110
		// gives 0x10.
		for (int i = 0; i < data.length-1; i++) {
			v += data[i];
		}

		ret = (char) (BitTool.uInt(v));
		return ret;
	}
	
	public boolean checkLastData(byte[] data){
		 boolean ret=false;		
		 byte[] buffer=new byte[57];
		 int start=-1;
		 // The frame is taken to begin one byte before 0x01 0x35, i.e. request code 1 and length
		 // byte 53, which VidaPara.reInit writes for a 57-byte frame (57 - 4).
		 for (int i=0;i<data.length-2 ;i++){
			 if (data[i]==01 && data[i+1]==0x35){
				 start=i-1;
				 break;
			 }
		 }
		 // A frame starting at index 0, or with fewer than 57 bytes left, is not accepted.
		 if (start>0 && start+buffer.length<=data.length){
			 System.arraycopy(data,start,buffer,0,buffer.length);			 
			 VidaPara para=new VidaPara(this.device,buffer);
			 if (para.isOK()){
				 id=para.getID();
				 ret=true;
			 }
		 }
		return ret;
	}

	/**
	 * receive gets the readed data
	 * 
	 * @param data
	 *            byte[]
	 */
	public void receive(byte[] data) {
		try {
			// id is taken even from a frame whose checksum fails; only a valid frame sets
			// received.
			VidaPara para=new VidaPara(this.device,data);
	        id=para.getID();    
	        writeLog(data);
	        if (para.isOK()){
	        	if (status==PASSWORD){
	        		device.initLogin(para);
	        		if (device.isLoggedIn()){
	        			this.write(this,"LOGIN OK"+"\n");	        			
	        			ret=10;
	        		} else {
	        			this.write(this,"LOGIN FAILED"+"\n");
	        			ret=-1;
	        			// Any error from closing is ignored.
	        			try {
	        				device.close(this);
	        			} catch (Exception e){	        				
	        			}
	        		}
	        	}
	        	received=true;
	        }					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * writeError // write error
	 * 
	 * @param source
	 *            Object
	 * @param type
	 *            int
	 * @param text
	 *            String
	 */
	public void writeError(Object source, int type, String text) {
		device.writeError(source, type, text);
	}

	/**
	 * write
	 * 
	 * @param source
	 *            Object
	 * @param text
	 *            String
	 */
	public void write(Object source, String text) {
		device.write(source, text);

	}
       
	/**
	 * writeLog write to log
	 * 
	 * @param text
	 *            String
	 */
	public void writeLog(String text) {
		try {

			device.write(this, text);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * writeLog write to log
	 * 
	 * @param b
	 *            byte[]
	 */
	public static synchronized void writeLog(byte[] b) {
	}
}
