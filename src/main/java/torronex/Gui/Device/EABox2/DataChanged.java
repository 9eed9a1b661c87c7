/*
 * Compares an old value o with a new value n and reports whether they differ, with overloads for
 * String, Integer, Long, Double and boolean; in every String or boxed overload a null on either
 * side, or on both, counts as changed.
 */
package torronex.Gui.Device.EABox2;

public class DataChanged  
{

  private static final long serialVersionUID = 2804753920117335279L;

  public DataChanged()
  {
  }

  public boolean isDirty(String o, String n)
  {
    if (o == null || n == null) return true;
    if (o.compareTo(n) != 0) return true;
    return false;
  }

  public boolean isDirty(Integer o, Integer n)  {
    if (o != null && n != null) {
      if (o.equals(n)) {
        return false;
      }
    }else {
      return true;
    }

    return true;
  }

  public boolean isDirty(Long o, Long n)  {
    if (o != null && n != null) {
      if (o.equals(n)) {
        return false;
      }
    }else {
      return true;
    }

    return true;
  }

  /**
   * Double.equals compares bit patterns, so NaN against NaN is not dirty, while 0.0 against -0.0
   * is.
   */
  public boolean isDirty(Double o, Double n)  {
    if (o != null && n != null) {
      if (o.equals(n)) {
        return false;
      }
    }else {
      return true;
    }

    return true;
  }

  public boolean isDirty(boolean o, boolean n)  {
    if (o == n) {
      return false;
    }

    return true;
  }



}
