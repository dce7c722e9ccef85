package unnamed;

/**
 * Answer of the IP lookup: the IP address, country, organization and ISP.
 */
public final class LocationRecord {
    public String ip = null;
    public String country = null;
    public String organization = null;
    public String isp = null;

    public LocationRecord() {
    }
}
