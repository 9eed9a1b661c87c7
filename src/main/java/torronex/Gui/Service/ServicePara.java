/*
 * Holds the database and service settings as one shared instance, loaded from init.txt in the
 * working directory on the first getDefault. readPara parses key=value lines through initPara,
 * then fills any setting still unset with fixed defaults. Setters change only the in-memory values
 * until save writes every setting to init.txt. The text setters for port and poll interval fall
 * back to 2001 and 120 when the text is not a number.
 */
package torronex.Gui.Service;

import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class ServicePara {
	String host=null;
	String instance=null;
	String password=null;
	String user=null;
	Boolean logData=false;
	Boolean readData=true;
	int port=2001;
	int pollIntervall=120;
	static ServicePara servicePara=null;
	private ServicePara(){
		try {
			readPara();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static ServicePara getDefault(){
		if(servicePara==null){
			servicePara=new ServicePara();
		}
		return servicePara;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getInstance() {
		return instance;
	}
	public void setInstance(String instance) {
		this.instance = instance;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setPort(String portText) {
		try{
			port = Integer.parseInt(portText);
		}
		catch (Exception e){
			port = 2001;
		}
	}
	public int getPollIntervall() {
		return pollIntervall;
	}
	public void setPollIntervall(int pollIntervall) {
		this.pollIntervall = pollIntervall;
	}
	public void setPollIntervall(String pollIntervallText) {
		try{
			pollIntervall = Integer.parseInt(pollIntervallText);
		}
		catch (Exception e){
			pollIntervall = 120;
		}
	}
	public boolean logData() {
		return logData;
	}
	public void setLogData(boolean logData) {
		this.logData = logData;
	}
	public boolean readData() {
		return readData;
	}
	public void setReadData(boolean readData) {
		this.readData = readData;
	}
	public void readPara()throws Exception{
		if(new File("init.txt").exists()){
			String line=null;
			BufferedReader reader=new BufferedReader(new FileReader("init.txt"));
			while ((line=reader.readLine())!=null){
				line=line.trim();
				// Lines that are empty or one character long after trimming are skipped, as are
				// lines starting with #.
				if(line.length()>1&&!line.startsWith("#")){
					initPara(line);
				}
			}
			reader.close();
		}
		// Without a Host entry, the host becomes localhost and reading is switched on.
		if(host==null)
		{
			try{
				String name="localhost";
				host=name;
				readData=true;
			}
			catch (Exception e){
				host="localhost";
				e.printStackTrace();
			}
		}
		if(instance==null){
			instance="webdb";
		}
		if(user==null){
			user="web";
		}
		if(password==null){
			password="web";
		}
		// A port or poll interval of 0 read from the file is replaced by its default; the field
		// initializers already cover a missing entry.
		if(port==0){
			port=2001;
		}
		if(pollIntervall==0){
			pollIntervall=120;
		}
	}
	public void initPara(String line){
		MyTokenizer tokenizer=new MyTokenizer(line,"=");
		String name=null;
		String value=null;
		// The first token is the key and the second is the value; a line with no second token gets
		// an empty value. Keys match regardless of case, so the "user=" line written by save reads
		// back as User, and unknown keys are ignored.
		if(tokenizer.values().size()>0){
			name=tokenizer.get(0);
		}
		if(tokenizer.values().size()>1){
			value=tokenizer.get(1);
		}
		else{
			value="";
		}
		if(name.equalsIgnoreCase("Host")){
			host=nvl(value);
		}
		else if(name.equalsIgnoreCase("Instance")){
			instance=nvl(value);
		}
		else if(name.equalsIgnoreCase("Password")){
			// A value starting with PWD_ goes through Toolbox.decrypt; any other value is taken as
			// the password as written.
			if(value.startsWith("PWD_")){
				password=Toolbox.decrypt(value);
			}
			else{
				password=value;
			}
		}
		else if(name.equalsIgnoreCase("User")){
			user=nvl(value);
		}
		else if(name.equalsIgnoreCase("Logdata")){
			// Boolean.parseBoolean gives true only for "true" in any letter case; anything else,
			// including an empty value, gives false.
			logData=Boolean.parseBoolean(value);
		}
		else if(name.equalsIgnoreCase("Readdata")){
			readData=Boolean.parseBoolean(value);
		}
		else if(name.equalsIgnoreCase("ComServerPort")){
			try{
				port =(Integer.parseInt(value));
			}
			catch(NumberFormatException ex){
				port =2001;
			}
		}
		else if(name.equalsIgnoreCase("PollIntervall")){
			try{
				pollIntervall =(Integer.parseInt(value));
			}
			catch(NumberFormatException ex){
				pollIntervall =120;
			}
		}
	}
	public void save() throws Exception{
		OutputStreamWriter writer=Toolbox.getFileWriter("init.txt");
		writer.write("Host="+nvl(host)+"\r\n");
		writer.write("Instance="+nvl(instance)+"\r\n");
		writer.write("user="+nvl(user)+"\r\n");
		// Only the password is encoded on write; every other value is written as plain text, and
		// each line ends with CRLF.
		writer.write("Password="+Toolbox.crypt(nvl(password))+"\r\n");
		writer.write("Logdata="+logData.toString()+"\r\n");
		writer.write("Readdata="+readData.toString()+"\r\n");
		writer.write("ComServerPort="+port+"\r\n");
		writer.write("PollIntervall="+pollIntervall+"\r\n");
		writer.close();
	}
	/**
	 * Pads one- or two-character text to three characters with leading zeros, so "5" becomes
	 * "005".
	 */
	public String addN(String t){
		String ret=t;
		if(t.length()==1){
			ret="00"+t;
		}
		else if(t.length()==2){
			ret="0"+t;
		}
		return ret;
	}
	public String nvl(String s){
		if(s==null) return "";
		return s;
	}
	public static void main(String[] args) {
		new ServicePara();
	}
}
