/*
 * Thread that sends one byte array to a serial output stream. The constructor copies the array.
 * run starts a separate logging thread, then calls the reader's preWrite and pastWrite, adds the
 * length to the listener's transferred-byte count, and writes the data. Arrays longer than 800
 * bytes go out in 80-byte chunks, with a flush and a 10 ms pause after each chunk. main prints the
 * same chunk boundaries for 162 sample bytes.
 */
package torronex;

import torronex.Device.Common.BitTool;
import torronex.Log.LogCenter;
import torronex.Log.LogData;

import java.io.OutputStream;

/**
 * Schreibt Daten auf den Port
 * und protokolliert sie
 */

public class PortWriter extends Thread {
	OutputStream out = null;
	PortControl listener = null;
	PortReader reader = null;
	/**
	 * True while run executes; cleared when run ends or by stopIt.
	 */
	boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	String text = null;
	byte[] data = null;

	public PortWriter(PortControl listener, PortReader reader, OutputStream out, byte[] d) {
		super("PortWriter");

		this.listener = listener;
		this.reader = reader;
		this.out = out;

		data = new byte[d.length];
		if (data.length > 0)
			text = new String(d);
		System.arraycopy(d, 0, data, 0, d.length);
	}

	public void stopIt() {
		active = false;
		// The interrupt wakes the 10 ms sleep between chunks; the resulting InterruptedException
		// ends the send in the catch below.
		interrupt();
	}

	public void run()
	{
		active = true;
		try
		{
			/* first write into the log */
			Thread t = new Thread("PortWriterLog")
			{
				public void run()
				{
					LogCenter.getDefault().add(LogData.SERIAL_DATA, listener, "SERIAL SEND:", data);
					SessionLog.getDefault().addWithDate("SERIAL SEND:", data);
				}
			};
			// Logging runs on its own thread, so the write does not wait for it, and the log entry
			// may appear before or after the bytes are sent.
			t.start();

			// PortReader leeren und wieder auf Empfang setzen
			reader.preWrite();
			// preWrite discards pending input and turns off data notification; pastWrite turns it
			// back on and clears the end and break flags, so the reply to this write starts from
			// an empty input.
			reader.pastWrite();

			if(data!=null)
				listener.setTransferredBytes(listener.getTransferredBytes() + data.length);


			// grosse Datenmengen in Bloecken zu 80 Bytes senden
			if(data.length>800) {
				byte[] buffer = new byte[80];
				int start = 0;
				int end = 80;
				// For 850 bytes this sends ten 80-byte chunks, then start 800 and an end capped at
				// 850 give a last chunk of 50.
				do {
					buffer = new byte[end-start];
					System.arraycopy(data,start,buffer,0,buffer.length);
					out.write(buffer);
					out.flush();
					sleep(10);
					start=end;
					end+=80;
					if(end>data.length)
						end=data.length;

				}while(start<data.length);
			}
			else {
				out.write(data);
				out.flush();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Also reached after an exception, since the catch above does not return.
		active = false;
	}


	static int test = 0;

	public static void main(String[] args) {
		Debug.init();

		try {

			// 162 bytes give the ranges 0-80, 80-160 and 160-162.
			byte[] data = new byte[162];
			for(int i=0;i<data.length;i++) {
				data[i]=BitTool.convertToByte(i);
			}

			byte[] buffer = new byte[80];
			int start=0;
			int end = 80;

			BitTool.show(data);

			do {
				buffer = new byte[end-start];
				Debug.p("Start: "+start+" End: "+end);
				System.arraycopy(data,start,buffer,0,buffer.length);

				BitTool.show(buffer);

				start=end;
				end+=80;
				if(end>data.length)
					end=data.length;

			}while(start<data.length);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		System.exit(0);
	}
}
