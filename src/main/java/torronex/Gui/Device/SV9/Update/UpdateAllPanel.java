/*
 * Runs a batch firmware update over the SV9 devices held in the shared UpdateList, showing each
 * entry's status in a table and progress text in a scrolling log. The start toggle saves the
 * firmware path and the list. startUpdate then picks the next unwritten entry and opens its
 * device, and after a delay hands an SV9UpdateWriter to BasicReader with this panel as listener.
 * Results come back through dataChanged, which marks the entry, steps the list and calls
 * startUpdate again, so the run is a chain of callbacks until step returns false. stopReading ends
 * the run and sets the LED from the list's overall result.
 */
package torronex.Gui.Device.SV9.Update;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9UpdateWriter;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.SV9.Check.MyLED;
import torronex.Gui.MainFrame;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;

public class UpdateAllPanel extends JPanel implements ErrorListener, WriteListener, DataChangeListener, PortOwner {
    private MyLED myLED;
    private JToggleButton startButton;
    private MyTextField jTFDevice;
    private JLabel label;
    /**
     * Set to true by every dataChanged call and never reset within this class.
     */
    public boolean isReceived = false;
    private MyTextArea jTAInfo;
    private JScrollPane scrollPane_1;
    private JButton auswahlButton;
    private JLabel dateiLabel;
    private MyTextField jTFFile;
    private JButton neueListeErstellenButton;
    private UpdateTable table;
    /**
     * The model holds its own copy of the list but the same UpdateData objects, so setWriteOK on
     * the current entry shows in the table once fireTableDataChanged runs.
     */
    UpdateTableModel model = null;
    private JScrollPane scrollPane;
    private JPanel panel;
    MainFrame frame = null;
    /**
     * Device of the entry being updated; startUpdate closes it before moving on to the next one.
     */
    SV9Device device = null;
    /**
     * Entry returned by getCurrent, whose result dataChanged records.
     */
    UpdateData updateData = null;

    public UpdateAllPanel(MainFrame frame) {
        this.frame = frame;
        // jbInit has to run first, because init fills the text field, table and LED that jbInit
        // creates.
        jbInit();
        init();
    }

    @Override
    public String getOwnerName() {
        return "UpdateAllPanel";
    }

    private void jbInit() {
        setLayout(new BorderLayout());
        panel = new JPanel();
        // Width 0 is harmless because BorderLayout.NORTH stretches the panel across; only the 200
        // pixel height counts.
        panel.setPreferredSize(new Dimension(0, 200));
        panel.setLayout(null);
        add(panel, BorderLayout.NORTH);
        neueListeErstellenButton = new JButton();
        neueListeErstellenButton.addActionListener(new NeueListeErstellenButtonActionListener());
        neueListeErstellenButton.setText("Neue Liste erstellen");
        neueListeErstellenButton.setBounds(10, 10, 160, 26);
        panel.add(neueListeErstellenButton);
        jTFFile = new MyTextField();
        jTFFile.setBounds(10, 70, 358, 20);
        panel.add(jTFFile);
        dateiLabel = new JLabel();
        dateiLabel.setText("Datei:");
        dateiLabel.setBounds(10, 53, 66, 16);
        panel.add(dateiLabel);
        auswahlButton = new JButton();
        auswahlButton.addActionListener(new AuswahlButtonActionListener());
        auswahlButton.setText("Auswahl");
        auswahlButton.setBounds(374, 67, 122, 26);
        panel.add(auswahlButton);
        scrollPane_1 = new JScrollPane();
        scrollPane_1.setBounds(10, 105, 481, 85);
        panel.add(scrollPane_1);
        jTAInfo = new MyTextArea();
        scrollPane_1.setViewportView(jTAInfo);
        label = new JLabel();
        label.setText("Aktuelles Gerät:");
        label.setBounds(206, 43, 109, 16);
        panel.add(label);
        jTFDevice = new MyTextField();
        jTFDevice.setEditable(false);
        jTFDevice.setBounds(321, 41, 137, 20);
        panel.add(jTFDevice);
        startButton = new JToggleButton();
        startButton.addActionListener(new StartButtonActionListener());
        startButton.setText("Start");
        startButton.setBounds(206, 10, 106, 26);
        panel.add(startButton);
        myLED = new MyLED();
        myLED.setBounds(332, 7, 102, 32);
        panel.add(myLED);
        scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        table = new UpdateTable();
        scrollPane.setViewportView(table);
    }

