/*
 * Holds the values of one listed device in plain fields that start at 0 or null. id, lastSync and
 * deviceType have setters but no getters, so only code in the same package reads them, through the
 * package-private fields.
 */
package torronex.Connect;

/**
 * One device that the connect server lists for tunnelling (RestMSLDeviceTableData).
 */
public class ConnectDevice
{
    /**
     * Until a setter runs, a device reads as id 0 with no name and no address fields.
     */
    long id = 0;
    String name = null;
    long serialNr = 0;
    long lastSync = 0;
    String city = null;
    String postalCode = null;
    String street = null;
    int deviceType = 0;

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getSerialNr()
    {
        return serialNr;
    }

    public void setSerialNr(long serialNr)
    {
        this.serialNr = serialNr;
    }

    public void setLastSync(long lastSync)
    {
        this.lastSync = lastSync;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }
}
