package torronex;

import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.io.Serializable;

/**
 * A DataRow is used to build one row in a DataTable
 *
 */

public class DataRow implements Serializable, Comparable<Object> {
  private static final long serialVersionUID = 5183538338967803343L;
  long time = 0;
  int[] types = null;
  double[] values = null;
  int size = 0;
  String text = null;

  String name = null;
  int dif = 0;
  int dife = 0;
  int vif = 0;
  int vife = 0;
  double factor = 1;
  int unitID = 0;
  String unit = null;
  int error = 0;
  int tariff = 0;
  int storageNr = 0;
  
  /**
   * Scratch arrays for growing in setRow; after a growth they refer to the same arrays as types
   * and values.
   */
  int[] myTypes = null;
  double[] myValues = null;
  
  int index = 0;
  boolean calcFactorAndUnit = true;

  /**
   * Konstruktor
   * @param time Zeit der Daten
   * @param size Anzahl der Werte
   */
  public DataRow(long time, int size) {
    // With size 0 both arrays are empty, so the slot-0 accessors throw until setRow adds an entry.
    this.time = time;
    this.size = size;
    types = new int[size];
    values = new double[size];
  }

  /**
   * Konstruktor
   * @param time Zeit der Daten
   */
  public DataRow(long time) {
    this.time = time;
    this.size = 1;
    types = new int[size];
    values = new double[size];
  }

  /**
   * Konstruktor
   */
  public DataRow() {
    types = new int[1];
    values = new double[1];
    types[0]=0;
    values[0]=0;
    size = 1;
  }

  public int size(){
    return size;
  }

  /**
   * Grows both arrays to index+1 when needed, copying old entries; skipped slots stay 0. Example:
   * length 1, setRow(3, 7, 2.5) gives length 4 with slots 1 and 2 zero and size 4. Writing inside
   * the current length never changes size. A negative index throws.
   */
  public void setRow(int index, int type, double value){
    if(index>=types.length){
      myTypes = new int[index+1];
      myValues = new double[index+1];
      for(int i = 0; i<types.length; i++){
        myTypes[i] = types[i];
        myValues[i] = values[i];
      }
      types = myTypes;
      values = myValues;
      types[index] = type;
      values[index] = value;
      this.size = index+1;
    }
    else{
      types[index] = type;
      values[index] = value;
    }
  }

  /**
   * @return time
   */
  public long getTime() {
    return this.time;
  }

  public void setTime(long time){
    this.time = time;
  }

  /**
   * Positions at or beyond size give 0 instead of throwing; a negative pos still throws.
   */
  public int getType(int pos) {
    if (pos < size) {
      return types[pos];
    }
    else {
      return 0;
    }
  }

  /**
   * Always slot 0, regardless of size.
   */
  public int getType() {
    return types[0];
  }

  public void setType(int type){
    this.types[0] = type;
  }
  
  public int getTariff(){
    return tariff;
  }

  public void setTariff(int tariff){
    this.tariff = tariff;
  }
  
  public int getStorageNr(){
    return storageNr;
  }

  public void setStorageNr(int storageNr){
    this.storageNr = storageNr;
  }
  

  public void setValue(double value){
    values[0] = value;
  }
  
  public double getValue() {
    return values[0];
  }

  public double getDouble(int pos) {
    if (pos < size) {
      return values[pos];
    }
    else {
      return 0;
    }
  }
  
  public void setText(String text){
    this.text = text;
  }

  public String getText() {
    return text;
  }

  /**
   * @return Returns the vif.
   */
  public int getVIF() {
    return vif;
  }

  /**
   * @param vif The vif to set.
   */
  public void setVIF(int vif) {
    this.vif = vif;
  }
  
  /**
   * @param vif The vif to set.
   */
  public void setVIF(byte vif) {
    this.vif = BitTool.uInt(vif);
  }

  /**
   * @return Returns the error.
   */
  public int getError() {
    return error;
  }
  
  /**
   * @param error The error to set.
   */
  public void setError(int error) {
    this.error = error;
  }

  /**
   * @return Returns the dif.
   */
  public int getDIF() {
    return dif;
  }
  
  /**
   * @param dif The dif to set.
   */
  public void setDIF(byte dif) {
    this.dif = BitTool.uInt(dif);
  }
  
  /**
   * @param dif The dif to set.
   */
  public void setDIF(int dif) {
    this.dif = dif;
  }
  

  /**
   * @return Returns the dife.
   */
  public int getDIFE() {
    return dife;
  }
  
  /**
   * @param dife The dife to set.
   */
  public void setDIFE(int dife) {
    this.dife = dife;
  }
  
  /**
   * @param dife The dife to set.
   */
  public void setDIFE(byte dife) {
    this.dife = BitTool.uInt(dife);
  }

  /**
   * @return Returns the vife.
   */
  public int getVIFE() {
    return vife;
  }
  
  /**
   * @param vife The vife to set.
   */
  public void setVIFE(int vife) {
    this.vife = vife;
  }

  /**
   * @param vife The vife to set.
   */
  public void setVIFE(byte vife) {
    this.vife = BitTool.uInt(vife);
  }

  public void setFactor(double factor) {
    this.factor = factor;
  }

  public double getFactor() {
    return factor;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnitID(int unitID) {
    this.unitID = unitID;
  }

  public int getUnitID() {
    return this.unitID;
  }
  
  /**
   * One ";value [type]" entry per array slot after the time, e.g. "<time> ;2.5 [3]".
   */
  public String toString(){
    String s = "";
    for(int i = 0; i<types.length; i++){
      s+=";"+values[i]+" ["+types[i]+"]";
    }
    return Toolbox.getTimeString(time)+" "+s;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }
  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Equality uses only the dif, dife, vif and vife codes; time, values, name and unit are ignored.
   */
  public boolean equals(Object o) {
    return compareTo(o)==0;
  }
  
  /**
   * Returns only 0 or -1, never a positive value, so it reports whether the four codes match
   * rather than defining an order. Null or a non-DataRow gives -1.
   */
  public int compareTo(Object other) {
    int ret = -1;
    if(other!=null){
      if(other instanceof DataRow){
        DataRow r = (DataRow)other;
        if(getDIF()==r.getDIF() && getDIFE() == r.getDIFE() && getVIF() == r.getVIF() && getVIFE() == r.getVIFE()){
          ret = 0;
        }
      }
    }
    return ret;
  }

  public boolean isCalcFactorAndUnit() {
    return calcFactorAndUnit;
  }

  public void setCalcFactorAndUnit(boolean calcFactorAndUnit) {
    this.calcFactorAndUnit = calcFactorAndUnit;
  }

}
