/*
 * Holds the program's settings in one shared instance, read from initconfig.txt in the work path.
 * getDefault builds the instance on first use and runs init, which passes each non-comment line to
 * initPara; keys match without regard to case, and unknown keys are ignored. Settings missing from
 * the file keep their defaults, and an empty backup folder gets a default under the user's home.
 * save writes every setting back to the same file, and reload drops the instance so the next
 * getDefault reads the file again.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class Config {

	int lpDigitCount = 2;
	String backupFolder = null;
	String timeSyncServer = "";
	String connectServer ="";
	String connectUser ="Administrator";
	String connectPassword ="admin";
	int connectPort = 778;
	int timeSyncPort = 6301;
	boolean timeSyncActive = false;
	boolean msl3AutoReadConfig = true;
	

	/**
	 * Null until the first getDefault call, and again after reload.
	 */
	static Config config = null;
	
	File file = null;

	private Config () {
		file = new File (Toolbox.getWorkPath() + File.separator + "initconfig.txt");
	}
	
	/**
	 * If init throws, the stack trace is printed and the partly filled instance is still kept and
	 * returned, so later calls do not retry the read.
	 */
	public static Config getDefault () {
		if (config == null) {
			config = new Config ();
			try {
				config.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return config;
	}
	
	/**
	 * The next getDefault builds a new instance from the file; references taken earlier keep
	 * pointing to the old one.
	 */
	public static void reload () {
		config = null;
	}
	
	
	
	public void init () throws Exception {
		if (file.exists()) {
			String line = null;
			BufferedReader reader = new BufferedReader (new FileReader(file));
			while ((line=reader.readLine())!=null) {
				line = line.trim();
				// Lines of zero or one character and lines starting with # are skipped.
				if (line.length()>1 && !line.startsWith("#")) {
					initPara (line);
				}
			}
			reader.close();
		}
		// This default is applied after the file is read, so a BackupFolder entry wins; if reading
		// threw, this step does not run.
		if (backupFolder==null || backupFolder.length()==0) {
			File folder = new File (System.getProperty("user.dir"));
			if (folder.exists()) {
				/* prefer the user's Documents folder when it exists */
				folder = new File (System.getProperty("user.home")+File.separator+"Documents");
				// Example: with user.home /home/a and an existing Documents folder the result is
				// /home/a/Documents/ComServerBackup, otherwise /home/a/ComServerBackup; neither
				// folder is created here.
				if (folder.exists()) {
					folder = new File (System.getProperty("user.home")+File.separator+"Documents" + File.separator + "ComServerBackup");
				} else {
					folder = new File (System.getProperty("user.home")+File.separator+"ComServerBackup");
				}
				backupFolder = folder.getAbsolutePath();
			} else {
				/* fall back to "./Backup" */
				backupFolder = new File ("."+File.separator+"Backup").getAbsolutePath();
			}
		}
	}
	
	public void initPara (String line) {
		// Splitting on = cuts a value at its next =, so "ConnectUser=a=b" yields "a";
		// "ConnectUser=" has no second token and leaves the field unchanged.
		StringTokenizer s = new StringTokenizer (line,"=");
		String name = s.nextToken();
		name = name.trim();
		
		if (s.hasMoreTokens()) {
			String value = s.nextToken().trim();
			if (name.equalsIgnoreCase("LPDigitCount")) {
				lpDigitCount = read (value);
			} else if (name.equalsIgnoreCase("BackupFolder")) {
				backupFolder = value;
			} else if (name.equalsIgnoreCase("timeSyncServer")) {
				timeSyncServer = value;
			} else if (name.equalsIgnoreCase("ConnectServer")) {
				connectServer = value;
			} else if (name.equalsIgnoreCase("ConnectUser")) {
				connectUser = value;
			} else if (name.equalsIgnoreCase("ConnectPassword")) {
				// The password goes through Toolbox.decrypt here and Toolbox.crypt in save, so the
				// file holds the output of Toolbox.crypt.
				connectPassword = Toolbox.decrypt (value);
			} else if (name.equalsIgnoreCase("connectPort")) {
				connectPort = read (value);
			} else if (name.equalsIgnoreCase("timeSyncPort")) {
				timeSyncPort = read (value);
			} else if (name.equalsIgnoreCase("timeSyncActive")) {
				// Boolean.parseBoolean gives true only for "true" in any case; any other text
				// gives false.
				timeSyncActive = readBoolean(value);
			} else if (name.equalsIgnoreCase("msl3AutoReadConfig")) {
				msl3AutoReadConfig = readBoolean(value);
			} 
		}
	}
	
	
	/**
	 * read a integer value from text.
	 * @param text the text string to read
	 * @return the withe text represented value or 0 if an exception occur
	 */
	public int read (String text) {
		int ret = 0;
		try {
			ret = Integer.parseInt (text);
		} catch (NumberFormatException ex) {ex.printStackTrace();}
		return ret;
	}
	
	/**
	 * read a long value from text.
	 * @param text the text string to read
	 * @return the withe text represented value or 0 if an exception occur
	 */
	public long readLong (String text) {
		long ret = 0;
		try {
			ret = Long.parseLong (text);
		} catch (NumberFormatException ex) {ex.printStackTrace();}
		return ret;
	}

	/**
	 * read a boolean value from text
	 * @param text the text string to read
	 * @return the withe text represented value or false if an exception occur
	 */
	public boolean readBoolean (String text) {
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(text);
		} catch (NumberFormatException ex) {ex.printStackTrace();}
		return ret;
	}

	public double readDouble (String text) {
		double ret = 0;
		try {
			ret = Double.parseDouble(text);
		} catch (NumberFormatException ex) {ex.printStackTrace();}
		return ret;
	}

	public String nvl (String s) {
		if (s==null)
			return "";
		else
			return s;
	}
	
	/**
	 * Overwrites the whole file with one key=value line per setting, each ended by CRLF, so
	 * comment lines in the file are not kept; the keys' case differs from some names in initPara,
	 * which matches ignoring case.
	 */
	public void save () throws Exception {
		BufferedWriter writer = new BufferedWriter (new FileWriter(file));
		writer.write("LPDigitCount=" + lpDigitCount + "\r\n");
		writer.write("BackupFolder=" + nvl(backupFolder).trim() + "\r\n");
		writer.write("TimeSyncServer=" + nvl(timeSyncServer) + "\r\n");
		writer.write("TimeSyncPort=" + timeSyncPort + "\r\n");
		writer.write("TimeSyncActive=" + timeSyncActive + "\r\n");
		writer.write("msl3AutoReadConfig=" + msl3AutoReadConfig + "\r\n");
		writer.write("ConnectServer=" + nvl(connectServer).trim() + "\r\n");
		writer.write("ConnectUser=" + nvl(connectUser).trim() + "\r\n");
		writer.write("ConnectPassword=" + nvl(Toolbox.crypt(connectPassword)).trim() + "\r\n");
		writer.write("ConnectPort=" + connectPort + "\r\n");
		writer.close();
	}

	public int getLPDigitCount() {
		return lpDigitCount;
	}

	public void setLPDigitCount(int lpDigitCount) {
		this.lpDigitCount = lpDigitCount;
	}

	public String getBackupFolder() {
		return backupFolder;
	}

	public void setBackupFolder(String backupFolder) {
		this.backupFolder = backupFolder;
	}

	public String getTimeSyncServer() {
		return timeSyncServer;
	}

	public void setTimeSyncServer(String timeSyncServer) {
		this.timeSyncServer = timeSyncServer;
	}

	public int getTimeSyncPort() {
		return timeSyncPort;
	}

	public void setTimeSyncPort(int timeSyncPort) {
		this.timeSyncPort = timeSyncPort;
	}

	public boolean isTimeSyncActive() {
		return timeSyncActive;
	}

	public void setTimeSyncActive(boolean timeSyncActive) {
		this.timeSyncActive = timeSyncActive;
	}

	public boolean isMsl3AutoReadConfig() {
		return msl3AutoReadConfig;
	}

	public void setMsl3AutoReadConfig(boolean msl3AutoReadConfig) {
		this.msl3AutoReadConfig = msl3AutoReadConfig;
	}

	public String getConnectServer() {
		return connectServer;
	}
	
	/**
	 * Cuts at the first colon, so "host:8080" gives "host"; a colon at position 0 is not cut, and
	 * a server without a colon is returned whole.
	 */
	public String getConnectServerWithOutPort () {
		String ret = connectServer;
		int p = ret.indexOf(":");
		if (p>0) {
			ret = ret.substring(0,p);
		}
		return ret;
	}

	public void setConnectServer(String connectServer) {
		this.connectServer = connectServer;
	}

	public int getConnectPort() {
		return connectPort;
	}

	public void setConnectPort(int connectPort) {
		this.connectPort = connectPort;
	}

	public String getConnectUser() {
		return connectUser;
	}

	public void setConnectUser(String connectUser) {
		this.connectUser = connectUser;
	}

	public String getConnectPassword() {
		return connectPassword;
	}

	public void setConnectPassword(String connectPassword) {
		this.connectPassword = connectPassword;
	}
	
	
	
	
}
