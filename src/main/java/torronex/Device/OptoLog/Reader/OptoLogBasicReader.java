/*
 * Base for the OptoLog readers: the constructor caches the device, its address character and an
 * OptoLogEndFinder, and subclasses build the request in getSequence and parse the reply in
 * deviceReceive, setting received on success. startReading registers this reader as the port's
 * timeout listener with maxWait, sends the request, briefly polls received and reports
 * CHANGE_FAILED if it stays unset. A port timeout reaches onPortTimeOut, which reruns the reader
 * once and then stops it.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.EndFinder;
import torronex.Tools.TimeOutListener;

import java.io.FileOutputStream;

/**
 * Basisklasse der OptoLog-Reader.
 */
public abstract class OptoLogBasicReader extends BasicReader implements TimeOutListener{
	protected OptoLogDevice device = null;
	protected int maxWait = 5000; // Max. Wartezeit auf Antwort vom Geraet
    protected int count = 0;
    protected OptoLogPara para = null;
    protected int length = 0;
    protected int tryCount = 0;
    protected char deviceAddress = (char)0;

    public static final int READ_OK = 229;

    public OptoLogBasicReader(OptoLogDevice device, String name){
		super(device, name);
    	this.device = device;
    	deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(getEndFinder());
    }

    public void initTimeOut(){
		device.getPort().setTimeOutListener(this);
		device.getPort().setTimeOut(maxWait);
    }

	/**
	 * Gibt den EndFinder zurueck, der das Ende der Protokolldaten
	 * erkennt.
	 */
	public EndFinder getEndFinder() {
		if (endFinder == null){
			endFinder = new OptoLogEndFinder(this);
		}
		return endFinder;
	}

    /**
     * Start reading the data.
     */
    public void startReading() {
  		try{
            initTimeOut();
  			write("Send sequence. Wait...(max "+(maxWait/1000)+"sec)\r\n");
  			device.send(getSequence(), getEndFinder());

  		}catch(Exception e){
  			write("Error:"+e.getMessage());
  			e.printStackTrace();
  		}finally{
            int i = 0;
			// Five checks of 50 ms each, so the reply has at most about 250 ms after send returns
			// before the read counts as failed.
			while(!received && i++ < 5){
	  			try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!received){
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
        }
    }

    public void onPortTimeOut(){
    	writeError(this,0,"timeout");
		// Starte den Reader erneut
		tryCount++;
		// The first timeout raises tryCount to 1 and reruns the reader; the second raises it to 2
		// and stops it.
		if (tryCount < 2){
      	  run();
      	}else{
        	  stopIt();
      	}

    }

    public abstract byte[] getSequence();

	
	public void writeFile(String fileName, byte[] d){
		try{
		 	FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
   	    }catch(Exception e){
			e.printStackTrace();
   	    }
	}
	
}
