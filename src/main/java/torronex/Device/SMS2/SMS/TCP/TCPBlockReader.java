/*
 * Runs a background thread that reads bytes from an already connected socket, appends them to one
 * growing array and lets the BlockFinder cut complete blocks from it. Each block goes to the
 * owning TCPPort through receive, and the leftover bytes start the next accumulation. stopIt ends
 * the loop from another thread, and isReady turns true once run has ended for any reason.
 */
package torronex.Device.SMS2.SMS.TCP;

import torronex.Debug;
import torronex.Device.SMS2.SMS.Serial.BlockData;
import torronex.Device.SMS2.SMS.Serial.BlockFinder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TCPBlockReader extends Thread
{
	public static int BUFFER_SIZE = 4000;
	int readBufferSize = BUFFER_SIZE;
	Socket socket = null;
	TCPPort port = null;
	boolean active = true;
	boolean isBreaked = false;
	boolean ready = false;
	public boolean isBreaked()
	{
		return isBreaked;
	}

	public void setBreaked(boolean breaked)
	{
		this.isBreaked = breaked;
	}

	BlockFinder blockFinder = null;
	byte[] sendData = null;

	OutputStream out = null;
	InputStream in = null;

	public TCPBlockReader( TCPPort port, Socket socket ) throws SocketException
	{
		super( "TCPPortWriter" );
		this.port = port;
		this.socket = socket;
		isBreaked = false;
	}

	public void setReadBufferSize( int size )
	{
		this.readBufferSize = size;
	}

	public void setBlockFinder( BlockFinder blockFinder )
	{
		this.blockFinder = blockFinder;
	}

	/**
	 * Besides clearing active, this cuts the read timeout to 1 ms so that later reads return
	 * quickly and the loop sees the cleared flag.
	 */
	public void stopIt()
	{
		active = false;
		this.interrupt();
		try
		{
			if ( socket != null && !socket.isClosed() )
			{
				socket.setSoTimeout( 1 );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		try
		{
			in.close();
		}
		catch ( Exception e )
		{
		}
		try
		{
			out.close();
		}
		catch ( Exception e )
		{
		}
	}

	long lastMBusTime = 0;

	@Override
	public void run()
	{
		ready = false;
		int read = 0;
		byte[] buffer = null;
		byte[] data = null;

		BlockData blockData = null;

		int pos = 0;
		boolean first = true;
		long startTime = System.currentTimeMillis();
		try
		{
			Debug.println( "SEND_" + port.getName() );
			out = socket.getOutputStream();

			// With a 10 s timeout, a silent connection still makes read throw
			// SocketTimeoutException regularly, and the continue below then re-checks active.
			socket.setSoTimeout( 10000 );

			read = 0;
			buffer = new byte[1000];
			blockData = null;

			in = socket.getInputStream();
			// discard anything still pending on the stream
			while ( active && in.available() > 0 )
				in.read();

			read = 0;
			data = null;
			pos = 0;

			while ( active )
			{
				try
				{
					read = in.read( buffer );
				}
				catch ( SocketTimeoutException e )
				{
					continue;
				}
				if ( read == -1 )
				{
					break;
				}
				{
					if ( data == null )
					{
						first = false;
						data = new byte[read];
					}
					else if ( data.length < ( pos + read ) )
					{
						// data is always exactly full because pos is reset to its length below, so
						// each read grows it: 10 bytes held plus read = 5 gives a new 15-byte
						// array with the old bytes copied in.
						byte[] b = new byte[pos + read];
						System.arraycopy( data, 0, b, 0, data.length );
						data = b;
					}
					System.arraycopy( buffer, 0, data, pos, read );
					pos += read;
				}

				// A block can span several reads, so the finder is asked after each one, and the
				// inner loop drains every complete block already buffered before reading again.
				blockData = blockFinder.getBlock( data );

				while ( active && blockData != null )
				{
					if ( active )
					{
						receive( blockData.getData() );
						data = blockData.getRestData();
						blockData = blockFinder.getBlock( data );
					}
				}
				pos = data == null ? 0 : data.length;

			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			active = false;
			ready = true;
		}
	}

	byte[] myData = null;

	/**
	 * Stores the block in myData and sets the port's write-data flag and data length before
	 * port.receive, so both are in place when the port handles the block.
	 */
	public void receive( byte[] data )
	{
		this.myData = data;
		if ( this.port != null )
		{
			if ( data != null )
			{
				port.setWriteData( true );
				this.port.setDataLength( data.length );
				port.receive( data );
			}
			else
		{
			Debug.println( "TCP Data is null" );
			}
		}
	}

	public void write( byte[] data, int read )
	{
		if ( port != null && read > 0 )
		{
			port.write( this, new String( data, 0, read ) );
		}
	}

	public void write( String data )
	{
		if ( port != null && data != null )
		{
			port.write( this, data );
		}
	}

	public static void main( String[] args )
	{
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady( boolean ready )
	{
		this.ready = ready;
	}

}
