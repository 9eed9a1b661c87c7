/*
 * Reads stored day values one day per request, from the GMT day containing from up to till.
 * startReading clears the device's day-period lists, then each pass resets received and
 * checkSumError, sends the request built by getSequence(long) for the current day and lets waitFor
 * wait until deviceReceive sets one of them. The loop ends at till, when active drops, after 15
 * minutes in total or at the fourth TimeOutException, and the outcome goes to the device through
 * dataChanged.
 */
package torronex.Device.OptoLog.Reader;

import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

/**
 * liest die Tageswerte des OptoLog-Devices tageweise ein
 */
public class OptoLogDayPeriodReader extends OptoLogBasicReader{
 	long from = 0;
 	long till = 0;
 	boolean checkSumError = false;

	public OptoLogDayPeriodReader(OptoLogDevice device, long from, long till){
        super(device,"OptoLogDayPeriodReader_"+device.getName());
        this.from = from;
        this.till = till;
    }
	
	public void startReading(){
		// Moves the start to 00:00 GMT of the day containing from, so a from of 14:30 GMT starts
		// at that midnight; milliseconds are left unchanged.
		Calendar c = Toolbox.getGMTCalendar();
		c.setTimeInMillis(from);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.HOUR_OF_DAY,0);
		device.optoLogDayPeriodData().clear();
		if (device.lastOptoLogDayPeriodData() != null){
			device.lastOptoLogDayPeriodData().clear();
		}
		byte[] readSeq = null;
        int count = 0;
        long startTime = System.currentTimeMillis();
        long PERIOD_MILLIS = 15*60*1000;
        while(c.getTimeInMillis() < till && active && System.currentTimeMillis()-startTime < PERIOD_MILLIS){
         	received = false;
 	  		write("Send readsequence. Wait...(max "+(maxWait/1000)+"sec )  "
            		+Toolbox.getTimeString("dd.MM.yyyy HH:mm",c.getTime())+"\r\n");
            initTimeOut();
            checkSumError = false;
            readSeq = getSequence(c.getTimeInMillis());
     		try{
     			device.send(readSeq, getEndFinder());
     			// The day only advances when send returned without a TimeOutException and waitFor
     			// reports no checksum error or timeout, so a failed day is requested again.
     			if (waitFor(maxWait)){
     				c.add(Calendar.DAY_OF_YEAR,1);
     			}
        		try{
        			sleep(200);
        		}catch(InterruptedException e){
        		}
      		}catch(TimeOutException t){
      			write("Timeout \r\n");
      			// count is a local that hides the inherited field, and the fourth timeout ends the
      			// loop.
      			if ((++count) > 3){
      				t.printStackTrace();
      				break;
      			}
      			if (t.getType() == TimeOutException.TYPE_PORT_CLOSED){
      				active = false;
      			}
      		}
      	}
		// received reflects only the last request, so when that one failed but earlier days were
		// stored, the partial result is still reported with the time of the last stored row.
		if (!received && device.optoLogDayPeriodData().size() > 0){
			device.dataChanged(this,OptoLogDevice.CHANGE_DAY_PERIOD);
			DataRow r = device.optoLogDayPeriodData().get(device.optoLogDayPeriodData().size()-1);
			write("OK TILL "+Toolbox.getTimeString(r.getTime())+"\r\n");
		}else if (received){
			device.dataChanged(this,OptoLogDevice.CHANGE_DAY_PERIOD);
			write("OK\r\n");
		}else{
			device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}

      }

	public boolean waitFor(long max){
		boolean ret = true;
		long i = 0;
    	// Polls every 200 ms, so a max of 5000 allows 25 checks; leaving the loop because active
    	// dropped returns true.
    	while (!checkSumError && !received && (i < max) && active){
    		try {
    			Thread.sleep(200);
    			i += 200;
    		} catch (InterruptedException e) {
    		}
    	}
    	// After a checksum error the thread pauses about 6 seconds and returns false, so the same
    	// day is requested again.
    	if (checkSumError){
    		try {
    			Thread.sleep(3000);
    			Thread.sleep(3000);
    		} catch (InterruptedException e) {
    		}
    		ret = false;
    	}else if (i >= max){
      		writeError(this,0,"timeout");
    		ret = false;
    	}
    	return ret;
    }


	public byte[] getSequence(){
		return null;
	}

    public byte[] getSequence(long from){


     	char yearC = 0;
 		char year = 0;
 		char month = 0;
 		char day = 0;
 		char dst = 0;
 		Calendar c = null;
 		
		c = Toolbox.getGMTCalendar();
		c.setTimeInMillis(from);
		day = (char) c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, hence the +1; the year is split into its hundreds and
		// remainder, each below 100, and dst is always sent as 0.
		month = (char) (c.get(Calendar.MONTH)+1);
		yearC = (char) (c.get(Calendar.YEAR)/100);
		year = (char)(c.get(Calendar.YEAR)-100*yearC);
 		
    	char[] readSequence = new char[]{'S',device.getDeviceAddressAsChar(),'+',day,month,yearC,year,dst};
       	OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }

    public void deviceReceive(byte[] data) {
      	if (data != null && data.length > 5){
   	      try{
   	    	  OptoLogPara para = new OptoLogPara(device,data);
   	    	  if (para.checkCRC_FW()){
   	    			int type = para.getByteAsChar(6);
	      			received = true;
      				// A valid reply counts as received even when byte 6 is 0xFF, so the error code
      				// in byte 7 is only logged and the loop moves on to the next day.
      				if (type != 0xFF){
   	    				device.initDayPeriodData(para,from);
      				}else{
      					int error = para.getByteAsChar(7);
      					switch(error){
      					case 0x03:
      						write("Zeitstempel nicht plausibel\r\n");
      						break;
      					case 0x04:
      						write("Kein Wert vorhanden\r\n");
      						break;
      					default:
      						write("Fehlernr.:"+error+"\r\n");
      					}
      				}
   	      		}else{
	      			writeError(this,0,"CheckSum failed");
	      			// There is no stopIt here; checkSumError makes waitFor return false, so the
	      			// day is retried.
	      			checkSumError = true;
	      		}
   	      }catch(Exception ex){
       	        writeError(this,0,"init failed");
   	      		ex.printStackTrace();
	      		checkSumError = true;
   	      }
      	}else{
   	        writeError(this,0,"CheckSum failed");
	      	checkSumError = true;
      	}
	}

}
