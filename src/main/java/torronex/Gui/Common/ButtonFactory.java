/*
 * Creates Swing buttons for a fixed set of integer action codes, each labelled with text from a
 * resource bundle and an icon loaded once by the private constructor. getDefault lazily creates
 * the single shared instance, and getButton builds a MyButton from the code. It records the button
 * in a static list capped at 500 entries, then sets text, tooltip and icon through a switch on the
 * code. reloadResource reloads the bundle and rewrites the text and tooltip of every recorded
 * button, so a language change reaches buttons that already exist. The two switches have to be
 * kept in step: a code handled only in getButton loses its label on reload.
 */
package torronex.Gui.Common;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ButtonFactory{
 
  /**
   * Codes only need to be distinct: getButton and reloadResource match on them and MyButton keeps
   * the code given to it; 29 is not assigned.
   */
  public static final int SAVE = 1;
  public static final int END = 2;
  public static final int DELETE = 3;
  public static final int NEW = 4;
  public static final int INSERT = 5;
  public static final int BACK = 6;
  public static final int NEXT = 7;
  public static final int CUT = 8;
  public static final int PASTE = 9;
  public static final int REMOVE  = 10;
  public static final int LEFT = 11;
  public static final int RIGHT = 12;
  public static final int START = 13;
  public static final int RELOAD = 14;
  public static final int PRINT = 15;
  public static final int SEARCH = 16;
  public static final int NEW_BSLPLUS = 17;
  public static final int NEW_ABB = 18;
  public static final int NEW_SMS2 = 19;
  public static final int NEW_MSL = 20;
  public static final int NEW_ADDRESS = 21;
  public static final int NEW_EABOX = 22;
  public static final int NEW_EBOX = 23;
  public static final int NEW_VIDA = 24;
  public static final int NEW_OPTOLOG = 25;
  public static final int NEW_VIDA84 = 26;
  public static final int NEW_GSM = 27;
  public static final int NEW_U1600 = 28;
  public static final int SELECT_ADDRESS = 30;
  public static final int NEW_MSL2 = 31;
  public static final int NEW_DEVICE = 32;
  /**
   * Static and shared by all buttons; reloadResource replaces it, and getButton reads whichever
   * bundle is current at call time.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Common.Res");

  /**
   * Filled once by the constructor and never changed; reloadResource does not touch icons, so a
   * reload keeps each button's original image.
   */
  ImageIcon imageEnd;
  ImageIcon imageSave ;
  ImageIcon imageDelete;
  ImageIcon imageNew;
  ImageIcon imageNewNSL;
  ImageIcon imageCut;
  ImageIcon imageLeft;
  ImageIcon imageRight;
  ImageIcon imageStart;
  ImageIcon imageReload;
  ImageIcon imagePrint;
  ImageIcon imageSearch;
  ImageIcon imagePaste;
  /**
   * All device-specific "new" icons below load the same resource name "new", so these buttons look
   * alike and differ only by text and tooltip.
   */
  ImageIcon imageNewBslPlus;
  ImageIcon imageNewABB;
  ImageIcon imageNewMSL;
  ImageIcon imageNewMSL2;
  ImageIcon imageNewEABox;
  ImageIcon imageNewEBox;
  ImageIcon imageNewVida;
  ImageIcon imageNewVida84;
  ImageIcon imageNewOptoLog;
  ImageIcon imageNewAddress;
  ImageIcon imageNewGSM;
  ImageIcon imageNewU1600;
  ImageIcon imageSelectAddress;
  /**
   * Set on the first call of getDefault and returned by every later call.
   */
  static ButtonFactory buttonFactory = null;
  /**
   * Static registry of created buttons that reloadResource walks; it holds a strong reference to
   * each button until the button is dropped by the cap in add.
   */
  static ArrayList<MyButton> list = new ArrayList<MyButton>();
  
  private ButtonFactory()
  {  
    Loader l = Loader.getDefault();    
    imageEnd = l.loadGifIcon("out");
    imageSave = l.loadGifIcon("save");
    imageDelete = l.loadGifIcon("del");
    imageCut = l.loadPngIcon("cut");
    imageNew = l.loadGifIcon("new");
    imageLeft = l.loadPngIcon("left");
    imageRight = l.loadPngIcon("right");
    imageStart = l.loadPngIcon("start");
    imageReload = l.loadPngIcon("reload");
    imagePrint = l.loadPngIcon("print");
    imagePaste = l.loadPngIcon("paste");
    imageSearch = l.loadPngIcon("search");
    imageNewBslPlus = l.loadGifIcon("new");    
    imageNewABB     = l.loadGifIcon("new");    
    imageNewNSL     = l.loadGifIcon("new");
    imageNewMSL     = l.loadGifIcon("new"); 
    imageNewMSL2    = l.loadGifIcon("new"); 
    imageNewEABox   = l.loadGifIcon("new"); 
    imageNewEBox    = l.loadGifIcon("new");
    imageNewVida    = l.loadGifIcon("new");
    imageNewVida84  = l.loadGifIcon("new");
    imageNewOptoLog = l.loadGifIcon("new");
    imageNewGSM     = l.loadGifIcon("new");
    imageNewU1600   = l.loadGifIcon("new");
    imageNewAddress = l.loadGifIcon("new");
    imageSelectAddress = l.loadGifIcon("address");
    
    // jbInit has no body here, so this only forwards a failure, which is printed rather than
    // stopping construction.
    try { jbInit(); }
    catch(Exception ex) { ex.printStackTrace();}
  }   
   
  /**
   * Keeps each button once and at most 500 in total, dropping the oldest first; for example the
   * 501st button removes the first one, which from then on is no longer relabelled by
   * reloadResource.
   */
  protected void add(MyButton b)
  {
    if (!list.contains(b)) list.add(b);
    while (list.size()>500)
    { 
      // Removing at index 0 shifts the rest down, so the list stays in creation order.
      list.remove(0);
    }

  }  
  /******************************************************************************
   *
   * Singelton Pattern
   *
   ******************************************************************************/
  public static ButtonFactory getDefault()
  {
    // Lazy creation: no icons are loaded until some code first asks for the factory.
    if (buttonFactory == null)
    {
      buttonFactory = new ButtonFactory();
    }
               
    return buttonFactory;
  }
  
  
  /**
   * Shortcut that always shows text; the returned object is still the MyButton built by the
   * two-argument form.
   */
  public JButton getButton(int type)
  {
    return getButton(type,true);
  }
  
    public MyButton getButton(int type,boolean withText)
    {
      // The button is registered before its labels are set, so even a code with no matching case
      // is recorded; such a button ends up with null text, null tooltip and null icon.
      MyButton jButton = new MyButton(type,withText);
      add(jButton);
      
      String text = null;
      String tipText = null;
      ImageIcon icon = null;
      // Prefix for the device tooltips, e.g. tooltip = "neu" entry + " " + device entry, while the
      // button text carries only the device entry.
      String n = res.getString("neu")+" ";
      
      switch (type) 
      {
        case SAVE:
                icon = imageSave;
                text = res.getString("speichern");
                break;
        case END:
                icon = imageEnd;
                text = res.getString("beenden"); 
                break; 
        case DELETE:
                icon = imageDelete;
                text = res.getString("loeschen");
                break;
        case REMOVE:
                icon = imageDelete;
                text = res.getString("entfernen");
                break;
        case NEW:
                icon = imageNew;
                text = res.getString("neu");
                break;
        case BACK:
                icon = imageLeft;
                text = res.getString("zurueck");
                break;
        case NEXT:
                // Puts the label to the left of the arrow icon; reloadResource does not reset
                // this, so it stays as set here.
                jButton.setHorizontalTextPosition(SwingConstants.LEFT);
                icon = imageRight;
                text = res.getString("weiter");
                break;
        case CUT: 
                icon = imageCut;
                text = res.getString("ausschneiden");
                break;
        case PASTE: 
                icon = imagePaste;
                text = res.getString("einfuegen");
                break;
        case START: 
                icon = imageStart;
                text = res.getString("start");
                break;
        case RELOAD: 
                icon = imageReload;
                text = res.getString("reload");
                break;
        case PRINT: 
                icon = imagePrint;
                text = res.getString("drucken");
                break;
        case SEARCH: 
                icon = imageSearch;
                text = res.getString("suche");
                break;
        case NEW_BSLPLUS: 
                icon = imageNewBslPlus;
                text = res.getString("neues_bslplus");
                tipText = n+res.getString("neues_bslplus");
                break;
        case NEW_ABB: 
                icon = imageNewABB;
                text = res.getString("neu_abb");
                tipText = n+res.getString("neu_abb");
                
                break;
        case NEW_SMS2: 
                icon = imageNewNSL;
                text = res.getString("neu_nsl");
                tipText = n+res.getString("neu_nsl");               
                break;
        case NEW_DEVICE: 
                icon = imageNewNSL;
                text = res.getString("neues_geraet");
                tipText = n+res.getString("neues_geraet");               
                break;
        case NEW_VIDA: 
                icon = imageNewVida;
                text = res.getString("neu_vida");
                tipText = n+res.getString("neu_vida");               
                break;
        case NEW_VIDA84: 
                icon = imageNewVida84;
                text = res.getString("neu_vida84");
                tipText = n+res.getString("neu_vida84");               
                break;
        case NEW_OPTOLOG: 
                icon = imageNewOptoLog;
                text = res.getString("neu_optolog");
                tipText = n+res.getString("neu_optolog");               
                break;
        case NEW_MSL: 
                icon = imageNewMSL;
                text = res.getString("neu_msl");
                tipText = n+res.getString("neu_msl");               
                break;
        case NEW_MSL2: 
                icon = imageNewMSL2;
                text = res.getString("neu_msl2");
                tipText = n+res.getString("neu_msl2");               
                break;
        case NEW_EABOX: 
                icon = imageNewEABox;
                text = res.getString("neu_eabox");
                tipText = n+res.getString("neu_eabox");               
                break;
        case NEW_EBOX: 
                icon = imageNewEBox;
                text = res.getString("neu_ebox");
                tipText = n+res.getString("neu_ebox");               
                break;
        case NEW_ADDRESS: 
                icon = imageNewAddress;
                text = res.getString("neue_adresse");
                break;
        case SELECT_ADDRESS: 
                icon = imageSelectAddress;
                // SELECT_ADDRESS is icon-only even when withText is true, and its tooltip becomes
                // the same empty string.
                text ="";
                break;
        case NEW_GSM: 
                icon = imageNewGSM;
                text = res.getString("neu_gsm");
                tipText = n+res.getString("neu_gsm");               
                break;
        case NEW_U1600: 
                icon = imageNewU1600;
                text = res.getString("neu_u1600");
                tipText = n+res.getString("neu_u1600");               
                break;
      
      }
      
      // Buttons without a tooltip of their own show their label as tooltip, so an icon-only button
      // still gets a hint.
      if (tipText == null)
      {
        jButton.setToolTipText(text);
      }
      else
      {
        jButton.setToolTipText(tipText);
      }
      
      if (withText)
      {
        jButton.setText(text);
        jButton.setIcon(icon);
       
      }
      else
      {
        // Without text the icon is the only content, so the margin is removed to keep the button
        // tight around it; the text is never set on this path.
        jButton.setIcon(icon);
        jButton.setMargin(new Insets(0,0,0,0));
      }  

      return jButton;
    }
    
    
    
    /**
     * Static, so it works on the registry even if getDefault was never called.
     * ResourceBundle.getBundle picks the bundle for the current default locale, so the locale must
     * be changed before calling this for new texts to appear.
     */
    public static void reloadResource()
    {
      res = ResourceBundle.getBundle ("res.Gui.Common.Res");
      String tipText = null;
      // Recomputed after the bundle is replaced, otherwise device tooltips would mix the old
      // prefix with new names.
      String n = res.getString("neu")+" ";
      String text = null;
      
      // Only buttons still in the capped list are relabelled; icons, margins and text position
      // stay as getButton set them.
      for (MyButton b : list)
      {
        // each button starts without the texts of the previous one
        text = null;
        tipText = null;
        switch(b.getType())
        {
          case SAVE:
                text = res.getString("speichern");
                break;
            case END:
                text = res.getString("beenden"); 
                break; 
            case DELETE:
                text = res.getString("loeschen");
                break;
            case REMOVE:
                text = res.getString("entfernen");
                break;
            case NEW:
                text = res.getString("neu");
                break;
            case BACK:
                text = res.getString("zurueck");
                break;
            case NEXT:
                text = res.getString("weiter");
                break;
            case CUT: 
                text = res.getString("ausschneiden");
                break;
            case PASTE: 
                text = res.getString("einfuegen");
                break;
            case START: 
                text = res.getString("start");
                break;
            case RELOAD: 
                text = res.getString("reload");
                break;
            case PRINT: 
                text = res.getString("drucken");
                break;
            case SEARCH: 
                text = res.getString("suche");
                break;
            case NEW_BSLPLUS: 
                text = res.getString("neues_bslplus");
                tipText = n+res.getString("neues_bslplus");
                break;
            case NEW_ABB:
                text = res.getString("neu_abb");
                tipText = n+res.getString("neu_abb");
                break;
            case NEW_SMS2:
                    text = res.getString("neu_nsl");
                    tipText = n+res.getString("neu_nsl");
                    break;               
            case NEW_DEVICE:
                    text = res.getString("neues_geraet");
                    tipText = n+res.getString("neues_geraet");
                    break;               
            case NEW_MSL:
                    text = res.getString("neu_msl");
                    tipText = n+res.getString("neu_msl");
                    break;               
            case NEW_MSL2:
                    text = res.getString("neu_msl2");
                    tipText = n+res.getString("neu_msl2");
                    break;               
            case NEW_EABOX:
                    text = res.getString("neu_eabox");
                    tipText = n+res.getString("neu_eabox");
                    break;   
            case NEW_EBOX:
                    text = res.getString("neu_ebox");
                    tipText = n+res.getString("neu_ebox");
                    break;   
            case NEW_VIDA:
                    text = res.getString("neu_vida");
                    tipText = n+res.getString("neu_vida");
                    break;
            case NEW_VIDA84:
                    text = res.getString("neu_vida84");
                    tipText = n+res.getString("neu_vida84");
                    break;
            case NEW_OPTOLOG:
                text = res.getString("neu_optolog");
                tipText = n+res.getString("neu_optolog");
                break;
            case NEW_GSM:
                text = res.getString("neu_gsm");
                tipText = n+res.getString("neu_gsm");
                break;
            case NEW_U1600:
                text = res.getString("neu_u1600");
                tipText = n+res.getString("neu_u1600");
                break;
            case NEW_ADDRESS:
                text = res.getString("neue_adresse");
                break;
            case SELECT_ADDRESS:
                text = "";
                break;
        }
         
        // Same tooltip rule as in getButton, so a reloaded button ends up with the same tooltip a
        // freshly created one would have.
        if (tipText == null)
        {
          b.setToolTipText(text);
        }
        else
        {
          b.setToolTipText(tipText);
        }
        
        // Icon-only buttons get their tooltip updated but no text, matching how getButton built
        // them.
        if (b.withText())
        {
          b.setText(text);
          
        }
        
      }
     
    }
    
//****************************************************************************
// 
// These methods are called in the contructor of the control
//
//****************************************************************************
    
    private void jbInit() throws Exception
    {  
      
    }

}
