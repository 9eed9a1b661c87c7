/*
 * Runs one request/response exchange over an open TCP socket on its own thread. It drops any bytes
 * still waiting on the socket, writes the protocol's request, then reads the reply into a growing
 * array. Reading stops when the EndFinder reports a complete frame, a socket timeout fires, the
 * overall time limit passes or the stream ends. The reply goes to the protocol and to the port
 * through receive. Callers poll isReady and the three timeout flags once the thread finishes, and
 * stopIt ends a running exchange early.
 */
package torronex.Device.SMS2.SMS.TCP;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.EndFinder;
import torronex.Device.SMS2.SMS.Serial.IProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TCPPortWriter extends Thread {
	
	public static int BUFFER_SIZE = 4000;
	int readBufferSize = BUFFER_SIZE;
	Socket socket = null;
    TCPPort port = null;
    boolean active = true;
    /**
     * Timeouts in milliseconds: startTimeOut bounds the wait for the first reply bytes,
     * dataTimeOut the gap between later chunks, and maxTimeOut the whole exchange counted from the
     * start of run. The constructor replaces these defaults with the EndFinder's values.
     */
    long startTimeOut = 1500;
    long dataTimeOut = 1500;
    long maxTimeOut = 2000;
    boolean hasDataTimeOut= false;
    /**
     * When true, run still sends the request but skips the whole receive phase, so neither the
     * protocol nor the port gets a result.
     */
    boolean isBreaked = false;
    
    public boolean isBreaked() {
		return isBreaked;
	}

	public void setBreaked(boolean isBreaked) {
		this.isBreaked = isBreaked;
	}

	/**
	 * Set true only in the finally block of run, so it signals completion whatever the outcome
	 * was.
	 */
	boolean ready = false;
    boolean hasStartTimeOut = false;
    boolean hasMaxTimeOut = false;
    
    EndFinder endFinder = null;
    byte[] sendData = null;
    
    OutputStream out = null;
    InputStream in = null;
    IProtocol protocol = null;
    
    /**
     * The protocol and its EndFinder must both be non-null, because their timeouts are read here.
     * The request bytes are taken once, at construction.
     */
    public TCPPortWriter(TCPPort port, Socket socket, IProtocol protocol) throws SocketException {
        super("TCPPortWriter");
        this.port = port;
        this.socket = socket;
        this.protocol = protocol;
        this.endFinder = protocol.getEndFinder();
        this.sendData = protocol.getData();
        startTimeOut = endFinder.getStartTimeOut();
        dataTimeOut = endFinder.getDataTimeOut();
        maxTimeOut = endFinder.getMaxTimeOut();
        
        socket.setSoTimeout((int)startTimeOut);
        this.isBreaked = false;
    }
    
    public void setReadBufferSize(int size) {
    	this.readBufferSize = size;
    }
    
    /**
     * Uses one value for the start and data timeouts and gives the whole exchange 100 ms more; for
     * example, 500 gives start 500, data 500 and max 600.
     */
    public void setTimeOut(long timeOut) {
    	this.startTimeOut  = timeOut;
    	try {
    		socket.setSoTimeout((int) this.startTimeOut);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	this.dataTimeOut = timeOut;
    	this.maxTimeOut = timeOut + 100;
    }
    
    /**
     * With null, the timeouts keep their old values, run skips receiving entirely and isEnd
     * returns false.
     */
    public void setEndFinder(EndFinder endFinder) {
    	this.endFinder = endFinder;
    	if (endFinder != null) {
    		
    		this.dataTimeOut = endFinder.getDataTimeOut();
    		this.maxTimeOut = endFinder.getMaxTimeOut();
    		this.startTimeOut = endFinder.getStartTimeOut();
    		try {     			
        		socket.setSoTimeout((int) this.startTimeOut);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    /**
     * Clearing active makes the drain and read loops exit and keeps receive from being called. The
     * 1 ms socket timeout makes a following read give up almost at once.
     */
    public void stopIt() {
        active = false;
        this.interrupt();
        try {
        	if (socket != null) {
        		if (!socket.isClosed())
        			this.socket.setSoTimeout(1);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Streams are still null before run has started; the resulting exceptions are swallowed.
     */
    public void close() {
        try {
        	in.close();
        } catch (Exception ex) {}
        try {
        	out.close();
        } catch (Exception ex) {}
    }
    
    long lastMBusTime = 0;
    
    public void run() {
        ready = false;
        byte[] data = null;
        hasDataTimeOut= false;
        boolean first = true;
        // Base time for every timeout calculation, including the maxTimeOut check in the finally
        // block.
        long myStartTime = System.currentTimeMillis();
        try {
        	out = socket.getOutputStream();
        	socket.setSoTimeout(10000);
        	
			int read = 0;
	                  
	        // Each read takes at most 1000 bytes; the chunks are appended to data.
	        byte[] buffer = new byte[1000];
	        in = socket.getInputStream();
	        
	        // discard data left over from the previous frame
	        while ((active) && (in.available() > 0)) {
	            in.read();
	        }
			
			// Skips the send if stopIt was called while the old input was being drained.
			if (active) {
	        	out.write(sendData);
	        	out.flush();
	        }
	        
            //receive data of the current frame
            if (endFinder != null) {
                
	        	read = 0;
                byte[] receiveBuffer = null;
                int pos = 0;
                long timeCur = 0;
                long firstTimeOut = 0;
                if (!isBreaked) {
	                if (endFinder != null) {
	                  endFinder.setStartTime(System.currentTimeMillis());
	                }
                    try {
                    	long timeOut;
        		    	
       			       	// Start budget left after draining and sending; for example, start 1500
       			       	// with 200 ms already spent gives 1300. It is capped at startTimeOut.
       			       	timeOut = startTimeOut - (System.currentTimeMillis() - myStartTime);
       			       	if (timeOut > startTimeOut) {
       			       		timeOut = startTimeOut;
       			       	}	
       			       	
       			    	// A spent budget still gets 100 ms, since a negative value cannot be set
       			    	// as a socket timeout.
       			    	if (timeOut < 0) {
       			    		timeOut = 100;
       			    	}
       			    	firstTimeOut = timeOut;
       			    
       			   		socket.setSoTimeout((int) timeOut);
                    	
	                    // read available receive data
   	                    	while ((active) && (System.currentTimeMillis()-myStartTime <= maxTimeOut) 
            	                        && ((read = in.read(buffer)) != -1)) {
        	                    // The first chunk clears first, which later decides whether a
        	                    // timeout counts as a start or a data timeout. Each later chunk
        	                    // grows the array to exactly pos + read; for example, 10 stored
        	                    // bytes plus a 5-byte read gives a 15-byte array.
        	                    if (data == null) {
        	                        first = false;
        	                        data = new byte[read];
        	                    } else if (data.length < pos + read) {
        	                        byte[] bx = new byte[pos + read];
        	                        System.arraycopy(data, 0, bx, 0, data.length);
        	                        data = bx;
        	                    }
        	                    System.arraycopy(buffer, 0, data, pos, read);
        	                    if (buffer != null) {
        	                    	if (read > 0) {
        	                    		receiveBuffer = new byte[read];     	                    		
            	                   		System.arraycopy(buffer, 0, receiveBuffer, 0, read);
            	                   		receiveBuffer = null;
        	                    	}
        	                    }
        	                    pos += read;                    
        	                    // The end check always sees the whole reply so far, not just the
        	                    // latest chunk.
        	                    if (isEnd(data)) {
        	                        break;
        	                    }
        	                    // limit the wait for further data to the remaining overall time
        	                    timeOut = dataTimeOut;
        	                    // For example, data 1500, max 2000 and 1800 ms elapsed leaves a
        	                    // 200 ms wait; at zero or below, reading stops with what has
        	                    // arrived.
        	                    timeCur = (System.currentTimeMillis()-myStartTime);
        	                    if (timeOut > maxTimeOut - timeCur) {
        	                    	timeOut = maxTimeOut - timeCur;
        	                    }
        	                    if (timeOut <= 0) {
        	                    	break;
        	                    }
        	                    socket.setSoTimeout((int) timeOut);
        	                }
    	                } catch (SocketTimeoutException se) {
    	                	System.err.println("SocketTimeout:" + socket.getSoTimeout()+" Start:" + firstTimeOut + " " + port.getName());
    	                	if (first) {
    		                	hasStartTimeOut = true;
    		                } else {
    		                	hasDataTimeOut = true;
    		                }
    	                }
                	// A stopped writer delivers nothing. A running one passes data on even when it
                	// is null.
                	if (active) {
                        receive(data);
                
                        if (receiveBuffer!= null) {
                        	if (receiveBuffer.length > 0) {
                        		receiveBuffer = null;
                        	}
                        }  
                    }
    	            }	
            }
        } catch (IOException e) {
            // A reset or other I/O failure fails the frame as a timeout does: the sender gets the
            // flag and, unless breaked, the protocol gets what arrived so far (null if nothing).
            e.printStackTrace();
            if (first) {
            	hasStartTimeOut = true;
            } else {
            	hasDataTimeOut = true;
            }
            if (active && !isBreaked) {
            	receive(data);
            }
        } catch (Exception e) {
            // Other failures set no flag and deliver nothing.
            e.printStackTrace();
        } finally {
        	// Set whenever the total elapsed time exceeds maxTimeOut, including runs that ended
        	// through an exception.
        	if (System.currentTimeMillis() - myStartTime > maxTimeOut) {
        		hasMaxTimeOut = true;
        	}
            this.active = false;
            ready = true;
        }
    }
    
    /**
     * Always false without an EndFinder, so reading then continues until a timeout or the end of
     * the stream.
     */
    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (endFinder != null) {
        	return endFinder.isEnd(data);
        }
        return ret;
    }
    
    byte[] myData = null;
   /**
    * the received data is passed to the protocol and to the communication port
    * 
    * @param data: received data from the device
    */
    public void receive(byte[] data) {
    	myData = data;
    	// The protocol always gets the result, even null. The port gets only non-null data, with
    	// the write flag and length set before receive.
    	if (protocol != null) {
        	protocol.setResult(myData);
        } else {
        	Debug.println("Protocol null");
        }
    	if (port != null) {
    	    	if (data != null) {        
    	    		port.setWriteData(true);
    	    		port.setDataLength(data.length);
    	        	port.receive(data);
    	    	} else {
    	    		Debug.println("TCP Data is null");
    	    	}
    	}
    }
    

	    /**
	     * Turns the first read bytes into a String using the platform default charset and forwards
	     * it with this writer as source. Nothing is sent when read is 0 or below.
	     */
	    public void write(byte[] data, int read) {
	    	if (port != null) {
	    		if (read > 0) {
	    			port.write(this, new String(data, 0, read));
	    		}
	    	}
	    }
	    
	    public void write(String text) {
	    	if (port != null) {
	    		if (text != null) {
	    			port.write(this, text);
	    		}
	    	}
	    }
	    
	    
	    public static void main(String[] args) {
	        
	    }
	    
	    public boolean isReady() {
	        return ready;
	    }
	    
	    public void setReady(boolean ready) {
	        this.ready = ready;
	    }
	    
	    /**
	     * All three flags are set by run, but run clears only hasDataTimeOut when it starts.
	     */
	    public boolean isDataTimeOut() {
	        return hasDataTimeOut;
	    }
	    
	    public boolean isStartTimeOut() {
	        return hasStartTimeOut;
	    }
	    
	    public boolean isMaxTimeOut() {
	        return hasMaxTimeOut;
	    }
	    
	    }
