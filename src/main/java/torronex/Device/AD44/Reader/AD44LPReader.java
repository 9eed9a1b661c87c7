/*
 * Reads the device's load-profile memory for the window from..till and passes decoded records to
 * the device. startReading runs three stages in order: it writes the window to registers 307 to
 * 310, reads six holding registers from 311 that give start and end file/record positions and a
 * length, then walks the file/record ring with file-record reads of up to MAX_REGISTER registers
 * each. Each stage sends with device.send and polls dataOK, which deviceReceive sets after parsing
 * the reply according to the shared type field. Reply bytes accumulate in the dataBuffer field and
 * are cut into blocks of blockRegisterCount registers.
 */
package torronex.Device.AD44.Reader;

import torronex.Debug;
import torronex.Device.AD44.AD44Data;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.LPConfig;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusFileRecordResponse;
import torronex.Device.Common.Modbus.ModbusReadFileRecord;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class AD44LPReader extends AD44BasicReader
{
    /**
     * Selects how deviceReceive parses the next reply; each startReading... method sets type
     * before it sends.
     */
    final static int TYPE_FROM_TILL=1;
    final static int TYPE_FILE_START=2;
    final static int TYPE_FILE_DATA=3;
    /**
     * Upper limit of registers asked for in one file-record read; getSequenceReadFileData lowers
     * it near the end of a file or of the ring.
     */
    final static int MAX_REGISTER=122;
    long from=0;
    long till=0;
    int type=0;

    /**
     * Filled from the TYPE_FILE_START reply; of these only the start values and recordLength steer
     * the read loop.
     */
    int fileStartWert=0;
    int fileEndWert=0;
    int recordStartWert=0;
    int recordEndWert=0;
    long recordLength=0;

    /**
     * Position of the next file-record read; advanced by callRegisterCount after each call and
     * wrapped in startReading.
     */
    int currentFileNumber=0;
    int currentRecordNumber=0;
    /**
     * Registers per stored data block, set by initBlockLength from the LP configuration.
     */
    int blockRegisterCount=0;

    /**
     * Registers requested by the latest file-record read; initData takes twice this many bytes
     * from the reply.
     */
    int callRegisterCount=0;
    /**
     * Set false by initData when a reply carries no bytes, which ends the read loop in
     * startReading.
     */
    boolean dataReceived=true;
    LPConfig config=null;
    /**
     * Created by initData on the first data reply and added to on each later one.
     */
    DataBuffer dataBuffer=null;

    public AD44LPReader(AD44Device device,
			long from,
			long till) {
	super(device,"AD44LPReader_"+device.getName());
	this.from=from;
	this.till=till;
	config=device.getLPConfig();
    }
    /**
     * Clears stored data and fixes the block length, then runs the window and file-start stages;
     * only if both succeed does it loop over file-record reads. The final report uses the dataOK
     * left by the last stage run, so a stage that fails and stops the sequence is reported as
     * CHANGE_FAILED.
     */
    @Override
    public void startReading()
    {
	boolean isOK=false;
	try {
	    device.ad44Data().clear();
	    initBlockLength();
	    isOK=startReadingFromTill();
	    if (isOK) {	  
		isOK=startReadingFileStart();
	    }
	    if (isOK) {
		currentFileNumber=fileStartWert;
		currentRecordNumber=recordStartWert;
		int readCount=0;
		int controlCount=0;
		dataReceived=true;
		long time=System.currentTimeMillis();
		long t=0;
		// Stops once the registers read reach half of recordLength, after 10000 calls, on a failed
		// call, or when a reply carried no data.
		while ((readCount<recordLength/2)&&(controlCount++<10000)&&isOK&&dataReceived) {
		    // Every tenth call logs the time taken by the last ten calls.
		    if (controlCount%10==0) {
			t=System.currentTimeMillis()-time;
			time=System.currentTimeMillis();
			Debug.println("Avg:"+t+" ("+controlCount+")");
		    }
		    isOK=startReadingFileData();
		    // Advances by the count actually requested, which can be less than MAX_REGISTER near a
		    // boundary.
		    currentRecordNumber+=callRegisterCount;
		    readCount+=callRegisterCount;
		    // wrap around at the end of the ring of files/records
		    if ((currentFileNumber==config.getMaxFileNr())&&(currentRecordNumber>=config.getMaxRecNr())) {
			currentRecordNumber=0;
			currentFileNumber=1;
		    }
		    else if (currentRecordNumber>9999) {
			currentRecordNumber=0;
			currentFileNumber++;
			if (currentFileNumber>config.getMaxFileNr()) {
			    currentFileNumber=1;
			}
		    }
		}
	    }
	}
	catch(Exception e) {
	    write("Error:"+e.getMessage()+"\r\n");
	    e.printStackTrace();
	}
	finally {
	    if (!dataOK) {
		device.dataChanged(this,BasicDevice.CHANGE_FAILED);
	    }
	    else {
		device.dataChanged(this,1305);
		write("OK\r\n");
	    }
	}
    }
    /**
     * Writes the from..till window; succeeds once deviceReceive accepts a reply with a valid CRC.
     */
    public boolean startReadingFromTill()
    {
	boolean ret=true;
	type=TYPE_FROM_TILL;
	dataOK=false;
	try {
	    int count=0;
	    // Retries while there is no valid reply, no Modbus error and the reader is active; count
	    // is tested before it is incremented, so getTryCount 2 allows four attempts.
	    do {
		received=false;
		ModbusRequest request=getSequenceSetFromTill();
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
		// Polls up to 10 times 50 ms for deviceReceive to set dataOK, then pauses one more second
		// before a retry.
		int x=0;
		while ((x++<10)&&(!dataOK)&&(active)) {
		    sleep(50);
		}
		if (!dataOK&&active) {
		    sleep(1000);
		}
		
	    }
	    while ((!dataOK)&&(count++<=getTryCount())&&(lastError==0)&&(active));
	}
	catch(Exception e) {
	    write("Error:"+e.getMessage()+"\r\n");
	    e.printStackTrace();
	}
	finally {
	    if (!dataOK) {
		ret=false;
	    }
	    else {
		ret=true;
		write("OK\r\n");
	    }
	}
	return ret;
    }
    /**
     * Reads the six registers at 311 whose reply gives the start file/record and recordLength;
     * same retry scheme as startReadingFromTill but polling 50 times 10 ms.
     */
    public boolean startReadingFileStart()
    {
	type=TYPE_FILE_START;
	boolean ret=true;
	dataOK=false;
	try {
	    int count=0;
	    do {
		received=false;
		ModbusRequest request=getSequenceReadFileStart();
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
		int x=0;
		while ((x++<50)&&(!dataOK)&&(active)) {
		    sleep(10);
		}
		if (!dataOK&&active) {
		    sleep(1000);
		}
		
	    }
	    while ((!dataOK)&&(count++<=getTryCount())&&(lastError==0)&&(active));
	}
	catch(Exception e) {
	    write("Error:"+e.getMessage()+"\r\n");
	    e.printStackTrace();
	}
	finally {
	    if (!dataOK) {
		ret=false;
	    }
	    else {
		ret=true;
		write("OK\r\n");
	    }
	}
	return ret;
    }

    /**
     * Sends one file-record read at the current position and waits for initData to process the
     * reply; the caller advances the position afterwards.
     */
    public boolean startReadingFileData()
    {
	type=TYPE_FILE_DATA;
	boolean ret=true;
	dataOK=false;
	try {
	    int count=0;
	    do {
		received=false;
		ModbusReadFileRecord request=getSequenceReadFileData();
		seq=request.getData();
		write("Send file sequence ["+currentFileNumber+"/"+currentRecordNumber+"]. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		try {
		    device.send(seq,getEndFinder());
		}
		catch(TimeOutException t) {
		    t.printStackTrace();
		    if (active) {
			writeError(this,0,"Error:"+t.getMessage()+"\r\n");
		    }
		}
		int x=0;
		while ((x++<50)&&(!dataOK)&&(active)) {
		    sleep(10);
		}
		if (!dataOK&&active) {
		    sleep(1000);
		}
		
	    }
	    while ((!dataOK)&&(count++<=getTryCount())&&(lastError==0)&&(active));
	}
	catch(Exception e) {
	    write("Error:"+e.getMessage()+"\r\n");
	    e.printStackTrace();
	}
	finally {
	    if (!dataOK) {
		ret=false;
	    }
	    else {
		ret=true;
		write("OK\r\n");
	    }
	}
	return ret;
    }

    /**
     * Four registers from 307: from goes to offset 0 and till to offset 2, two registers each.
     */
    public ModbusRequest getSequenceSetFromTill()
    {
	ModbusWriteMultipleRegisters para =new ModbusWriteMultipleRegisters (device,307,4);
	para.setTime(0,from);
	para.setTime(2,till);
	return para;
    }
    public ModbusRequest getSequenceReadFileStart()
    {
	ModbusReadHoldingRegister para =new ModbusReadHoldingRegister (device,311,6);
	return para;
    }
    /**
     * Chooses how many registers to read so a request does not run past record 10000 or the last
     * record of the last file. Example: getMaxFileNr 5, getMaxRecNr 300, file 5 record 250:
     * 250+122 exceeds 300, so 300-250+1 = 51 registers are read and startReading then wraps to
     * file 1 record 0.
     */
    ModbusReadFileRecord getSequenceReadFileData()
    {
	callRegisterCount=MAX_REGISTER;
	if (currentRecordNumber+callRegisterCount>10000) {
	    callRegisterCount=10000-currentRecordNumber;
	}
	else if ((currentFileNumber==config.getMaxFileNr())&&(currentRecordNumber+callRegisterCount>config.getMaxRecNr())) {
	    callRegisterCount=config.getMaxRecNr()-currentRecordNumber+1;
	}
	ModbusReadFileRecord para =new ModbusReadFileRecord (device,currentFileNumber,currentRecordNumber,callRegisterCount);
	return para;
    }
    /**
     * Reads four input registers at 311; startReading here builds its requests through the three
     * getSequence... methods above instead.
     */
    @Override
    public ModbusRequest getSequence()
    {
	ModbusReadInputRegister para =new ModbusReadInputRegister (device,311,4);
	return para;
    }
    /**
     * Clears the port's timeout listener, then parses by type: window and file-start replies as
     * register responses, data replies as file-record responses. received is set on every path,
     * dataOK only for a reply that passes the CRC and error checks.
     */
    @Override
    public void deviceReceive(byte[] data)
    {
	device.getPort().setTimeOutListener(null);
	if ((data!=null)&&(data.length>3)) {
	    try {
		// The window write needs no payload; only the file-start reply carries values.
		if ((type==TYPE_FROM_TILL)||(type==TYPE_FILE_START)) {
		    ModbusResponseRegister para=new ModbusResponseRegister(device,data);
		    if (isEcho(data)) {
			writeError(this,0,"Error echo!\r\n");
		    }
		    else if (para.isError()) {
			lastError=para.getErrorCode();
			writeError(this,0,"Error: "+para.getErrorCode()+"\r\n");
		    }
		    else if (para.checkCRC()) {
			if (type==TYPE_FILE_START) {
			    fileStartWert=para.getRegister(0);
			    recordStartWert=para.getRegister(1);
			    fileEndWert=para.getRegister(2);
			    recordEndWert=para.getRegister(3);
			    // The length is read as an unsigned long starting at register 4, after the four
			    // file/record values.
			    recordLength=para.getRegisterULong(4);
			    Debug.println("File Number Startwert:"+fileStartWert);
			    Debug.println("Record Number Startwert:"+recordStartWert);
			    Debug.println("File Number Endwert:"+fileEndWert);
			    Debug.println("Record Number Endwert:"+recordEndWert);
			    Debug.println("Record Length:"+recordLength);
			}
			dataOK=true;
		    }
		    else {
			writeError(this,0,"CheckSum failed\r\n");
		    }
		}
		else {
		    ModbusFileRecordResponse response=new ModbusFileRecordResponse (device,data);
		    if (response.checkCRC()) {
			if (!response.isError()) {
			    // dataOK becomes true even for an empty reply; that case ends the loop through
			    // dataReceived instead.
			    dataReceived=initData(response);
			    dataOK=true;
			}
			else {
			    writeError(this,0,"Error: "+response.getErrorCode()+"\r\n");
			}
		    }
		    else {
			writeError(this,0,"CheckSum failed\r\n");
		    }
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
    /**
     * Each block has 10 fixed registers plus 16 per enabled value group; e.g. max and momentan
     * enabled gives 42 registers, that is 84 bytes.
     */
    public void initBlockLength()
    {
	LPConfig lpConfig=device.getLPConfig();
	blockRegisterCount=10;
	if (lpConfig.isMax()) {
	    blockRegisterCount+=16;
	}
	if (lpConfig.isMin()) {
	    blockRegisterCount+=16;
	}
	if (lpConfig.isMittel()) {
	    blockRegisterCount+=16;
	}
	if (lpConfig.isMomentan()) {
	    blockRegisterCount+=16;
	}
    }
    /**
     * Appends the requested bytes of the reply to dataBuffer and turns each full block of
     * blockByteCount bytes into an AD44Data. Only valid records with a time inside from..till are
     * kept and handed to the device in one list. Returns false when the reply gave no bytes.
     */
    public boolean initData(ModbusFileRecordResponse response)
    {
	byte[] block=null;
	int blockByteCount=blockRegisterCount*2;
	ArrayList<AD44Data> list=new ArrayList<AD44Data>();
	AD44Data ad08Data=null;
	byte[] buffer=new byte[blockByteCount];
	byte[] testBuffer=new byte[blockByteCount];
	int read=-1;
	// Takes callRegisterCount*2 bytes, matching what getSequenceReadFileData asked for.
	block=response.getBlock(0,callRegisterCount*2);
	if (dataBuffer==null) {
	    dataBuffer=new DataBuffer(block);
	}
	else {
	    dataBuffer.add(block);
	}
	boolean ok=(block.length>0);
	// consume complete data blocks from the buffer
	while ((read=dataBuffer.read(buffer,blockByteCount))==blockByteCount) {
	    ad08Data=new AD44Data(device,buffer);
	    if (ad08Data.isValid()&&(ad08Data.getTime()>=from)&&(ad08Data.getTime()<=till)) {
		// A momentan value above 1000 on any of the eight channels is only logged; the record is
		// still kept.
		if (ad08Data.getValueMomentan(0)>1000||ad08Data.getValueMomentan(1)>1000||ad08Data.getValueMomentan(2)>1000||ad08Data.getValueMomentan(3)>1000||
		    ad08Data.getValueMomentan(4)>1000||ad08Data.getValueMomentan(5)>1000||ad08Data.getValueMomentan(6)>1000||ad08Data.getValueMomentan(7)>1000) {
		    for (int x2=0;x2<8;x2++)Debug.println(Toolbox.getTimeString(ad08Data.getTime())+" V:"+ad08Data.getValueMomentan(x2));
		    System.err.println("currentFileNumber:"+currentFileNumber+ " currentRecordNumber:"+currentRecordNumber+ " callRegisterCount:"+callRegisterCount);
		}
		list.add(ad08Data);
	    }
	}
	// Records failing check() are logged but are still passed to the device below.
	for ( AD44Data d:list) {
	    if (!d.check()) {
		Debug.println(Toolbox.getTimeString(d.getTime())+" "+d.getValueMax( 0 )+" "+ok+d.check());
	    }
	}
	device.addAD44Data(list);
	device.dataChanged(this,1305);
	return ok;
    }
}
