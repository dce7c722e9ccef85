/*
 * Keeps listeners set by callers and forwards each query to its service only when the matching
 * listener is set; otherwise the send call does nothing. The protected service fields start null
 * and must be assigned before a send with its listener set, or the call fails. lookupIpAddress
 * instead fills the ipRequest holder and starts an HTTP request handled by its lookupHandler.
 */
package unnamed;

public abstract class ServiceClientBase {
    private InfoPanel session = null;
    private GeocodeCallback placeListener = null;
    private MapScreenController infoListener = null;    
    private RoutePlanController directionsListener = null;
    
    protected Geocoder geocoder = null;
    protected SearchSession reverseGeocoder = null;    
    protected DirectionsLoader directionsLoader = null;
    protected StateHolder ipRequest = null;
    

    final public void setPlaceListener(final GeocodeCallback callback) {
        placeListener = callback;
    }
    
    
    final public void setInfoListener(final MapScreenController callback) {
        infoListener = callback;
    }
    
    
    final public void setSession(final InfoPanel session) {
        this.session = session;
    }
    

    
    final public void setDirectionsListener(final RoutePlanController callback) {
        directionsListener = callback;
    }
    
    
    final public void sendInfo(final int mapType,final String query) {
        if(infoListener != null) {
            reverseGeocoder.request(mapType, query, infoListener);
        }        
    }

    final public void sendPlace(final int mapType,final String address){
        if(placeListener != null) {
            geocoder.geocode(mapType, address, placeListener);
        }        
    }
    
    
    
    final public void lookupIpAddress(final String ip) {
        if(session != null) {
            // The one ipRequest holder is reused on every call, its panel and text overwritten
            // each time.
            final StateHolder holder = this.ipRequest;
            holder.infoPanel = this.session;
            holder.text = ip;
            // The address travels in holder.text, not in the URL.
            HttpRequest.startRequest("http://www.geoservice.example/ipaddress.aspx", null, null, holder.lookupHandler, holder);
        }
    }
    
    
    final public void sendDirections(final int mapType,final String query) {
        if(directionsListener != null) {
            directionsLoader.request(mapType, query, directionsListener);
        }        
    }
}
