/*
 * Reads eight temperatures from an MSL device in two requests of four sensors each. startReading
 * sends the first sequence with pos 0 and the second with pos 4. deviceReceive copies four values
 * from readTemperature into the shared temperature array at pos. The array goes to
 * device.setTemperature only if the last reply was received, and the finally block reports
 * CHANGE_TEMP or CHANGE_FAILED.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Modem;

public class MSLTempReader extends MSLBasicReader {

	/**
	 * Filled in two halves: indices 0..3 from the first reply and 4..7 from the second.
	 */
	int[] temperature = new int[8];
	int pos = 0;
	public MSLTempReader(MSLDevice device) {
        super( device,"MSLTempReader_"+device.getName());
    }

	public void startReading() {
		try {
			byte[] readSeq = null;
			long maxWait = 8000;
            // A Modem port or a baud rate below 9600 gets a 4000 ms timeout; maxWait only feeds
            // the progress messages.
            if ((device.getPort() instanceof Modem)
            || device.getBaud()<9600){
            	device.getPort().setTimeOut(4000);
            }
            received = false;
            write("Send first sequence. Wait...(max "+(maxWait/1000) + "sec )\r\n");
			readSeq = getFirstSequence();

            device.send(readSeq,getEndFinder());

            
            if (device.getPort() instanceof Modem) {
            	device.getPort().setTimeOut(4000);
            }
            // Clearing received again means the check after the second send reflects only the
            // second reply.
            received = false;
            pos = 4;
            write("Send second sequence. Wait...(max "+(maxWait/1000) + "sec )\r\n");
            sleep(100);
            readSeq = getSecSequence();

	        device.send(readSeq,getEndFinder());
	        
	        

            
            if (received) {
            	device.setTemperature(temperature);
            }
            
		} catch (Exception ex) {
			write("Error:" + ex.getMessage()+"\r\n");
		}
		finally
		{
			// Exactly one dataChanged fires per call, whether the reads succeed, fail or throw.
			if (received ==true) {
	    		device.dataChanged(this,MSLDevice.CHANGE_TEMP);
	    		write("OK\r\n");
			}
			else {
	    		device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}
	public byte[] getFirstSequence(){
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        readSequence[1] = 21;
        // BYTE Mode
        // Buszeit
        // Min. Auslesezeit
        // Sensoren 0..3 lesen
        readSequence[2] = 18;
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
	}
	public byte[] getSecSequence(){
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        readSequence[1] = 22;
        // BYTE Mode
        // Buszeit
        // Min. Auslesezeit
        // Sensoren 4..7 lesen
        readSequence[2] = 18;
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
	}
	
    /**
     * Returns null because startReading builds its own two request sequences.
     */
    public byte[] getSequence() {
        return null;
    }

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data == null || data.length <= 5) {
        	writeError(this,0,"CheckSum failed"); 
            stopIt();
        }
        else {
            try {
                MSLPara para = new MSLPara(data, device);
                if (!para.checkCRC_FW()) {
                	writeError(this,0,"CheckSum failed"); 
                    stopIt();
                }
                else if (para.isError()) {
                	writeError(this,0,para.getErrorText());  
                    stopIt();
                }
                else {
                	System.arraycopy(readTemperature(para),0,temperature,pos,4);
                    received = true;
                    if (pos == 0)
                    	write("FIRST OK\r\n");
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed"); 
                ex.printStackTrace();
                stopIt();
            }
        }
    }
    
    /**
     * Reads four values at offsets 7, 11, 15 and 19, four bytes apart. Only indices 0..3 of the
     * eight-slot array are filled, matching the four-element copy in deviceReceive.
     */
    public int[] readTemperature(MSLPara para) {
        int[] temperature = new int[8];
        for (int i = 0; i<4 ; i++){
        	temperature[i] = para.getIntLoHiTemp(7+(i*4));
        }
        return temperature;
    }

}
