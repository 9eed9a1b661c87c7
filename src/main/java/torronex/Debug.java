/*
 * Static console logging helpers, switched by flags that init() sets from marker files in the
 * working directory. A ".project" file turns on show, which gates p, pt and pe, while println,
 * printerr and exit always print. Every printed message gets a suffix from getCurrentLine naming
 * the caller's source position. timing() and timing(String) share t1 to report elapsed
 * milliseconds between calls.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.File;

public class Debug {

  static boolean show = false;
  static boolean writeMSL3PeriodData = false;

  /**
   * Must be called before the flags mean anything; until then both stay false. The relative file
   * names resolve against the process working directory.
   */
  public static void init(){
    if (new File(".project").exists()) {
      show = true;
    }
    if (new File("writeMSL3PeriodData.txt").exists()) {
      writeMSL3PeriodData = true;
    }
  }

  public static boolean show(){
    return show;
  }
  
  public static boolean writeMSL3PeriodData(){
    return writeMSL3PeriodData;
  }

  
  public static void p(String text){
    if(show){
      System.out.println(text+" ["+getCurrentLine()+"]");
    }
  }

  public static void pt(String text){
    if(show){
      System.out.println(Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")+">"+text+" ["+getCurrentLine()+"]");
    }
  }
  
  public static void pe(String text){
    if(show){
      System.err.println(text+" ["+getCurrentLine()+"]");
    }
  }
  
    
  public static void println(String text){
    System.out.println(text+" ["+getCurrentLine()+"]");
  }


  /**
   * trace[0] is this method and trace[1] is the helper such as p, so trace[2] is whoever called
   * that helper; calling this method directly reports its caller's caller. Example:
   * "a.B.m(Foo.java:42)" becomes "Foo:42", cut to its last 26 characters; a frame without
   * parentheses is cut to its last 30.
   */
  public static String getCurrentLine(){

    String ret = "";
    try{
      java.lang.StackTraceElement[] trace = new java.lang.Throwable().getStackTrace();
      ret = trace[2].toString();
      int openParen = ret.indexOf("(");
      int closeParen = ret.indexOf(")");
      if(openParen>0 && closeParen>0){
        ret = ret.substring(openParen+1, closeParen);
        ret = ret.replaceAll("\\.java", "");
        if(ret.length()>26){
          ret = ret.substring(ret.length()-26);
        }
      }
      else{
        if(ret.length()>30){
          ret = ret.substring(ret.length()-30);
        }
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    return ret;
  }

  public static void println(int text) {
    System.out.println(text+" ["+getCurrentLine()+"]");
  }

  public static void printerr(String text) {
    System.err.println(text+" ["+getCurrentLine()+"]");
  }  

  public static void exit(){
    System.err.println("EXIT ["+getCurrentLine()+"]");
  }

  public static void main(String[] args) {
    new Debug();
  }
  
  protected static long t1 = 0;
  protected static long t2 = 0;
  
  /**
   * Call this before timing(String) so that t1 holds the start time.
   */
  public static void timing(){
    
    t1 = System.nanoTime();
  }
  
  /**
   * Prints the elapsed nanoseconds divided by 1,000,000 as whole milliseconds (2,500,000 ns prints
   * 2), then restarts t1 so successive calls measure successive intervals.
   */
  public static void timing(String text){
    t2 = System.nanoTime();
    System.out.println(text+" "+(t2-t1)/1000000);
    t1 = System.nanoTime();
  }
  
}
