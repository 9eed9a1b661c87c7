/*
 * Boots a Swing desktop program and keeps its process-wide settings in static fields. main first
 * handles a RESTART request and a pending update. It then fixes the program variant from marker
 * files and builds either the camping frame or the main frame on the Swing event thread, while a
 * default check and a log service start. The variant, write permissions, locale and per-device
 * start folders live in statics read through static accessors. The locale is persisted in
 * initpara.txt, and the intern type and folders in initdefault.bin.
 */
package torronex;

import torronex.Connect.ConnectServerHandler;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DBHandler;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.Loader;
import torronex.Gui.Device.AddressData;
import torronex.Gui.Device.EABox.Camping.CampingFrame;
import torronex.Gui.MainFrame;
import torronex.Log.MainLogService;
import torronex.Service.RestartService;
import torronex.Tools.MyTokenizer;
import torronex.Tools.ResListener;
import torronex.Tools.Toolbox;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import update.Updater;

/**
 * Instances exist only to build a window; all other state and behaviour is static and shared by
 * the whole process.
 */
public class Main {
    
    /**
     * Left false, so both frame starters call validate() and keep the sizes they set afterwards
     * instead of packing to the preferred size.
     */
    boolean packFrame = false;
    
    /**
     * Variant codes chosen by getType from the marker file found at start-up; 0 is not among them,
     * which lets type use 0 for "not determined yet".
     */
    public static final int COMSERVER_DEFAULT = 1;
    public static final int COMSERVER_STULZ = 2;
    public static final int COMSERVER_STULZ_SERIAL = 3;
    public static final int COMSERVER_PROENERGY_BSLPLUS = 4;
    public static final int COMSERVER_FO = 5;
    public static final int COMSERVER_SMS2 = 6;
    public static final int COMSERVER_WEB = 7;
    public static final int COMSERVER_COFELY = 8;
    public static final int COMSERVER_EWE = 9;
    public static final int COMSERVER_VIDA = 10;
    public static final int COMSERVER_CAMPING = 11;
    public static final int COMSERVER_CYNOX = 12;
    public static final int COMSERVER_OPTOLOG = 13;
    public static final int COMSERVER_POWERLINE = 14;
    public static final int COMSERVER_CAMPING_DEMO = 15;
    public static final int COMSERVER_FRAKO = 16;
    public static final int COMSERVER_SEQUENCER = 17;
    public static final int COMSERVER_PEAKCONTROL60 = 18;
    public static final int COMSERVER_BROETJE_SMS22 = 19;
    public static final int COMSERVER_THI = 20;
    public static final int COMSERVER_SMS22_NONAME = 21;
    public static final int COMSERVER_SMS22_HANSA = 22;
    public static final int COMSERVER_NOW_SMS = 23;
    public static final int COMSERVER_SEQUENCER_TCP = 24;
    public static final int COMSERVER_COMPTROL_VARIO = 25;
    public static final int COMSERVER_GMC = 26;
    public static final int COMSERVER_GMC_JSON = 27;
    public static final int COMSERVER_NOW_SMS_AGRO = 28;
    public static final int COMSERVER_URBANA = 29;
    public static final int COMSERVER_LIGHT = 30;
    public static final int COMSERVER_WOLF = 31;
    public static final int COMSERVER_ECON_OPTOLOG = 32;
    
    /**
     * Cached variant; 0 until the first getType call, after which the marker file checks are
     * skipped. setInternType overwrites it directly.
     */
    protected static int type = 0;
    
    /**
     * Language passed to Locale.setDefault; in startMainFrame it is replaced by the system
     * language and then by any Locale entry of initpara.txt.
     */
    static String locale = "DE";
    static String lastSize = "DE";
    /**
     * Cleared together with canWriteRelais only for the restricted Cofely markers in getType;
     * enableWrite and enableWriteRelais set them back to true.
     */
    static boolean canWrite = true;
    static boolean canWriteRelais = true;
    
