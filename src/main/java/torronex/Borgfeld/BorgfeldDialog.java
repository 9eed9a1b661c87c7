/*
 * Modal Swing dialog that runs the Borgfeld import. Choosing a file enables the import button.
 * importData then reads the workbook through BorgfeldExcel and hands it to BorgfeldParser. The
 * info panel shows the rows that matched no device, with any read error placed in front.
 */
package torronex.Borgfeld;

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

public class BorgfeldDialog extends JDialog
{
	private final JPanel contentPanel = new JPanel();
	private JLabel lblNewLabel;
	private JTextField jTFFile;
	private JButton btnNewButton;

	JFrame frame = null;
	File   file  = null;
	private JButton jBImport;
	private JButton jBBeenden;
	private JInfoPanel infoPanel;

	public static void main(String[] args) {
		try
		{
			BorgfeldDialog dialog = new BorgfeldDialog(new JFrame());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The content panel has no layout manager, so every component relies on the absolute bounds
	 * set in its getter.
	 */
	public BorgfeldDialog(JFrame frame)
	{
		super(frame, "Import MBus Borgfeld", true);

		setBounds(100, 100, 450, 375);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		{
			contentPanel.add(getLblNewLabel());
		}
		{
			contentPanel.add(getJTFFile());
			contentPanel.add(getBtnNewButton());
		}
		{

			contentPanel.add(getJBImport());
			contentPanel.add(getJBBeenden());
			// Import stays disabled until selectFile accepts a file name, so importData is not
			// reached with file still null from the button.
			getJBImport().setEnabled(false);
		}
		{
			contentPanel.add(getInfoPanel());
		}
	}

	/**
	 * Each getter builds its component on first call and returns that same instance afterwards, so
	 * the constructor and the handlers share one component.
	 */
	protected JLabel getLblNewLabel()
	{
		if (lblNewLabel == null)
		{
			lblNewLabel = new JLabel("Datei (Excel-2003 .xls):");
			lblNewLabel.setBounds(10, 15, 336, 14);
		}
		return lblNewLabel;
	}
	protected JTextField getJTFFile()
	{
		if (jTFFile == null)
		{
			jTFFile = new JTextField();
			jTFFile.setBounds(10, 36, 414, 25);
			jTFFile.setColumns(10);
		}
		return jTFFile;
	}
	protected JButton getBtnNewButton()
	{
		if (btnNewButton == null)
		{
			btnNewButton = new JButton("Auswahl");
			btnNewButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					selectFile();
				}
			});
			btnNewButton.setBounds(10, 72, 123, 23);
		}
		return btnNewButton;
	}

	/**
	 * An empty or cancelled choice clears the field and file and disables import again, so a stale
	 * selection cannot be imported.
	 */
	public void selectFile()
	{
		try
		{
			String name = Toolbox.selectExcelFile(frame, "\\");

			if (name != null && name.length() > 0)
			{
				getJTFFile().setText(name);
				file = new File(name);
				getJBImport().setEnabled(true);
			}
			else
			{
				getJTFFile().setText("");
				file = null;
				getJBImport().setEnabled(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	protected JButton getJBImport()
	{
		if (jBImport == null)
		{
			jBImport = new JButton("Import starten");
			jBImport.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					importData();
				}
			});
			jBImport.setBounds(10, 116, 116, 23);
		}
		return jBImport;
	}
	protected JButton getJBBeenden()
	{
		if (jBBeenden == null)
		{
			jBBeenden = new JButton("Beenden");
			jBBeenden.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					dispose();
				}
			});
			jBBeenden.setBounds(335, 72, 89, 23);
		}
		return jBBeenden;
	}

	/**
	 * Reading happens inside the BorgfeldExcel constructor; parse then removes matched rows, so
	 * the list it returns holds only unmatched ones, which are listed here.
	 */
	public void importData()
	{
		try
		{
			Debug.init();
			getInfoPanel().reset();

			BorgfeldExcel borgfeldExcel = new BorgfeldExcel(file);
			BorgfeldParser p = new BorgfeldParser(borgfeldExcel);

			ArrayList<BorgfeldData> list = p.parse();

			String t = "Nicht gefunden:\r\n";

			for (BorgfeldData d : list) {
				t += d+"\r\n";
			}

			// A read error does not throw; it is kept on the reader, so it is checked here and
			// shown above the partial results.
			if (borgfeldExcel.error != null) {
				t = "Fehler beim Import:\r\n" + borgfeldExcel.error + "\r\n" + t;
			}

			getInfoPanel().write(t);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			getInfoPanel().write("Fehler beim Import:\r\n" + e + "\r\n");
		}
	}
	protected JInfoPanel getInfoPanel()
	{
		if (infoPanel == null)
		{
			infoPanel = new JInfoPanel();
			infoPanel.setBounds(10, 150, 414, 176);
		}
		return infoPanel;
	}
}
