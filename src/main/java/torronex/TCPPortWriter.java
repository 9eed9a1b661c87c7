/*
 * Sends one request over an already open socket on its own thread and, when an end finder is set,
 * collects the reply and hands it to the owning TCPPort. The constructor takes its timeouts from
 * the port, and setTimeOut or setEndFinder can override them before start() is called. run()
 * drains stale input, writes the request, polls briefly for a first byte, then reads chunks into a
 * growing array until the end finder accepts it, the peer closes or a read times out. Whatever
 * arrived goes to receive(), the port is signalled ready, and the finally block marks this writer
 * as done.
 */
package torronex;

import torronex.Device.MSL3.Reader.MSL3PeriodEndFinder;
import torronex.Log.LogCenter;
import torronex.Log.LogData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPPortWriter extends Thread {

	public static int BUFFER_SIZE = 4000;
	int readBufferSize = BUFFER_SIZE;
	Socket socket = null;
	TCPPort port = null;
	boolean active = true;
	/**
	 * Socket read timeout before the first reply byte; run also polls available() for startTimeOut
	 * minus 1000 ms, so 1000 or less skips the poll.
	 */
	long startTimeOut = 1500;
	/**
	 * Read timeout set after each received chunk, so gaps between chunks are bounded apart from
	 * the wait for the first byte.
	 */
	long dataTimeOut = 1500;
	long maxTimeOut = 2000;
	/**
	 * Set when a read timed out, letting callers of isSocketTimeOut tell a cut-off reply from one
	 * ended by the finder or the peer.
	 */
	boolean socketTimeOut = false;

	/**
	 * When true at the reading stage, run skips reading and only signals the port ready.
	 */
	boolean isBreaked = false;

	public boolean isBreaked() {
		return isBreaked;
	}

	public void setBreaked(boolean isBreaked) {
		this.isBreaked = isBreaked;
	}

	boolean ready = false;
	boolean is7Bit = false;

	/**
	 * Decides when the accumulated reply is complete; null means run sends without reading any
	 * reply.
	 */
	EndFinder endFinder = null;
	byte[] sendData = null;

	OutputStream out = null;
	InputStream in = null;

	/**
	 * The text is encoded with the platform default charset, and TCP_NODELAY is set so the request
	 * goes out at once; a port timeout of 3000 gives start and data timeouts of 3000 and a max of
	 * 3100.
	 */
	public TCPPortWriter(TCPPort port, Socket socket, String text) {
		super("TCPPortWriter");
		this.port = port;
		this.socket = socket;
		this.sendData = text.getBytes();
		this.startTimeOut = port.getTimeOut();
		try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout((int) startTimeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.dataTimeOut = port.getTimeOut();
		this.maxTimeOut = port.getTimeOut() + 100;

		isBreaked = false;
	}

	/**
	 * Keeps the given array itself as the request and leaves TCP_NODELAY untouched.
	 */
	public TCPPortWriter(TCPPort port, Socket socket, byte[] d) {
		super("TCPPortWriter");
		this.port = port;
		this.socket = socket;
		this.sendData = d;
		this.startTimeOut = port.getTimeOut();
		this.dataTimeOut = port.getTimeOut();
		this.maxTimeOut = port.getTimeOut() + 100;
		try {
			socket.setSoTimeout((int) startTimeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}

		isBreaked = false;
	}

	public void setReadBufferSize(int size) {
		this.readBufferSize = size;
	}

	public void setTimeOut(long timeOut) {
		this.startTimeOut = timeOut;
		try {
			socket.setSoTimeout((int) startTimeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.dataTimeOut = timeOut;
		this.maxTimeOut = timeOut + 100;

	}

	/**
	 * Replaces all three timeouts with the finder's own, so whichever of setTimeOut and
	 * setEndFinder runs last wins; both must precede start().
	 */
	public void setEndFinder(EndFinder endFinder) {

		this.endFinder = endFinder;

		if (endFinder != null) {
			this.dataTimeOut = endFinder.getDataTimeOut();
			this.maxTimeOut = endFinder.getMaxTimeOut();
			this.startTimeOut = endFinder.getStartTimeOut();
			try {
				socket.setSoTimeout((int) startTimeOut);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears active so the loops in run stop, drops the read timeout to 1 ms so later reads fail
	 * fast, and interrupts to end the 50 ms sleeps.
	 */
	public void stopIt() {
		this.active = false;
		try {
			if (socket != null && !socket.isClosed()) {
				socket.setSoTimeout(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.interrupt();
	}

	/**
	 * Closes the streams opened by run; if run never got them, the resulting exceptions are
	 * swallowed.
	 */
	public void close() {
		try {
			this.in.close();
		} catch (Exception e) {
		}

		try {
			this.out.close();
		} catch (Exception e) {
		}

	}

	long lastMBusTime = 0;

	public void run() {

		ready = false;

		byte buffer[] = null;
		byte data[] = null;
		socketTimeOut = false;

		try {

			out = socket.getOutputStream();

			int read = 0;
			buffer = new byte[1000];
			in = socket.getInputStream();

			// Drain pending input
			while (active && in.available() > 0)
				in.read();

			// SEND
			if (active) {
				Debug.pt("SEND " + sendData.length + " bytes");
				port.setTransferredBytes(port.getTransferredBytes() + sendData.length);
				out.write(sendData);
				out.flush();
			}
			LogCenter.getDefault().add(LogData.TCP_DATA, port, "TCP SEND:", sendData);

			read = 0;
			byte[] receiveBuffer = null;
			byte[] writeBuffer = null;

			int pos = 0;

			// Wait for answer

			long x = 0;
			// With startTimeOut 1500 this polls for at most 500 ms (ten 50 ms sleeps) before the
			// blocking read, which still waits up to the full socket timeout.
			while (active && x < startTimeOut - 1000) {
				if (in.available() > 0) {
					break;
				} else {
					sleep(50);
					x += 50;
				}
			}

			// Reading
			if (isBreaked || endFinder == null) {
				// No reply is read, so receive is never called and the port is released straight
				// away.
				port.setReady();

			} else {
				try {
					Debug.p("in.available():" + in.available());
					while (active && (read = in.read(buffer)) != -1) {

						// The array grows to exactly pos + read: chunks of 10 then 6 bytes give an
						// array of 10, then a new one of 16 with the first 10 copied and the 6
						// placed at 10.
						if (data == null) {
							data = new byte[read];
						} else {
							if (data.length < pos + read) {
								byte[] bx = new byte[pos + read];
								System.arraycopy(data, 0, bx, 0, data.length);
								data = bx;

							}
						}

						System.arraycopy(buffer, 0, data, pos, read);

						// Log the received chunk
						if (buffer != null && read > 0) {
							receiveBuffer = new byte[read];
							System.arraycopy(buffer, 0, receiveBuffer, 0, read);
							// The raw chunk reaches the port before any 7-bit masking.
							if (port.isWriteReceivedMBusData()) {
								port.receiveMBusReading(receiveBuffer);
							}
							if (is7Bit) {
								for (int i = 0; i < receiveBuffer.length; i++) {
									receiveBuffer[i] = (byte) (receiveBuffer[i] & 127);
								}
							}

							LogCenter.getDefault().add(LogData.TCP_DATA, port, "TCP RECEIVE:", receiveBuffer);
							receiveBuffer = null;
						}
						pos += read;

						// The finder always sees all bytes received so far, not just the latest
						// chunk.
						if (isEnd(data)) {
							Debug.p("IS END");
							break;
						}
						socket.setSoTimeout((int) dataTimeOut);
					}
				} catch (SocketTimeoutException se) {

					// Both branches record the timeout; only the MSL3PeriodEndFinder branch omits
					// the stack trace.
					if (endFinder != null
							&& endFinder instanceof MSL3PeriodEndFinder) {
						socketTimeOut = true;
						System.err.println("SocketTimeout:" + socket.getSoTimeout());

					} else {
						Debug.pt(se.getMessage() + " socket");
						se.printStackTrace();
						System.err.println("SocketTimeout:" + socket.getSoTimeout());
						socketTimeOut = true;
					}
				}

				// After a timeout the partial data is still delivered; null data makes receive log
				// NO DATA.
				if (active) {
					if (is7Bit && data != null) {
						for (int i = 0; i < data.length; i++) {
							data[i] = (byte) (data[i] & 127);
						}
					}
					receive(data);
					if (receiveBuffer != null && receiveBuffer.length > 0) {
						LogCenter.getDefault().add(LogData.TCP_DATA, port, "TCP RECEIVE:", receiveBuffer);
						receiveBuffer = null;
					}

					if (data == null || data.length == 0) {
						LogCenter.getDefault().add(LogData.TCP_DATA, port, "TCP NO DATA:");
					}
				}

				port.setReady();

			}

		} catch (Exception e) {
			// Exceptions from sending or reading still end in port.setReady.
			port.setReady();
			e.printStackTrace();

		} finally {
			// Runs on every exit path, so isReady turns true and the port's MBus write flag is
			// cleared whatever happened.
			active = false;
			ready = true;
			port.setWriteReceivedMBusData(false);

		}

	}

	public boolean isEnd(byte data[]) {
		boolean ret = false;
		if (endFinder != null) {
			return endFinder.isEnd(data);
		}
		return ret;
	}

	/**
	 * Sets the port's flag and length before port.receive, then adds the reply length to the
	 * transferred byte count.
	 */
	public void receive(byte[] data) {
		if (port != null) {
			if (data != null) {
				port.setWriteData(true);
				port.setDataLength(data.length);
				port.receive(data);
				port.setTransferredBytes(port.getTransferredBytes() + data.length);
			} else {
				Debug.println("TCP Data is null");
				LogCenter.getDefault().add(LogData.TCP_DATA, port, "TCP RECEIVE:", "NO DATA");
			}
		}
	}

	/**
	 * Only the first read bytes are turned into a String with the default charset.
	 */
	public void write(byte[] data, int read) {
		if (port != null && read > 0)
			port.write(this, new String(data, 0, read));
	}

	public void write(String text) {
		if (port != null && text != null)
			port.write(this, text);
	}

	public static void main(String args[]) {
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isSocketTimeOut() {
		return socketTimeOut;
	}

	public boolean isIs7Bit() {
		return is7Bit;
	}

	public void setIs7Bit(boolean is7Bit) {
		this.is7Bit = is7Bit;
	}

}
