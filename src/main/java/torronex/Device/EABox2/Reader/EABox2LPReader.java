/*
 * Reads a load-profile range from the device in three phases. It first writes the from/till window
 * to registers 307–310. It then reads six holding registers at 311 to learn the start file, start
 * record and length. Finally it issues file-record reads of up to 122 registers, advancing a
 * file/record cursor with wraparound. Replies arrive through deviceReceive, which parses according
 * to the shared type field set by the running phase and flags success in dataOK; each phase method
 * sends, polls dataOK and retries. Data bytes are accumulated in a DataBuffer, cut into fixed-size
 * entries, and entries inside the window are handed to the device.
 */
package torronex.Device.EABox2.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusFileRecordResponse;
import torronex.Device.Common.Modbus.ModbusReadFileRecord;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Data;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.LPConfig;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class EABox2LPReader extends EABox2BasicReader{

	
	/**
	 * Phase markers stored in type; deviceReceive uses them to pick register-response or
	 * file-record parsing, so each phase sets type before sending.
	 */
	static final int TYPE_FROM_TILL = 1; 
	static final int TYPE_FILE_START = 2;
	static final int TYPE_FILE_DATA = 3;
	
	
	/**
	 * Upper bound on registers per file-record read; getSequenceReadFileData may lower it near a
	 * file or storage end.
	 */
	static final int MAX_REGISTER = 122;
	
	/**
	 * The time window is both sent to the device and used in initData to filter entries, inclusive
	 * at both ends.
	 */
	long from = 0;
	long till = 0;
	int type = 0;
	/**
	 * Time of the latest valid entry seen, whether inside the window or not; the main loop stops
	 * once it reaches till.
	 */
	long lastTime = 0;
	
	

	/**
	 * Filled only by a TYPE_FILE_START reply: registers 0–3 plus a 32-bit value from register 4.
	 */
	int fileStartWert = 0;
	int fileEndWert = 0;
	int recordStartWert = 0;
	int recordEndWert = 0;
	long recordLength = 0;
	 
	/**
	 * Read cursor, seeded from the start values and advanced after every data read.
	 */
	int currentFileNumber = 0;
	int currentRecordNumber = 0;
	
	/**
	 * Size of one stored entry in registers; initBlockLength must run before initData, which
	 * derives the entry byte size from it.
	 */
	int blockRegisterCount = 0;
	
	/**
	 * Registers requested by the current read; it also sets how many bytes initData takes from the
	 * reply and how far the cursor advances.
	 */
	int callRegisterCount = 0;
	
	/**
	 * Set from initData; false after a reply with an empty block, which ends the main loop.
	 */
	boolean dataReceived = true;
	
	LPConfig config = null;
	
	/**
	 * Created on the first block and then appended to, so entries are read from the accumulated
	 * bytes rather than from each reply alone.
	 */
	DataBuffer dataBuffer = null;
	
	public EABox2LPReader(EABox2Device device, long from , long till ) {
		super(device,"EABox2LPReader_"+device.getName());
		this.from = from;
		this.till = till;
		config =  device.getLPConfig();
	}

	
	
	
	@Override
	public void startReading(){
		boolean isOK = false;
		try{
			device.eaBox2Data().clear();
			initBlockLength();
			isOK = startReadingFromTill();
			if( isOK ){
				isOK = startReadingFileStart();
			}
			sleep(500); 
			if( isOK ){
				currentFileNumber = fileStartWert;
				currentRecordNumber =  recordStartWert;
				int readCount = 0;
				int controlCount = 0;
				dataReceived = true;
				long startTime = System.currentTimeMillis();;
				long t = 0;
				while( readCount < recordLength/2 && controlCount++ <10000 && isOK && dataReceived && lastTime < till){
					if( (controlCount % 10) == 0){
						t = System.currentTimeMillis() - startTime;
						startTime = System.currentTimeMillis();;
					}
					// The cursor advances by callRegisterCount whatever the outcome; a failed read
					// then ends the loop through isOK.
					isOK = startReadingFileData();
						currentRecordNumber +=  callRegisterCount;
						readCount += callRegisterCount;
						// wrap around at the end of the ring storage or at the end of a file
						if( currentFileNumber == config.getMaxFileNr() && currentRecordNumber >= config.getMaxRecNr() ){
							currentRecordNumber = 0;
							currentFileNumber = 1;
						}else if( currentRecordNumber > 9999){
							currentRecordNumber = 0;
							currentFileNumber ++;
							if( currentFileNumber > config.getMaxFileNr()){
								currentFileNumber = 1;
							}
						}
				}
				
			}

		} catch (Exception e) {
			write("Error:"+e.getMessage()+ "\r\n" );
			e.printStackTrace();
		}finally{
			// dataOK reflects the last phase that ran. Success is reported with the same code 1305
			// that initData uses.
			if( !dataOK){
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}else{
				device.dataChanged(this, 1305);
				write("OK\r\n" );
			}
		}
	}
	
	

	/**
	 * Retries while no success, no device error code (lastError) and the reader is active. With
	 * getTryCount() = 2, count++ <= 2 allows attempts until count was 3, so up to four sends. Each
	 * attempt polls dataOK for about one second (20 × 50 ms).
	 */
	public boolean startReadingFromTill(){
		type = TYPE_FROM_TILL;
		boolean ret = true;
		dataOK = false;
		try{
			int count = 0;
			do{
				received = false;
				ModbusRequest request = getSequenceSetFromTill();
				seq = (request.getData());
					Debug.p("------------ EABox2LPReader send sequence");
					write("Send sequence [" + request.getStartingAddress() + 
							"/" + request.getQuantity() + "]. Wait...(max "
							+ getEndFinder().getMaxTimeOut()/1000
							+ "sec)\r\n");
				try {
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
					t.printStackTrace();
					if( active) writeError(this,0, "Error:" + t.getMessage() + "\r\n");
				}
				int x = 0;
				x = 0;
				while ( x++ < 20 && !dataOK && active) {
					sleep(50);
				}
				Debug.p("EABox2LPReader getTryCount():"+getTryCount()+" count:"+count+"  lastError:"+lastError+" "+active);
			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} catch (Exception e) {
			write("Error:"+e.getMessage()+ "\r\n" );
			e.printStackTrace();
		}finally{
			if( !dataOK){
				ret = false;
			}else{
				ret = true;
				write("OK\r\n" );
			}
		}
		return ret;
	}
	/**
	 * Same retry scheme as the from/till phase, but polls only about 0.5 s (50 × 10 ms) and pauses
	 * one more second before each retry.
	 */
	public boolean startReadingFileStart(){
		type = TYPE_FILE_START;
		boolean ret = true;
		dataOK = false;
		try{
			int count = 0;
			do{
				received = false;
				ModbusRequest request = getSequenceReadFileStart();
				seq = (request.getData());
					write("Send sequence [" + request.getStartingAddress() + 
							"/" + request.getQuantity() + "]. Wait...(max "
							+ getEndFinder().getMaxTimeOut()/1000
							+ "sec)\r\n");
				try {
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
					t.printStackTrace();
					if( active) writeError(this,0, "Error:" + t.getMessage() + "\r\n");
				}
				int x = 0;
				while ( x++ < 50 && !dataOK && active) {
					sleep(10);
				}
				
				if( !dataOK && active)
					sleep(1000);
				
			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} catch (Exception e) {
			write("Error:"+e.getMessage()+ "\r\n" );
			e.printStackTrace();
		}finally{
			if( !dataOK){
				ret = false;
			}else{
				ret = true;
				write("OK\r\n" );
			}
		}
		return ret;
	}

	
	/**
	 * Same retry scheme; each attempt waits up to about 5 s (100 × 50 ms) for the larger
	 * file-record reply.
	 */
	public boolean startReadingFileData(){
		type = TYPE_FILE_DATA;
		boolean ret = true;
		dataOK = false;
		Debug.println("startReadingFileData..");
		try{
			int count = 0;
			do{
				received = false;
				ModbusReadFileRecord request = getSequenceReadFileData();
				seq = (request.getData());
					write("Send file sequence [" + currentFileNumber +
							"/" + currentRecordNumber + "]. Wait...(max "
							+ getEndFinder().getMaxTimeOut()/1000
							+ "sec)\r\n");
				try {
					Debug.println("sendData..");
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
					t.printStackTrace();
					if( active) writeError(this,0, "Error:" + t.getMessage() + "\r\n");
				}
				int x = 0;
				while ( x++ < 100 && !dataOK && active) {
					sleep(50);
				}
				Debug.p(getName()+" getTryCount():"+getTryCount()+" count:"+count+"  lastError:"+lastError+" "+active);
			} while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);
		} catch (Exception e) {
			write("Error:"+e.getMessage()+ "\r\n" );
			e.printStackTrace();
		}finally{
			if( !dataOK){
				ret = false;
			}else{
				ret = true;
				write("OK\r\n" );
			}
		}
		return ret;
	}
	
	/**
	 * Four registers from 307: from occupies offsets 0–1 and till offsets 2–3.
	 */
	public ModbusRequest getSequenceSetFromTill(){
		ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 307, 4);
		request.setTime(0, from);
		request.setTime(2, till);
		return request;
	}
	public ModbusRequest getSequenceReadFileStart(){
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, 311, 6);
		return request;
	}
	
	/**
	 * Clamps the read so it ends at record 10000 or at the last record of the last file. Example:
	 * maxRecNr 500 and cursor 450 give 500 − 450 + 1 = 51 registers, covering records 450 to 500
	 * inclusive.
	 */
	ModbusReadFileRecord getSequenceReadFileData(){
		callRegisterCount = MAX_REGISTER;
		if( currentRecordNumber + callRegisterCount > 10000){
			callRegisterCount = 10000 - currentRecordNumber;
		}else if( currentFileNumber == config.getMaxFileNr() && currentRecordNumber + callRegisterCount > config.getMaxRecNr()){
			callRegisterCount = config.getMaxRecNr() - currentRecordNumber + 1;
		}
		
		ModbusReadFileRecord request = new ModbusReadFileRecord(device, currentFileNumber, currentRecordNumber, callRegisterCount);
		return request;
	}
	
	
	@Override
	public ModbusRequest getSequence(){
		ModbusReadInputRegister request = new ModbusReadInputRegister(device, 311, 4);
		return request;
	}
	
	@Override
	public void deviceReceive(byte[] data){
		device.getPort().setTimeOutListener(null);
		if( data == null || data.length <= 3){
			writeError(this,0, "CheckSum failed\r\n");
		}else{
			try{
				if( type == TYPE_FROM_TILL || type == TYPE_FILE_START){
					ModbusResponseRegister response = new ModbusResponseRegister(device, data);
					if( isEcho(data)){
						writeError(this,0, "Error echo!\r\n");
					
					} else	if( response.isError()){
						lastError = response.getErrorCode();
						writeError(this,0, "Error: " + response.getErrorCode() + "\r\n");
					
					} else	if (response.checkCRC()) {
						if( type == TYPE_FILE_START){
							fileStartWert = response.getRegister(0);
							recordStartWert = response.getRegister(1);
							fileEndWert = response.getRegister(2);
							recordEndWert = response.getRegister(3);
							recordLength = response.getRegisterULong(4);
						}
						dataOK = true;
					}else{
						writeError(this,0, "CheckSum failed\r\n");
					}
				}else{
					
					ModbusFileRecordResponse response = new ModbusFileRecordResponse(device, data);	
					if (	response.checkCRC()) {
						if( ! response.isError()){
							dataReceived = initData( response);
							dataOK = true;
						}else{
							writeError(this,0, "Error: " + response.getErrorCode() + "\r\n");
						}
					}else{
						writeError(this,0, "CheckSum failed\r\n");
					}
				}
			}catch( Exception ex){
				writeError(this,0, "init failed\r\n");	
				ex.printStackTrace();
			}
		}
		received = true;
	}
	
	
	
	/**
	 * 10 base registers plus 16 per enabled value group. Example: max and momentan enabled gives
	 * 10 + 16 + 16 = 42 registers, 84 bytes per entry.
	 */
	public void initBlockLength(){
		LPConfig lpConfig = device.getLPConfig();
		 blockRegisterCount = 10;
		if( lpConfig.isMax()){
			blockRegisterCount += 16;
		}
		if( lpConfig.isMin()){
			blockRegisterCount += 16;
		}
		if( lpConfig.isMittel()){
			blockRegisterCount += 16;
		}
		if( lpConfig.isMomentan()){
			blockRegisterCount += 16;
		}
		
	}
	int testCount = 0;
	/**
	 * Takes callRegisterCount*2 bytes from the reply, appends them to the buffer and decodes every
	 * complete entry. Valid entries always update lastTime, but only those inside the window are
	 * collected. The collected list is passed to the device, and the return value tells whether
	 * the reply held any bytes.
	 */
	public boolean initData(ModbusFileRecordResponse response){
		byte[] block = null;
		int blockByteCount = blockRegisterCount*2;
		ArrayList<EABox2Data> list = new ArrayList<EABox2Data>();
		EABox2Data eaBox2Data = null;
		byte[] buffer = new byte[blockByteCount];
		byte[] testBuffer = new byte[blockByteCount];
		int read = -1;
		 block = response.getBlock(0, callRegisterCount*2);
		 if( dataBuffer == null ){
			 dataBuffer = new DataBuffer(block);
		 }else{
			 dataBuffer.add(block);
		 }
	
		 boolean ok = block.length > 0;
		while( (read = dataBuffer.read(buffer, blockByteCount)) == blockByteCount ){
			eaBox2Data = new EABox2Data(device, buffer);
			if( eaBox2Data.isValid() ){
				lastTime = eaBox2Data.getTime();
					
			}
					
			if( eaBox2Data.isValid() && eaBox2Data.getTime() >= 	from && eaBox2Data.getTime() <= 	till ){
				if(eaBox2Data.getValueMomentan(0) > 1000 || 
						eaBox2Data.getValueMomentan(1) > 1000 || 
						eaBox2Data.getValueMomentan(2) > 1000 ||
						eaBox2Data.getValueMomentan(3) > 1000 	||
						eaBox2Data.getValueMomentan(4) > 1000 	||
						eaBox2Data.getValueMomentan(5) > 1000 	||
						eaBox2Data.getValueMomentan(6) > 1000 	||
						eaBox2Data.getValueMomentan(7) > 1000	
				){
				}
				
				// testCount is checked before it is incremented, so the diagnostics line and
				// garbage collection run on every 102nd entry kept.
				if( testCount++ > 100){
					System.err.println(Toolbox.getTimeString(eaBox2Data.getTime())+" currentFileNumber:"+
							currentFileNumber+
							" currentRecordNumber:"+currentRecordNumber+ " callRegisterCount:"+callRegisterCount);
					testCount = 0;
					System.gc();
				}
				list.add(eaBox2Data);
			}
		}
		device.addEABox2Data(list);
		device.dataChanged( this, 1305);		
		return ok;
	}

}
