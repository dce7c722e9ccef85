package unnamed;

/**
 * Handles the IP lookup response. The context is the StateHolder the request was sent with; the
 * record is shown on its info panel, or null when the lookup failed.
 */
final class IpLookupHandler implements Handler {

    IpLookupHandler() {
    }

    /**
     * The lookup shows no progress.
     */
    public final void handle(Object context, int bytesRead, int totalLength) {
    }

    public final void handle(Object context, HttpResponse response) {
        StateHolder holder = (StateHolder)context;
        LocationRecord record = null;
        if (response.error == null && response.statusCode == 200) {
            try {
                ResponseParser parser = response.parser;
                record = new LocationRecord();
                record.ip = parser.getString("ip");
                record.country = parser.getString("country");
                record.organization = parser.getString("organization");
                record.isp = parser.getString("isp");
            } catch (Exception e) {
                System.out.println("Error extracting result information");
                record = null;
            }
        } else {
            System.out.println("Error connecting to search service");
        }
        holder.infoPanel.showAddressInfo(record);
    }
}