    /**
     * Override of the variant, read from initdefault.bin or set by setInternType; when above 0 it
     * wins over type in getType and readDefault.
     */
    static int internType = 0;
    
    static ArrayList <ResListener> resourceListenerList = new ArrayList();
    static {
        System.setProperty("sun.java2d.d3d", "false");
        System.setProperty("sun.java2d.noddraw", "true");
    }
    
    /**
     * Copy of the command-line arguments made in main so the Runnable queued on the event thread
     * can pass them to the constructor.
     */
    static String[] arg = null;
    /**
     * Start folders per device family, filled from initdefault.bin by initDefault and read by
     * getStartPath; an empty string means not configured.
     */
    static String msl3Path = "";
    static String msl2Path = "";
    static String mslPath = "";
    static String edlPath = "";
    static String eaPath = "";
    static String seqPath = "";
    static String sv9Path = "";
    static String mBusSocomecPath = "";
    /**
     * Plain flags with getters and setters; nothing in this class sets them itself.
     */
    static boolean isConnected = false;
    static boolean isConnectActive = false;
    
    /**
     * Set when the program starts with any first argument other than CAMPING.
     */
    public static boolean isTest = false;
    public static boolean isService = false;
    

    public Main() {
        startMainFrame();
    }

    
    /**
     * A first argument of CAMPING, ignoring case and surrounding blanks, opens the camping frame;
     * any other first argument opens the main frame in test mode. main handles RESTART before this
     * through restartService, which ends with System.exit.
     */
    public Main(String[] args) {
        if (args.length > 0) {
            if (args[0].trim().equalsIgnoreCase("CAMPING")) {
                startCampingFrame(); 
            } else {
                isTest = true;
                startMainFrame();
            }
        } else {
            startMainFrame();
        }
    }

