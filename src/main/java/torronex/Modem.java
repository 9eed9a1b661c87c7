/*
 * Drives an AT-command modem over a Port (serial or TCP) obtained through Port.getPort. Settings
 * are key=value lines in one text file per modem in a "modem" folder under the work path, and
 * every modem found there is held in a static cached list. A connection runs open → connect → dial
 * → close. connect opens the port and probes with AT up to three times. dial sends up to three
 * init strings, then ATDT, and classifies the reply. close cancels any dial, hangs up when active
 * and closes the port. Replies come in through receive, which stores the newest bytes in lastData;
 * each send clears lastData first, and getAnswer and isOK then poll it. The mode field tracks
 * state, and getMode resets it to closed once the port has closed.
 */
package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.ModemEndFinder;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.RingListener;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class Modem extends Port implements ReceiveListener, ErrorListener, RingListener,PortOwner, CloseListener
{
		/**
		 * Default timeout that connect, dial and check pass to setTimeOut.
		 */
		public static final long DEFAULT_TIMEOUT = 60000;

		// status
		public static final int FREE = 1;
		public static final int TAKEN = 2;

		/**
		 * Dial result codes returned by dial and also passed as the type to writeError; a
		 * successful dial returns PORT_OK instead.
		 */
		public static final int DIAL_NOCARRIER = 11;
		public static final int DIAL_NOANSWER = 12;
		public static final int DIAL_BLACKLISTED = 13;
		public static final int DIAL_NODIALTONE = 14;
		public static final int DIAL_BUSY = 15;
		public static final int DIAL_FAILED = 16;

		/**
		 * Returned by dial when the first, second or third init string gets no reply that isOK
		 * accepts.
		 */
		public static final int DIAL_INIT_1_FAILED = 20;
		public static final int DIAL_INIT_2_FAILED = 21;
		public static final int DIAL_INIT_3_FAILED = 22;

		public static final int MODE_ACTIVE = 30;
		public static final int MODE_HANGEUP = 31;
		public static final int MODE_CONNECTED = 32;
		public static final int MODE_CLOSED = 33;

		// will be set, when the Port opens. Because it could be changed from the
		// portowner
		public static final int MODE_UNDEFIND = 34;

		/**
		 * Aliases: a port opened without dialing sits in MODE_UNDEFIND, and a hang-up in progress
		 * uses MODE_HANGEUP.
		 */
		public static final int MODE_SERIAL_CONNECTED = MODE_UNDEFIND;
		public static final int MODE_START_HANGEUP = MODE_HANGEUP;
		
		/**
		 * True for the whole of dial; close waits on it, so a running dial can notice breakDial
		 * and return before the port is closed.
		 */
		boolean dialActive=false;
		
		String name = null;
		int portType = 1;
		String portName = null;
		int baud = 0;
		int bit = 8;
		int parity = 0;
		/**
		 * Cancellation flag set by breakDial(); dial, isOK, connect's retry loop and
		 * waitForReceive() check it to stop early. connect and dial clear it on entry and close
		 * clears it at the end.
		 */
		boolean breakDial = false;
		/**
		 * Created by getPort from portName and portType when setPort was not used.
		 */
		Port port = null;

		String statusText = null;
		
		int status = FREE;

		ReceiveListener receiveListener = null;
		ErrorListener errorListener = null;
		RingListener ringListener = null;
		
		/**
		 * Copy of the most recent chunk passed to receive; the send methods set it to null so
		 * getAnswer sees only the reply to the latest command.
		 */
		byte[] lastData = null;

		String firstInit = null;
		String secInit = null;
		String thirdInit = null;
		
		/**
		 * use DSR
		 */
		boolean useDSR = false;

		/**
		 * use RTS 
		 */
		boolean useRTS = true;
		
		/**
		 * listen on Evenparity while device is connected 
		 */
		boolean evenOnConnect = false;
		
		File file = null;
		/**
		 * One of the MODE_ constants; read it through getMode, which notices a port that closed
		 * underneath.
		 */
		int mode = MODE_CLOSED;

		boolean isActive =true;
		
					
		/**
		 * Every modem loaded from the modem folder, filled on the first call to list().
		 */
		static ArrayList<Modem> list = null;
			
		static File modemFolder = null;
			

		BasicDevice currentDevice =null;
		
		/**
		 * End finder of the latest sendEcho, kept so breakDial can pass the cancellation on to it.
		 */
		ModemEndFinder currentModemEndFinder =null;
		
		/**
		 * True while open or openDirect is running.
		 */
		boolean tryConnection =false;
		
		/*************************************************************
		// Constructor and initializing of the Modem
		 **************************************************************/

		public Modem()
		{

		}

		public Modem(String name, String port, int baud)
		{
			this.name = name;
			this.portName = port;
			this.baud = baud;
		}

		/**
		 * Loads the settings at once; throws if the file cannot be read or a numeric value does
		 * not parse.
		 */
		public Modem(File file) throws Exception
		{
			this.file = file;

			initModem();
		}
		
public String getOwnerName()
{
    // For example, a modem named "Line1" reports "Modem_Line1".
    return "Modem_"+getName();
}
	
public void setCurrentdevice(BasicDevice device)
{
    currentDevice =device;
}
    
public BasicDevice currentDevice()
{
    return currentDevice;
}
    
			
public int getPortType()
{
	return PORT_MODEM;
}

public void sendBreak(int time)
{
	resetLastUseTime();
	getPort().sendBreak(time);
}

public void breakReading()
{
	getPort().breakReading();
}

public void changeBaud(int baud)
{
	getPort().changeBaud(baud);
}

public void changeParity(int parity)
{
	getPort().changeParity(parity);
}

public boolean isActive()
{
	return isActive;
}

public void setIsActive(boolean isActive)
{
	this.isActive = isActive;
}

public boolean useDSR()
{
	return useDSR;
}

public void setUseDSR(boolean useDSR)
{
	this.useDSR = useDSR;
}

public boolean evenOnConnect()
{
	return evenOnConnect;
}

public void setEvenOnConnect(boolean evenOnConnect)
{
	this.evenOnConnect = evenOnConnect;
}

/**
 * Builds <modem folder>/<name>.txt on first use. If the name has changed since, e.g. the field
 * points to "old.txt" while the name is "new", the file is renamed in the same folder to "new.txt"
 * and the field follows it.
 */
public File getFile()
{
	if (file == null)
	{
		file = new File(getModemFolderPath() + File.separator + name + ".txt");
	}
	if ((!file.getName().equals(name + ".txt")))
	{
		File r = new File(file.getParentFile().getAbsolutePath() + File.separator + name + ".txt");
		file.renameTo(r);
		file = r;
	}
	return file;
}

/**
 * Writes the settings file before adding the modem to the cached list. If save throws, the trace
 * is printed and the modem is returned without being added.
 */
public static Modem createNew(Port port, String name)
{
	Modem d = null;
	try
	{
		d = new Modem();
		d.setName(name);
		d.setPort(port);
		d.save();
		list().add(d);
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
	return d;
}

public void setPort(Port port)
{
	this.port = port;
}

/**
 * Requires the file field to be set, as the File constructor does. Keys are matched ignoring case
 * and both sides are trimmed; unknown keys are ignored. Example: "Baud = 9600" sets baud to 9600,
 * while "Baud=fast" throws NumberFormatException out of this method.
 */
public void initModem() throws Exception
{
	String line = null;
	BufferedReader f = new BufferedReader(new FileReader(file));
	String n = null;
	String value = null;
	int index = 0;

	while ((line = f.readLine()) != null)
	{
		line = line.trim();
		index = line.indexOf("=");
		// Skips blank or one-character lines, # comments, and lines with no key before the first
		// "=", since index must be at least 1.
		if (line.length() > 1 && (!line.startsWith("#")) && index > 0)
		{
			n = line.substring(0, index).trim();
			value = line.substring(index + 1).trim();

			if (n.equalsIgnoreCase("name"))
			{
				name = value;
			}
			else if (n.equalsIgnoreCase("port"))
			{
				portName = value;
			}
			else if (n.equalsIgnoreCase("portType"))
			{
				// save writes "Porttype", which still matches here because the comparison ignores
				// case.
				portType = Integer.parseInt(value);
			}
			else if (n.equalsIgnoreCase("baud"))
			{
				baud = Integer.parseInt(value);
			}
			else if (n.equalsIgnoreCase("firstInit"))
			{
				firstInit = value;
			}
			
			else if (n.equalsIgnoreCase("secInit"))
			{
				secInit = value;
			}
			else if (n.equalsIgnoreCase("thirdInit"))
			{
				thirdInit = value;
			}
			else if (n.equalsIgnoreCase("bit"))
			{
				bit = Integer.parseInt(value);
			}
			else if (n.equalsIgnoreCase("parity"))
			{
				parity = Integer.parseInt(value);
			}
			else if (n.equalsIgnoreCase("IsActive"))
			{
				isActive = Boolean.parseBoolean(value);
			}
			else if (n.equalsIgnoreCase("UseDSR"))
			{
				useDSR = Boolean.parseBoolean(value);
			}
			else if (n.equalsIgnoreCase("UseRTS"))
			{
				useRTS = Boolean.parseBoolean(value);
			}
			else if (n.equalsIgnoreCase("EvenOnConnect"))
			{
				setEvenOnConnect(Boolean.parseBoolean(value));
			}
			
			
		}
	}

	f.close();
}

public void setName(String name)
{
	this.name = name;
}

public String getName()
{
	return name;
}

public void setFirstInit(String text)
{
	firstInit = text;
}

public String getFirstInit()
{
	return firstInit;
}

public void setSecInit(String text)
{
	secInit = text;
}

public String getSecInit()
{
	return secInit;
}
public void setThirdInit(String text)
{
	thirdInit = text;
}

public String getThirdInit()
{
	return thirdInit;
}

/**
 * The port is created on the first call and given the current timeOut. If Port.getPort returns
 * null, the field stays null and the next call tries again.
 */
public Port getPort()
{
	if (port == null)
	{
		port = Port.getPort(portName, portType);
		if(port!=null)port.setTimeOut(timeOut);
	}
	
	return port;
}
public int getBaud()
{
	return baud;
}

public void setBaud(int baud)
{
	this.baud =baud;
}

public int getBit()
{
	return bit;
}

public void setBit(int bit)
{
	this.bit = bit;
}

public int getParity()
{
	return parity;
}

public void setParity(int parity)
{
	this.parity = parity;
}

public void setReceiveListener(ReceiveListener receiveListener)
{
	this.receiveListener = receiveListener;
}

public ReceiveListener getReceiveListener()
{
	return receiveListener;
}

public void setErrorListener(ErrorListener errorListener)
{
	this.errorListener = errorListener;
}

/**
 * Casts the port to PortControl and points its ring events at this modem, which relays them to the
 * listener; null unregisters the modem from the port.
 */
public void setRingListener(RingListener listener)
{
	if(listener!=null)
	{
		((PortControl)getPort()).setRingListener(this);
	}
	else
	{
		((PortControl)getPort()).setRingListener(null);
	}
	this.ringListener = listener;
}

public void writeError(Object source, int type, String text)
{
	if (errorListener != null)
	{
		errorListener.writeError(source, type, text);
	}
}

/**
 * The listener runs on its own "ModemRing" thread so the caller does not wait for it.
 */
public void ringReceived()
{
	if(this.ringListener != null)
	{
	    Thread t = new Thread("ModemRing")
	    {
	    	public void run()
	    	{
	    		ringListener.ringReceived();
	    	}
	    };
	    t.start();
	}
}

/**
 * Guard and diagnostics for open: openPos records how far the current attempt has got (1–7 in
 * open, 41–45 in connect), and lastStack holds the caller's stack.
 */
boolean openActive =false;
String lastStack =null;
int openPos =0;

/**
 * Closes any earlier connection, connects, waits 500 ms and dials. If the dial did not make the
 * mode active, the port is closed again. On success, evenOnConnect switches the port to even
 * parity and the port's timeouts are routed to this modem. Returns dial's result, or 0 when
 * connect fails or another open is running; the finally block clears the flags even after an
 * exception.
 */
public int open(PortOwner portOwner,String telePhoneNr)
{
    int ret =0;

    // auf keinen Fall 2 Open
    // Guards against a second open while one is running. The caller gets 0, and openPos plus the
    // stack saved by the earlier call are printed to show where that open stands.
    if(openActive)
    {
	System.err.println(openPos+" LastStack:"+lastStack);
	Thread.dumpStack();
	
	return ret;
    }

    try
    {
	lastStack = Toolbox.getStack();
	openActive =true;
	openPos =1;
	
	resetLastUseTime();
	// Stored so that later closes, such as the one in openDirect, use this owner.
	this.portOwner =portOwner;
	tryConnection =true;
	
	openPos =2;

	
	if(getMode() != Modem.MODE_CLOSED)
	{
	    openPos =3;
	    close(portOwner);
	}

	tryConnection =true;
	openPos =4;

	if(connect(portOwner))
	{
	    openPos =5;

	    try
	    {
		Thread.sleep(500);
	    }catch(InterruptedException ex){}

	    
	    ret = dial(telePhoneNr);

	    openPos =6;

	    if(getMode() != Modem.MODE_ACTIVE)
	    {
		close(portOwner);
	    }
	    else
	    {
		if(evenOnConnect)
		{
		    IPortControl p =(IPortControl)getPort();
		    p.setParity(Serial.PARITY_EVEN);
		    write(this, "set parity even\r\n");
		}
		
		getPort().setTimeOutListener(this);
		
		try
		{
		    Thread.sleep(500);
		}catch(InterruptedException ex){}
	    }
	}
	
	openPos =7;

    }
    finally
    {
	tryConnection =false;
	openActive =false;
    }

    return ret;
}

/**
 * Opens the port without the AT probe or a dial and leaves mode undefined. Listeners are
 * registered before opening so no early callback is lost. The returned value is openSerialPort's
 * result. An open connection is closed with the stored portOwner, not the argument.
 */
public int openDirect(PortOwner owner)
{
    resetLastUseTime();
    breakDial =false;
    tryConnection =true;
    
    int ret = 0;
    if(getMode() != Modem.MODE_CLOSED)
    {
	close(portOwner);
	tryConnection =true;
    }
   
    getPort().setErrorListener(this);
    getPort().setReceiveListener(this);
    getPort().setWriteListener(this);
    
    ret =openSerialPort(owner);
    
    if(ret==PORT_OK)
    {
	getPort().setTimeOutListener(this);
	mode =Modem.MODE_UNDEFIND;
    }
    
    tryConnection =false;

    // Connect ohne Modem
    return ret;
    
}

/**
 *  the openSeialPort is used by Modem.class only
 */
public synchronized int openSerialPort(PortOwner owner)
{
	resetLastUseTime();
	// A TCP port gets its address host:port; a serial port the settings baud:bit:1:parity, e.g.
	// "9600:8:1:0" (the third field is always 1). A result of 10 is treated as success throughout this class.
	int ret = getPort().open(owner, getPort() instanceof TCPPort ? getPort().getName() : getBaud() + ":" + getBit() + ":1:" + getParity());
	// Only a successfully opened port reports its closing back to closeEvent.
	if(ret ==PORT_OK)
	{
	    getPort().setCloseListener(this);
	}
	
	return ret;
}

/**
 * Besides ring mode, routes the port's error, receive and write callbacks to this modem; does
 * nothing when getPort returns null.
 */
public void setRingMode(boolean mode)
{
    if (getPort() != null)
    {
	((PortControl)getPort()).setRingMode(mode);
	getPort().setErrorListener(this);
	getPort().setReceiveListener(this);
	getPort().setWriteListener(this);

    }
}

/**
 * check a modem/serial 
 * @param portOwner
 * @return 1 init 1 failed
 * 		2 init 2 failed
 * 		3 init 3 failed
 * 		0 ok
 * 		99 port not opened or AT failed
 */
public int check(PortOwner portOwner)
{
    // Stays 99 when the port does not open. When AT fails but the first init succeeds, or no init
    // is set, 99 is still returned. If AT fails and the first init fails too, the result is 1.
    int ret =99;
    
    setTimeOut(DEFAULT_TIMEOUT);

    
    if(openSerialPort(portOwner) == PORT_OK)
    {
	getPort().setErrorListener(this);
	getPort().setReceiveListener(this);
	getPort().setWriteListener(this);

    	try
    	{
	    sendEcho("AT\r");
    	}
    	catch (TimeOutException e)
    	{
	    e.printStackTrace();
    	}

    	if(isOK())
    	{
    	    	ret =0;
    	}
    	
    	if(firstInit!=null&&firstInit.length()>0)
    	{
            try
            {
        	sendEcho(firstInit+"\r");
            }
            catch (TimeOutException e)
            {
        	e.printStackTrace();
            }

            if(!isOK())
            {
        	ret =1;
            }
    	}

    	// Later inits run only while every step before them succeeded, so the first failing step
    	// sets the code.
    	if(ret ==0 && secInit!=null&&secInit.length()>0)
    	{
            try
            {
        	sendEcho(secInit+"\r");
            }
            catch (TimeOutException e)
            {
        	e.printStackTrace();
            }

            if(!isOK())
            {
        	ret =2;
            }
    	}
    	
    	if(ret ==0 && thirdInit!=null&&thirdInit.length()>0)
    	{
            try
            {
        	sendEcho(thirdInit+"\r");
            }
            catch (TimeOutException e)
            {
        	e.printStackTrace();
            }

            if(!isOK())
            {
        	ret =3;
            }
    	}
    	
    	// The full close path runs here: breakDial, then a DTR/RTS toggle because the mode is not
    	// active.
    	close(portOwner);
    }
    
    return ret;
}

/**
 * Acts only when the mode is closed. It opens the port, applies DSR/RTS to IPortControl ports,
 * then probes with AT using a 5000 timeout. Between failed tries it sends +++ and ATH to drop any
 * leftover call. Success sets MODE_CONNECTED and returns true; failure closes the port and returns
 * false. When the mode is not closed, it writes "NOT OK" and leaves the port alone.
 */
public boolean  connect(PortOwner owner)
{
	resetLastUseTime();
    breakDial = false;

    setTimeOut(DEFAULT_TIMEOUT);

    openPos =41;
    
    if (getMode() == Modem.MODE_CLOSED)
    {
	// While the port still reports closed, getMode turns this back to MODE_CLOSED.
	mode =Modem.MODE_UNDEFIND;
	if ((openSerialPort(owner)) == PORT_OK)
	{
	    openPos =42;

	    
	    if(getPort() instanceof IPortControl)
	    {
		((IPortControl)getPort()).setUseDSR(useDSR);
		((IPortControl)getPort()).setUseRTS(useRTS);
	    }
	    
	    getPort().setErrorListener(this);
	    getPort().setReceiveListener(this);
	    getPort().setWriteListener(this);


	    int tryCount =0;
	    boolean ok =false;
	    try
	    {
	    	do
	    	{
	    		try
	    		{
	    			sendEcho("AT\r", 5000);
	    		}
	    		catch(TimeOutException ex)
	    		{
	    		}

	    		ok = isOK();

	    		if(ok == false&&breakDial==false)
	    		{
	    			try
	    			{
	    				write(this, "\r\nMODEM ERROR: AT FAILED ANSWER:"+getAnswer()+"\r\n");
	    				Debug.println("MODEM ERROR("+getName()+"): AT FAILED ANSWER:"+getAnswer());

	    				if(getPort().isClosed() == false)
	    				{
	    					// The pauses around +++ give the modem its guard time to switch into
	    					// command mode before ATH.
	    					Thread.sleep(1000);
	    					send("+++");
	    					Thread.sleep(3000);
	    					send("ATH\r\n");
	    					write(this, "\r\n");
	    					Thread.sleep(1000);
	    				}
	    			}catch(Exception ex)
	    			{
	    				ex.printStackTrace();
	    			}
	    		}

	    	}while(ok ==false&&tryCount++<2&&!getPort().isClosed()&&!breakDial);

	    	openPos =43;

	    }	catch(Exception ex){ex.printStackTrace();}

    	if (ok)
    	{
            // tryCount counts retries: success on the second attempt leaves 1, since the
            // short-circuit skips the increment; success on the third leaves 2.
            if(tryCount> 0)
            {
        	System.err.println(tryCount+" MODEM AT "+getName()+" ANSWER:"+getAnswer()+"\r\n");
            }
           
    	    mode = MODE_CONNECTED;

    	    return true;
    	}
    	else
    	{
    	    if(breakDial ==false)writeError(this, 0, "no modem\r\n");
    	    if(getPort().isClosed()==false)getPort().close(owner);
    	    mode = MODE_CLOSED;
    	    return false;
    	}
	}
	else
	{
		// The message names the port and the owner that holds it, e.g. "open port (COM1/<owner
		// name>) failed".
		String p ="";
		if(getPort()!=null)
		{
			p =getPort().getName();
			if(getPort().getPortOwner()!=null)
			{
				p+="/"+getPort().getPortOwner().getOwnerName();
			}
		}
		writeError(this, 0, "open port ("+p+") failed\r\n");
		getPort().close(owner);
		mode = MODE_CLOSED;
		openPos =44;

	}

    }
    else
    {
	openPos =45;
	write(this, "\r\nNOT OK\r\nMode:"+getMode());
    }

    return false;
}

public void setTimeOut(long timeOut)
{
	// Kept in the field as well, so a port created later by getPort also gets this timeout.
	this.timeOut =timeOut;
	if(getPort()!=null)getPort().setTimeOut(timeOut);
}

public void setReadBufferSize(int size)
{
    if (getPort() != null)
    {
	getPort().setReadBufferSize(size);
    }
}

public void reset()
{
    if (getPort() != null)
    {
	getPort().reset();
    }
}



/*************************************************************
		// main communication
 **************************************************************/
public void breakDial()
{
    // Cancels a running dial or wait: it sets the flag, passes it on to the active end finder and
    // breaks the port's pending read.
    breakDial = true;

    if(currentModemEndFinder!=null)
        currentModemEndFinder.setBreakDial(breakDial);
    
    breakReading();
}

/**
 * Starts from DIAL_FAILED and runs each configured init string in order, then ATDT plus the
 * number, and classifies the reply. A connect returns PORT_OK with MODE_ACTIVE. A failed second or
 * third init calls breakDial(), which skips the later steps. A failed first init only records
 * DIAL_INIT_1_FAILED, so the later steps still run and their outcome replaces it. If no reply
 * arrives, the earlier value is returned with no further error.
 */
public int  dial(String telNr)
{
    dialActive =true;
    
    String answer = null;
    int ret = 0;

    long t1 =0;
    
    reset();

    setTimeOut(DEFAULT_TIMEOUT);

    breakDial = false;

    if (getMode() == Modem.MODE_ACTIVE)
    {
	hangUp();
    }

    ret = Modem.DIAL_FAILED;

    if (breakDial == false && nvl(firstInit).equals("") == false)
    {
	try
	{
	    sendEcho(firstInit + "\r");
	}
	catch (TimeOutException e)
	{
	    e.printStackTrace();
	    // A timeout on the first init cancels every later step, including the dial.
	    breakDial();
	}

	if (isOK() == false)
	{
		ret = DIAL_INIT_1_FAILED;
		writeError(this, DIAL_INIT_1_FAILED, "DIAL_INIT_1_FAILED\r\n");
	}
    }
    
    if (breakDial == false && nvl(secInit).equals("") == false)
    {
    	try
    	{
    		sendEcho(secInit + "\r");
    	}
    	catch (TimeOutException e)
    	{
    		e.printStackTrace();
    	}

    	if (isOK() ==false)
    	{
    		ret = DIAL_INIT_2_FAILED;
    		writeError(this, DIAL_INIT_2_FAILED, "DIAL_INIT_2_FAILED\r\n");
    		breakDial();
    	}
    }

    if (breakDial == false && nvl(thirdInit).equals("")==false)
    {
    	try
    	{
    		sendEcho(thirdInit + "\r");
    	}
    	catch (TimeOutException e)
    	{
    		e.printStackTrace();
    	}

    	if (isOK() ==false)
    	{
    		ret = DIAL_INIT_3_FAILED;
    		writeError(this, DIAL_INIT_3_FAILED, "DIAL_INIT_3_FAILED\r\n");
    		breakDial();
    	}
    }

    if (breakDial == false)
    {
    	try
    	{
    		try
    		{
    			Thread.currentThread().sleep(200);
    		}
    		catch(InterruptedException ex)
    		{
	    		ex.printStackTrace();
    		}
    		
    		t1 = System.currentTimeMillis();
    		
    		sendEcho("ATDT" + telNr + "\r\n");
    	}
    	catch (TimeOutException e)
    	{
    	    writeError(this, 0, "TIMEOUT\r\n");
    	    System.err.println("Modem:"+getName()+" "+telNr);
    	    e.printStackTrace();
    	}

    	int count = 0;
    	try
    	{
    	    Thread.currentThread().sleep(50);

    	}
    	catch (InterruptedException e)
    	{
    		e.printStackTrace();
    	}

    	// Each pass also spends up to 250 ms inside getAnswer, so with no reply this loop lasts
    	// about 20 × 450 ms ≈ 9 s.
    	while (breakDial == false && getAnswer() == null && count++ < 20)
    	{
    		try
    		{
    			Thread.currentThread().sleep(200);
    		}
    		catch (InterruptedException e)
    		{
	    		e.printStackTrace();
    		}
    	}
    	
    	answer = getAnswer();
    	
	Debug.println(getName()+" TelNr.: "+telNr+" ["+answer+"] T:"+(System.currentTimeMillis()-t1));

    	if (answer != null)
    	{
    		// Order matters: "NO CARRIER 96" is tested before plain "NO CARRIER", and "CONNECT
    		// 9600" matches "CONNE". The "16" test comes last, so any other reply containing it
    		// counts as connected.
    		if (answer.indexOf("NO CARRIER 96") >= 0)
    		{
    			mode = Modem.MODE_ACTIVE;
    			ret = PORT_OK;
    		}
    		else if (answer.indexOf("NO CARRIER") >= 0)
    		{
    			ret = DIAL_NOCARRIER;
    			writeError(this, DIAL_NOCARRIER, answer + "\r\n");
    		}
    		else if (answer.indexOf("CONNE") >= 0)
    		{
    			mode = Modem.MODE_ACTIVE;
    			ret = PORT_OK;
    		}
    		else if (answer.indexOf("BLACKLISTED") >= 0)
    		{
    			ret = DIAL_BLACKLISTED;
    			writeError(this, DIAL_BLACKLISTED, answer + "\r\n");
    		}
    		else if (answer.indexOf("BUSY") >= 0)
    		{
    			ret = DIAL_BUSY;
    			writeError(this, DIAL_BUSY, "BUSY");
    		}
    		else if (answer.indexOf("NO DIALT") >= 0)
    		{
    			ret = DIAL_NODIALTONE;
    			writeError(this, DIAL_NODIALTONE, answer + "\r\n");
    		}
    		else if (answer.indexOf("NO ANSWER") >= 0)
    		{
    			ret = DIAL_NOANSWER;
    			writeError(this, DIAL_NOANSWER, answer + "\r\n");
    		}
    		else if (answer.indexOf("16") >= 0)
    		{
    			mode = Modem.MODE_ACTIVE;
    			ret = PORT_OK;
    		}
    		else
    		{
    			ret = DIAL_FAILED;
    			writeError(this, DIAL_FAILED, answer + "\r\n");
    		}
    	}
    }

    reset();
    
    dialActive =false;
    
    return ret;
}

/**
 * Returns false at once after a cancel. Otherwise it polls getAnswer up to 10 times, 200 ms apart.
 * It accepts a reply that contains "OK" or "CONNECT" or is exactly "0"; for example, "ERROR" or no
 * reply gives false.
 */
public boolean isOK()
{
    if (breakDial)
    {
	return false;
    }
    int count = 0;
    while (getAnswer() == null && count++ < 10)
    {
	try
	{
	    Thread.currentThread().sleep(200);
	}
	catch(InterruptedException ex)
	{
	    ex.printStackTrace();
	}
    }

    if (getAnswer() == null)
    {
	return false;
    }
    else if (
      getAnswer().indexOf("OK") < 0 &&
      getAnswer().equals("0") == false &&
      getAnswer().indexOf("CONNECT") < 0
      )
    {
	return false;
    }

    return true;
}

/**
 * Waits up to 5 × 50 ms for data, then decodes lastData with the platform charset, trims it and
 * uppercases it; returns null if nothing arrived.
 */
public String getAnswer()
{
    String answer = null;
    int count = 0;

    while (lastData == null && count++ < 5)
    {
	try
	{
	    Thread.currentThread().sleep(50);

	}
	catch(InterruptedException e)
	{
	    e.printStackTrace();
	}
    }

    if (lastData != null)
    {
	answer = new String(lastData).trim().toUpperCase();
    }

    return answer;
}

public byte[] getLastAnswer()
{
	return lastData;
}

/**
 * Up to three rounds. Each round sends +++ up to three times, waiting 3 s after each and toggling
 * DTR/RTS before the second send, until the reply holds OK. It then sends ATH with a 10000
 * timeout, and a round ends once that send raises no TimeOutException. If the final reply still
 * lacks OK, one more ATH and a DTR/RTS toggle follow.
 */
public void hangUp()
{
    mode = MODE_HANGEUP;

    // mehere Versuche um das modem zum hangun zu bringen
    int count = 0;
    int countPlus = 0;

    boolean ok = false;
    
    do
    {
	countPlus =0;

	do
	{
	    if (countPlus == 1)
	    {
		switchDTR_RTS();
	    }
	    lastData = null;
	    send("+++");
	    try
	    {
		Thread.sleep(3000);
	    }
	    catch(InterruptedException ex)
	    {
	    }
	}	while (checkAnswer() == false && countPlus++ < 2);

	try
	{
	    lastData = null;
	    sendEcho("ATH\r\n", 10000);
	    ok = true;
	}
	catch (TimeOutException ex)
	{
	    ex.printStackTrace();
	}
    }	while (count++ < 2 && ok == false);

    if (checkAnswer() == false)
    {
		try
		{
		    
			sendEcho("ATH\r\n", 2000);
		}
		catch (TimeOutException ex)
		{
			ex.printStackTrace();
		}
		switchDTR_RTS();
    }

    mode = MODE_HANGEUP;   
}
  
public void switchDTR_RTS()
{
    try
    {
	// Toggles only on an open port that implements PortControl; exceptions are printed, not
	// thrown.
	if(getPort() != null&&getPort().isClosed() == false&&getPort() instanceof PortControl)
	{
            ((PortControl)getPort()).switchDTR_RTS();
	}
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
}

/**
 * True when the current reply contains "OK". Unlike isOK it ignores breakDial and waits only the
 * 250 ms inside getAnswer.
 */
public boolean checkAnswer()
{
    boolean ret =false;
    
    if(getAnswer()!=null&&getAnswer().toUpperCase().indexOf("OK")>= 0)
    {
        ret =true;
    }
    
    return ret;
}

/**
 * Re-entrancy guard for close, matching openActive for open.
 */
boolean isCloseActive =false;

/**
 * close the modem 
 */
public void close(PortOwner portOwner)
{
    // A nested close returns at once with a stack dump. Otherwise it cancels any dial and waits
    // for it to end. An active line is hung up, after parity goes back to none when evenOnConnect
    // is set; any other state gets a DTR/RTS toggle. Then the port is closed and the state reset.
    if(isCloseActive)
    {
	Debug.pe("Modem close already active");
	
	Thread.dumpStack();

	return;
    }
    
    isCloseActive =true;
    try
    {
	tokenTime =0;
	initLastUseTime();
	
	tryConnection =false;
	


	try
	{
	    breakDial();
	    
	    // warten, bis der Dialog abgebrochen ist
	    while(dialActive)
	    {
		// Blocks while another thread's dial is still running; the breakDial above makes that dial
		// return quickly.
		Thread.sleep(100);
	    }

	    if (getMode() == Modem.MODE_ACTIVE)
	    {
		getPort().setErrorListener(this);
		getPort().setReceiveListener(this);
		getPort().setWriteListener(this);

		if(evenOnConnect)
		{
		    IPortControl p =(IPortControl)getPort();
		    p.setParity(Serial.PARITY_NONE);
		    write(this, "set parity none\r\n");
		}

		hangUp();
	    }
	    else
	    {
		switchDTR_RTS();

	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}

	if (getPort().isClosed()==false)
	{
	    try
	    {
		getPort().close(portOwner);
	    }
	    catch(Exception ex)
	    {
		ex.printStackTrace();
	    }
	}
	
	mode = MODE_CLOSED;
	breakDial =false;
    }
    finally
    {
	isCloseActive =false;
    }
}

  
public boolean isClosed()
{
	// Also true when no port can be obtained.
	if(getPort()==null)return true;
	
	return getPort().isClosed();
}

public int getMode()
{
	// Keeps mode in step with the port: if the mode is ACTIVE but the remote side closed the port,
	// CLOSED is stored and returned.
	if(mode !=Modem.MODE_CLOSED && getPort().isClosed())
	{
		mode = MODE_CLOSED;
	}
	
	
    return mode;
}

protected void resetLastUseTime()
{
    // Refreshes the last-use time of this wrapper and of the underlying port.
    super.resetLastUseTime();
    
    if(getPort() != null)
    {
        getPort().resetLastUseTime();
    }
}

public void send(String data)
{
    resetLastUseTime();
    getPort().send(data);
}

/**
 * Clears lastData, then sends through a new ModemEndFinder kept in currentModemEndFinder so
 * breakDial can cancel it, and pauses 40 ms. A TimeOutException from the port goes to the caller.
 */
public void sendEcho(String data) throws TimeOutException
{
    resetLastUseTime();
    lastData = null;
    currentModemEndFinder =new ModemEndFinder(this, data);
    getPort().send(data, currentModemEndFinder);
    try
    {
    	Thread.currentThread().sleep(40);
    }
    catch (InterruptedException e)
    {
		e.printStackTrace();
    }
}

/**
 * For example, a timeout of 5000 gives a start timeout of 5000, a data timeout of 4500 and a
 * maximum of 5500.
 */
public void sendEcho(String data, long timeout) throws TimeOutException
{
    resetLastUseTime();
    lastData = null;
    currentModemEndFinder =new ModemEndFinder(this, data);
    
    currentModemEndFinder.setStartTimeOut(timeout);
    currentModemEndFinder.setDataTimeOut(timeout-500);
    currentModemEndFinder.setMaxTimeOut(timeout+500);
    
    getPort().send(data, currentModemEndFinder);
    

    try
    {
        Thread.currentThread().sleep(40);
    }
    catch (InterruptedException e)
    {
        e.printStackTrace();
    }
}

/**
 * Send data and wait for Answer with the help of endfinder
 * @see EndFinder
 */
public void send(String data, EndFinder endFinder) throws TimeOutException
{
    resetLastUseTime();
    lastData = null;
    getPort().send(data, endFinder);
}

public void send(byte[] data,EndFinder endFinder) throws TimeOutException
{
    resetLastUseTime();
    lastData = null;
    getPort().send(data, endFinder);
}

public void send(byte[] data)
{
	resetLastUseTime();
	lastData =null;
	getPort().send(data);
}

/**
 * Waits up to 200 × 500 ms = 100 s for any data, stopping early on breakDial.
 */
public void waitForReceive()
{
    int i = 0;
    while (breakDial ==false&&lastData == null && i++ < 200)
    {
        try
        {
            Thread.currentThread().sleep(500);
        }
        catch(InterruptedException ex)
        {
        }
    }
}

/**
 * Waits time × 2 half-second steps, e.g. 10 gives up to 20 sleeps ≈ 10 s; breakDial is not checked
 * here.
 */
public void waitForReceive(int time)
{
    int i = 0;
    while (lastData == null && i++ < (time * 2))
    {
        try
        {
            Thread.currentThread().sleep(500);
        }
        catch(InterruptedException ex)
        {
        }
    }
}

/**
 * Manual run: connects on COM1 at 9600, dials "5", closes, waits 15 s, then connects and dials
 * again.
 */
public static void main(String[] args)
{

    Modem modem = new Modem("Default", "COM1", 9600);

    if(modem.connect(null))
    {
        modem.dial("5");
    }
    else
    {
        Debug.println("Status: ERROR");
    }

    modem.close(modem);

    try
    {
        Thread.sleep(15000);
    }
    catch(InterruptedException ex)
    {
    }

    if(modem.connect(null))
    {
        modem.dial("5");
    }
    else
    {
        Debug.println("Status: ERROR");
    }
}

/**
 * Passes each chunk to the receive listener first, then keeps a copy in lastData for getAnswer; an
 * empty chunk leaves lastData null. Outside active mode, the text is also sent to the write
 * listener, so setup replies show up there. While active, data goes only to receiveListener.
 */
public void receive(byte[] data)
{
    lastData = null;
    if (receiveListener != null)
    {
	receiveListener.receive(data);
    }
    if (data.length > 0)
    {
	lastData = new byte[data.length];
	System.arraycopy(data, 0, lastData, 0, data.length);
    }

    if (getMode() != MODE_ACTIVE&&lastData!=null)
    {
        write(this, new String(lastData));
    }
	
}

public String toString()
{
    return (name + " " + baud);

}

/**
 * Writes every setting in the format initModem reads, with CRLF line ends; null strings become
 * empty values. getFile may rename the file first, and getPort may create the port from portName.
 * Port and Porttype are written only when a port is available.
 */
public void save() throws Exception
{

    BufferedWriter f = new BufferedWriter(new FileWriter(getFile()));

    f.write("Name=" + nvl(name) + "\r\n");
    f.write("Baud=" + baud + "\r\n");
    f.write("Bit=" + bit + "\r\n");
    f.write("Parity=" + parity + "\r\n");


    if (getPort() != null)
    {
	f.write("Port=" + port.getName() + "\r\n");
	f.write("Porttype=" + port.getPortType() + "\r\n");
    }
    else
    {
	f.write("Port=\r\n");
    }

    f.write("FirstInit=" + nvl(firstInit) + "\r\n");
    f.write("SecInit=" + nvl(secInit) + "\r\n");
    f.write("ThirdInit=" + nvl(thirdInit) + "\r\n");
    
    f.write("IsActive=" + isActive + "\r\n");
    f.write("UseDSR=" + useDSR + "\r\n");
    f.write("UseRTS=" + useRTS + "\r\n");
    f.write("EvenOnConnect=" + evenOnConnect + "\r\n");

    f.close();

    Toolbox.grantRights(getFile());

}

/**
 * Removes the file and drops the modem from the cached list.
 */
public void delete()
{
    getFile().delete();

    list().remove(this);
}

public String nvl(String s)
{
    if (s == null)
    {
	return "";
    }
    return s;
}

public static File getModemFolder()
{
    // Built once under the work path; the directory is created if it does not exist.
    if (modemFolder == null)
    {
	modemFolder = new File(Toolbox.getWorkPath() + File.separator + "modem");
	if (modemFolder.exists() == false)
	{
	    modemFolder.mkdir();
    }
	
    }

    return modemFolder;
}

public static String getModemFolderPath()
{
    return getModemFolder().getAbsolutePath();
}


static ArrayList<Modem> poolList =null;

/**
 * Snapshot of the active modems in list(), taken on the first call; later setIsActive changes show
 * up only after resetList.
 */
public static ArrayList<Modem> poolModems()
{
	if(poolList==null)
	{
		poolList =new ArrayList<Modem>();
		
		// ueber die Liste laufen und die aktiven raus holen
		for(Modem modem : list())
		{
			if(modem.isActive())
			{
				poolList.add(modem);
			}
		}
	}
	
	return poolList;
}

/**
 * Drops both caches and reloads them from disk, so every entry becomes a new Modem instance.
 */
public static void resetList()
{
	list=null;
	poolList=null;
	list();
	poolModems();
}
/**
 * Each regular file in the folder is read as a modem; a file that throws while loading is printed
 * and skipped.
 */
public static ArrayList<Modem> list()
{
    if (list == null)
    {
	list = new ArrayList<Modem>();

	Modem modem = null;
	for (File f : getModemFolder().listFiles())
	{
	    if (f.isFile())
	    {
		try
		{
		    modem = new Modem(f);
		    if (modem != null)
		    {
			list.add(modem);
		    }
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
	    }
	}
}

    return list;
}


public void write(Object source, String text)
{
    // Forwards to the inherited write listener; with none set, the text is dropped.
    if (listener != null)
    {
        listener.write(source, text);
    }
}

/**
 * Relays the port's timeout, which open and openDirect route here, to this modem's own
 * timeOutListener.
 */
public void onPortTimeOut()
{
    if(timeOutListener!= null)
    {
        timeOutListener.onPortTimeOut();
    }
}

/**
 * Copies the port's data length into the inherited field before returning it.
 */
public long getDataLength()
{
	Port p =getPort();
	if(p!=null)
	{
		setDataLength(p.getDataLength());
	}
	
	return super.getDataLength();
}
	
public void setLockedForTime(long time)
{
	getPort().setLockedForTime(time);
}

/**
 * Called by the port after openSerialPort registered this modem; the event is forwarded to
 * closeListener, or written as a message when none is set.
 */
public void closeEvent(Port port)
{
	Debug.println("closeListener:"+closeListener);

	if(closeListener != null)
	{
		closeListener.closeEvent(port);
	}
	else
	{
		write(this, "Modem Closed");
	}
}

/**
 * Prefers the port's live count and falls back to the inherited field when there is no port.
 */
public long getTransferredBytes()
{
	Port p =getPort();
	
	if(p!=null)
	{
		return p.getTransferredBytes();
	}
	
	return transferredBytes;
}

public boolean isUseRTS()
{
	return useRTS;
}

public void setUseRTS(boolean useRTS)
{
	this.useRTS = useRTS;
}


}
