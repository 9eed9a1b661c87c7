/*
 * Builds a tree from JSON-like text by splitting strings rather than scanning tokens. Each node
 * keeps its name, child nodes for parts that contain a colon, and its remaining plain parts in
 * contentList. The constructor decides whether the text is one name:value pair, handled by parse,
 * or several pairs at top level, which become children of a node named child. JSonParser supplies
 * the splitting and stripping helpers, and the typed getters read contentList entries by index.
 */
package torronex.JSon;

import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class JSonNode {

  JSonNode parent = null;
  ArrayList<JSonNode> childList = new ArrayList<JSonNode>();
  ArrayList<String> contentList = new ArrayList<String>();
  String name = null;
  /**
   * Holds the last plain part parsed; contentList holds them all.
   */
  String content = null;
  String text = null;

  public JSonNode(JSonNode parent,String text) {
    this.parent = parent;
    this.text = text;    
    int pos1 = text.indexOf(":");    
    // A comma at bracket depth zero after the first colon means this level holds more than one
    // pair.
    int pos2 = findBehind(text,pos1);
    if(pos2>pos1){
      name = "child";
      String myText = JSonParser.removeFirstAndLastBracket(text);
      String part = null;
      int pos = 0;    
      // Each round cuts the text at the index getNextEnd returns and drops the separator after it;
      // the loop ends when that index is not positive.
      while ((pos = JSonParser.getNextEnd(myText)) > 0) {    
        part = myText.substring(0, pos).trim();
        if (myText.length() > pos) {
          myText = myText.substring(pos + 1).trim();
        } else {
          myText = "";
        }
        // Parts with no colon after their first character are dropped at this level.
        if (part.indexOf(":") > 0) {
          childList.add(new JSonNode(this, part));
        }
      }
    }else{
      parse();
    }
  }
  
  /**
   * Tracks bracket depth and returns the first comma at depth zero, or -1. For "a:[1,2],b:3" from
   * index 1, the comma inside the brackets is skipped and 7 is returned.
   */
  public static synchronized int findBehind(String t,int start){
    int ret = -1;
    char c = 0;
    int lock = 0;
    for(int i=start;i< t.length();i++){
      c = t.charAt(i);
      if(c == '[' || c == '{'){
        lock++;
      }
      if(c == ']' || c == '}'){
        lock--;
      }       
      if(lock == 0 && c == ','){
        ret = i;
        break;
      }     
    }
    return ret;
  }

  /**
   * The name is the text before the first colon, with quotes removed, a leading brace dropped and
   * escapes undone. The rest, stripped of its outer brackets, is split into child pairs and plain
   * values.
   */
  public void parse() {
    int pos = text.indexOf(":");
    String myText = null;
    String part = null;
    if (pos > 0) {
      name = text.substring(0, pos);
      name = name.replaceAll("\"", "");
      if (name.startsWith("{")) {
        name = name.substring(1);
      }
      name = JSonParser.unesc(name);
      myText = text.substring(pos + 1).trim();      
      myText = JSonParser.removeFirstAndLastBracket(myText);      
      while ((pos = JSonParser.getNextEnd(myText)) > 0) {
        part = myText.substring(0, pos).trim();
        if (myText.length() > pos) {
          myText = myText.substring(pos + 1).trim();
        } else {
          myText = "";
        }
        if (part.indexOf(":") > 0) {
          childList.add(new JSonNode(this, part));
        } else {          
          // Plain parts are unescaped, then stripped of brackets and quotes.
          content = JSonParser.unesc(part);          
          content = JSonParser.removeBrackets(content);
          content = JSonParser.removeQuotes(content);
          contentList.add(content);
        }
      }
    } else {
      // Without a colon, the whole text is one value.
      content = JSonParser.removeBrackets(text);
      content = JSonParser.removeQuotes(content);
      contentList.add(content);
    }
  }

  public void add(JSonNode child) {
    childList.add(child);
  }

  /**
   * Returns the first child whose name matches case-insensitively, or null.
   */
  public JSonNode getNode(String name) {
    JSonNode ret = null;
    for (JSonNode p : childList) {
      if (p.getName().equalsIgnoreCase(name)) {
        ret = p;
        break;
      }
    }
    return ret;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
  
  public int getContentSize(){
    return contentList.size();
  }
  
  public String getContentString(int index){
    return contentList.get(index);
  }
  
  public ArrayList<String> getContentList(){    
    return contentList;
  }
  
  /**
   * Entries that fail to parse are printed and skipped, so the list may be shorter than
   * contentList.
   */
  public ArrayList<Integer> getContentListInteger(){
    ArrayList<Integer> list = new ArrayList<Integer>();
    for(String c: getContentList()){
      try{
        list.add(Integer.parseInt(c));
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    return list;
  }
  
  public double getContentDouble(int index) throws Exception{
    double ret = 0.0;
    ret = Double.parseDouble(contentList.get(index));
    return ret;
  }
  
  public long getContentLong(int index) throws Exception{
    long ret = 0;
    ret = Long.parseLong(contentList.get(index));
    return ret;
  }
  
  public int getContentInt(int index) throws Exception{
    int ret = 0;
    ret = Integer.parseInt(contentList.get(index));
    return ret;
  }
  
  /**
   * Numeric entries are taken as milliseconds; others are parsed by Toolbox.getUTC with the same
   * yyyy-MM-dd-HH-mm pattern that the profile job writes.
   */
  public long getContentDate(int index) throws Exception{
    long ret = 0;
    try{
      ret = Long.parseLong(contentList.get(index));
    }catch(Exception e){
      ret = Toolbox.getUTC(contentList.get(index),"yyyy-MM-dd-HH-mm");
    }
    return ret;
  }

  public void setContent(String content) {
	 this.content = content; 
  }

  public ArrayList<JSonNode> childs() {
    return childList;
  }
}
