/*
 * Background thread that writes a table model to a semicolon-separated UTF-8 text file,
 * overwriting any existing file. writeFile emits a header line from the column names with HTML
 * markup stripped, a line of channel numbers from the device's channel configuration, one line per
 * model row, and a trailing empty line. Numeric-looking cell text has its decimal point turned
 * into a comma. Any exception is printed as a stack trace and ends the export.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.TableModel;

public class ExportFOData extends Thread {

	TableModel  model = null;
	File file=null;
	MSL3Device device = null;
	
	public ExportFOData(MSL3Device device, TableModel model, File file) {
		this.device = device;
		this.file = file;
		this.model = model;
	}


    public void run ()
    {
        try {
        	writeFile();
        }
        catch (Exception e) {
              e.printStackTrace();
        }
    }
    
    /**
     * Accepts only digits, minus, point and comma, so "-12.5" passes while "true" or "Error" fail;
     * an empty string also fails.
     */
    private boolean isNumber(String v){
    	boolean ret = true;
    	if (v!=null && v.length()>0){
    		char c = 0;
	    	for (int i=0; i<v.length(); i++){
	    		c = v.charAt(i);
	    		if( !Character.isDigit(c) &&
	    			c!='-' && c!='.' && c!=','){
	    			ret = false;
	    			break;
	    		}
	    	}
	    	return ret;
    	}
    	else if (v!=null && v.length()==0)
    		ret = false;
    	return ret;
    }
    
    /**
     * For example "<html>A Min<br>1</html>" becomes "A Min 1".
     */
    private static String removeHTML(String t){
    	
    	String text = t;
    	if (text.indexOf("<")>=0){
    		text = text.replaceAll("<html>", "");
    		text = text.replaceAll("</html>", "");
    		text = text.replaceAll("<br>", " ");
    	}
    	text = text.replaceAll("\r\n", "");
    	return text.trim();
    }

    /** Schreibt die Tabelle in die Datei */
    protected void  writeFile()
    {
        try {
        	OutputStreamWriter f = null;
        	String t = null;
        	String delemiter = ";";
    		CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();
    		FileOutputStream fo = new FileOutputStream(file,false);
    		
    		f = new OutputStreamWriter(fo, encoder);

    		//Titelzeile
    		for(int k=0; k<model.getColumnCount(); k++){
    			if (k<model.getColumnCount()-1){
    				f.write(removeHTML(model.getColumnName(k)) + delemiter);
    			}
    			else
    				f.write(removeHTML(model.getColumnName(k))+"\r\n");
    		}

			//Kanalnummern
    		ArrayList<MSL3Channel> channel = device.getChannelConfig().channels();
    		int p=0;
    		for(MSL3Channel c: channel){
    			p++;
    			if (p<channel.size()){
        			Debug.p("Nr:"+c.getChannelNr());
    				f.write(c.getChannelNr()+";");
    			}
    			else
    				f.write(c.getChannelNr()+"\r\n");
    		}
    		Object o = null;
    		int count = model.getColumnCount();
    		for(int i=0; i<model.getRowCount();i++){
    			for(int k=0; k<count; k++){
    				o = model.getValueAt(i, k);
    				if (o!=null){
    					// Cells are written as text, and only values that pass isNumber are
    					// localised: "3.75" becomes "3,75". Null cells become empty fields.
    					if (o instanceof Date)
    						t = Toolbox.getTimeString(((Date)o).getTime());
    					else{
    						t = o.toString().trim();
    						if (isNumber(t))
	    						t = t.replace('.', ',');
    					}
    				}
    				else t = "";
    				if (k<count-1)
    					f.write(t+delemiter);
    				else
    					f.write(t+"\r\n");
    			}
    		}
    		
			f.write("\r\n");
			f.flush();
	        f.close(); 
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
	
    
	public static void main(String[] args) {
		
	}
}
