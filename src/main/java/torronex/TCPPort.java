/*
 * A Port that talks over TCP; a name "host:port" connects directly, while an all-digit host is
 * treated as a serial number routed through the configured connect server after a handshake.
 * findTCPPort shares one instance per name. open connects with up to three attempts and announces
 * CONNECTED to the listener. Every send first stops the previous TCPPortWriter and starts a new
 * one on the socket. The EndFinder variants then poll the ready and startTimeOut flags, set
 * through setReady and onPortTimeOut, until the finder's maximum timeout, and throw
 * TimeOutException. close stops the writer, closes the socket and always leaves the port marked
 * closed.
 */
package torronex;

import torronex.Device.MSL3.Reader.MSL3PeriodEndFinder;
import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TCPPort extends Port implements PortOwner
{
	String portName = null;
	String server = "localhost";
	int portNr = 2006;

	/**
	 * Not passed on to writers; setReadBufferSize forwards its size to the current writer
	 * directly.
	 */
	int readBufferSize = 4000;
	 ReceiveListener receiveListener = null;
	TCPPortWriter portWriter = null;
	ErrorListener errorListener = null;
	/**
	 * Registry used by findTCPPort; entries are added and never removed.
	 */
	static ArrayList<TCPPort> list = new ArrayList<TCPPort>();
	boolean isClosed=true;

	/**
	 * Replaced by the finder's start timeout on each EndFinder send.
	 */
	protected long firstTimeOut = 2000;
	boolean received = false;

	public TCPPort(String portName)
	 {
		  this.portName = portName;
		  StringTokenizer st = new StringTokenizer(portName,":");
		  if (st.hasMoreTokens())
		  {
			  server = st.nextToken();
			  // Only a host with no dot is examined; it uses the connect server only if every
			  // character is a digit, e.g. "12345:2006" does, "localhost:2006" does not. An empty
			  // host leaves the flag false.
			  if (server.indexOf(".")<0)
			  {
				  for (int i=0;i<server.length();i++)
				  {
					  isConnectServer = true;
					  if (!Character.isDigit(server.charAt(i)))
					  {
						  isConnectServer = false;
						  break;
					  }
				  }
			  }
		  }
		  if (st.hasMoreTokens())
		  {
			  // Integer.parseInt throws NumberFormatException for a non-numeric port part; without
			  // a port part the default 2006 stays.
			  setPortNr(Integer.parseInt(st.nextToken()));
		  }
		  breakReading = false;
	 }

	public String getOwnerName()
	{
		return "TCPPort_"+getName();
	}

	public void setStartTimeOut(long timeOut)
	{
		firstTimeOut = timeOut;
	}

	public long getFirstTimeOut()
	{
		return firstTimeOut;
	}


	/**
	 * Names are matched ignoring case; on a miss a new port is created and registered, so callers
	 * with the same name share one instance and its socket.
	 */
	public static synchronized TCPPort findTCPPort(String portName)
	{
		TCPPort ret = null;
		 for (TCPPort p:list)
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

	/**
	 * Only a writer that already exists receives the finder; if none exists it is not stored.
	 */
	public void setEndFinder(EndFinder endFinder)
	{
		if (endFinder!=null)
			endFinder.setIsBreaked(false);
		if (portWriter != null)
			portWriter.setEndFinder(endFinder);
	}

	public void setReceiveListener(ReceiveListener receiveListener)
	{
		this.receiveListener = receiveListener;
	}

	public ReceiveListener getReceiveListener()
	{
		return receiveListener;
	}

	private Socket socket = null;

	public void breakReading()
	{
		breakReading = true;
		if (portWriter != null)
			portWriter.setBreaked(true);
	}

	public void changeBaud(int baud)
	{}

	public void changeParity(int parity)
	{}

	public String getName()
	{
		return portName;
	}

	public int getPortType()
	{
		return PORT_TCPIP;
	}

	boolean startTimeOut = false;

	public void onPortTimeOut()
	{
		startTimeOut = true;
	}

	boolean ready = false;

	public void setReady()
	{
		ready = true;
	}

	boolean openActive = false;

	 String lastStack = null;
	 /**
	  * Returns -1 at once if the port is already open. PORT_OK comes back only when a socket was
	  * obtained and no break was requested during the connect.
	  */
	 public synchronized int open(PortOwner portOwner)
	 {
		 int ret = -1;
		 if (!isClosed)
			 return ret;
		if (openActive)
		{
			// The stack saved by the earlier open is printed with the current one to help trace
			// overlapping opens.
			System.err.println(getName()+" IsClosed:"+isClosed+" openActive:"+openActive);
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
					if (!breakReading)
					{
						if (socket != null)
						{
							ret = PORT_OK;
							isClosed = false;
							write(this,"CONNECTED\n");
							LogCenter.getDefault().add(LogData.TCP_DATA,this,"TCP CONNECT: "+getName()+" ("+portOwner.getOwnerName()+")");
							writeLog("TCP CONNECT: "+getName()+" ID:"+socketID+" ("+portOwner.getOwnerName()+")");
						}
					}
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
	  * Marks the port open and announces CONNECTED without creating a socket.
	  */
	 public int openRasDialHTTP()
	 {
		 breakReading = false;
		 int ret = -1;
		 try
		 {

			 ret = PORT_OK;
			 isClosed = false;
			 write(this,"CONNECTED\n");
			 LogCenter.getDefault().add(LogData.TCP_DATA,this,"TCP (HTTP) CONNECT: "+getName());
		 }
		 catch (Exception ex)
		 {
			ex.printStackTrace();
		 }
		 return ret;
	 }




	 public int open(PortOwner owner,String host)
	 {
		portOwner = owner;
		breakReading = false;
		// Only a second token changes anything, by replacing portNr; the server parsed in the
		// constructor is still the one connected to.
		StringTokenizer st = new StringTokenizer(host,":");
		if (st.hasMoreTokens())
		{
			host = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			setPortNr(Integer.parseInt(st.nextToken()));
		}
		return open(owner);
	 }

	 public int openRasDialHTTP(String host)
	 {
		breakReading = false;
		StringTokenizer st = new StringTokenizer(host,":");
		if (st.hasMoreTokens())
		{
			host = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			setPortNr(Integer.parseInt(st.nextToken()));
		}
		return openRasDialHTTP();
	 }


	public void reset()
	{
		 breakReading = false;
	}

	public void send(String data)
	{
		send(data.getBytes());
	}

	public void send(byte[] data)
	{
		resetLastUseTime();
		// Only one writer thread reads from the socket at a time. received is cleared here and set
		// again by receive.
		stopPortWriter();
		received = false;

		if ((socket!=null) && (data!=null))
		{
			portWriter = new TCPPortWriter(this,socket,data);
			portWriter.setIs7Bit(is7Bit);
			portWriter.start();
		}
	}

	public void set7Bit(boolean is7Bit)
	{
		this.is7Bit = is7Bit;
		if (portWriter != null)
			portWriter.setIs7Bit(is7Bit);
	}

	public void stopPortWriter()
	{
		if (portWriter != null)
		{
			portWriter.stopIt();
			int count = 0;
			// Waits at most 10 × 50 ms, about half a second, for the writer to finish, then calls
			// stopIt a second time.
			while (!portWriter.isReady() && count++<10)
			{
				try
				{
					Debug.p("wait for portWriter.isReady()"+portWriter.isReady());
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

	public void receive(byte[] data)
	{
		received = true;
		if (receiveListener != null)
			receiveListener.receive(data);
	}

	public void send(String data, EndFinder endFinder) throws TimeOutException
	 {
		endFinder.setIsBreaked(false);
		resetLastUseTime();
		startTimeOut = false;
		ready = false;
		long t =0;
		long start = System.currentTimeMillis();
		stopPortWriter();
		if ((socket!=null) && (data!=null))
		{
			setStartTimeOut(endFinder.getStartTimeOut());
			setTimeOut(endFinder.getDataTimeOut());
			portWriter = new TCPPortWriter(this,socket,data);
			portWriter.setEndFinder(endFinder);
			portWriter.setIs7Bit(is7Bit);
			portWriter.start();
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// t counts polls of 100 ms, so a 3000 ms maximum allows at most 30 polls. The
			// maximum-timeout check after the loop uses elapsed wall time instead.
			while (!ready && !startTimeOut && t < endFinder.getMaxTimeOut())
			{
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				t += 100;
			}
			// Restores normal priority, not whatever priority the caller had before.
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			if (System.currentTimeMillis()-start>=endFinder.getMaxTimeOut())
			{
				portWriter.stopIt();
				throw new TimeOutException(TimeOutException.TYPE_MAX_TIMEOUT,"Max-Timeout: "+endFinder.getMaxTimeOut());
			}
			// A start timeout is reported both when onPortTimeOut fired and when the writer saw a
			// socket timeout.
			if (startTimeOut || portWriter.isSocketTimeOut())
			{
				portWriter.stopIt();
				throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT,"Start-TimeOut: "+endFinder.getStartTimeOut());
			}
		}
	 }

	 public void send(byte[] data, EndFinder endFinder) throws TimeOutException
	 {
		endFinder.setIsBreaked(false);
		resetLastUseTime();
		stopPortWriter();
		startTimeOut = false;
		ready = false;
		long t =0;
		long start = System.currentTimeMillis();
		if ((socket!=null) && (data!=null) && !socket.isClosed())
		{
			setStartTimeOut(endFinder.getStartTimeOut());
			// The socket timeout uses the larger of the start and data timeouts, e.g. start 5000
			// and data 1000 give 5000.
			if (endFinder.getStartTimeOut()>endFinder.getDataTimeOut())
				setTimeOut(endFinder.getStartTimeOut());
			else
				setTimeOut(endFinder.getDataTimeOut());

			portWriter = new TCPPortWriter(this,socket,data);
			portWriter.setIs7Bit(is7Bit);
			portWriter.setEndFinder(endFinder);
			portWriter.start();
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			while (!ready && !startTimeOut && t < endFinder.getMaxTimeOut())
			{
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				t += 100;
			}
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			// The writer is stopped after every poll loop, including a successful one, before the
			// timeout checks run.
			portWriter.stopIt();
			if (System.currentTimeMillis()-start>=endFinder.getMaxTimeOut())
			{
				throw new TimeOutException(TimeOutException.TYPE_MAX_TIMEOUT,"Max-Timeout: "+endFinder.getMaxTimeOut() + " "+endFinder.getOwner());
			}
			if (startTimeOut)
			{
				throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT,"Start-TimeOut: "+endFinder.getStartTimeOut() + " "+endFinder.getOwner());
			}
			// Socket timeouts are not treated as errors for MSL3PeriodEndFinder.
			if (portWriter.isSocketTimeOut() && !(endFinder instanceof MSL3PeriodEndFinder))
			{
				throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT,"Start-SocketTimeOut: "+endFinder.getStartTimeOut() + " "+endFinder.getOwner());
			}
		}
		else
		{
			if (portWriter != null)
				portWriter.stopIt();
			// Null data on a live socket gives "TCP Data error"; a missing or closed socket gives
			// "TCP Socket error"; both use type 1.
			if ((socket!=null) && !socket.isClosed())
				throw new TimeOutException(1,"TCP Data error "+endFinder.getOwner());
			else
				throw new TimeOutException(1,"TCP Socket error  "+endFinder.getOwner());
		}
	 }

	 public void sendBreak(int time)
	 {

	 }

	 public void setErrorListener(ErrorListener errorListener)
	 {
		 this.errorListener = errorListener;
	 }


	 public void setReadBufferSize(int size)
	 {
		 if (portWriter != null)
			 portWriter.setReadBufferSize(size);
	 }

	 boolean closeActive = false;
	 String lastStackClose = null;
	 public void close(PortOwner portOwner)
	 {
		 if (closeActive)
		 {
			 System.err.println("LastStack:" + lastStackClose);
			 Thread.dumpStack();
		 }
		 lastStackClose = Toolbox.getStack();
		 // closeActive is true while a close is running; a nested or overlapping call prints the
		 // stack saved by the earlier close.
		 closeActive = true;
		 try
		 {
		initLastUseTime();

		// tokenTime is set back to 0 whenever the port closes.
		tokenTime = 0;

				if (portWriter != null)
				{
					portWriter.close();

					portWriter.stopIt();

				}
				if (socket != null)
				{
					try
					{
						if (!socket.isClosed())
						{
							try
							{
								// On a socket that is still open, keep-alive is turned off and
								// no-delay on before closing. Failures in any of these steps are
								// ignored so the socket reference is cleared anyway.
								socket.setKeepAlive(false);
								socket.setTcpNoDelay(true);
							}
							catch (Exception e)
							{}

							try
							{
								socket.close();
							}
							catch (Exception e)
							{}
						}
						else
						{
							try
							{
								socket.close();
							}
							catch (Exception e)
							{}
						}
					}
					catch (Exception ex1)
					{
						ex1.printStackTrace();
					}
		  		}

		  socket = null;
			// The CLOSED notice goes out only when the close is not part of a requested break.
			if (!breakReading)
			{
				write(this,"CLOSED\n");
			}

			LogCenter.getDefault().add(LogData.TCP_DATA,this,"TCP CLOSED "+Toolbox.getCurrentTimeString("HH.mm.ss sss")+": "+getName()+" ("+portOwner.getOwnerName()+")");
		 }
		 finally
		 {
			 // Runs even if logging throws, so the port always ends up marked closed.
			 isClosed=true;
			 closeActive = false;
		 }
	 }

	 int x =0;
	 protected synchronized void openSocket()
	 {
		 // A socket that is closed, has its output shut down or is unbound is released first so a
		 // new one can be made.
		 if ( (socket != null) && (socket.isClosed() || socket.isOutputShutdown() || !socket.isBound()))
		 {
			 try
			 {
				 close(this);
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		 }

		 int count = 0;
		 boolean noConnectDevice = false;
		 // Up to three attempts with a one-second pause after each failure; a breakReading request
		 // ends the loop before the next attempt.
		 while (!breakReading && socket == null && count<3)
		 {
			 try
			 {
				 count++;
				 socket = new Socket();
				 if (isConnectServer)
				 {
					 // handshake with the connect server: send "#<serial>#", expect "OK"
					 noConnectDevice = false;
					 socket.connect(new InetSocketAddress(Config.getDefault().getConnectServerWithOutPort(), portNr), 2000);
					 socket.getOutputStream().write(("#" + server + "#").getBytes());
					 socket.getOutputStream().flush();
					 socket.setSoTimeout(1000);

					 int y = 0;

					 // Checks available() up to six times without sleeping, then waits 20 ms
					 // before reading under the 1 s read timeout.
					 while (socket.getInputStream().available() <= 0 && y++ < 5)
						 ;

					 Thread.sleep(20);
					 byte[] result = new byte[2];
					 socket.getInputStream().read(result);
					 String text = new String(result);
					 if (!text.equalsIgnoreCase("OK"))
					 {
						 noConnectDevice = true;
						 throw new Exception("No connection");
					 }

					 Debug.p("socket.getInputStream(): "+socket.getInputStream().available());
					 // A timeout of 0 removes the handshake's 1 s limit for later reads.
					 socket.setSoTimeout(0);
				 }
				 else
				 {
					 try
					 {
        				 socket.connect(new InetSocketAddress(server, portNr), 2000);
					 }
					 catch(SocketTimeoutException se)
					 {
					     Debug.println("Connect failed Server: "+server+" Port: "+portNr);
					     throw se;
					 }

				 }


                     // Static counter, so IDs increase across all TCP ports with each successful
                     // connection.
                     socketID ++;
				 socket.setKeepAlive(true);
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
				 if (!breakReading)
				 {
					 if (isConnectServer)
					 {
						 // The failure notice goes to the listener and carries the attempt number
						 // in brackets.
						 if (noConnectDevice)
							write("keine Verbindung zu  Serial: " + server + " auf Server: " + Config.getDefault().getConnectServerWithOutPort() + " Port: " + portNr + "["+count+"]\n");
						 else
		write("keine Verbindung zu " + Config.getDefault().getConnectServerWithOutPort() + " Serial: " + server + " Port: " + portNr + "["+count+"]\n");
					 }
					 else
					 {
						 write("keine Verbindung zu " + server + ":" + portNr+"["+count+"]\n");
					 }
				 }
				 try
				 {
					 if (socket != null)
						 socket.close();
				 }
				 catch (Exception ex)
				 {}
				 socket = null;

				 try
				 {
					 Thread.sleep(1000);
				 }
				 catch (Exception ex)
				 {
					 ex.printStackTrace();
				 }

			 }
		 }
		 // If every attempt failed, close(this) marks the port closed and logs with this port as
		 // owner.
		 if (socket==null)
			 close(this);
	 }

	 /**
	  * Probes server and portNr directly with its own socket and a 2 s limit, even for
	  * connect-server names; the port's own socket is left alone.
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
		 catch (Exception e)
		 {}
		 finally
		 {
			 if (s!=null)
			 try
			 {
				s.close();
			 }
			 catch (IOException e) {}
		  }
		 return ret;
	 }


	 /**
	  * Reconnects directly to server and portNr with a 5 s limit per attempt, up to 10 attempts
	  * one second apart, stopping early on a break. It does not change isClosed, and keep-alive
	  * stays off, unlike in openSocket.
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
						catch (Exception e)
						{}
				   }
				}
				catch (IOException ex1)
				{
					ex1.printStackTrace();
				}
			}
			socket = null;
			int tCount = 0;
			boolean ok = false;
			do
			{
				socket = new Socket();
				try
				{
					socket.connect(new InetSocketAddress(server, portNr),5000);
					socketID ++;
					socket.setKeepAlive(false);
					ok = true;
				}
				catch (Exception e)
				{
					System.err.println("Socket error: Try reconnect Count:"+tCount+" server:"+server+":"+portNr);
				}
				if (!ok)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

				}


			} while (!ok && ++tCount<10 && !breakReading);

	 }

	 public void setTimeOut(long timeOut)
	 {
		this.timeOut = timeOut;
	 }

	 /**
	  * Set by breakReading() and cleared by the constructor, open, reset and the open variants. It
	  * stops connect loops and suppresses the CLOSED and connection-failure notices.
	  */
	 boolean breakReading = false;
	 static int socketID = 0;
	  boolean is7Bit = false;
	  boolean isConnectServer =false;

	  public void write(String text)
	  {
	  if (listener != null)
		listener.write(this,text);
	  }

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

	  public void writeLog(String text)
	  {
		 Debug.println(Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")+" "+text);
	  }

	}
