/*
 * Background thread that writes one message to a job's log, then resets the job. The trimmed
 * message is cut by split into chunks of up to 200 characters. Each chunk becomes its own entry
 * carrying the same name, description, type, connect time and byte count. The description gets the
 * name for the type code appended, and a static timestamp shared by all writers spaces their
 * entries apart.
 */
package torronex.job;

import torronex.Tools.Toolbox;

import frontoffice.Database.Security.DBUser;
import frontoffice.Database.Service.Job;
import frontoffice.Database.Service.JobLog;

import java.rmi.ConnectException;

public class JobLogWriter extends Thread {

	Job job = null;
	String name = null;
	String description = null;
	int type = 0;
	String text = null;
	DBUser dbUser = null;
	
	long connectTime = 0;
	long transferredBytes = 0;
	public JobLogWriter(Job job,String name,String description,int type,String text) {
		super("JobLogWriter");
		this.job = job;
		this.name = name;
		// The space is trimmed away again, so the type name follows directly; example: description
		// 'Dial' with type 17 gives 'DialDIAL_BUSY', and an unlisted type adds nothing.
		this.description = (Toolbox.nvl(description) + " ").trim() + getTypeText(type);
		this.type = type;
		this.text = text;
		if ( text != null ) {
			this.text = text.trim();
		}
	}

	public JobLogWriter(Job job,String name,String description,int type,String text,long connectTime) {
		super("JobLogWriter");
		this.connectTime = connectTime;
		this.job = job;
		this.name = name;
		this.description = (Toolbox.nvl(description) + " ").trim() + getTypeText(type);
		this.type = type;
		this.text = text;
		if ( text != null ) {
			this.text = text.trim();
		}
	}

	public JobLogWriter(Job job,String name,String description,int type,String text,long connectTime,long transferredBytes) {
		super("JobLogWriter");
		this.connectTime = connectTime;
		this.job = job;
		this.name = name;
		this.description = (Toolbox.nvl(description) + " ").trim() + getTypeText(type);
		this.type = type;
		this.text = text;
		this.transferredBytes = transferredBytes;
		if ( text != null ) {
			this.text = text.trim();
		}
	}
	
	/**
	 * Example: two entries written at the same millisecond T with lastTime T-500 get T+1000 and
	 * then T+3000, because time only moves in whole 1000 ms steps from now.
	 */
	static long lastTime = 0;
	public void run() {
		try {
			String[] s = split(text);
			for (String element : s) {
				JobLog log = new JobLog(job);
				// keep consecutive log entries more than a second apart
				long time = System.currentTimeMillis();
				while (time <= (lastTime + 1000)) {
					time +=1000;
				}
				lastTime = time;
				log.setTimeStamp(time);
				log.setDBUser(dbUser);
				log.setName(name);
				log.setDescription(description);
				log.setType(type);
				log.setConnectTime(connectTime);
				log.setTransferredBytes(transferredBytes);
				// Chunks from split are never longer than 200 characters; an empty chunk leaves
				// the message unset, but the entry is still stored.
				if ( element != null && element.length() > 0 && element.length() <= 200 ) {
					log.setMessage(element);
				}
				log.store();
			}
			// Runs only after every chunk is stored; a failure part way through skips it and
			// leaves the earlier entries in place.
			job.reset();
		} catch (ConnectException cex) {
			try {
				JobControl.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Text is cut into trimmed 200-character chunks, and null is treated as empty. With 450
	 * characters, size is 3 and the chunks are 0-200, 200-400 and 400-450. With exactly 400
	 * characters, size is 2.
	 */
	public static synchronized String[] split(String text) {
		if (text == null) {
			text = "";
		}
		int size = Math.max(1, (text.length() + 199) / 200);
		String[] ret = new String[size];
		int start = 0;
		int end = 200;
		int i = 0;
		// The body runs at least once, so empty text still yields one empty chunk.
		do {
			if (end > text.length()) {
				end = text.length();
			}
			ret[i] = text.substring(start, end).trim();
			start += 200;
			end = start + 200;
			i++;
		} while (start < text.length());
		return ret;
	}

	/**
	 * Maps the listed codes to fixed names; any other code gives an empty string.
	 */
	public String getTypeText(int type) {
		String ret = "";
		switch ( type ) {
		case  11 : ret = "DIAL_NO_CARRIER";break;
		case  12 : ret = "DIAL_NOANSWER";break;
		case  13 : ret = "DIAL_BLACKLISTED";break;
		case  14 : ret = "DIAL_INIT_1_FAILED";break;
		case  15 : ret = "JOB_DIAL_INIT_2_FAILED";break;
		case  16 : ret = "DIAL_INIT_3_FAILED";break;
		case  17 : ret = "DIAL_BUSY";break;
		case  24 : ret = "JOB_DIAL_NODIALTONE";break;
		}
		return ret;
	}
	
}