    public void init() {
        // The first getDefault call either reads sv9updatelist.txt or builds and saves a new list.
        jTFFile.setText(UpdateList.getDefault().getFirmwareName());
        model = new UpdateTableModel(UpdateList.getDefault().list());
        table.setModel(model);
        validate();
        // Grey means no result yet.
        myLED.setSignal(MyLED.GREY);
    }

    public void createNewList() {
        // generateNew also resets the current index to 0, and the model is rebuilt because the old
        // one holds a copy of the replaced list.
        UpdateList.getDefault().generateNew();
        model = new UpdateTableModel(UpdateList.getDefault().list());
        table.setModel(model);
        validate();
    }

    @Override
    public void writeError(Object source, int type, String text) {
        // The numeric type is prefixed to the text, so type 3 with "timeout" logs "3 timeout"; no
        // line break is added.
        write(source, type + " " + text);
    }

    @Override
    public void write(Object source, String s) {
        try {
            // Appends at the end of the log document.
            jTAInfo.getDocument().insertString(jTAInfo.getDocument().getLength(),
                    s,
                    null);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        // Besides the immediate refresh below, a second one runs a second later on its own thread;
        // an interrupt only cuts the wait short.
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                refreshPanelOut();
            }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        refreshPanelOut();
    }

    public void refreshPanelOut() {
        scrollPane_1.invalidate();
        // The scroll bar clamps 1000 to its maximum, so this scrolls toward the end of the log.
        scrollPane_1.getVerticalScrollBar().setValue(1000);
        Rectangle rect = scrollPane_1.getViewport().getViewRect();
        // Example: a view 85 high at y 0 gives delta 85; with the text area 300 high the rect
        // becomes y 215, height 300, which lies at the bottom of the text.
        int delta = rect.height - rect.y;
        rect.height = jTAInfo.getHeight();
        rect.y = rect.height - delta;
        try {
            scrollPane_1.scrollRectToVisible(rect);
            jTAInfo.scrollRectToVisible(rect);
        } catch (Exception e) {
            // If scrolling throws, the panel and text area are repainted directly instead.
            e.printStackTrace();
            this.update(getGraphics());
            jTAInfo.update(jTAInfo.getGraphics());
        }
        scrollPane_1.validate();
    }

