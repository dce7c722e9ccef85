package unnamed;

/**
 * Answer of the IP lookup: code is the IP address, label the country, category the organization
 * and detail the ISP.
 */
public final class LocationRecord {
    public String code = null;
    public String label = null;
    public String category = null;
    public String detail = null;

    public LocationRecord() {
    }
}
