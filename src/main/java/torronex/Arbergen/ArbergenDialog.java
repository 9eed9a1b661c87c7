/*
 * A modal Swing dialog for choosing an .xls file and running the import. Choosing a file stores it
 * and enables the import button. Importing reads the workbook into ArbergenExcel and hands it to
 * ArbergenParser, which renames matching M-Bus channels. The rows that found no channel, plus any
 * read error, are then written into the info panel. Components are placed at fixed bounds and
 * created lazily by their getters.
 */
package torronex.Arbergen;

import torronex.Debug;
import torronex.Gui.Common.JInfoPanel;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ArbergenDialog extends JDialog {

    private final JPanel contentPanel = new JPanel();
    private JLabel lblNewLabel;
    private JTextField jTFFile;
    private JButton btnNewButton;
    JFrame frame = null;
    /**
     * The chosen workbook, set by selectFile and read by importData. It is null exactly when the
     * import button is disabled.
     */
    File file = null;
    private JButton jBImport;
    private JButton jBBeenden;
    private JInfoPanel infoPanel;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            ArbergenDialog dialog = new ArbergenDialog(new JFrame());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     */
    public ArbergenDialog(JFrame frame) {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is closed.
        super(frame, "Import MBus Arbergen", true);
        setBounds(100, 100, 450, 375);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // With no layout manager, each component is placed only by the setBounds call in its
        // getter.
        contentPanel.setLayout(null);
        {
            contentPanel.add(getLblNewLabel());
        }
        {
            contentPanel.add(getJTFFile());
        }
        {
            contentPanel.add(getBtnNewButton());
        }
        {
            contentPanel.add(getJBImport());
        }
        {
            contentPanel.add(getJBBeenden());
        }
        // Import stays disabled until selectFile has stored a file, so importData never starts
        // without one.
        getJBImport().setEnabled(false);
        {
            contentPanel.add(getInfoPanel());
        }
    }

    /**
     * Each getter creates its component on the first call and returns the same instance
     * afterwards. The constructor and the listeners therefore work on one shared component.
     */
    protected JLabel getLblNewLabel() {
        if (lblNewLabel == null) {
            lblNewLabel = new JLabel("Datei (Excel-2003 .xls):");
            lblNewLabel.setBounds(10, 15, 336, 14);
        }
        return lblNewLabel;
    }

    protected JTextField getJTFFile() {
        if (jTFFile == null) {
            jTFFile = new JTextField();
            jTFFile.setBounds(10, 36, 414, 25);
            jTFFile.setColumns(10);
        }
        return jTFFile;
    }

    protected JButton getBtnNewButton() {
        if (btnNewButton == null) {
            btnNewButton = new JButton("Auswahl");

            btnNewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    selectFile();
                }
            });
            btnNewButton.setBounds(10, 72, 123, 23);
        }
        return btnNewButton;
    }

    public void selectFile() {
        try {
            String name = Toolbox.selectExcelFile(frame, "\\");
            // A null or empty name counts as no choice: the text field and file are cleared and
            // import is disabled again.
            if ((name != null) && (name.length() > 0)) {
                getJTFFile().setText(name);
                this.file = new File(name);
                getJBImport().setEnabled(true);
            } else {
                getJTFFile().setText("");
                this.file = null;
                getJBImport().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected JButton getJBImport() {
        if (jBImport == null) {
            jBImport = new JButton("Import starten");
            jBImport.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    importData();
                }
            });
            jBImport.setBounds(10, 116, 116, 23);
        }
        return jBImport;
    }

    protected JButton getJBBeenden() {
        if (jBBeenden == null) {
            jBBeenden = new JButton("Beenden");
            jBBeenden.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    dispose();
                }
            });
            jBBeenden.setBounds(335, 72, 89, 23);
        }
        return jBBeenden;
    }

    /**
     * ArbergenExcel reads the workbook in its constructor. parse then renames matching channels,
     * saves devices and returns the rows left unmatched, which are listed here.
     */
    public void importData() {
        try {
            Debug.init();
            getInfoPanel().reset();
            ArbergenExcel arbergenExcel = new ArbergenExcel(file);
            ArbergenParser p = new ArbergenParser(arbergenExcel);
            ArrayList<ArbergenData> list = p.parse();
            String t = "Nicht gefunden:\r\n";
            for (ArbergenData d : list) {
                t += d+"\r\n";
            }
            // A read error is put before the list; the rows read before the error were still
            // matched and saved.
            if (arbergenExcel.error != null) {
                t = "Fehler beim Import:\r\n" + arbergenExcel.error + "\r\n" + t;
            }
            getInfoPanel().write(t);
        } catch (Exception e) {
            e.printStackTrace();
            getInfoPanel().write("Fehler beim Import:\r\n" + e + "\r\n");
        }
    }

    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = new JInfoPanel();
            infoPanel.setBounds(10, 150, 414, 176);
        }
        return infoPanel;
    }
}
