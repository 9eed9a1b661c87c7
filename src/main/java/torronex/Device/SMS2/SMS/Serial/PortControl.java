/*
 * Wraps one serial port of the purejavacomm library, and keeps a static, name-sorted cache with
 * one instance per serial port. After open parses a baud:dataBits:stopBits:parity string and
 * starts a PortReader thread, send resets the reader, hands it the IProtocol, starts a PortWriter
 * thread with the request bytes and arms a WatchPort for the start timeout. The calling thread
 * then polls the ready, startTimeOutFlag and breakReading flags, which setReady, onPortTimeOut and
 * breakReading set. Closing stops the reader, toggles the modem lines and closes the library port,
 * and tries once more if the port still reports an owner.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;
import torronex.Device.SMS2.SMS.CloseListener;
import torronex.Device.SMS2.SMS.ErrorListener;
import torronex.Device.SMS2.SMS.ReceiveListener;
import torronex.Device.SMS2.SMS.WriteListener;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;
import purejavacomm.UnsupportedCommOperationException;

public class PortControl extends Port implements WriteListener, SerialPortEventListener, CloseListener{

	protected CommPortIdentifier portId = null;
	protected ReceiveListener receiveListener = null;
	protected OutputStream out = null;
	protected SerialPort serialPort = null;
	protected PortReader portReader = null;
	protected String portName = null;
	protected ErrorListener errorListener = null;
	/**
	 * Framing defaults to 8 data bits, 1 stop bit and no parity until open or changePara replaces
	 * it.
	 */
	protected int stopBits = SerialPort.STOPBITS_1;
	protected int dataBits = SerialPort.DATABITS_8;
	protected int parity = SerialPort.PARITY_NONE;
	protected WatchPort watchPort = null;
	/**
	 * Only serialEvent sets this, on a CTS event.
	 */
	protected boolean ctsReceived = false;
	/**
	 * A cached value; isClosed() recomputes it from the library's ownership flag on each call.
	 */
	protected boolean isClosed = true;
	/**
	 * A shared cache that list() builds once; checkPortControl clears it to force a new scan.
	 */
	protected static ArrayList<Port> list = null;
	/**
	 * The time the latest write started, recorded by startPortWriter.
	 */
	protected long sendStartTime = 0;
	/**
	 * In milliseconds. startPortWriter arms a WatchPort only when this is above zero, and send
	 * overwrites it from each protocol's EndFinder.
	 */
	protected long startTimeOut = 30000;
	public String owner = "";
	private boolean testIsClosed = true;
	private boolean useDSR = false;
	boolean breakReading = false;
	private int baud;
	String portPara = null;

	/**
	 * Tries to close every listed port for the given owner. If one port throws, the exception is
	 * printed and the loop goes on to the next port.
	 */
	public void closeAll(
		PortOwner owner
	) {
		Thread.dumpStack();
		for (Port p : list()){
			try{
				p.close(owner);				
			}catch (Exception ex){
				ex.printStackTrace();
			}			
		}
	}
	
	/**
	 * Builds the cache on the first call only. It gathers all port identifiers, sorts them, then
	 * wraps just the serial ones, so non-serial ports never appear. Later calls return the same
	 * list object until checkPortControl resets it. The method is synchronized, so two first
	 * callers cannot build two lists.
	 */
	public static synchronized ArrayList<Port> list(){
		if (list == null){
			list = new ArrayList<Port>();
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			ArrayList<CommPortIdentifier> tempList = new ArrayList<CommPortIdentifier>();
			CommPortIdentifier portId = null;
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList
						.nextElement();
				tempList.add(portId);
			}
			sortByName(tempList);
            PortControl p = null;          
			for (CommPortIdentifier pId : tempList){
				if (pId.getPortType() == purejavacomm.CommPortIdentifier.PORT_SERIAL){
					p = new PortControl(pId);
					list.add(p);
					Debug.println("Port:" + p.getName());
				}
			}			
		}
		return list;		
	}
	
	protected static synchronized void sortByName(
		ArrayList<CommPortIdentifier> list
	){
		// shorter names first, then case-insensitive alphabetical order
		Comparator<CommPortIdentifier> myComparator = new Comparator<CommPortIdentifier>(){				

			// For COM10, com1 and COM2 the lengths 5, 4 and 4 put COM10 last, and the tie is
			// broken ignoring case, giving com1, COM2, COM10.
			public int compare(CommPortIdentifier o1, CommPortIdentifier o2) {
		    	int result = 0;
		    	result = o1.getName().length() - o2.getName().length();
		    	if (result == 0){
		    		result = o1.getName().compareToIgnoreCase(o2.getName());
		    	}
		    	return result;
		    }
		};
		Collections.sort(list, myComparator); 
	}
	
	public int getParity(){
		return parity;
	}
	
	public int getPortType() {
		return PORT_SERIAL;
	}

	public String getName() {
		return portName;
	}

	/**
	 * Drops the cache first, so the machine is scanned again, then matches the name ignoring case.
	 * PortControl objects from the earlier list are not in the new cache.
	 */
	public static boolean checkPortControl(String portName){
		boolean ret = false;		
		list = null;
		for (Port p : list()){
			if (((PortControl)p).getPortName().equalsIgnoreCase(portName)){
				ret = true;
				break;
			}			
		}
		return ret;
	}
	
	/**
	 * Accepts either a bare name or a path. For /dev/ttyS0 the separator at index 4 leaves ttyS0,
	 * and a port matches if its name equals either form, ignoring case. A separator at index 0 is
	 * not stripped. Returns null when nothing matches.
	 */
	public static PortControl findPortControl(String portName){
		String nameShort = portName;
		PortControl ret = null;
		int pos = portName.lastIndexOf(File.separator);
		if (pos > 0){
			nameShort = portName.substring(pos + 1);
		}
		PortControl p = null;
		for (Port px : list()){
			p = (PortControl) px;
			if (p.getPortName().equalsIgnoreCase(portName)
				||p.getPortName().equalsIgnoreCase(nameShort)
			){
				ret = p;
				break;
			}			
		}
		return ret;
	}
	
	public String getPortName() {
		// Falls back to the identifier's name if portName was never set.
		if (portName == null && portId != null){
			portName = portId.getName();
		}
		return portName;
	}

    /**
     * Private, so instances come only from list(), one per serial identifier.
     */
    private PortControl(
    	CommPortIdentifier portId
    ) { 
       this.portId = portId;
       this.portName = portId.getName();
    }

	public void setReadBufferSize(
		int size
	) {
		// Has no effect before open, because open is where the reader is created.
		if (portReader != null){
			portReader.setReadBufferSize(size);
		}
		
	}

	/**
	 * Returns the first entry of the sorted list, which is the shortest name, or null when the
	 * machine has no serial port.
	 */
	protected static PortControl getDefault(){ 
		PortControl ret = null;
		if (list().size() > 0){
			ret = (PortControl) list.get(0);
		}
		return ret;
	}
   
	public void setReceiveListener(
		ReceiveListener receiveListener
	) {
		this.receiveListener = receiveListener;
	}

	public ReceiveListener getReceiveListener() {		
		return receiveListener;
	}

	public void setErrorListener(
		ErrorListener errorListener
	) {
		this.errorListener = errorListener;
	}
	
	public void writeError(Object source, int type, String text){
		if (errorListener != null){
			errorListener.writeError(source, type, text);
		}
	}

	/**
	 * Parses colon-separated settings in the order baud, data bits, stop bits, parity. Missing
	 * trailing fields keep their earlier values. For 9600:8:1:1, baud becomes 9600, data bits 8
	 * and stop bits 1, and the parity flag 1 maps to even parity; only 0 gives no parity. A
	 * non-numeric field throws NumberFormatException before the port is touched.
	 */
	public int open(
		PortOwner owner,
		String portPara
	)throws Exception {
		portOwner = owner;
		this.owner = owner.getOwnerName();
		// format: baud:dataBits:stopBits:parity
		StringTokenizer st = new StringTokenizer(portPara, ":");
		if (st.hasMoreTokens()){
			baud = Integer.parseInt(st.nextToken());
		}
		
		if (st.hasMoreTokens()){
			dataBits = Integer.parseInt(st.nextToken());
		}
		
		if (st.hasMoreTokens()){
			stopBits = Integer.parseInt(st.nextToken());
		}		
		
		if (st.hasMoreTokens()){
			parity = Integer.parseInt(st.nextToken());
			if (parity == 0){
				parity = SerialPort.PARITY_NONE;
			}else{
				parity = SerialPort.PARITY_EVEN;
			}
		}
	
		return open();
	}
	
	/**
	 * Applies a new baud, with the stored framing, to the open port. Failures are only printed,
	 * and the new value stays stored either way.
	 */
	public void changeBaud(
		int baud
	){
		try{
			this.baud = baud;
			serialPort.setSerialPortParams(baud,
        			dataBits,
        			stopBits,
        			parity);
		}catch (Exception e){
			System.err.println("Baud:" + baud);
			e.printStackTrace();
		}
	}

	/**
	 * open sets this so that the first send after opening waits an extra 500 ms.
	 */
	boolean testFirst = false;
	private long timeOut;
	
	/**
	 * Returns PORT_NOT_OK at once when any owner already holds the port. Otherwise it tries the
	 * library open up to three times, 15 ms each, sleeping 1 s after each PortInUseException.
	 * count goes 0, 1, 2, so the third failure ends the loop, and the last such exception is
	 * rethrown. Unsupported line settings are only printed and the port still opens. Any other
	 * failure is reported to the write listener and rethrown.
	 */
	private int open() throws Exception {
		PortInUseException portInUseException = null;
		int ret = PORT_NOT_OK;
		if (portId.isCurrentlyOwned()){
			return ret;
		}
		testFirst = true;
		boolean check = false;
		int count = 0;
		try {
			do {
				try{
					serialPort = (SerialPort) portId.open(owner, 15);
					check = true;
				}catch (PortInUseException ex){
					portInUseException = ex;
					Debug.p("OPEN ERROR: " + portId.isCurrentlyOwned());
					Thread.sleep(1000);
				}
			} while (!check && count++ < 2);

			if (!check && portInUseException != null){
				throw portInUseException;
			}
			serialPort.notifyOnRingIndicator(false);
			serialPort.notifyOnBreakInterrupt(true);
			serialPort.notifyOnCTS(true);
			serialPort.notifyOnDSR(true);
			serialPort.notifyOnCarrierDetect(false);
			
			serialPort.notifyOnOverrunError(true);
			serialPort.notifyOnParityError(true);
			serialPort.notifyOnFramingError(true);
			serialPort.notifyOnDataAvailable(true);
			
			try {
				serialPort.setSerialPortParams(baud,
						this.dataBits,
						this.stopBits,
						this.parity);
				serialPort.setDTR(true);
				serialPort.setRTS(true);
				serialPort.setOutputBufferSize(10000);
			}catch (UnsupportedCommOperationException e){
				System.err.println("Baud:" + baud);
				e.printStackTrace();
			}	
			out = serialPort.getOutputStream();
			
			reloadReader();
			portReader.setUseDSR(useDSR);
			isClosed = false;				
			ret = PORT_OK;
			write(this, "OPEN SERIAL\n");	
			testIsClosed = false;
		}catch (Exception ex){ 
			write(this, ex.getMessage());
			throw ex;
		}		
		return ret;
	}
	
	/**
	 * Stops any running reader and waits up to 100 × 10 ms = 1 s for its thread to end, then
	 * creates a replacement. The new reader gets the current timeOut and maximum priority.
	 */
	public void reloadReader(){
		if (portReader != null){
			portReader.stopIt();
			int count = 0;
			while (count++ < 100 && portReader.isAlive()){
				try{
					Thread.sleep(10);				
				}catch (InterruptedException e){
					e.printStackTrace();
				}				
			}
			portReader = null;
		}
			
		portReader = new PortReader(this,
				serialPort,timeOut);
		portReader.setPriority(Thread.MAX_PRIORITY);
		portReader.start();
	}
	
	/**
	 * Stores the settings and applies them only if a library port exists; otherwise they take
	 * effect on the next open. Stop bits keep their stored value.
	 */
	public void changePara(
		int baud,
		int dataBits,
		int parity
	){
		try{
			this.baud = baud;
			this.dataBits = dataBits;
			this.parity = parity;
			if (serialPort != null){
				serialPort.setSerialPortParams(this.baud,
	        			this.dataBits,
	        			stopBits,
	        			this.parity);
			}
		}catch (Exception e){
			System.err.println("Baud:" + baud);
			e.printStackTrace();
		}
	}

	public String getOwner(){
		return portId.getCurrentOwner();
	}
	
	int checkCloseCount = 0;
	private int tokenTime;
	
	/**
	 * Reads ownership from the library on every call. It reports closed whenever no owner holds
	 * the identifier, whatever the cached flag said.
	 */
	public boolean isClosed() {
		if (portId != null){
			if (portId.isCurrentlyOwned()){
				isClosed = false;
			}else{
				isClosed = true;
			}
		}else{
			isClosed = true;
		}
		return isClosed;
	}

	/**
	 * Shuts down without the line toggling and ownership polling that close does. It stops the
	 * reader, drops DTR and RTS and closes the library port, ignoring or printing every failure.
	 * The finally block marks the port closed whatever happens.
	 */
	public void closeOnError() {
		tokenTime = 0;
		try {
			if (portReader != null) {
				try{
					portReader.stopIt();
				}catch (Exception e){
					e.printStackTrace();
				}
				
			}

			if (serialPort != null) {
				try{
					serialPort.setDTR(false);
					serialPort.setRTS(false);					
				}catch (Exception e){
				}				
				try{
					Debug.println(getName() + "closeOnError: serialPort.close()");
					serialPort.close();
					testIsClosed = true;
				}catch (Exception ex4){
					ex4.printStackTrace();
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			isClosed = true;
		}
	}

	/**
	 * Kept for the next reader that reloadReader builds, and also forwarded to the current reader.
	 */
	public void setTimeOut(
		long timeOut
	) {
		this.timeOut = timeOut;
		if (portReader != null){
			portReader.setTimeOut(timeOut);
		}
	}
	
	public void setStartTimeOut(
	    long timeOut	
	){
		this.startTimeOut = timeOut;		
	}
	
	public long getStartTimeOut(){
		return startTimeOut;
	}

	public void reset() {
		if (portReader != null){
			portReader.reset();
		}
	}
	PortWriter portWriter = null;
	Runtime runtime = Runtime.getRuntime();
	/**
	 * Runs in three stages. First it waits up to 100 × 100 ms for the reader to stop working, and
	 * asks it to break reading on every pass after the tenth, that is after about 1 s. Then it
	 * waits the same way for an earlier writer, asking it to stop on the second pass and logging
	 * its position after the fiftieth. Last it starts a new writer and joins it for at most 500
	 * ms, so a long write carries on in the background.
	 */
	protected void startPortWriter(byte[] data){		
		if (portReader != null    
		    && portReader.isWorking()    
	    ){
	    	int x = 0;
	    	while(x++ < 100 && portReader.isWorking()){
	    		try{
		    		Thread.sleep(100);
		    		if (x > 10){
		    			System.out.print("R");
		    			portReader.breakReading();
		    		}
	    		}catch (InterruptedException e){
	    			e.printStackTrace();
	    		}
	    	}
	    }
		
		
		if (portWriter != null && portWriter.isActive()) {
			int x = 0;
			while (x++ < 100 && portWriter.isActive()) {
				try {
					Thread.sleep(100);
					if (x == 2) {
						portWriter.stopIt();
						System.out.println("StopWriter: " + portWriter.getPosition());					
					}
					if (x>50){
						System.out.println("W" + portWriter.getPosition());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	    
		if (portWriter != null && portWriter.isActive()) {
			portWriter.stopIt();
		}
		sendStartTime = System.currentTimeMillis();
		if (data != null && data.length > 0){
			portWriter = new PortWriter(this, portReader, out,
					data);
			portWriter.setPriority(Thread.NORM_PRIORITY + 2);
			portWriter.start();	
			try{
				portWriter.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			Debug.pe("Data null");
		}
		
		
		// The old watch is marked OK and dropped before a new one starts, so only the latest
		// request has a WatchPort.
		if (watchPort != null){
			watchPort.setOK();
			watchPort = null;
		}
		
		// A start timeout of zero or less turns the watch off.
		if (getStartTimeOut() > 0){
			watchPort = new WatchPort(this);
			watchPort.start();
		}	
	}
	
	String lastStack = null;
	
	/**
	 * Waits up to 10 × 50 ms = 500 ms for another send, then goes on anyway after logging both
	 * stacks. Returns silently when the port is closed or was not opened here (no reader).
	 */
	public void send(
		IProtocol protocol
	) throws TimeOutException {
		if (isClosed() || portReader == null) {
			return;
		}
		
		try {
			int tt = 0;
			while (sendActive && tt++ < 10) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The break flag is cleared before the busy check, so a break left from the previous
			// exchange cannot end this one.
			protocol.getEndFinder().setIsBreaked(false);
			if (sendActive) {
				System.err.println("LastStack:" + lastStack);
				Thread.dumpStack();
			}
			// The stack is saved so that the next overlapping call can print who started this one.
			lastStack = Toolbox.getStack();
			sendActive = true;
			portReader.reset();
			breakReading = false;
			// Both timeouts come from the protocol's EndFinder, so each exchange can use its own
			// values.
			setStartTimeOut(protocol.getEndFinder().getStartTimeOut());
			setTimeOut(protocol.getEndFinder().getDataTimeOut());
			long start = System.currentTimeMillis();
			startTimeOutFlag = false;
			ready = false;
			// Only the first exchange after open pays the 500 ms settling pause.
			if (testFirst) {
				try {
					testFirst = false;
					Thread.currentThread().sleep(500);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// The reader runs at minimum priority while the protocol is set and the writer starts,
			// then at maximum while the reply arrives. The calling thread drops to minimum for the
			// poll.
			portReader.setPriority(Thread.MIN_PRIORITY);
			portReader.setProtocol(protocol);
			startPortWriter(protocol.getData());		
			long t = 0;
			portReader.setPriority(Thread.MAX_PRIORITY);
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// Polls every 50 ms until the reply is ready, a start timeout or break arrives, or the
			// counter passes maxTimeOut + 200. With maxTimeOut 1000 the test passes for t = 0 to
			// 1200, so the loop sleeps 25 times, about 1250 ms.
			while (!breakReading
				   && !ready
				   && !startTimeOutFlag 
				   && t <= protocol.getEndFinder().getMaxTimeOut() + 200
				   && !protocol.getEndFinder().isBreaked()
			) {
				try {
					Thread.currentThread().sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				t += 50;
			}
			
			// The timeout decision uses wall-clock time, not the counter. Once the elapsed time
			// reaches maxTimeOut, the reader is told to stop. A max timeout is raised only when no
			// break happened, and it takes precedence over a start timeout.
			if (System.currentTimeMillis() - start >= protocol.getEndFinder()
				.getMaxTimeOut()) {
				portReader.breakReading();
			}
			if (!protocol.getEndFinder().isBreaked() 
				&& !breakReading 
				&& System.currentTimeMillis() - start >= protocol.getEndFinder()
					.getMaxTimeOut()) {
				sendActive = false;
				throw new TimeOutException(TimeOutException.TYPE_MAX_TIMEOUT,
						"Max-Timeout: "
								+ protocol.getEndFinder().getMaxTimeOut());
			}else if (!protocol.getEndFinder().isBreaked() && !breakReading && startTimeOutFlag) {
				sendActive = false;
				throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT,
						"Start-TimeOut: "
								+ protocol.getEndFinder().getStartTimeOut());
			}	
			
		}finally {
			// Priorities and the busy flag are restored on every exit, including after a timeout
			// exception.
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			portReader.setPriority(Thread.NORM_PRIORITY);
		    sendActive = false;        
		}
	}
	
	/**
	 * Prepares the exchange the same way as send, but returns once the writer has started and been
	 * joined for up to 500 ms. It does not poll for the reply or throw a timeout, and the busy
	 * flag is cleared on return.
	 */
	public void sendDontWait(
		IProtocol protocol
	) throws TimeOutException {
		if (isClosed() || portReader == null) {
			return;
		}
		
		try {
			int tt = 0;
			while (sendActive && tt++ < 10) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			protocol.getEndFinder().setIsBreaked(false);
			if (sendActive) {
				System.err.println("LastStack:" + lastStack);
				Thread.dumpStack();
			}
			lastStack = Toolbox.getStack();
			sendActive = true;
			portReader.reset();
			breakReading = false;
			setStartTimeOut(protocol.getEndFinder().getStartTimeOut());
			setTimeOut(protocol.getEndFinder().getDataTimeOut());
			long start = System.currentTimeMillis();
			startTimeOutFlag = false;
			ready = false;
			if (testFirst) {
				try {
					testFirst = false;
					Thread.currentThread().sleep(500);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			portReader.setProtocol(protocol);
			startPortWriter(protocol.getData());		
			
		}finally {
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			portReader.setPriority(Thread.NORM_PRIORITY);
		    sendActive = false;        
		}
	}
	
	/**
	 * setReady sets this to end the polling loop in send; send clears it before each exchange.
	 */
	boolean ready = false;
	
	public void setReady(){
		ready = true;
	}
	
	/**
	 * A raw write with no protocol, timeouts or busy handling. It is skipped while the port is
	 * closed.
	 */
	public void send(
		byte[] data
	){
		if (!isClosed()){
			portReader.reset();
			startPortWriter(data);
		}
	}

	public void receive(byte[] data) {
		if (receiveListener != null){
			receiveListener.receive(data);
		}		
	}
	
	/**
	 * Stops both threads and sets the flag that ends the polling in send and suppresses its
	 * timeout exceptions.
	 */
	public void breakReading(){
		if (portReader != null){
			portReader.breakReading();
		}
		if (portWriter != null){
			portWriter.stopIt();
		}
		breakReading = true;
	}

	/**
	 * Toggles the modem lines twice, 20 ms apart: DTR goes to the opposite of the DSR input and
	 * RTS to the opposite of its own state. Then it closes the library port and polls ownership up
	 * to 5 × 200 ms = 1 s. If the port is still owned, it raises both lines and closes once more.
	 * "CLOSE SERIAL" is reported only when the port was open on entry. The cached flag ends closed
	 * even if closing fails.
	 */
	public void close(
		PortOwner portOwner
	) {
		tokenTime = 0;
		breakReading = true;
		boolean b = isClosed(); 
		Debug.p(getName() + " serialPort.close() " + b);
		try {
			if (portReader != null){
				portReader.stopIt();
			}			
			
			if (serialPort != null) {
				try{
					serialPort.setDTR(!serialPort.isDSR());
					serialPort.setRTS(!serialPort.isRTS());	
					try{
						Thread.sleep(20);
						serialPort.setDTR(!serialPort.isDSR());
						serialPort.setRTS(!serialPort.isRTS());
					}catch (Exception e){
					}					
				}catch (Exception e){
				}
				
				try{
					serialPort.close();	
					testIsClosed = true;
				}catch (Exception ex4){
					ex4.printStackTrace();
				}
				
				
			}
			int x = 0;
			while (isClosed() == false && x++ < 5){
				try{
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			if (isClosed() == false && serialPort != null){
				Thread.dumpStack();
				try{
					serialPort.setDTR(true);
					serialPort.setRTS(true);
				}catch (Exception e){					
				}
				try{
					serialPort.close();	
					testIsClosed = true;
				}catch (Exception e){
				}
			}
			if (!isClosed()){
				Debug.println("CLOSE SERIAL FAILED [" + getName() + "] "
						+ " (" + portOwner.getOwnerName() + ")"
						+ isClosed());
				write(this, "CLOSE SERIAL FAILED\n");
			}else{
				if (!b){
					write(this, "CLOSE SERIAL\n");
				}				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			isClosed = true;
		}
	}

	boolean startTimeOutFlag = false;
	
	/**
	 * Sets the flag that ends the wait in send with a start timeout, unless a break came first.
	 */
	public void onPortTimeOut(){
		startTimeOutFlag = true;
	}

	private WriteListener listener;
	private CloseListener closeListener;
	
	/**
	 * Marks the current watch OK once reading has begun. Exceptions are printed and not passed on.
	 */
	protected void notifyStartReading(){
		try {

			if (watchPort != null){
				watchPort.setOK();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void write (
		Object source, 
		String text
	) {
		if (listener != null){
			listener.write(source, text);
		}		
	}
	@SuppressWarnings("deprecation")
	public void finalize() throws Throwable{
		super.finalize();		
	}
	
	/**
	 * Only CTS changes state; every other event type is ignored.
	 */
	public synchronized void serialEvent(
		SerialPortEvent event
	) {
		switch (event.getEventType()) {
		case SerialPortEvent.BI:
			break;
		case SerialPortEvent.OE:
			break;
		case SerialPortEvent.FE:
			break;
		case SerialPortEvent.PE:
			break;
		case SerialPortEvent.CD:
			break;
		case SerialPortEvent.CTS:
			ctsReceived = true;
			break;
		case SerialPortEvent.DSR:
			break;
		case SerialPortEvent.RI:
			break;
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			break;

		case SerialPortEvent.DATA_AVAILABLE:
			break;
		}
	}
	
	/**
	 * Takes effect when open passes it to the new reader; a reader that is already running keeps
	 * its setting.
	 */
	public void setUseDSR(
		boolean useDSR
	) {
		Thread.dumpStack();
		this.useDSR = useDSR;
	}
	
	/**
	 * Drops DTR and RTS for 100 ms, then raises them again. Any exception is swallowed.
	 */
	public void switchDTR_RTS(){
		try{
			serialPort.setDTR(false);
			serialPort.setRTS(false);
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			serialPort.setDTR(true);
			serialPort.setRTS(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Passes itself, not the given port, to the close listener.
	 */
	public void closeEvent(Port port) {
		if (closeListener != null){
			closeListener.closeEvent(this);
		}		
	}

	public void sendReady() {
	}

	public int getBaud() {
		return baud;
	}

	public void setBaud(int baud) {
		this.baud = baud;
	}
	
	BlockReader blockReader = null;

	/**
	 * Stops any previous block reader and starts a new one on the same library port with the given
	 * finder.
	 */
	public void readBlock(BlockFinder blockFinder) {
		if (blockReader != null){
			blockReader.stopIt();
		}		
		blockReader = new BlockReader(this,
                serialPort);
		blockReader.setBlockFinder(blockFinder);
		blockReader.start();
		
	}
	

}
