/*
 * Collects log bytes in memory and on store writes them as name plus ".txt" through ZipFolder into
 * file.
 */
package torronex.Device.ABB;

import torronex.Tools.ZipFolder;

import java.io.File;

public class RawData
 {
  String name = null;
  byte[] data = null;
  File file = null;
  
  public RawData(File file,String name)
   {
    this.file = file;
    this.name = name;
   }
  
  public void add(byte[] b)
   {
    int pos=0;    
    // The first add allocates exactly b.length; each later one copies all earlier bytes into a
    // new, larger array.
    if(data==null)
      data = new byte[b.length];
    else
     {
      byte[] bx = new byte[data.length+b.length];
      pos=data.length;
      System.arraycopy(data,0,bx,0,data.length);
      data=bx;
     }
    System.arraycopy(b,0,data,pos,b.length);
   }

  public void add(String text)
   {
    byte[] b = text.getBytes();
    add(b);
   }
  
  public byte[] getBytes()
   {
    return data;
   }
  
  public void store()
   {
    // Nothing is written when no bytes were added.
    if(getBytes()!=null)
      ZipFolder.getDefault().zipFile(name+".txt",getBytes(),file);
    else
      System.err.println("ABB RawData null");
   }  
  
  
 }
