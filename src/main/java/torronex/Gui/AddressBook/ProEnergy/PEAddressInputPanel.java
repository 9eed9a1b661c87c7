/*
 * Address input panel for a ProEnergy address: it hands the PEAddress to the AddressInputPanel
 * base and keeps its own reference, but supplies no sub-panels.
 */
package torronex.Gui.AddressBook.ProEnergy;

import torronex.Gui.AddressBook.AddressInputPanel;
import torronex.Gui.AddressBook.AddressSubPanel;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.MainFrame;
import torronex.ProEnergy.PEAddress;

import java.util.ArrayList;

public class PEAddressInputPanel extends AddressInputPanel
{
  private static final long serialVersionUID = 6212559619144984663L;
  
  PEAddress address = null;
  
  public PEAddressInputPanel()
  {
    super();
  }
  
  public PEAddressInputPanel(MainFrame frame,BasicMainPanel mainPanel,PEAddress a)
  {
    super(frame,mainPanel,a);  
    address = a;
  }
  
  /**
   * Returns a new empty list on each call, so no sub-panels are added.
   */
  public ArrayList<AddressSubPanel> subPanels()
  {
    return new ArrayList<AddressSubPanel>();
  }
}
