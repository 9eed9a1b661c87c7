/*
 * Reads lines from one process stream and hands each to MyProcess.addLine, pausing 10 ms per line.
 * It stops when the stream ends or stopIt clears the flag, and closes the scanner when the loop
 * ends.
 */
package torronex.Tools;

import java.util.Scanner;

class MyScanner extends Thread {
	MyProcess myProcess = null;
	Scanner scanner = null;
	boolean active = true;

	public MyScanner(MyProcess myProcess,Scanner scanner) {
		this.myProcess = myProcess;
		this.scanner = scanner;
	}
	
	@Override
	public void run()
	{
		try{
				while(active && scanner.hasNext())
				{
					myProcess.addLine(scanner.nextLine());
					sleep(10);
				}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally{
			scanner.close();
		}
	}
	
	
	public void stopIt()
	{
		active = false;
		interrupt();
	}
}
