/*
 * Keeps one handler per port name in a static map, wraps a TCP or serial Port, and runs lists of
 * IProtocol requests over it. getComHandler looks up or creates the handler, and waits for or
 * forces the close of one still in use. open opens the port, reports the state to the listener and
 * sends the start list. close sends the stop list, stops the sender thread and closes the port.
 * send passes each list to a new MySend thread and waits for it. sendReal writes each request with
 * retries and reports the last request and the error flag. Shared fields such as state, closed,
 * breakReading, error and lastProtocol carry status between these calls.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.BlockFinder;
import torronex.Device.SMS2.SMS.Serial.BlockProtocol;
import torronex.Device.SMS2.SMS.Serial.IProtocol;
import torronex.Device.SMS2.SMS.Serial.IProtocolListener;
import torronex.Device.SMS2.SMS.Serial.Port;
import torronex.Device.SMS2.SMS.Serial.PortControl;
import torronex.Device.SMS2.SMS.Serial.PortOwner;
import torronex.Device.SMS2.SMS.Serial.ReceiveThread;
import torronex.Device.SMS2.SMS.Serial.Serial;
import torronex.Device.SMS2.SMS.TCP.TCPPort;
import torronex.TimeOutException;

import java.util.ArrayList;
import java.util.HashMap;

public class ComHandler implements PortOwner, ReceiveListener {


    /**
     * STATE_OPEN_PART is what open sets for a modem. STATE_OPEN_FAILED makes setState dump a stack
     * trace, and close skips the stop list in that state.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN_PART = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPEN_FAILED = 99;

    int state = STATE_CLOSED;
    Port port = null;

    /**
     * Shared counter that each constructor increments, so handlers get ids 1, 2, 3 and so on in
     * creation order.
     */
    static long currentId = 0;
    long id = 0;
    int parity = 0;


    ArrayList<IProtocol> startList = null;
    ArrayList<IProtocol> stopList = null;

    IProtocolListener listener = null;
    /**
     * When true, open sets and reports STATE_OPEN_PART instead of STATE_OPEN.
     */
    boolean isModem = false;
    String ownerName = "";
    PortOwner portOwner = null;

    MySend mySend = null;
    /**
     * Set by breakReading() and by sendReal when a request fails for the last time. While it is
     * set, sendReal stops retrying and skips the rest of the list.
     */
    boolean breakReading = false;

    ArrayList<OpenListener> openListener = new ArrayList<OpenListener>();

    public void clearOpenListener() {
	openListener.clear();
    }

    public void addOpenListener(OpenListener l) {
		openListener.add(l);
	}

    String portPara = null;
    /**
     * Tracked apart from state. open waits on it before opening the port, and close sets it true
     * as its last port step.
     */
    boolean closed = true;


    // the port has already been obtained via PortControl
    private ComHandler(Port port, String portPara) {
        id = ++currentId;
        this.port = port;
        this.portPara = portPara;

	this.parity = Serial.PARITY_EVEN;
    }

    /**
        * Holt ComHandler aus Map mit name
        * Falls nicht gefunden wird er erzeugt
    */

    public static ComHandler getComHandler(int portType, String name, String portPara) throws
					   Exception {
		// Each pass either creates the handler, waits 1 s while x is 0 to 2, or calls close() from
		// x = 3 on. A handler still open after close() at x = 9 or 10 raises "ComHandler in use".
		// If no port is found, the loop repeats the lookup without sleeping and returns null.
		ComHandler comHandler = null;
        Port port = null;
        int x=0;
        do
        {
        	comHandler = map.get(name);
        	if(comHandler==null)
        	{
                Debug.p("getComHandler " + name);
                // Only Port.PORT_TCPIP selects the TCP lookup; any other type looks up a serial
                // PortControl.
                port = portType == Port.PORT_TCPIP ? TCPPort.findTCPPort(name) : PortControl.findPortControl(name);
                Debug.p("getComHandler " + name+" "+port);
                if (port != null)
                {
                	// Stored under the name only when a port was found, so later calls reuse this
                	// handler.
                	comHandler = new ComHandler(port, portPara);
                	map.put(name, comHandler);
                }
        	}
        	else
        	{

	            if (comHandler.getState() != STATE_CLOSED &&x<=2)
	            {
	            	Debug.p("Wait for closing "+name);
	            	Thread.sleep(1000);
	            }
	            else if (comHandler.getState() != STATE_CLOSED)
	            {
	                comHandler.close();
	                if(x>8)
		                throw new Exception("ComHandler in use: "+name);
	                Thread.sleep(1000);
	            }

        	}
        	// A created or closed handler ends the loop on the same pass, so a missing port or a
        	// handler still open repeats the lookup, up to eleven times.
        	if(comHandler!=null&&comHandler.getState()==STATE_CLOSED)
        		break;
        }
        while(x++<10);

		return comHandler;
    }

    /**
     * Closes the handler and removes it from the map. It returns null in every case.
     */
    public static ComHandler closeComHandler(String name) throws Exception{
        ComHandler comHandler=null;
        comHandler = map.get(name);
        if (comHandler != null) {
            comHandler.close();
            map.remove(name);
            comHandler=null;
        }

		return comHandler;
	}

	/**
	 * Gives each entry the list size and a 1-based position. For example, three entries get
	 * positions 1, 2 and 3, each with size 3.
	 */
	public void setStartList(ArrayList<IProtocol> startList)
	{
		this.startList = startList;
		if (startList != null)
		{
                	int pos = 0;
                	for (IProtocol p: startList)
                	{
                    	p.setListSize(startList.size());
                    	p.setListPosition(++pos);
                	}
                }
	}

	/**
	 * Numbered the same way as the start list. close clears this very list after use, so it must
	 * be set again before a later close sends anything.
	 */
	public void setStopList(ArrayList<IProtocol> stopList)
	{
			this.stopList = stopList;
			if (stopList != null)
			{
				int pos = 0;
				for (IProtocol p: stopList)
				{
				    p.setListSize(stopList.size());
				    p.setListPosition(++pos);
				}
			}
	}

	/**
	 * Accepts any value. Only STATE_OPEN_FAILED adds a stack trace to stderr.
	 */
	public void setState(int state) {
		if(state==STATE_OPEN_FAILED)
			Thread.dumpStack();
	this.state = state;
	}


	/**
	 * Clears lastProtocol, then waits for an earlier close to finish and opens the port whether or
	 * not that wait succeeded. On success it sets the owner name, the state, the listener report
	 * and the start list before it notifies the open listeners. On failure the open listeners are
	 * not told, and the method returns false.
	 */
	public synchronized boolean open(PortOwner owner) throws
		Exception {
		Debug.p("OPEN COMHANDLER "+port.getName()+" "+listener);
        lastProtocol = null;
        int x=0;
        boolean ret=false;
        // At most 50 sleeps of 100 ms, so it waits up to about 5 s.
        while(!isClosed()&&x++<50)
        {
        	try
        	{
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

		int openState = port.open(owner, portPara);
		if (openState == Port.PORT_OK) {
            ownerName = owner.getOwnerName();
            setClosed(false);
            if (isModem) {
                setState(STATE_OPEN_PART);
            }
            else
            {
                setState(STATE_OPEN);
            }

            if (listener != null) {
                if (isModem) {
                    listener.openState(STATE_OPEN_PART, "OPEN " + port.getName() + "\r\n");
                }
                else
                {
                    listener.openState(STATE_OPEN, "OPEN " + port.getName() + "\r\n");
                }
            }

            // send blocks until the start list ends or its time limit passes, so portState(true)
            // comes after that.
            if(startList!=null&&startList.size()>0)
            	send(startList);

        	for(OpenListener o:openListener)
        	{
        		o.portState(true);
        	}
            ret=true;
        }
        else
        {
        	setClosed(true);
            setState(STATE_CLOSED);
            if (listener != null) {
                listener.openState(STATE_CLOSED, "OPEN " + port.getName() + " FAILED\r\n");
            }

        }
        return ret;
	}

	/**
	 * Keyed by the name given to getComHandler.
	 */
	static HashMap<String, ComHandler> map = new HashMap<String, ComHandler>();

	/**
	 * Closes every handler but leaves it in the map. An exception from one handler is printed so
	 * the rest still get closed.
	 */
	public static void closeAll()
	{
		Thread.dumpStack();
		ComHandler comHandler=null;
		if(map!=null)
		{
			for(String name: map.keySet())
			{
				try
				{
		        	comHandler = map.get(name);
		            comHandler.close();
		        }
		        catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
			}
		}

	}

	/**
	 * breakReading runs first so a read in progress is aborted before the stop list goes out. An
	 * open, non-failed handler sends the stop list, waits up to 20 s for the sender, detaches the
	 * receive listener and notifies the open listeners. A handler already marked closed only
	 * closes the port if the port still reports open. Afterwards the sender is stopped and awaited
	 * up to 10 s. Then the port is closed, the state set to STATE_CLOSED and the listener told.
	 */
	public void close()
	{
	        Debug.timing("Close ComHandler:" + port.getName()+" "+listener+" state:"+state);
	        breakReading();
	        if (state != STATE_CLOSED)
	        {
	            if ((stopList != null && stopList.size() > 0) && ( state!=STATE_OPEN_FAILED ))
	            {
	                send(stopList);
	                if (mySend != null)
	                {
	                    try
	                    {
	                        Debug.p("mySend.join");
	                        mySend.join(20000);
	                    }
	                    catch (InterruptedException e2)
	                    {
	                        e2.printStackTrace();
	                    }
	                }
	                else
	                {
	                	int x=0;
	                	while(x++<100&&mySend!=null&&mySend.isActive())
	                	{
	                		try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	                	}
	                }
	            }
	            else
	            {
	            	lastProtocol=null;
	            }
        		// Detaches this handler so blocks requested by readBlock no longer reach
        		// receive(byte[]).
        		port.setReceiveListener(null);

	            if(stopList!=null)
	            	stopList.clear();
	            
	            for(OpenListener o: openListener)
	            {
	            	o.portState(false);
	            }
	        }
	        else
	        {
	        	Debug.p("Port already closed "+port.getName()+"port.isClosed():"+port.isClosed());
	        	Thread.dumpStack();
	        	if(!port.isClosed())
	        	{
		        	port.close(this);
		        	Debug.p("Port already closed  ERROR "+port.getName()+"port.isClosed():"+port.isClosed());
	        	}
	        }
	        if (mySend != null)
	        {
	            try
	            {
	            	mySend.stopIt();
	            	long t1=System.currentTimeMillis();
	                mySend.join(10000);
	                long t2=System.currentTimeMillis()-t1;
	                if(t2>5000)
	                	Debug.p("mySend.join "+t2);
	            }
	            catch (InterruptedException e)
	            {
	                e.printStackTrace();
	            }
	        }
	        try
	        {
	            if (state != STATE_CLOSED)
	            {
	                port.close(this);
	                setState(STATE_CLOSED);
	                if (listener != null) {
	                    listener.openState(STATE_CLOSED, port.getName() + " CLOSED\r\n");
	                }
	            }
	            // For a serial PortControl, closes again if the port still reports open. This also
	            // covers a handler whose state was already closed.
	            if (port instanceof PortControl)
	            {
	                PortControl p = (PortControl) port;
	                try
	                {
	                	if(!p.isClosed())
	                	{
		                	p.close(this);
		                	Thread.dumpStack();
	                	}
	                }
	                catch (Exception e1)
	                {
	                    e1.printStackTrace();
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
        	breakReading = false;
	        
	        // Set after the port close above, so an open waiting in its loop goes on only after
	        // that.
	        this.setClosed(true);
	        ownerName = "";
	}

	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * Wraps the single request in a one-element list.
	 */
	public synchronized void send(IProtocol p) {
		ArrayList<IProtocol> list = new ArrayList<IProtocol>();
		list.add(p);
		send(list);
	}

	/**
	 * Time limit for the sender thread. For each non-empty list it is the largest maxTimeOut ×
	 * tryCount, with 5000 ms as the floor. For example, a 6000 ms end finder with 3 tries gives
	 * 18000, so send waits 18200 ms. An empty list keeps the previous value.
	 */
	long maxWait=5000;
	public synchronized void send(ArrayList<IProtocol> list) {
		// A sender still running is interrupted through breakReading and stopIt, given up to 5 s,
		// and then dropped.
		if(mySend!=null&&mySend.isActive())
		{
			try {
				breakReading();
				mySend.stopIt();
				long t=System.currentTimeMillis();
				mySend.join(5000);
				long tg=System.currentTimeMillis()-t;
				Debug.println("########### SEND ACTIVE:"+maxWait+" Port: "+getPort().getName()+" tg:"+tg);
				Thread.dumpStack();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mySend=null;
		}
			// readState(true) marks the start of a transfer; sendReal sends readState(false) when
			// the list is done.
			if (openListener != null) {
				try {
					for (OpenListener o: openListener) {
						o.readState(true);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Renumbers the list, overwriting positions set by setStartList or setStopList.
			int pos = 0;
			if (list != null && list.size() > 0) {
				maxWait=5000;
				for (IProtocol p: list)
				{
					p.setListSize(list.size());
					p.setListPosition(++pos);
					if(p.getEndFinder()!=null&&
					   maxWait<p.getEndFinder().getMaxTimeOut()*p.getTryCount())
					{
						maxWait=p.getEndFinder().getMaxTimeOut()*p.getTryCount();
					}
				}
			}
			// A new thread for each send. The call returns when the thread ends or after maxWait +
			// 200 ms, whichever comes first.
			mySend=new MySend(this,list);
			mySend.start();
			try {
				mySend.join(maxWait+200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

	}
	/**
	 * Aborts the port's current read and flags sendReal to stop after the current request.
	 */
	public void breakReading()
	{
		port.breakReading();
        breakReading=true;
	}
	boolean error=false;
	IProtocol lastProtocol=null;
	Thread notifyListenerThread=null;
	/**
	 * Each request gets up to getTryCount attempts. An attempt fails on a CRC error, on an error
	 * code above zero when waiting for a result, or on a TimeOutException. A failure on the last
	 * attempt of a breakOnError request ends the whole list. For example, with 3 tries and a CRC
	 * error each time, the third attempt sets breakReading and the requests after it are skipped.
	 */
	public void sendReal(ArrayList<IProtocol> list) {
		// Clears the flags from the previous list, so a break requested before this point does not
		// carry into this one.
		breakReading=false;
		int tryCount=0;
		error=false;

		for (IProtocol protocol:list) {
			lastProtocol=protocol;
			if(!breakReading)
			{
				tryCount=0;
				do{
					tryCount++;
					protocol.setCurrentTryCount(tryCount);
					error=false;
		            try {
				        if (listener != null) {
				            writeRequest(protocol.getRequestText());
				        }

                        if(protocol.waitForResult())
                        {
     			            this.port.send(protocol);
				            if (listener != null) {
				                writeAnswer(protocol.getAnswerText());
					            receive(protocol);
				            }
				        }
				        else
				        {
     			            this.port.sendDontWait(protocol);
			                receive(protocol);
				        }
				        // Skips the wait and the result checks when the exchange was broken off.
				        if(!breakReading)
				        {
		    		        if(protocol.getWaitAfter()>0)
		    		        {
		    		        	try
		    		        	{
			    			        Thread.sleep(protocol.getWaitAfter());
		    		        	}
		    		        	catch(InterruptedException e)
		    		        	{
		    		        		e.printStackTrace();
		    		        	}
			    		    }
			    		    if(protocol.waitForResult()&&protocol.hasCRCError())
			    		    {
			    		    	// getTryCount() <= tryCount holds only on the final attempt, so
			    		    	// earlier failures just retry.
			    		    	if(protocol.isBreakOnError()&&protocol.getTryCount()<=tryCount)
			    		    	{
			    		    		breakReading=true;
			    		    	}
			    		    	System.err.println("CRC Failed "+protocol.getTryCount());
				            	error=true;
			    		    }
			    		    else
			    		    {
					            if(protocol.waitForResult()&&protocol.getErrorCode()>0)
					            {
				    		    	if(protocol.isBreakOnError()&&protocol.getTryCount()<=tryCount)
				    		    	{
				    		    		breakReading=true;
				    		    	}
					            	System.err.println("ErrorProtocol: "+protocol.getErrorCodeText());
					            	error=true;
					            }
			    		    }
				        }
			        }
			        catch (TimeOutException e) {
			            error=true;
			            if (listener != null) {
			                listener.writeAnswer(e.getMessage().trim() + "\r\n");
			                if(protocol.getErrorCode()==0)
			                	protocol.setErrorCode(7777);
			                if(tryCount>=protocol.getTryCount())
			                	receive(protocol);
			            }
			            else
			            {
					        System.err.println("send(ArrayList<IProtocol> list):" +e.getMessage().trim());
			            }

			            if(protocol.isBreakOnError()&&protocol.getTryCount()<=tryCount)
			            {
			                breakReading=true;
			            }
			        }
				}while(!breakReading&&error&&tryCount<protocol.getTryCount());
				if(breakReading)
					break;
	    	}
	    }
	    // sendReady gets the last request attempted, which after a break is the one that stopped
	    // the list. The join limits the wait to 10 s.
	    if(listener!=null)
	    {
        	notifyListenerThread=new Thread()
        	{
        		public void run()
        		{
        		    	listener.sendReady(lastProtocol,error);
        		}
        	};
        	notifyListenerThread.start();
        	try
        	{
        		notifyListenerThread.join(10000);
        	} catch (InterruptedException e)
        	{
				e.printStackTrace();
			}

	    }

	    if(openListener!=null)
    	{
    		try {
	    		for (OpenListener o: openListener) {
					o.readState(false);
				}
			}
    		catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}

	public void writeRequest(String text) {
		listener.writeRequest(text);
	}

	public void writeAnswer(String text) {
		listener.writeAnswer(text);
	}

	/**
	 * Hands the listener and the protocol to a new ReceiveThread and returns once it is started.
	 */
	public void receive(IProtocol protocol) {
	    ReceiveThread t = new ReceiveThread(listener, protocol);
	    t.start();
	}

	public IProtocolListener getListener() {
		return listener;
	}

	public void setListener(IProtocolListener listener) {
		this.listener = listener;
	}

	/**
	 * @return Returns the state.
	 */
	public int getState() {
	    return state;
	}

	/**
	 * @return Returns the port.
	 */
	public Port getPort() {
	    return port;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(Port port) {
	    this.port = port;
	}

	/**
	 * @return Returns the portPara.
	 */
	public String getPortPara() {
	    return portPara;
	}
	/**
	 * @param portPara The portPara to set.
	 */
	public void setPortPara(String portPara) {
	    this.portPara = portPara;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	public long getId() {
		return id;
	}

	/**
	 * Only a serial PortControl changes baud; other ports are left as they are. Exceptions are
	 * printed, not thrown.
	 */
	public void changeBaud(int baud) {
		try
		{
	        if (getPort() != null && getPort() instanceof PortControl)
	        {
	            PortControl p = (PortControl) getPort();
	            p.changeBaud(baud);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Registers this handler first so the block comes back through receive(byte[]). close detaches
	 * it again.
	 */
	public void readBlock(BlockFinder blockFinder)
	{
		port.setReceiveListener(this);
		port.readBlock(blockFinder);
	}
	/**
	 * Wraps the raw bytes in a BlockProtocol and sends them on like any request result. A null
	 * block is ignored.
	 */
	public void receive(byte[] data) {
		if(data!=null)
		{
            BlockProtocol protocol = new BlockProtocol();
            protocol.setResult(data);
    	    receive(protocol);
		}
	}

	/**
	 * Opens and closes one handler by name as a manual check, then exits the JVM.
	 */
	public static void main(String[] args)
	{
        Port port = null;
      
        try
        {
            ComHandler handler = ComHandler.getComHandler(3, "fernwartung:80", null);
    		handler.open(new PortOwnerImpl("ComHandlerMain"));
    		handler.close();
	  		System.exit(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

	}
}