    /**
     * Builds the camping window: sets Metal decoration, applies the locale from initpara.txt, then
     * restores the saved size and position or falls back to a centered 800 by 600 window.
     */
    public void startCampingFrame() {
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        JDialog.setDefaultLookAndFeelDecorated(true);
        JFrame.setDefaultLookAndFeelDecorated(true);

        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        System.setProperty("sun.awt.noerasebackground", "true");
        try {
            // readPara runs first so the Locale entry of initpara.txt, or "DE" when there is none,
            // becomes the default locale before any window text is created.
            readPara();
            Locale l = new Locale(locale);
            Locale.setDefault(l);
            UIManager.setLookAndFeel(new MetalLookAndFeel());

        } catch (Exception e) {
            // Failing to read initpara.txt or to install Metal ends the program here with exit
            // code 0.
            Debug.println("Metal Look & Feel not supported on this platform. \nProgram Terminated");
            System.exit(0);
        }
        CampingFrame frame = new CampingFrame(null);

        if (packFrame) {
            frame.pack();
        } else {
            frame.validate();
        }
        DefaultOption d = DefaultOption.getDefault();
        Integer w = d.getIntValue(d.CF_W);
        Integer h = null;
        Integer x = null;
        Integer y = null;
        //Get the screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // No saved width is treated as no saved geometry: an 800 by 600 window is centered, e.g.
        // on a 1920 by 1080 screen x = (1920-800)/2 = 560 and y = (1080-600)/2 = 240.
        if (w == null) {
            w = new Integer(800);
            h = new Integer(600);
            x = (screenSize.width - 800) / 2;
            y = (screenSize.height - 600) / 2;
        } else {
            // With a saved width, the height and position are taken from the stored options as
            // well.
            h = d.getIntValue(d.CF_H);
            x = d.getIntValue(d.CF_X);
            y = d.getIntValue(d.CF_Y);
        }

        frame.setSize(w.intValue(), h.intValue());

        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        frame.setLocation(x.intValue(), y.intValue());
        frame.setVisible(true);

    }

    
    /**
     * Builds the main window, then warms up shared data. The modem, serial, database, connect
     * server and host lookups run first. The locale is fixed before MainFrame is built, so its
     * texts use that language. Device, address and resource data are loaded after the frame is
     * visible.
     */
    public void startMainFrame() {
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        JDialog.setDefaultLookAndFeelDecorated(true);
        JFrame.setDefaultLookAndFeelDecorated(true);

        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        System.setProperty("sun.awt.noerasebackground", "true");
        try {
            // The thread object is only used for its run body: run() is called directly below, so
            // the sleep and all lookups complete on the current thread before the locale is read.
            Thread t = new Thread() {
                 public void run() {
                 try {
                        this.sleep(10);
                 } catch (InterruptedException e) {
                        e.printStackTrace();
                 }
                 Modem.list();
                 Serial.getDefault();
                 DBHandler.getDefault().isActive();
                 ConnectServerHandler.getDefault();
                 try {
					Toolbox.getHost();
                } catch (UnknownHostException e) {
					e.printStackTrace();
                }
        }};
            t.run();
            
            try {
                // The system language is the starting value; a Locale line in initpara.txt
                // overrides it, and the result is lower-cased before becoming the default locale.
                locale = Locale.getDefault().getLanguage();
                Debug.println(locale + " " + Toolbox.isAdmin());
                readPara();
                Locale l = new Locale(locale.toLowerCase());
                Debug.println(locale + " " + Toolbox.isAdmin());
                Locale.setDefault(l);

                UIManager.setLookAndFeel(new MetalLookAndFeel());


            } catch (Exception e) {
                // Any exception from reading initpara.txt or setting the look and feel ends the
                // program with exit code 0, so the frame below is built only when both succeed.
                Debug.println("Metal Look & Feel not supported on this platform. \nProgram Terminated");
                System.exit(0);
            }
            MainFrame frame = new MainFrame();
        
            if (packFrame) {
                frame.pack();
            } else {
                frame.validate();
            }
            DefaultOption d = DefaultOption.getDefault();
            Integer w = d.getIntValue(d.MF_W);
            Integer h = null;
            Integer x = d.getIntValue(d.MF_X);
            Integer y = null;
        //Get the screen size
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Saved geometry is ignored when no width is stored or when the stored x lies left of
            // the screen or within 20 pixels of its right edge.
            if (w == null || x < 0 || (x > screenSize.getWidth() - 20)) {
                // Default is 90 percent of the screen, capped to 1300 by 900 only when both sides
                // exceed the cap. On 1920 by 1080, 1728 by 972 becomes 1300 by 900 at x = 310, y =
                // (1080-900)/4 = 45. On 1440 by 900, 1296 by 810 stays, at x = 72, y = 22.
                w = (int) (screenSize.width * 0.9);
                h = (int) (screenSize.height * 0.9);
            	if (w > 1300 && h > 900) {
            		w = 1300;
            		h = 900;
            	}
                x = (screenSize.width - w) / 2;
                // Dividing the spare height by 4 places the window nearer the top of the screen
                // than the bottom.
                y = (screenSize.height - h) / 4;
            } else {
                h = d.getIntValue(d.MF_H);
                y = d.getIntValue(d.MF_Y);
            }
            frame.setBounds(x, y, w, h);
            frame.setVisible(true);

            // A failure while listing devices is printed and does not stop the rest of the
            // warm-up.
            try {
                BasicDevice.list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        
            Address.list();

            //start vorzeitig
            Loader.getDefault();
            ButtonFactory.getDefault();
            // ResourceBundle.getBundle caches each bundle it loads, so these calls load the
            // bundles early and the returned value is discarded. A missing bundle throws
            // MissingResourceException, which the outer catch prints, skipping every step after
            // it.
            ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");
            res = ResourceBundle.getBundle("res.Gui.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.ABB.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.GSM.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.U1600.Res");
            res = ResourceBundle.getBundle("res.Gui.AddressBook.Res");
            res = ResourceBundle.getBundle("res.Gui.Device.Res");
            AddressData.list();
            JInfoPanel.init();
            Debug.println("P:" + Toolbox.getCurrentPath() + " " + Toolbox.getWorkPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
/**
 * main method
 */
    
    public static void main(String[] args) {
        
        // RESTART is checked before anything else; restartService ends with System.exit, so the
        // start-up below does not run in that case.
        if (args.length > 0) {
            if (args[0].trim().equalsIgnoreCase("RESTART")) {
                restartService();
            }
        }
        
        // The ok.bin marker signals a pending update; it is deleted before update() so the next
        // start does not repeat it, and update() ends the process once the updater class file is
        // in place.
        File newName = new File("update" + File.separator + "ok.bin");
        if (newName.exists()) {
            newName.delete();
            update();
        }
        
        // getType runs here, before any window is queued, so the variant and the write flags are
        // fixed when the frames ask for them.
        arg = new String[args.length];
        System.arraycopy( args, 0, arg, 0, args.length);
        Debug.init();
        getType();
        
        // Overwrites the class path property with the current folder, lib and lib/jbcl.jar,
        // separated by spaces.
        System.setProperty("java.class.path", ". ." + File.separator + "lib ." + 
        	File.separator + "lib" + File.separator + "jbcl.jar");
            
        // The window is built on the Swing event thread; the system look and feel set here is
        // replaced by Metal inside the constructor.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Main client = new Main(arg);
                }
            });

        //Start default in background
        DefaultBuilder d = new DefaultBuilder();
        // Runs on the main thread after the window has been queued, so it proceeds while the event
        // thread builds the frame.
        d.check();
        //Start Update Log Service
        try {
            // An exception from creating or starting the log service is only printed; the window
            // keeps running.
            MainLogService logService = new MainLogService(MainLogService.PORT_PROGRAM);
            logService.startServerIfNotRun();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the effective variant: internType when above 0, otherwise type. On the first call it
     * probes each marker name in the work folder and then in the current folder, taking the first
     * match in the order written. Later calls reuse the cached type.
     */
    public static int getType() {
        if (type == 0) {
            String p1 = Toolbox.getWorkPath() + File.separator;
            String p2 = Toolbox.getCurrentPath() + File.separator;
            // The default marker also loads initdefault.bin, which may set internType and the
            // device folders.
            if (new File(p1 + "initdefault.bin").exists() || new File(p2 + "initdefault.bin").exists()) {
                type = COMSERVER_DEFAULT;
                internType = readDefault();
            } else {	
            	if (new File(p1 + "initbslblus.bin").exists() || new File(p2 + "initbslblus.bin").exists()) { 
                    type = COMSERVER_PROENERGY_BSLPLUS;
                } else if (new File(p1 + "initstulz.bin").exists() || new File(p2 + "initstulz.bin").exists()) {
                    type = COMSERVER_STULZ;
                } else if (new File(p1 + "initstulzserial.bin").exists() || new File(p2 + "initstulzserial.bin").exists()) {
                    type = COMSERVER_STULZ_SERIAL;
                } else if (new File(p1 + "initcomserver.bin").exists() || new File(p2 + "initcomserver.bin").exists()) {
                    type = COMSERVER_FO;
                } else if (new File(p1 + "initcomserversms2.bin").exists() || new File(p2 + "initcomserversms2.bin").exists()) {
                    type = COMSERVER_SMS2;
                } else if (new File(p1 + "initbroetjesms2.bin").exists() || new File(p2 + "initbroetjesms2.bin").exists()) {
                    type = COMSERVER_BROETJE_SMS22;
                } else if (new File(p1 + "initnowsms.bin").exists() || new File(p2 + "initnowsms.bin").exists()) {
                    type = COMSERVER_NOW_SMS;
                } else if (new File(p1 + "initnowsmsagro.bin").exists() || new File(p2 + "initnowsmsagro.bin").exists()) {
                    type = COMSERVER_NOW_SMS_AGRO;
                } else if (new File(p1 + "initthi.bin").exists() || new File(p2 + "initthi.bin").exists()) {
                    type = COMSERVER_THI;
                } else if (new File(p1 + "initcomservereboxall.bin").exists() || new File(p2 + "initcomservereboxall.bin").exists() ||
                	new File(p1 + "initcofelyall.bin").exists() || new File(p2 + "initcofelyall.bin").exists()) {
                    // The two "all" markers give the Cofely variant with full write access; the
                    // plain ebox and cofely markers in the next branch give the same variant with
                    // writing disabled.
                    type = COMSERVER_COFELY;
                } else if (new File(p1 + "initcomserverebox.bin").exists() || new File(p2 + "initcomserverebox.bin").exists() ||
                	new File(p1 + "initcofely.bin").exists() || new File(p2 + "initcofely.bin").exists()) {
                    // restricted variant: no write access
                    type = COMSERVER_COFELY;
                    canWrite = false;
                    canWriteRelais = false;
                } else if (new File(p1 + "initcomserverewe.bin").exists() || new File(p2 + "initcomserverewe.bin").exists()) {
                    type = COMSERVER_EWE;
                } else if (new File(p1 + "initcomservervida.bin").exists() || new File(p2 + "initcomservervida.bin").exists()) {
                    type = COMSERVER_VIDA;
                } else if (new File(p1 + "initcamping.bin").exists() || new File(p2 + "initcamping.bin").exists()) {
                    type = COMSERVER_CAMPING;
                } else if (new File(p1 + "initcampingdemo.bin").exists() || new File(p2 + "initcampingdemo.bin").exists()) {
                    type = COMSERVER_CAMPING_DEMO;
                } else if (new File(p1 + "initcomservercynox.bin").exists() || new File(p2 + "initcomservercynox.bin").exists()) {
                    type = COMSERVER_CYNOX;
                } else if (new File(p1 + "initpeakcontrol.bin").exists() || new File(p2 + "initpeakcontrol.bin").exists()) {
                    type = COMSERVER_OPTOLOG;
                } else if (new File(p1 + "initecon.bin").exists() || new File(p2 + "initecon.bin").exists()) {
                    type = COMSERVER_ECON_OPTOLOG;
                } else if (new File(p1 + "initpeakcontrol60.bin").exists() || new File(p2 + "initpeakcontrol60.bin").exists()) {
                    type = COMSERVER_PEAKCONTROL60;
                } else if (new File(p1 + "initcomserverfrako.bin").exists() || new File(p2 + "initcomserverfrako.bin").exists()) {
                    type = COMSERVER_FRAKO;
                } else if (new File(p1 + "initsequencer.bin").exists() || new File(p2 + "initsequencer.bin").exists()) {
                    type = COMSERVER_SEQUENCER;
                } else if (new File(p1 + "initvario4tcp.bin").exists() || new File(p2 + "initvario4tcp.bin").exists()) {
                    type = COMSERVER_SEQUENCER_TCP;
                } else if (new File(p1 + "initstulzcomptrol.bin").exists() || new File(p2 + "initstulzcomptrol.bin").exists()) {
                    type = COMSERVER_COMPTROL_VARIO;
                } else if (new File(p1 + "initsms22nn.bin").exists() || new File(p2 + "initsms22nn.bin").exists()) {
                    type = COMSERVER_SMS22_NONAME;
                } else if (new File(p1 + "initsms22hansa.bin").exists() || new File(p2 + "initsms22hansa.bin").exists()) {
                    type = COMSERVER_SMS22_HANSA;
                } else if (new File(p1 + "initgmc.bin").exists() || new File(p2 + "initgmc.bin").exists()) {
                    type = COMSERVER_GMC;
                } else if (new File(p1 + "initgmcjson.bin").exists() || new File(p2 + "initgmcjson.bin").exists()) {
                    type = COMSERVER_GMC_JSON;
                } else if (new File(p1 + "initurbana.bin").exists() || new File(p2 + "initurbana.bin").exists()) {
                    type = COMSERVER_URBANA;
                } else if (new File(p1 + "initlight.bin").exists() || new File(p2 + "initlight.bin").exists()) {
                    type = COMSERVER_LIGHT;
                } else if (new File(p1 + "initwolf.bin").exists() || new File(p2 + "initwolf.bin").exists()) {
                    type = COMSERVER_WOLF;
                } else if (new File(p2 + "initcomserverweb.bin").exists()) {
                    // Checked only in the current folder; with no marker at all the result is
                    // COMSERVER_WEB too, so web is the fallback variant.
                    type = COMSERVER_WEB;
                } else {
                    type = COMSERVER_WEB;
            	}
            }
            if (internType > 0) {
                return internType;
            } else {
                return type;
            }
        } else {
            
            if (internType > 0) {
                return internType;
            } else {
                return type;
            }            
        }
    }
    
    /**
     * Sets both fields so getType returns t at once, and writes it to initdefault.bin so
     * readDefault restores it on a later default start.
     */
    public static void setInternType(int t) {
        internType = t;
        type = t;
        saveDefault();
    }
    
    public static int getInternType() {
        return internType;
    }
                
    public static boolean canWrite() {
        return canWrite;
    }

    public static boolean canWriteRelais() {
        return canWriteRelais;
    }
    
    public static void enableWrite() {
        canWrite = true;
    }
    
    public static void enableWriteRelais() {
        canWriteRelais = true;
    }
    
    /**
     * Changes the default locale immediately, persists it via savePara and reloads the
     * ButtonFactory resources; no other resources are reloaded here.
     */
    public static void setLocale(String localeName) {
        locale = localeName;
        Locale l = new Locale(localeName);
        Locale.setDefault(l);
        savePara();
        ButtonFactory.reloadResource();
    }

    /**
     * Reads initpara.txt from the working folder if present. Blank lines, one-character lines and
     * lines starting with # are skipped, and the rest go to initPara. A missing file leaves locale
     * unchanged.
     */
    public void readPara() throws Exception {
        String line = null;
        if (!new File("initpara.txt").exists()) {
            
        } else {
            BufferedReader f = new BufferedReader(new FileReader("initpara.txt"));
            
            while ((line = f.readLine()) != null) {
                line = line.trim();
                if (line.length() > 1 && !line.startsWith("#")) {
                    initPara(line);
                }
            }
        }
    }
    
    /**
     * Rewrites initpara.txt with only the Locale line, so any other lines in the file are dropped;
     * a null locale is written as an empty value.
     */
    public static void savePara() {
        try {
            BufferedWriter f = new BufferedWriter(new FileWriter("initpara.txt"));
            f.write("Locale=" + nvl(locale) + "\r\n");
            f.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public static String nvl(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }
    
    /**
     * Splits on '=': "Locale = en" sets locale to "en". Only the first two tokens are used, and a
     * line without '=' makes nextToken throw NoSuchElementException, which propagates out of
     * readPara. Other keys are ignored.
     */
    public void initPara(String line) {
        String name;
        String value;
        
        StringTokenizer s = new StringTokenizer(line, "=");
        name = s.nextToken().trim();
        value = s.nextToken().trim();
        if (name.equalsIgnoreCase("Locale")) {
            locale = value;
        }
    }
        
    /**
     * Writes only the InternType line, replacing the whole file, so path entries stored there are
     * not kept.
     */
    public static void saveDefault() {
        try {
            BufferedWriter f = new BufferedWriter(new FileWriter("initdefault.bin"));
            f.write("InternType=" + internType +"\r\n");
            f.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads initdefault.bin from the working folder line by line through initDefault and returns
     * the effective variant. Any exception, e.g. a non-numeric InternType raising
     * NumberFormatException, is printed and stops reading the remaining lines, keeping the values
     * read so far.
     */
    public static int readDefault() {
        try {
            if (new File("initdefault.bin").exists()) {
                String line = null;
                BufferedReader f = new BufferedReader(new FileReader("initdefault.bin"));

                while ((line = f.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 1 && !line.startsWith("#")) {
                        initDefault(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (internType > 0) {
            return internType;
        } else {
            return type;
        }
    }
    
    /**
     * Keys match case-insensitively and unknown keys are ignored. Path values pass through nvl, so
     * a null becomes an empty string, which getStartPath treats as not configured.
     */
    public static void initDefault(String line) {
        String name;
        String value;

        MyTokenizer s = new MyTokenizer(line, "=");
        name = s.get(0);
        value = s.get(1);
        if (name.equalsIgnoreCase("InternType")) {
            internType = Integer.parseInt(value);
        } else   if (name.equalsIgnoreCase("MSLPath")) {
            mslPath = nvl(value);
        } else   if (name.equalsIgnoreCase("EDLPath")) {
            edlPath = nvl(value);
        } else if (name.equalsIgnoreCase("MSL2Path")) {
            msl2Path = nvl(value);
        } else   if (name.equalsIgnoreCase("MSL3Path")) {
            msl3Path = nvl(value);
        } else   if (name.equalsIgnoreCase("MBusSocomecPath")) {
            mBusSocomecPath = nvl(value);
        } else   if (name.equalsIgnoreCase("SV9Path")) {
            sv9Path = nvl(value);
        } else   if (name.equalsIgnoreCase("8EAPath")) {
            eaPath = nvl(value);
        } else   if (name.equalsIgnoreCase("SeqPath")) {
            seqPath = nvl(value);
        }
    }
    
    /**
     * Copies the Updater class bundled on the class path into update/Updater.class in 4000-byte
     * chunks, starts it as a separate process and exits. If the resource is missing and no earlier
     * copy exists, nothing is launched and start-up continues.
     */
    public static void update() {
        try {
            File c = new File("update" + File.separator + "Updater.class");
            InputStream in = Updater.class.getResourceAsStream("/update/Updater.class");
            if (in != null) {
                FileOutputStream out = new FileOutputStream(c);
                int length = 0;
                byte buffer[] = new byte[4000];
                while ((length = in.read(buffer, 0, 4000)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            }

            if (c.exists()) {
                File fr = new File("jre");
                String java = "java";
                // A jre folder in the working folder selects its javaw; otherwise java is taken
                // from the system path.
                if (fr.exists()) {
                    java = "jre/bin/javaw update.Updater";
                } else {
                       java = "java update.Updater";
                }
                Runtime r=Runtime.getRuntime();
                try {
                    String s = "";
                    Toolbox.exec(java);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Reached whenever the class file exists, so the process ends even when launching
                // the updater throws.
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isService() {
        return isService;
    }

    public static void setService(boolean isService) {
        Main.isService = isService;
    }
    
    /**
     * Returns the parent folder of the device's update file when that file exists. Otherwise it
     * uses the configured path for its device type, falling back to mslPath for types 25, 18, 6,
     * 22 and 15, and finally "." when everything is empty. For type 18 with msl2Path empty and
     * mslPath "/data/msl", the result is "/data/msl".
     */
    public static String getStartPath(BasicDevice device) {
        String p = "";
        String u = device.getUpdateFile();

        if (u != null) {
            File x = new File(u);
            if (x.exists()) {
                p = x.getParent();
            }
        }

        if (p.length() == 0) {
            if (device.getDeviceType() == 25) {
                p = getMsl3Path();
                if (p.length() == 0) {
                    p = getMslPath();
                }
            } else if (device.getDeviceType() == 42) {
                p = getMBusSocomecPath();
            } else if (device.getDeviceType() == 18) {
                p = getMsl2Path();
                if (p.length() == 0) {
                    p = getMslPath();
                }
            } else if (device.getDeviceType() == 5) {
                p = getMslPath();
            } else if (device.getDeviceType() == 31) {
                p = getEdlPath();
            } else if (device.getDeviceType() == 6) {
                p = getEaPath();
                if (p.length() == 0) {
                    p = getMslPath();
                }                    
            } else if (device.getDeviceType() == 22) {
                p = getSeqPath();
                if (p.length() == 0) {
                    p = getMslPath();
                }                    
            } else if (device.getDeviceType() == 15) {
                p = getSv9Path();
                if (p.length() == 0) {
                    p = getMslPath();
                }                    
            } else {
                p = getMslPath();
            }
        }

        if (p.length() == 0) {
            p = ".";
        }
        return p;
    }
    
    public static String getMsl3Path() {
        return msl3Path;
    }

    public static void setMsl3Path(String msl3Path) {
        Main.msl3Path = msl3Path;
    }
    
    public static String getMBusSocomecPath() {
        return mBusSocomecPath;
    }

    public static void setMBusSocomecPath(String mBusSocomecPath) {
        Main.mBusSocomecPath = mBusSocomecPath;
    }
    
    public static String getMsl2Path() {
        return msl2Path;
    }

    public static void setMsl2Path(String msl2Path) {
        Main.msl2Path = msl2Path;
    }

    public static String getMslPath() {
        return mslPath;
    }

    public static void setMslPath(String mslPath) {
        Main.mslPath = mslPath;
    }
    
    public static String getEdlPath() {
        return edlPath;
    }

    public static void setEdlPath(String edlPath) {
        Main.edlPath = edlPath;
    }
    
    public static String getEaPath() {
        return eaPath;
    }
    
    public static void setEaPath(String eaPath) {
        Main.eaPath = eaPath;
    }

    public static String getSeqPath() {
        return seqPath;
    }
    
    public static void setSeqPath(String seqPath) {
        Main.seqPath = seqPath;
    }

    public static String getSv9Path() {
        return sv9Path;
    }
    
    public static void setSv9Path(String sv9Path) {
        Main.sv9Path = sv9Path;
    }

    /**
     * True whenever Debug.show() returns true or arbergen.ini exists in the working folder.
     */
    public static boolean isArbergen() {
        if (Debug.show() || new File("arbergen.ini").exists()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Same rule as isArbergen, using borgfeld.ini as the marker file.
     */
    public static boolean isBorgfeld() {
        if (Debug.show() || new File("borgfeld.ini").exists()) {
            return true;
        }
        
        return false;
    }

    /**
     * Runs the restart and then ends this process with exit code 0.
     */
    public static void restartService() {
        RestartService r = new RestartService();
        r.restart();
        System.exit(0);
    }
    
    public static boolean isConnected() {
        return isConnected;
    }

    public static void setConnected(boolean isConnected) {
        Main.isConnected = isConnected;
    }
    
    /**
     * True for six variants: COMSERVER_LIGHT, COMSERVER_FO, COMSERVER_THI, COMSERVER_EWE,
     * COMSERVER_CYNOX and COMSERVER_DEFAULT. Each is compared with getType, so an intern type
     * override counts.
     */
    public static boolean hasService() {
        boolean ret = false;
        
        try {
            if (getType() == Main.COMSERVER_LIGHT) {
                ret = true;
            } else if (getType() == Main.COMSERVER_FO) {
                ret = true;
            } else if (getType() == Main.COMSERVER_THI) {
                ret = true;
            } else if (getType() == Main.COMSERVER_EWE) {
                ret = true;
            } else if (getType() == Main.COMSERVER_CYNOX) {
                ret = true;
            } else if (getType() == Main.COMSERVER_DEFAULT) {
                ret = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return ret;
    }
    
    public static boolean isConnectActive() {
        return isConnectActive;
    }

    public static void setConnectActive(boolean isConnectActive) {
        Main.isConnectActive = isConnectActive;
    }

}