    private class NeueListeErstellenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            createNewList();
            // The old list's results no longer apply, so the LED goes back to grey.
            myLED.setSignal(MyLED.GREY);
        }
    }

    private class AuswahlButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String name = Toolbox.selectFile(frame, ".");
            // Only a non-empty selection is taken; it becomes the firmware name and is saved to
            // the list file at once.
            if (name != null && name.length() > 0) {
                jTFFile.setText(name);
                startButton.setEnabled(true);
                UpdateList.getDefault().setFirmwareName(jTFFile.getText());
                UpdateList.getDefault().write();
            }
        }

    }

    private class StartButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The field is saved on every toggle, so a typed path is used as well as a selected
            // one.
            UpdateList.getDefault().setFirmwareName(jTFFile.getText());
            UpdateList.getDefault().write();
            // The toggle's selected state is the run flag that startUpdate and the delayed writer
            // thread both check.
            if (startButton.isSelected()) {
                startUpdate();
                startButton.setText("Stopp");
            } else {
                BasicReader.stopReader();
                startButton.setText("Start");
            }
        }
    }

    public void startUpdate() {
        // getCurrent gives the current entry if unwritten, else the next unwritten one after it,
        // or null; with null or the toggle off nothing happens here.
        updateData = UpdateList.getDefault().getCurrent();
        if (updateData != null && startButton.isSelected()) {
            if (device != null) {
                device.close(this);
            }
            device = updateData.getDevice();
            // The device ID matched no known device: the entry is logged and skipped, and each
            // further missing device recurses once more.
            if (device == null) {
                write(this, "\r\nDevice not found\r\n");
                if (UpdateList.getDefault().step()) {
                    startUpdate();
                } else {
                    stopReading();
                }
                return;
            }

            // The index is zero-based, so the third of 12 entries shows as "name  3 / 12".
            jTFDevice.setText(device.getName() + "  " + (UpdateList.getDefault().getCurrentIndex() + 1) + " / " + UpdateList.getDefault().list().size());
            updateDevice();
        }
    }

    public void updateDevice() {
        write(this, "\r\nSTART UPDATE...\r\n");
        // The listener is registered before open, so events raised while opening already reach
        // dataChanged.
        device.addChangeListener(this);
        // Only a return of 10 goes on to write. The writer starts ten seconds later on a separate
        // thread.
        if (device.open(this) == Port.PORT_OK) {
            // Device and file are captured now, so later edits to the field or a switch of device
            // do not affect this write.
            final SV9Device dev = device;
            final String file = jTFFile.getText();
            new Thread() {
                public void run() {
                    try {
                        sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Turning the toggle off during the ten second wait cancels this device before
                    // any writer starts.
                    if (!startButton.isSelected()) {
                        return;
                    }
                    SV9UpdateWriter writer = new SV9UpdateWriter(dev, file);
                    BasicReader.startReader(UpdateAllPanel.this, UpdateAllPanel.this, writer);
                }
            }.start();
        } else {
            // The port name is appended only when the device has a port; otherwise the message
            // ends after "failed ".
            String p = "";
            if (device.getPort() != null) {
                p = device.getPort().getName();
            }
            write(this, "Open port failed " + p);
            // A failed open leaves the entry's flag unchanged and goes straight on to the next
            // entry.
            if (UpdateList.getDefault().step()) {
                startUpdate();
            } else {
                stopReading();
            }
        }
    }

    @Override
    public void dataChanged(Object source, int type) {
        isReceived = true;
        // Type 41 marks success, type 38 and the type probe of SV9Device.open (CHANGE_SV9TYPE)
        // change nothing, and any other type marks failure. Both success and failure advance the
        // list.
        if (type == SV9Device.CHANGE_UPDATE) {
            updateData.setWriteOK(true);
            model.fireTableDataChanged();
            if (UpdateList.getDefault().step()) {
                try {
                    // Waits ten seconds on the calling thread before the next device is started.
                    Thread.sleep(10000);//nötig???
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startUpdate();
            } else {
                stopReading();
            }

        } else if (type == SV9Device.CHANGE_FLAG_RELAIS_MASK || type == SV9Device.CHANGE_SV9TYPE) {
            // these types are ignored
        } else {
            // Failure goes on to the next device at once, without the pause used after a success.
            updateData.setWriteOK(false);
            model.fireTableDataChanged();
            if (UpdateList.getDefault().step()) {
                startUpdate();
            } else {
                stopReading();
            }
        }
    }

    public void stopReading() {
        // Clearing the toggle also stops a pending writer thread and any further startUpdate from
        // going on.
        startButton.setSelected(false);
        startButton.setText("Start");
        BasicReader.stopReader();
        // Green only when every entry is marked written; an empty list also gives green. The
        // results are then saved.
        if (UpdateList.getDefault().check()) {
            myLED.setSignal(MyLED.GREEN);
        } else {
            myLED.setSignal(MyLED.RED);
        }
        UpdateList.getDefault().write();
    }
}
