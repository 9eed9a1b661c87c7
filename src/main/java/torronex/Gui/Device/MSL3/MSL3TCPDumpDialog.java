/*
 * Opens a dialog that reads the device's TCP test data through a sequence of 27 MSL3TCPTestReader
 * instances with indices 0 to 26. All of them are handed to BasicReader.startReader, with the
 * dialog in three listener roles. The dialog also listens for device changes, and when the
 * CHANGE_TCP_TESTDATA event comes from the reader with index 26, the test data text is shown in
 * the info panel and written to msl3tcpdump.txt. Closing the dialog, by its button or by the
 * window, removes the change listener before disposing it.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3TCPTestReader;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MSL3TCPDumpDialog extends JDialog implements DataChangeListener, ErrorListener, WriteListener,
        ReceiveListener, ReadyListener {

    private final JPanel contentPanel = new JPanel();
    MSL3Device device = null;
    private JButton bRead;
    JInfoPanel infoPanel = null;
    RTIntField rtAddress = null;
    String fileName = null;
    /**
     * Chooses between truncating and appending in writeFile; it stays true until the first
     * successful file write.
     */
    boolean isFirst = true;

    static ResourceBundle res = MSL3InputPanel.res;

    /**
     * Create the dialog.
     */
    public MSL3TCPDumpDialog(JFrame frame, MSL3Device device) {
        super(frame);
        this.device = device;
        // The listener is removed when the dialog is closed, by the close button or the window.
        device.addChangeListener(this);
        jbInit();
        // Relative to the working directory; it is set after jbInit, which is in time because
        // writeFile only runs once data arrives.
        fileName = "msl3tcpdump.txt";
    }

    private void jbInit() {
        setBounds(100, 100, 600, 700);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout(0, 0));
        infoPanel = JInfoPanel.create();
        contentPanel.add(infoPanel);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton okBeenden = new JButton(res.getString("beenden"));
                okBeenden.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        device.removeChangeListener(MSL3TCPDumpDialog.this);
                        MSL3TCPDumpDialog.this.dispose();
                    }
                });
                okBeenden.setActionCommand("OK");
                buttonPane.add(okBeenden);
                getRootPane().setDefaultButton(okBeenden);
            }
        }
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                device.removeChangeListener(MSL3TCPDumpDialog.this);
                MSL3TCPDumpDialog.this.dispose();
            }
        });
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(10, 40));
        getContentPane().add(panel, BorderLayout.NORTH);
        // Null layout, so the read button keeps its absolute bounds inside the 40-pixel-high top
        // strip.
        panel.setLayout(null);
        panel.add(getBRead());
    }

    private JButton getBRead() {
        if (bRead == null) {
            bRead = new JButton(res.getString("lesen"));
            bRead.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    readData();
                }
            });
            bRead.setBounds(161, 11, 89, 23);
        }
        return bRead;
    }

    public void dataChanged(Object source, int type) {
        if (type == MSL3Device.CHANGE_TCP_TESTDATA) {
            String text = device.getTcpTestData();
            if (text != null) {
                if (source instanceof MSL3TCPTestReader) {
                    MSL3TCPTestReader r = (MSL3TCPTestReader) source;
                    // Logs every reader's index, even those whose reply is not shown.
                    Debug.p("MSL3TCPTestReader: " + r.getIndex());
                    // only the reply of the last reader in the sequence is written out
                    if (r.getIndex() == 26) {
                        // The panel gets trimmed text, while the file gets the untrimmed text;
                        // both end with CRLF.
                        write(this, text.trim() + "\r\n");
                        writeFile("" + text + "\r\n");
                    }
                }
            }
        }
    }

    public void writeError(Object source, int type, String text) {
        // Unlike the state panel, the error type number is left out and only the text is shown.
        write(source, text);
    }

    public void write(Object source, String text) {
        if (!(source instanceof IPortReader)) {
            infoPanel.write(text);
        }
    }

    public void receive(byte[] data) {
        try {
            // Only a null reply is reported; data that is not null is shown through dataChanged
            // instead.
            if (data == null) {
                write(this, "no data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isReady(Object object) {
    }

    public void readData() {
        // Each run resets the info panel and builds new readers, so results of earlier runs are
        // not reused.
        infoPanel.reset();
        MSL3TCPTestReader reader1 = null;
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        for (int i = 0; i < 27; i++) {
            reader1 = new MSL3TCPTestReader(device, i);
            list.add(reader1);
        }
        BasicReader.startReader(this, this, this, list);
    }

    public void writeFile(String t) {
        byte[] d = null;
        FileOutputStream file = null;
        try {
            d = t.getBytes();
            // Append is off only for the first write of this dialog, so a new dialog replaces the
            // old file and later replies are added to it.
            file = new FileOutputStream(fileName, !isFirst);
            file.write(d);
            file.close();
            // Set only after a successful write, so a failed first write leaves the next one still
            // truncating.
            isFirst = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
