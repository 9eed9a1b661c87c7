/*
 * Downloads a list of files over plain HTTP from the given server into an update folder below the
 * working directory. run reads each SourceTarget in turn and drives the dialog's progress bar.
 * Only if every file arrived does it call setReady and write ok.bin holding the current time. Any
 * failure clears wasOK, which makes run end with the dialog's showMessage.
 */
package torronex.Gui;

import torronex.Debug;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class UpdateThread extends Thread {

	String server = null;
	
	UpdateDialog dialog = null;
	
	String root = "update"+File.separator;
	
	/**
	 * Own copy of the list passed to the constructor.
	 */
	ArrayList<SourceTarget>sourceList = new ArrayList<SourceTarget>();
	
	boolean wasOK = true;
	
	public UpdateThread(UpdateDialog dialog,String server,ArrayList<SourceTarget>list)
	{
		this.dialog = dialog;
		this.server = server;
		sourceList.addAll(list);
		
		// The folders are created before run, so that targets like lib plus the jar name have an
		// existing parent; mkdir creates one level only, so update must come first.
		File temp = new File("update");
		if(!temp.exists())
		{
			temp.mkdir();
		}

		temp = new File("update"+File.separator+"lib");
		if(!temp.exists())
		{
			temp.mkdir();
		}

	}
	
	
	public void run()
	{
		// An empty list counts as failure, so setReady is never called without a download.
		boolean ok = !sourceList.isEmpty();
		try
		{

			for(SourceTarget s:sourceList)
			{
				// read is called before the && check, so every file is still tried after one
				// fails, while ok stays false from then on.
				ok = read(s) && ok;
			}
			
			if(ok && dialog != null)
			{
				dialog.setReady();
				// The marker is written only after every read succeeded and setReady was called.
				File temp = new File(root+"ok.bin");

				try
				{
					FileOutputStream out = new FileOutputStream(temp);
			
					out.write(Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss").getBytes());
			
					out.flush();
					out.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					this.wasOK = false;
				}

				
				
			}
			
		}
		catch(Exception ioe)
		{
			write("Ixception: " + ioe);
		}
		if(!wasOK)
		{
			dialog.showMessage();
		}

	}
	
	
	public boolean read(SourceTarget st)
	{
		boolean ok = false;
		InputStream dis = null;
		FileOutputStream out = null;
		
		try 
		{
			// The URL is http, then the server text, a slash and the source path, so server must
			// be a bare host name or address without a scheme.
			URL url = new URL("http://"+server+"/" + st.getSource());
			
			Debug.println("URL:"+url);
			 // The length is taken from a separate connection and is used only for the percentage.
			 double max = url.openConnection().getContentLength();
		     dis = url.openStream();
			
			int length = 0;
			byte[] buffer = new byte[4000];
			File temp = new File(root+st.getTarget());
			
			out = new FileOutputStream(temp);
			
			
			 
		     double cur = 0;
		     int cnt = 0;
		     int prz = 0;
		     
		     String text = "Read " + st.target+"...0%";
		     dialog.setProgress(text, prz);
		     while((length = dis.read(buffer, 0, 4000)) > 0)
		     {
				 out.write(buffer,0,length);
		    	 cur += length;
		    	 
		    	 // refresh the progress only every fifth block
		    		 if(cnt++ % 5 == 0)
		    		 {
		    		  // Example: cur 20000 of max 80000 gives 25; the check passes on blocks 0, 5,
		    		  // 10 and so on, so the first refresh comes right after the first block.
		    		  prz = (int)((cur / max) * 100.0);
		    		 if(dialog != null)
		    		 {
		    			 text = "Read " + st.getTarget()+"..."+prz+"%";
		    			 dialog.setProgress(text, prz);
		    		 }
		    		 }
		     }
		     

		    // After the loop the bar is set to 100 whatever the last computed value was.
		    if(dialog != null)
		    {
		    		text = "Read " + st.getTarget()+"..."+100+"%";
		    		 dialog.setProgress(text, 100);
		    }
		    ok = true;
			
		} 
		catch (MalformedURLException me) 
		{
			
			write("MalformedURLException: "+me);
			this.wasOK = false;
			ok = false;
		}
		catch (Exception ioe) 
		{
			
			write("Exception: "+ioe);
			ok = false;
			this.wasOK = false;
		}
		finally
		{
			try
			{
				dis.close();
				out.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return ok;
	}
	
	  
	
	/**
	 * Prints only when there is no dialog; with a dialog the text is dropped and the failure shows
	 * through wasOK instead.
	 */
	public void write(String text)
	{

		
		if(dialog == null)
		{
			Debug.println("text:"+text);
		}
	}


	public boolean isWasOK() {
		return wasOK;
	}


	public void setWasOK(boolean wasOK) {
		this.wasOK = wasOK;
	}
}
