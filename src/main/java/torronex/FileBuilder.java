/*
 * build() must run before write(). It scans the log directory for files ending in _data.txt that
 * are longer than 2000 bytes, parses each one into a FileRow and keeps only the valid ones.
 * write() then puts a header row and each kept row's toString() into proenergy.htm.
 */
package torronex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds an HTML table from the device log files in the eboxlog directory.
 */
public class FileBuilder {
	File root = new File("." + File.separator + "eboxlog"); 
	
	ArrayList<FileRow> list = new ArrayList<FileRow>();

	public static void main(String[] args) {
		
		FileBuilder filebuilder = new FileBuilder();
		filebuilder.build();
		filebuilder.write();
	}

	public void build() {
		FileRow fileRow = null; 
		for(File file:root.listFiles()) {
			if(file.isFile() && file.getName().endsWith("_data.txt") && file.length() > 2000) {
				try {
					fileRow = readFile(file);
					if(fileRow.isValid()) {
						list.add(fileRow);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void write() {
		try {
		BufferedWriter f = new BufferedWriter(new FileWriter(new File("proenergy.htm")));
		f.write("<HTML>\r\n");
		f.write("<BODY>\r\n");
		f.write("<TABLE border=1>\r\n");
		f.write("<TR><TD>Auslesung vom</TD><TD>Telefon</TD><TD>AnlagenID</TD><TD>PLZ</TD><TD>Stadt</TD><TD>Straße</TD><TD>Hausnr.</TD><TD>Zählimpulse</TD><TD>Firmware</TD><TD>Kennung</TD><TD>Rechenwerks-Nr.</TD><TD>ID</TD><TD>Monatsendwert</TD><TD>Datum</TD><TD>Stichtag</TD><TD>Stichtagswert</TD><TD>PSP</TD><TD>Aktueller Wert</TD><TD>Kesselleistung</TD></TR>\r\n");

		for(FileRow r:list) {
			// Each FileRow's toString() supplies the markup for its own table row.
			f.write(r.toString()+"\r\n");
		}
		f.flush();
		f.write("</TABLE>\r\n");
		f.write("</BODY>\r\n");
		f.write("</HTML>");
		f.close();
		} catch(IOException ex) {

		}
	}

	
	public FileRow readFile(File file) throws Exception {
		String line = null; 
		FileRow fileRow = new FileRow(); 
		BufferedReader f = new BufferedReader(new FileReader(file));
		// The index starts at -1 and rises at each device start marker, so the first device
		// section is 0 and lines before any marker go to -1.
		int  index = -1;
		while((line = f.readLine()) != null) {
			line = line.trim();
			if(line.indexOf("--- START MBbus Gerät") >= 0) {
				index++;
			} else if(line.length() > 1  && !line.startsWith("#") && line.indexOf(":") > 0) {
				fileRow.addLine(index,line);
			} else if(line.length() > 1  && !line.startsWith("#") && line.lastIndexOf(";") > 80) {
				fileRow.addDataRow(index,line);
			} else if(line.length() > 1  && !line.startsWith("#") && line.lastIndexOf(";") > 49 && line.indexOf("Hersteller") < 0) {
				fileRow.addHeaderRow(index,line);
			}
		}
		return fileRow;
	}
}
