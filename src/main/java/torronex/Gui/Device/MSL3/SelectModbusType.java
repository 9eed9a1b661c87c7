/*
 * Combo box filled from ModbusDataType.list(), with each type's name at the same position as its
 * object in list; a type is chosen by case-insensitive name or by numeric type code, and
 * getSelected returns the object at the current position.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.ModBus.ModbusDataType;
import torronex.Serial;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectModbusType extends JComboBox
{
  private static final long serialVersionUID = 5306917327920071744L;
  ArrayList<ModbusDataType> list = new ArrayList<ModbusDataType>();

  public SelectModbusType()
  {
    init();
  }

  public void init()
  {
    list = ModbusDataType.list();
    try
    {
      for (ModbusDataType p : list)
      {
        addItem(p.getName());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void select(ModbusDataType modbusDataType)
  {
    int i = 0;
    // Nothing is selected when the argument is null or Serial has no default instance.
    if (modbusDataType == null || (Serial.getDefault() == null))
      return;
    for (ModbusDataType p : list)
    {
      if (p.getName().equalsIgnoreCase(modbusDataType.getName()))
      {
        setSelectedIndex(i);
        return;
      }
      i++;
    }
  }

  public void select(int type)
  {
    int i = 0;
    for (ModbusDataType p : list)
    {
      if (p.getType() == type)
      {
        setSelectedIndex(i);
        break;
      }
      i++;
    }
  }

  public ModbusDataType getSelected()
  {
    // Falls back to the first entry when nothing is selected.
    if (getSelectedIndex() < 0)
      setSelectedIndex(0);

    return list.get(getSelectedIndex());
  }

  @Override
  public int getItemCount()
  {
    return list.size();
  }
}
