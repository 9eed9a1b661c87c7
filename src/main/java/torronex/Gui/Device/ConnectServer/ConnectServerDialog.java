/*
 * Runs a modal dialog in which the user picks one device from the connection server's list. jbInit
 * builds the layout, a scroll pane above a button bar, and init then fills the scroll pane with a
 * ConnectDeviceTable over a new ConnectDeviceTableModel. Table clicks store the chosen device
 * through setConnectDevice. The accept button and a double click dispose the dialog and keep that
 * device, while the cancel button or closing the window clears it first. Because the dialog is
 * modal, setVisible(true) returns only after disposal, and getConnectDevice then gives the chosen
 * device or null.
 */
package torronex.Gui.Device.ConnectServer;

import torronex.Connect.ConnectDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog zur Auswahl eines Ger&auml;ts vom Verbindungsserver.
 */
public class ConnectServerDialog extends JDialog {
    private JPanel panel;
    private JPanel panel_1;
    private JScrollPane scrollPane;
    private JButton bOK;
    private JButton bCancel;
    
    /**
     * Set by the table on each single or double click and cleared only by cancel.
     */
    ConnectDevice connectDevice = null;
    ConnectDeviceTableModel model = null;
    ConnectDeviceTable table = null;
    
    public ConnectServerDialog() {
        // Without a parent, a new JFrame that is never shown serves as owner of the modal dialog.
        super(new JFrame(), "Verbindungsserver", true);
        jbInit();
        init();
    }    

    public ConnectServerDialog(JFrame frame) {
        super(frame, "Verbindungsserver", true);
        jbInit();
        init();
    }
    
    
    private void jbInit() {
        // Closing through the window frame cancels, as the cancel button does, so a device clicked
        // earlier is not taken.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        setBounds(100, 100, 450, 300);
        getContentPane().add(getPanel(), BorderLayout.CENTER);
        getContentPane().add(getPanel_1(), BorderLayout.SOUTH);
    }

    /**
     * This method initializes panel	
     * 	
     * @return javax.swing.JPanel	
     */
    protected JPanel getPanel() {
        // Each of these getters builds its component once and returns the same instance on later
        // calls.
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(getScrollPane(), BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * This method initializes panel_1	
     * 	
     * @return javax.swing.JPanel	
     */
    protected JPanel getPanel_1() {
        if (panel_1 == null) {
            panel_1 = new JPanel();
            panel_1.setPreferredSize(new Dimension(10, 50));
            // With no layout manager, the buttons appear only because each getter gives them
            // explicit bounds inside this 50-pixel-high bar.
            panel_1.setLayout(null);
            panel_1.add(getBOK());
            panel_1.add(getBCancel());
        }
        return panel_1;
    }

    /**
     * This method initializes scrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    protected JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
        }
        return scrollPane;
    }

    /**
     * This method initializes button	
     * 	
     * @return javax.swing.JButton	
     */
    protected JButton getBOK() {
        if (bOK == null) {
            bOK = new JButton("\u00dcbernehmen");
            bOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Disposes without touching connectDevice, so the last row clicked is taken;
                    // with no click it stays null.
                    close();
                }
            });
            bOK.setBounds(6, 8, 127, 28);
        }
        return bOK;
    }

    /**
     * This method initializes button_1	
     * 	
     * @return javax.swing.JButton	
     */
    protected JButton getBCancel() {
        if (bCancel == null) {
            bCancel = new JButton("Abbrechen");
            bCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            bCancel.setBounds(301, 8, 127, 28);
        }
        return bCancel;
    }
    
    public void init()
    {
        // The model constructor may already load the device list from the server handler.
        model = new ConnectDeviceTableModel();
        table = new ConnectDeviceTable(this);
        // setModel, not the table constructor, gives the table its model and its column widths.
        table.setModel(model);
        
        getScrollPane().setViewportView(table);
    }
    
    public void close()
    {
        this.dispose();
    }
    
    public void cancel()
    {
        // Clearing before dispose means a caller reading getConnectDevice afterwards sees null
        // even if a row was clicked.
        connectDevice = null;
        this.dispose();
    }
    
    /**
     * @return the connectDevice
     */
    public ConnectDevice getConnectDevice() {
        return connectDevice;
    }
    
    /**
     * @param connectDevice the connectDevice to set
     */
    public void setConnectDevice(ConnectDevice connectDevice) {
        this.connectDevice = connectDevice;
    }
    
}
