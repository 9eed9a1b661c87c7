/*
 * A thread that adds the given executable under the Windows AppCompatFlags Layers registry key
 * with the value RUNASADMIN, so Windows starts that program elevated. It runs reg.exe through cmd
 * against the 64-bit registry view and echoes the tool's standard output. If the file does not
 * exist, it does nothing.
 */
package torronex;

import java.io.File;
import java.util.Scanner;

public class DoFirst extends Thread {
	File programExeFile = null;
	public DoFirst(File programExeFile){
		this.programExeFile = programExeFile;
	}
	
	public void run(){
		try {
			setAdmin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAdmin(){
		if(programExeFile.exists()){
			try{
				String key = "\"HKLM\\Software\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers\"";
				String cmd = "reg.exe Add "+key+" /v \""+programExeFile.getAbsolutePath()+"\" /d RUNASADMIN /f /reg:64";
				System.out.println(cmd);
				
				// The printed cmd string is only logged, and this argument list is built
				// separately, so the two must be changed together. Only standard output is read,
				// until reg.exe closes it.
				ProcessBuilder builder = new ProcessBuilder("cmd", "/c", "reg.exe", "Add", key, "/v", "\""+programExeFile.getAbsolutePath()+"\"", "/d", "RUNASADMIN", "/f", "/reg:64");
				 
				builder.directory(new File("."));
				 
				Process p = builder.start();
				 
				Scanner s = new Scanner(p.getInputStream());
				while (s.hasNextLine()) {
					System.out.println(s.nextLine());
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	

	public static void main(String[] args){
		
	}
}
