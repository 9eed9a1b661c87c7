/*
 * Seeds the work path with Address and Device files copied from the current path, but only when
 * Toolbox.isWin8 is true. It also extracts bundled modem resources from the class path into the
 * modem folder. check() copies the device files only when address files were copied, then deletes
 * initcomserverweb.bin from the work path if that file is writable. A copy runs only when the
 * source folder has entries and the target folder is missing or empty, so a target that already
 * holds files is left as it is.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DefaultBuilder {
    
	ClassLoader loader = null;
    public DefaultBuilder() {

    }
    
    public boolean check(){
      // The method returns true in every case, so the result says nothing about whether anything
      // was copied.
      boolean ret = true;
      if(Toolbox.isWin8()){
    	if(checkAddress())
          checkDevice();
    	
        File toDelete = new File(Toolbox.getWorkPath()+File.separator+"initcomserverweb.bin");
        if(toDelete.exists() && toDelete.canWrite()){
          toDelete.delete();
        }
      }
        
      return ret;
    }

    public void load(String f){
    	String path = Modem.getModemFolderPath();
    	// The resource is looked up under "res/Modem/" on the class path and written under the
    	// same file name in the modem folder; if it is not found, nothing is written.
    	URL url = loadResource("res/Modem/"+f);
    	
    	if(url!=null)
			write(path+File.separator+f, url);
    }
    
  
    public void write(String name, URL url){
      try{
    	  InputStream in = url.openConnection().getInputStream();
          byte[] buffer = new byte[4000];
          int read = 0;
          FileOutputStream file = new FileOutputStream(name);
          // Copies in chunks of up to 4000 bytes until read returns 0 or -1. After an IOException
          // the stack trace is printed and no rights are granted.
          while((read = in.read(buffer))>0){
              file.write(buffer, 0, read);
          }
          file.close();
          in.close();
          
          File f = new File(name);
          Toolbox.grantRights(f);
      }catch(IOException ex){
          ex.printStackTrace();
      }        
    }
    
    public void write(String name){
        try{
        	// Creates the file, or truncates it to zero length, before granting rights on it.
        	FileOutputStream file = new FileOutputStream(name);
        	file.close();
        	File f = new File(name);
            Toolbox.grantRights(f);        	
        }catch(IOException ex){
            ex.printStackTrace();
        }        
    }
      
    public URL loadResource(String path){
  	  // The class loader is looked up on the first call and cached for later calls.
  	  if(loader==null)
  	     loader = this.getClass().getClassLoader();
  	  
  	  return loader.getResource(path);
    }
    
    public void checkDevice(){
          File deviceRoot = new File(Toolbox.getCurrentPath()+File.separator+"Device");
          File deviceTarget = new File(Toolbox.getWorkPath()+File.separator+"Device");
          
          // listFiles returns null for a folder that is missing or is not a directory, and a null
          // target counts as empty. Only regular files are copied; subfolders are skipped.
          if(deviceRoot.exists() && deviceRoot.listFiles()!=null && deviceRoot.listFiles().length>0 && (deviceTarget.listFiles()==null || deviceTarget.listFiles().length==0)){
            if(!deviceTarget.exists())
              deviceTarget.mkdirs();
            
            File target = null;
            for(File f : deviceRoot.listFiles()){
              if(f.isFile()){
                target = new File(Toolbox.getWorkPath()+File.separator+"Device"+File.separator+f.getName());
                Toolbox.copy(f, target);
              }
        	}
          }
        }
    
    /**
     * Returns true only if at least one regular file was copied; check() uses this to decide
     * whether to copy the device files.
     */
    public boolean checkAddress(){
        boolean ret = false;
        File addressRoot = new File(Toolbox.getCurrentPath()+File.separator+"Address");
        File addressTarget = new File(Toolbox.getWorkPath()+File.separator+"Address");
        
        if(addressRoot.exists() && addressRoot.listFiles()!=null && addressRoot.listFiles().length>0 && (addressTarget.listFiles()==null || addressTarget.listFiles().length==0)){
          if(!addressTarget.exists())
            addressTarget.mkdirs();
          
          File target = null;
          for(File f : addressRoot.listFiles()){
            if(f.isFile()){
              target = new File(Toolbox.getWorkPath()+File.separator+"Address"+File.separator+f.getName());
              Toolbox.copy(f, target);
              ret = true;
            }
      	  }
        }
        
        return ret;
      }

    public static void main(String[] args){
    	DefaultBuilder b = new DefaultBuilder();
    	b.check();
    }
    
}
