/*
 * Finds the local IPv4 address by running ipconfig and parsing its output. init starts the command
 * through MyProcess with this object as listener and waits up to two seconds for the exit
 * callback. It then keeps the first parsed block whose address and gateway both contain a dot
 * after the first character, and getIP returns null if none matches.
 */
package torronex.Tools;

import torronex.Debug;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MyIP implements MyProcessListener {
	String ip = null;
	ArrayList<MyIPData> list = new ArrayList<MyIPData>();
	MyIPData myIPData = null;
	CountDownLatch latch = null;
	public MyIP() {
		init();
	}

	public void init()
	{
		try {
			String[] command = { "ipconfig" };
			MyProcess builder = new MyProcess(this,command);
			latch = new CountDownLatch(1);
			builder.start();
			latch.await(2000, TimeUnit.MILLISECONDS);
			for(MyIPData l:this.getList())
			{
				if(l.getIP()!=null&&l.getIP().indexOf(".")>0
						&&l.getGateway()!=null&&l.getGateway().indexOf(".")>0)
				{
					ip  = l.getIP();
					break;
				}
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void myLine(String line) {
		// A blank line closes the current block, which is kept if it has an address, and a new
		// empty block begins. Lines before the first blank line are ignored because no block
		// exists yet.
		if(line==null||line.trim().length()==0)
		{
			if(myIPData!=null)
			{
				if(myIPData.getIP()!=null&&myIPData.getIP().length()>0)
				{
					list.add(myIPData);
				}
			}
			myIPData = new MyIPData();
		}

		if(myIPData!=null&&line!=null&&line.trim().length()>0)
		{
			if(line.toLowerCase().indexOf("ipv4")>=0)
			{
				// The value is the text after the last space on the line.
				myIPData.setIP(line.substring(line.lastIndexOf(" ")).trim());
			}else if(line.toLowerCase().indexOf("gate")>=0)
			{
				myIPData.setGateway(line.substring(line.lastIndexOf(" ")).trim());
			}
		}
	}

	@Override
	public void myExitValue(int exitValue) {
		Debug.p("E:"+exitValue );
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Releases the two-second wait in init; the 200 ms pause first gives the reader threads
		// extra time to deliver trailing lines.
		latch.countDown();
	}

	public String getIP() {
		return ip;
	}

	public ArrayList<MyIPData> getList() {
		return list;
	}

	public static void main(String[] args) {
		Debug.init();
		try {
			MyIP m = new MyIP();
			for(MyIPData l:m.getList())
			{
				Debug.p("L-IP: "+l.getIP()+"   G: "+l.getGateway());
			}
			Debug.p("IP:"+m.getIP());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
