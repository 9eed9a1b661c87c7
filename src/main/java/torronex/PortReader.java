package torronex;

import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Tools.Toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;

/**
 * Empfaengt ueber Events Daten und leitet diese an den Anwender weiter
 * Zum Beispiel LogCenter
 */

public class PortReader extends IPortReader implements  SerialPortEventListener
{
	InputStream input = null;
	PortControl listener = null;
	boolean active = true;
	SerialPort serialPort = null;
	long timeOut = 500;
	boolean isBreaked = false;
	boolean isRingMode = false;
	public static int BUFFER_SIZE = 30000;
	int readBufferSize = BUFFER_SIZE;
	EndFinder endFinder = null;
	boolean useDSR = false;
	boolean isEnd = false;
	boolean working = false;
	boolean receiveReady = false;
	boolean ready = false;
	CountDownLatch countDownLatch = null;

	public boolean isWorking() {
		return working;
	}

	public void setWorking(boolean working) {
		this.working = working;
	}

	public PortReader(PortControl listener, SerialPort serialPort)
	{
		super("PortReader");

		// The latch lets run() block until stopIt() counts it down. It only ever goes from 1 to 0,
		// so a reader cannot be restarted.
		countDownLatch = new CountDownLatch(1);

		this.listener = listener;
		this.serialPort = serialPort;

		try
		{
			input = this.serialPort.getInputStream();
			// The port takes a single event listener, so any earlier one is removed before this
			// reader registers itself.
			this.serialPort.removeEventListener();
			this.serialPort.addEventListener(this);

			this.serialPort.setInputBufferSize(BUFFER_SIZE);

			this.serialPort.notifyOnRingIndicator(true);

			serialPort.notifyOnCarrierDetect(true);

			setPriority(Thread.MAX_PRIORITY); // die hoechste Prioritaet

			serialPort.notifyOnDataAvailable(true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public PortReader(PortControl listener, SerialPort serialPort,long timeOut)
	{
		this(listener, serialPort);
		this.timeOut = timeOut;
	}

	public void setTimeOut(long timeOut)
	{
		this.timeOut = timeOut;
	}

	public void setUseDSR(boolean useDSR)
	{
		this.useDSR = useDSR;
	}

	/**
	 * A null EndFinder keeps the current timeout. A new EndFinder also clears receiveReady, so the
	 * next receive() marks a fresh answer.
	 */
	public void setEndFinder(EndFinder endFinder)
	{
		receiveReady = false;
		if (endFinder != null)
			setTimeOut(endFinder.getDataTimeOut());
		this.endFinder = endFinder;
	}

	public void stopIt()
	{
		active = false;
		countDownLatch.countDown();
	}

	/**
	 * Setzt den Modus, in dem eingehende Daten auch nach erkanntem Ende
	 * verarbeitet und auf RING geprueft werden.
	 *
	 * @param mode
	 * boolean
	 */

	public void setRingMode(boolean mode)
	{
		isRingMode = mode;
	}

	public void setReadBufferSize(int size)
	{
		readBufferSize = size;
	}

	/**
	 * This thread only waits for stopIt(). ready turns true after the latch opens or the wait is
	 * interrupted.
	 */
	public void run()
	{
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ready = true;
	}

	/**
	 * Drops all input that is still waiting, sets the timeout to 800 ms and clears the end and
	 * break flags. Then data notification is switched back on so the next answer starts a fresh
	 * event.
	 */
	public synchronized void reset()
	{
		// alle vorhandenen Daten lesen und
		// verwerfen
		byte[] buffer = new byte[4012];
		try
		{
			while (input.available() > 0)
				input.read(buffer);
		} catch (IOException e)
		{
		}
		setTimeOut(800);
		isEnd = false;
		isBreaked = false;
		receiveReady = false;

		// auf Empfang setzen

		if (serialPort != null)
		{
			try
			{
				serialPort.notifyOnDataAvailable(true);
			} catch (IllegalStateException e)
			{
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Once an end has been found, further events are ignored until isEnd is cleared by reset() or
	 * pastWrite(). Ring mode is the exception. working stays true while an event is handled.
	 */
	public void serialEvent(SerialPortEvent event)
	{
		if (!isEnd || isRingMode)
		{
			working = true;
			realSerialEvent(event);
			working = false;
		}
	}

	public void realSerialEvent(SerialPortEvent event)
	{
		// Event type 1 is DATA_AVAILABLE, so only the other event types are traced here.
		if (SerialPortEvent.DATA_AVAILABLE != event.getEventType()) // nicht DATA_AVAILABLE
			Debug.println(Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")
					+ " Event:" + event.getEventType());

		switch (event.getEventType())
		{
			case SerialPortEvent.DATA_AVAILABLE:
			{
				listener.resetLastUseTime();
				listener.notifyStartReading();
				// eine Datenansammlung abwarten

				serialPort.notifyOnDataAvailable(false);
				isBreaked = false;
				// readBufferSize is reset to BUFFER_SIZE after every data event, so
				// setReadBufferSize() only affects the next event.
				byte[] buffer = new byte[readBufferSize];
				int read = 0;
				byte[] data = null;
				byte[] writeBuffer = null;

				try
				{
					// waehrend im InputStream noch weitere Daten stehen,
					// sie in
					// einem Buffer zusammenfassen

					long waitTime = 0;
					int pos = 0;
					listener.setDataLength(0);
					while (true)
					{ // zeichen in einem Puffer auffangen
						// read() may return fewer bytes than the buffer holds. data grows to
						// exactly pos + read, e.g. chunks of 10 and then 5 bytes give a 15-byte
						// array.
						read = input.read(buffer);
						// Zeichen in data zwischenspeichern
						if (data == null)
						{
							data = new byte[read];
						} else if (data.length < pos + read)
						{
							// die Buffergroesse ist zu klein
							// deshalb wird sie vergroessert
							byte[] bx = new byte[pos + read];
							System.arraycopy(data, 0, bx, 0, data.length);
							data = bx;
						}

						// Alle neuen Daten an data anfuegen
						System.arraycopy(buffer, 0, data, pos, read);
						pos += read;

						// bei aktivem MBus-Empfang die Daten direkt weiterreichen,
						// sonst protokollieren

						if (listener.isWriteReceivedMBusData())
						{
							// Only this chunk is copied, since buffer is overwritten by the next
							// read.
							byte[] receiveBuffer = new byte[read];
							System.arraycopy(buffer, 0, receiveBuffer, 0, read);
							listener.receiveMBusReading(receiveBuffer);

						} else
						{
							write(buffer, read);
						}

						if (isRingMode)
						{ // den String im Modus RING fuer die Erkennung
							// des Anrufes pruefen
							String t = new String(data, 0, data.length);
							if (t.toUpperCase().indexOf("RING") >= 0)
							{
								if (listener != null)
								{
									listener.ringReceived();
								}
							}
						}

						// isEnd liefert der EndFinder, isBreaked zeigt an,
						// dass der Ablauf durch den User abgebrochen wurde.
						// Solange noch etwas im Eingang liegt, weiterlesen,
						// damit keine Zeichen verworfen werden
						if (active & !isBreaked && (input.available() > 0))
							continue;

						// The end check runs only once the input is drained, so the EndFinder sees
						// the complete data read so far.
						isEnd = isEnd(data);

						// Wait for more input only if no end was found and the user did not break.
						// Otherwise the loop ends below.
						if ((!isEnd) && (!isBreaked))
						{
							// hier Timeout beruecksichtigen
							waitTime = 0;
							listener.setDataLength(data.length);

							if (timeOut > 0)
							{ // kein endlos warten, wenn kein Timeout
								// eingestellt wurde

								do
								{

									// Polls every 50 ms. With timeOut 500 the loop sleeps 11
									// times, about 550 ms, before giving up. A timeOut of 0 or
									// less skips waiting.
									if ((waitTime > timeOut) || (isBreaked))
										break;
									waitTime += 50;
									sleep(50);

								} while (input.available() <= 0);
							}
						}

						// es war alles an Daten da, der Ablauf wurde
						// abgebrochen oder der Reader gestoppt
						if (!active || isBreaked || isEnd || (input.available() <= 0))
							break;
					}
					// Jetzt sind alle Daten enthalten

					setPriority(Thread.MIN_PRIORITY); // die niedrigste
					// Prioritaet
					try
					{
						// Notification was switched off at the start of the event so bytes are
						// collected here by polling. It is switched on again before the data is
						// handed on.
						serialPort.notifyOnDataAvailable(true); // wieder
						// auf
						// empfang
						// setzen
					} catch (IllegalStateException e)
					{
					}


					// die MBUS-Bemuehung ist ende
					listener.setWriteReceivedMBusData(false);

					// und den empfangenen String verteilen
					receive(data);

					// The session log gets the whole answer once, while write() above logged each
					// chunk.
					SessionLog.getDefault().addWithDate("SERIAL RECEIVE:", data);

					// Danach wieder auf normale Prioritaet setzen
					setPriority(Thread.NORM_PRIORITY);

					// Empfang fertig melden
					listener.setReady();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// Puffergroesse zuruecksetzen
				readBufferSize = BUFFER_SIZE;

			}
			break;
			// ***********************************************************
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				Debug.p("Typeevent: OUTPUT_BUFFER_EMPTY");
				// RTS is dropped as soon as all output has left the buffer.
				serialPort.setRTS(false);
				break;
			case SerialPortEvent.CTS:
				Debug.p("Typeevent: CTS");
				break;
			case SerialPortEvent.DSR:
				Debug.p("Typeevent: DSR");

				if (useDSR)
				{
					// With useDSR, a DSR change is delivered like a modem answer of "CONNECT
					// DSR\r".
					receive(new String("CONNECT DSR\r").getBytes());
					listener.setReady();
				}

				break;
			case SerialPortEvent.RI: // RI (Ring indicator)

				if (listener != null)
					listener.ringReceived();

				break;
			case SerialPortEvent.CD:
				Debug.p("Typeevent: CD");
				break;

			case SerialPortEvent.OE: // OE (Overrun error)
				Debug.p("Typeevent: OE");
				break;
			case SerialPortEvent.PE: // PE (Parity error)
				Debug.p("Typeevent: PE");
				break;
			case SerialPortEvent.FE: // FE (Framing error)
				Debug.p("Typeevent: FE");
				break;
			case SerialPortEvent.BI: // BI (Break interrupt)
				write("SerialEvent: BREAK");
				break;
		}

	}

	/**
	 * Without an EndFinder no end is ever found. Reading then stops only on timeout, break or
	 * stopIt().
	 */
	public boolean isEnd(byte[] data)
	{
		boolean ret = false;
		if (endFinder != null)
			return endFinder.isEnd(data);
		return ret;
	}

	/**
	 * receiveReady is set in finally, so it also turns true for null data or when the listener
	 * throws.
	 */
	public void receive(byte[] data)
	{
		try
		{
			if (listener != null)
				if (data != null)
				{
					listener.setDataLength(data.length);

					listener.setWriteData(true);
					listener.receive(data);

					// antwortet das Modem mit NO CARRIER,
					// kommt nichts mehr, die Verbindung wird geschlossen

					if (data.length > 8)
					{
						String check = new String(data);
						check = check.toUpperCase();
						if (check.indexOf("NO CARRIER") >= 0)
						{
							closeEvent();
						}
					}

					listener.setTransferredBytes(listener.getTransferredBytes() + data.length);
				} else
				{
					Debug.p("Data is null");
				}
		} finally
		{
			receiveReady = true;
		}

	}

	public void closeEvent()
	{
		listener.closeEvent(null);
	}

	public void breakReading()
	{
		isBreaked = true;
	}

	public void writeLog(byte[] data)
	{
		if (data != null)
			LogCenter.getDefault().add(LogData.SERIAL_DATA, listener, "SERIAL RECEIVE:", data);
		else
			LogCenter.getDefault().add(LogData.SERIAL_DATA, listener, "SERIAL RECEIVE:", "NO DATA");
	}

	/**
	 * A approach onto listener.write()
	 *
	 * @param text
	 *          text
	 */
	public void write(String text)
	{
		if (listener != null)
			listener.write(this, text);
	}

	/**
	 * The log always gets a copy of the chunk, even when it is empty. The listener gets text only
	 * for read > 0.
	 */
	public void write(byte[] data, int read)
	{
		// write always in the Log
		byte[] t = new byte[read];
		System.arraycopy(data, 0, t, 0, read);
		writeLog(t);

		if (listener != null)
			if (read > 0)
				listener.write(this, new String(data, 0, read));
	}

	// PortReader aus: Eingang leeren und Empfang abschalten
	public void preWrite()
	{

		// Pending input is drained both before and after notification is switched off, so bytes
		// arriving in between are discarded too.
		byte[] buffer = new byte[4012];
		try
		{
			while (input.available() > 0)
				input.read(buffer);
		} catch (IOException e)
		{
		}

		try
		{
			serialPort.notifyOnDataAvailable(false);
		} catch (IllegalStateException e)
		{
		} catch (Exception e)
		{

			// If switching notification off fails with anything but IllegalStateException, the
			// port is reopened on a separate thread after 200 ms.
			Thread t = new Thread()
			{
				public void run()
				{

					try
					{
						sleep(200);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					System.err.println("Try ReOpen");
					listener.reOpen();
				}
			};

			t.start();

			e.printStackTrace();
		}

		try
		{
			while (input.available() > 0)
				input.read(buffer);
		} catch (IOException e)
		{
		}
	}

	// PortReader wieder auf Empfang
	public void pastWrite()
	{
		try
		{
			// Clearing isEnd lets serialEvent() accept data again for the answer to the next
			// write.
			serialPort.notifyOnDataAvailable(true);
			isEnd = false;
			isBreaked = false;
		} catch (IllegalStateException e)
		{
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public boolean isReceiveReady() {
		return receiveReady;
	}

	public void setReceiveReady(boolean receiveReady) {
		this.receiveReady = receiveReady;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;

	}
}
