/*
 * Implements a Port over TCP to a host and port parsed from a "host:port" name, and keeps one
 * shared instance per name in a static list. open connects and announces CONNECTED through write,
 * while close stops the writer thread, closes the socket and announces CLOSED. Each send starts a
 * fresh TCPPortWriter on the socket, and the blocking form turns its timeout flags into
 * TimeOutException. readBlock instead starts a TCPBlockReader that feeds receive. breakReading is
 * the cancel flag: it stops connect retries and suppresses timeout errors and the CLOSED message.
 */
package torronex.Device.SMS2.SMS.TCP;

import torronex.Debug;
import torronex.Device.SMS2.SMS.ErrorListener;
import torronex.Device.SMS2.SMS.ReceiveListener;
import torronex.Device.SMS2.SMS.Serial.BlockFinder;
import torronex.Device.SMS2.SMS.Serial.IProtocol;
import torronex.Device.SMS2.SMS.Serial.Port;
import torronex.Device.SMS2.SMS.Serial.PortOwner;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TCPPort extends Port implements PortOwner
{
	String portName = null;
	String server = "localhost";
	int portNr = 2006;
	int readBufferSize = 4000;
	ReceiveListener receiveListener = null;
	TCPPortWriter portWriter = null;
	ErrorListener errorListener = null;
	static ArrayList<TCPPort> list = new ArrayList<TCPPort>();

	boolean isClosed = true;
	protected long firstTimeOut = 2000;
	boolean received = false;
	boolean breakReading = false;
	static int idCounter = 0;
	int id = 0;

	/**
	 * Example: "myhost:4001" gives server myhost and portNr 4001. Without a colon the whole name
	 * is the server and portNr stays 2006, and a non-numeric port part makes parseInt throw.
	 */
	public TCPPort(String portName)
	{
		this.portName = portName;
		idCounter++;
		this.id = idCounter;
		StringTokenizer st = new StringTokenizer(portName,":");
		if (st.hasMoreTokens())
		{
			server = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			setPortNr(Integer.parseInt(st.nextToken()));
		}
		breakReading = false;
		doReConnect = false;
	}

	public void setStartTimeOut(long firstTimeOut)
	{
		this.firstTimeOut = firstTimeOut;
	}

	public long getFirstTimeOut()
	{
		return firstTimeOut;
	}
		
	/**
	 * Synchronized so that two callers cannot both miss a name and add duplicates; names are
	 * compared case-insensitively.
	 */
	public static synchronized TCPPort findTCPPort(String portName)
	{
		TCPPort ret = null;
		for (TCPPort p : TCPPort.list)
		{
			try
			{
				if (p.getName().equalsIgnoreCase(portName))
				{
					ret = p;
					break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (ret == null)
		{
			ret = new TCPPort(portName);
			list.add(ret);
		}
		return ret;
	}
	@Override
	public void setReceiveListener(ReceiveListener receiveListener)
	{
		this.receiveListener = receiveListener;
	}
	@Override
	public ReceiveListener getReceiveListener()
	{
		return receiveListener;
	}

	private Socket socket = null;

	/**
	 * Also marks the running writer as broken; a running TCPBlockReader is not told.
	 */
	@Override
	public void breakReading()
	{
		breakReading = true;
		if (portWriter != null)
		{
			portWriter.setBreaked(true);
		}
	}

	@Override
	public void changeBaud(int baud)
	{
	}

  @Override
  public String getName()
  {
    return portName;
  }
	@Override
	public int getPortType()
	{
		return PORT_TCPIP;
	}

	boolean openActive = false;
	String lastStack = null;

	/**
	 * Returns PORT_NOT_OK at once when the port is already open. openActive and lastStack serve
	 * only diagnostics: if openActive is still set on entry, the stack of the earlier open is
	 * printed.
	 */
	public synchronized int open(PortOwner portOwner) throws Exception
	{
		int ret = PORT_NOT_OK;
		if (!isClosed)
		{
			System.err.println("Error: " + getName()  + " IsClosed:" + isClosed + " openActive:" + openActive);
			return ret;
		}
		
		if (openActive)
		{
			System.err.println(getName() + " IsClosed:" + isClosed + " openActive:" + openActive);
			System.err.println("LastStack:" + lastStack);
			Thread.dumpStack();
		}
		lastStack = Toolbox.getStack();
		openActive = true;
		resetLastUseTime();
		breakReading = false;

		try
		{
			if (isClosed)
			{
				try
				{
					openSocket();
					
					// A breakReading() during connecting, or three failed attempts, leaves the
					// port closed and returns PORT_NOT_OK.
					if (breakReading || socket == null)
					{
						return ret;
					}
					ret = PORT_OK;
					isClosed = false;
					write(this, "CONNECTED\n");
					writeLog("TCP CONNECT: " + getName() + " ID:" + id + " (" + portOwner.getOwnerName() + ")");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					openActive = false;
				}
			}
		}
		finally
		{
			openActive = false;
		}
		return ret;
	}
	
	/**
	 * Marks the port open and announces CONNECTED without connecting, so the send methods act only
	 * if a socket exists from earlier.
	 */
	public int openRasDialHTTP()
	{
		breakReading = false;
		int ret = PORT_NOT_OK;
		try
		{
			ret = PORT_OK;
			isClosed = false;
			write(this, "CONNECTED\n");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	/**
	 * The part after ':' replaces portNr, while server keeps the value from the constructor.
	 */
	@Override
	public int open(PortOwner portOwner, String port) throws Exception
	{
		this.portOwner = portOwner;
		breakReading = false;
		StringTokenizer st = new StringTokenizer(port,":");
		if (st.hasMoreTokens())
		{
			port = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			setPortNr(Integer.parseInt(st.nextToken()));
		}
		return open(portOwner);
	}

	
	public int openRasDialHTTP(String port)
	{
		breakReading = false;
		StringTokenizer st = new StringTokenizer(port,":");
		if (st.hasMoreTokens())
		{
			port = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			setPortNr(Integer.parseInt(st.nextToken()));
		}
		return openRasDialHTTP();
	}
	@Override
	public void reset()
	{
		breakReading = false;
	}

	boolean doReConnect = false;

	/**
	 * A writer still busy from an earlier call gets up to 4 s and is then stopped, because each
	 * request gets its own TCPPortWriter on the shared socket.
	 */
	@Override
	public void send(IProtocol protocol) throws TimeOutException
	{
		resetLastUseTime();
		Exception connectException = null;
		this.received = false;
		setSendActive(true);
		if (socket != null)
		{
			if (protocol != null)
			{
				if (portWriter != null && !portWriter.isReady())
				{
					System.err.println("PortWriter not ready");
					try
					{
						portWriter.join(4000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					stopPortWriter();
				}
				try
				{
					portWriter = new TCPPortWriter(this,socket, protocol);
				}
				catch (Exception e1)
				{
					// If creating the writer fails, the connection is rebuilt with reOpen and
					// creation is tried once more; a SocketException on that retry becomes a start
					// timeout.
					connectException = e1;
					reOpen();
					try
					{
						portWriter = new TCPPortWriter(this,socket, protocol);
						connectException = null;
					}
					catch (java.net.SocketException e)
					{
						connectException = e;
					}
				}
				if (connectException != null)
				{
					setSendActive(false);
					throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT, connectException.getMessage());
				}
				portWriter.start();
				try
				{
					// Waits at most the protocol's maximum timeout plus 500 ms, e.g. 10000 gives
					// 10500 ms; a writer still running after that is not stopped here.
					portWriter.join(protocol.getEndFinder().getMaxTimeOut() + 500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// The flags count only when neither the end finder nor this port was broken. They
				// are checked in the order max, data, start, so only the first set flag is
				// reported, and setSendActive(false) precedes each throw.
				if (!protocol.getEndFinder().isBreaked() && !breakReading)
				{
					if (portWriter.isMaxTimeOut())
					{
						setSendActive(false);
						throw new TimeOutException(TimeOutException.TYPE_MAX_TIMEOUT, "Max-Timeout: " +protocol.getEndFinder().getMaxTimeOut());
					}
					if (portWriter.isDataTimeOut())
					{
						setSendActive(false);
						throw new TimeOutException(TimeOutException.TYPE_DATA_TIMEOUT, "Data-Timeout: "+protocol.getEndFinder().getDataTimeOut());
					}
					if (portWriter.isStartTimeOut())
					{
						setSendActive(false);
						throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT, "Start-TimeOut: "+protocol.getEndFinder().getStartTimeOut());
					}
				}
			}
		}
		setSendActive(false);
	}
	/**
	 * Writes straight to the socket, bypassing any writer thread. An IOException is printed and
	 * swallowed, and a null socket throws NullPointerException.
	 */
	@Override
	public void send( byte[] data )
	{
		try
		{
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * Prepared like send, but the writer runs without an end finder and is not awaited, so no
	 * timeout is ever reported.
	 */
	@Override
	public void sendDontWait(IProtocol protocol) throws TimeOutException
	{
		resetLastUseTime();
		Exception connectException = null;
		this.received = false;
		setSendActive(true);
		if (socket != null)
		{
			if (protocol != null)
			{
				if (portWriter != null && !portWriter.isReady())
				{
					System.err.println("PortWriter not ready");
					try
					{
						portWriter.join(4000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					stopPortWriter();
				}
				try
				{
					portWriter = new TCPPortWriter(this, socket, protocol);
				}
				catch (Exception e1)
				{
					connectException = e1;
					reOpen();
					try
					{
						portWriter = new TCPPortWriter(this,socket, protocol);
						connectException = null;
					}
					catch (java.net.SocketException e)
					{
						connectException = e;
					}
				}
				if (connectException != null)
				{
					setSendActive(false);
					throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT, connectException.getMessage());
				}
				portWriter.setEndFinder(null);
				portWriter.start();
			}
		}
		setSendActive(false);
	}

	/**
	 * Polls isReady every 50 ms up to 10 times, about 500 ms in all, then repeats stopIt once if
	 * the writer is still running.
	 */
	public void stopPortWriter()
	{
		if (portWriter != null)
		{
			portWriter.stopIt();
			int count = 0;
			while (!portWriter.isReady() && count++ < 10)
			{
				try
				{
					Thread.currentThread().sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			if (!portWriter.isReady())
			{
				try
				{
					portWriter.stopIt();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called with each block from TCPBlockReader; received is set even when no listener takes the
	 * data.
	 */
	public void receive(byte[] data)
	{
		this.received = true;
		if (receiveListener != null)
		{
			receiveListener.receive(data);
		}
	}
	@Override
	public void setErrorListener(ErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}
	@Override
	public void setReadBufferSize(int i)
	{
		if (portWriter != null)
		{
			portWriter.setReadBufferSize(i);
		}
	}

	boolean closeActive = false;
	String lastStackClose = null;
	/**
	 * Overlapping calls print the stack of the previous close. The writer's streams are closed
	 * before it is stopped and given 2 s to end, and isClosed is set in finally so the port counts
	 * as closed whatever a step throws.
	 */
	@Override
	public void close(PortOwner owner)
	{
		if (closeActive)
		{
			System.err.println("LastStack:" + lastStackClose);
			Thread.dumpStack();
		}
		lastStackClose = Toolbox.getStack();
		closeActive = true;
		
		try
		{
			initLastUseTime();
			tokenTime = 0;
			
			if (portWriter != null)
			{
				portWriter.close();
				portWriter.stopIt();
				try
				{
					portWriter.join(2000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (!portWriter.isReady())
				{
					try
					{
						portWriter.stopIt();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			if (socket != null)
			{
				try
				{
					Debug.println("CloseTCP:" + portName);
					socket.close();
				}
				catch (Exception ex1)
				{
					ex1.printStackTrace();
				}
			}
			socket = null;
			if (!breakReading)
			{
				write(this, "CLOSED\n");
			}
			
		}
		finally
		{
			isClosed = true;
			closeActive = false;
		}
	}

	int x = 0;

	protected synchronized void openSocket()
	{
		// A socket that is still open, half shut or unbound goes through close(this), which stops
		// the writer and sets socket to null.
		if (socket != null && (!socket.isClosed() || socket.isOutputShutdown() || !socket.isBound()) )
		{
			try
			{
				close(this);
			}
			catch(Exception ex)
			{}
		}

		// Reached only if close(this) threw before clearing socket; the socket is then closed
		// directly.
		if (socket != null && !socket.isClosed())
		{
			try
			{
				socket.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			socket = null;
			System.gc();
			Thread.dumpStack();
		}

		int count = 0;
		// Makes up to 3 attempts, each with a 5 s connect timeout and a 1 s pause after a failure,
		// so a dead host can block for up to about 18 s. breakReading stops further tries, and
		// each failure is announced with its attempt number.
		while (!breakReading && socket == null && count < 3)
		{
			try
			{
				count++;
				socket = new Socket();
				socket.connect(new InetSocketAddress(server, portNr), 5000);
				socket.setKeepAlive(false);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				if (!breakReading)
				{
					write(this,"keine Verbindung zu " + server + ":" + portNr + "[" + count+ "]\n");
				}
				socket = null;
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception ex1)
				{
					ex1.printStackTrace();
				}
			}
		}
		// close(this) marks the port closed and announces CLOSED unless the session was broken
		// off.
		if (socket == null)
		{
			close(this);
		}
	}
	/**
	 * Probes the server with a separate socket and a 2 s timeout, then closes that socket; the
	 * port's own socket and state are untouched.
	 */
	public boolean canConnect()
	{
		boolean ret = false;
		Socket s = null;
		try
		{
			 s = new Socket();
			s.connect(new InetSocketAddress(server, portNr), 2000);
			ret = true;
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (s != null)
			{
				try {s.close();} catch (IOException e) {}
			}
		}
		return ret;
	}

	@Override
	public boolean isClosed()
	{
		return isClosed;
	}

	public int getPortNr()
	{
		return portNr;
	}
	public void setPortNr(int portNr)
	{
		this.portNr = portNr;
	}
	
	public void writeLog(String s)
	{
		Debug.println(Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss") + " " + s);
	}

	@Override
	public String getOwnerName()
	{
		return null;
	}
	@Override
	public void setTimeOut(long timeOut)
	{
	}
	
	/**
	 * Replaces the socket without changing isClosed or the writer. The old socket is closed, then
	 * up to five connects follow 500 ms apart, because the do body runs once before tryCount++ < 4
	 * allows four repeats. If all of them fail, socket holds the last, closed Socket rather than
	 * null.
	 */
	public void reOpen()
	{
    if (socket != null)
    {
    	try
    	{
    		if (!socket.isClosed())
    		{
	    		socket.setKeepAlive(false);
	    		socket.setTcpNoDelay(true);
	    		socket.close();
    		}
    		else
    		{
	    		try
	    		{
	    			socket.close();
	    		}
	    		catch (Exception ex)
	    		{
	    			
	    		}
    		}
    	}
    	catch (Exception ex1)
    	{
    		Debug.pe("Close Socket failed");
    	}
    }
  	socket = null;
  	
		boolean ok = false;
  	int tryCount = 0;		
  	do
  	{
  		try
  		{
				// a closed socket cannot be connected again, so every attempt uses a new one
				socket = new Socket();
				Debug.pe("Retry open socket " + server + ":" + portNr );
				socket.connect(new InetSocketAddress(server, portNr), 5000);
				socket.setKeepAlive(false);
				Debug.pe("OK");
				ok = true;
  		}
  		catch (Exception e)
  		{
  			if (socket != null)
  			{
    			try{socket.close();}catch(Exception ex1){};
  			}
  		}
  		if (!ok)
  		{
				try
				{
					Thread.sleep( 500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
  		}
  	}
  	while (!ok && tryCount++ < 4);
	}
	
	TCPBlockReader blockReader = null;
	/**
	 * The old reader is only signalled to stop, not awaited. The new one reads from the socket
	 * current at this call; with no socket its run fails on first use, prints the exception and
	 * ends.
	 */
	@Override
	public void readBlock(BlockFinder blockFinder)
	{
		if (blockReader != null)
		{
			blockReader.stopIt();
		}
		try
		{
			blockReader = new TCPBlockReader( this, socket);
			blockReader.setBlockFinder( blockFinder );
			blockReader.start();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public String getPortName()
	{
		return portName;
	}
}
