/*
 * Reads the device's program table page by page and fills device.programRows with time/temperature
 * rows. Each page is 120 holding registers starting at 591 plus a multiple of 120; deviceReceive
 * decodes up to 20 six-register rows per page and sets readAll when the table ends. startReading
 * repeats pages until readAll is set, a page fails three sends, or 101 pages have been read.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ProgramRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.TimeOutException;

import java.util.Calendar;

public class AD44ProgramDataReader extends AD44BasicReader
{
    public AD44ProgramDataReader(AD44Device device) {
	super(device,"AD44ProgramDataReader"+device.getName());
    }
    /**
     * Set by deviceReceive on Modbus error 2 or on a row time outside minDate..maxDate; it ends
     * the page loop.
     */
    boolean readAll=false;
    /**
     * Window of accepted row times, from 18 years ago to 2 years ahead, recomputed at each
     * startReading.
     */
    long minDate=0;
    long maxDate=0;
    @Override
    public void startReading()
    {
	try {
	    Calendar c=Calendar.getInstance();
	    c.add(Calendar.YEAR,2);
	    maxDate=c.getTimeInMillis();
	    c.add(Calendar.YEAR,-20);
	    minDate=c.getTimeInMillis();
	    int checkCount=0;
	    int count=0;
	    int startAddress=0;
	    device.programRows().clear();
	    readAll=false;
	    lastError=0;
	    do {
		count=0;
		do {
		    dataOK=false;
		    received=false;
		    ModbusRequest request=getSequence(startAddress);
		    seq=request.getData();	
		    write("Send sequence"+" ["+request.getStartingAddress()+"/"+request.getQuantity()+"]."+" Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		    try {
			device.send(seq,getEndFinder());
		    }
		    catch(TimeOutException t) {
			t.printStackTrace();
			if (active) {
			    writeError(this,0,"Error:"+t.getMessage()+"\r\n");
			}
		    }
		    if (dataOK) {
			write("OK\r\n");
		    }
		    
		    int x=0;
		    while ((x++<10)&&(!dataOK)&&(active)) {
			sleep(50);
		    }
		    
		    if (!dataOK&&active) {
			sleep(1000);
		    }
		    // Retries a failed page while count is 0 or 1, so each page gets at most three sends;
		    // a Modbus error or an inactive reader stops the retries at once.
		    if (!dataOK&&count++<=1&&lastError==0&&active) {continue;}
		    break;
		    
		}while (true);
		// A page that still failed after two or more retries ends the outer loop by pushing
		// checkCount past its limit.
		if (count>1&&!dataOK) {
		    checkCount=99999;
		}
		// The next page starts 120 registers further on.
		startAddress+=120;
	    }
	    while (!readAll&&checkCount++<100);
	}
	catch(Exception e) {
	    write("Error:"+e.getMessage()+"\r\n");
	    e.printStackTrace();
	}
	finally {
	    // When the page limit ends the loop without readAll, a last page with dataOK still counts
	    // as success.
	    if (readAll) {
		device.dataChanged(this,AD44Device.CHANGE_PROGRAM_DATA);	
		write("OK\r\n");
	    }
	    else if (!dataOK) {
		device.dataChanged(this,BasicDevice.CHANGE_FAILED);
	    }
	    else {
		device.dataChanged(this,AD44Device.CHANGE_PROGRAM_DATA);	
		write("Ok\r\n");
	    }
	}
    }
    @Override
    public ModbusRequest getSequence()
    {
	ModbusReadHoldingRegister para =new ModbusReadHoldingRegister (device,591,120);
	return para;
    }
    public ModbusRequest getSequence(int startAddress)
    {
	ModbusReadHoldingRegister para =new ModbusReadHoldingRegister (device,591+startAddress,120);
	return para;
    }
    @Override
    public void deviceReceive(byte[] data)
    {
	device.getPort().setTimeOutListener(null);
	if ((data!=null)&&(data.length>3)) {
	    try {
		ModbusResponseRegister para=new ModbusResponseRegister(device,data);
		if (isEcho(data)) {
		    writeError(this,0,"Error echo!\r\n");
		}
		else if (para.isError()) {
		    lastError=para.getErrorCode();
		    // error code 2: address beyond the program table, everything has been read
		    if (lastError==2) {
			readAll=true;
		    }
		    else {
			writeErrorModbus(this,para.getErrorCode());
		    }
		}
		else if (para.checkCRC()) {
		    long time=0;
		    int temperature=0;
		    int index=0;
		    ProgramRow programRow=null;
		    // Each row takes six registers: a two-register time, one temperature in hundredths
		    // (2150 becomes 21.5), then three that are not read. The first time outside the window
		    // is not stored and ends the page.
		    do {
			time=para.getRegisterTime(index);
			index+=2;
			temperature=para.getRegister(index);
			index+=4;
			if (time>minDate&&time<maxDate) {
			    programRow=new ProgramRow(time,temperature/100.0);
			    device.programRows().add(programRow);
			}
		    }while (index<120&&time>minDate&&time<maxDate);
		    // A page that reaches index 120 with every time inside the window leaves readAll
		    // false, so the next page is fetched.
		    if (time<minDate||time>maxDate) {
			readAll=true;
		    }
		    dataOK=true;
		}
		else {
		    writeError(this,0,"CheckSum failed\r\n");
		}
	    }
	    catch (Exception ex) {
		writeError(this,0,"init failed\r\n");
		ex.printStackTrace();
	    }
	}
	else {
	    writeError(this,0,"CheckSum failed\r\n");
	}
	received=true;
    }
}
