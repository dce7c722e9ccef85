/*
 * Sends an address to a remote geocoding service over HTTP, choosing between two endpoints by
 * country code and rotating through a fixed list of keys on each call. Addresses already in the
 * cache are answered at once through the callback, with no request sent. Otherwise the response
 * goes to the PlacemarkResponseHandler built in the constructor, which holds a reference to this
 * Geocoder.
 */
package unnamed;

import java.util.Hashtable;

public final class Geocoder {
    Hashtable cache = new Hashtable();
    String lastAddress = null;
    GeocodeCallback callback = null;
    private PlacemarkResponseHandler handler = null;
    private String apiKey = "YOUR_API_KEY_10";
    
    private boolean useChinaEndpoint = false;

    
    private static final String[] apiKeys ={
    "YOUR_API_KEY_1",
    "YOUR_API_KEY_2",
    "YOUR_API_KEY_3",
    "YOUR_API_KEY_4",
    "YOUR_API_KEY_5",
    "YOUR_API_KEY_6",
    "YOUR_API_KEY_7",
    "YOUR_API_KEY_8",
    "YOUR_API_KEY_9",
    "YOUR_API_KEY_10"
    };
    
    /**
     * Static, so the rotation is shared by every Geocoder instance.
     */
    private static int keyIndex = 0;
    
   
    public Geocoder() {
        handler = new PlacemarkResponseHandler(this);
    }

    public final void geocode(int country, String address, GeocodeCallback callback) {

    	// these country codes are sent to the ditu.google.cn endpoint
    	useChinaEndpoint= (country==15 || country==3 || country==17);
    	
        // The key is taken before the index advances, so the very first call uses apiKeys[0].
        apiKey = apiKeys[keyIndex];
    	this.callback = callback;
    	this.lastAddress = address;
        // The cache is keyed by the exact address string.
        GeocodeResult result = (GeocodeResult)this.cache.get(address);
        if (result == null) {
        	if(!useChinaEndpoint){
	        	
        		HttpRequest.startRequest("http://maps.google.com/maps/geo",
	                new KeyPair[] {
	                    new KeyPair("q", address), 
	                    new KeyPair("output", "json"), 
	                    new KeyPair("oe", "utf8"),
	                    new KeyPair("key", this.apiKey),
	                    null}, null, this.handler, this);
	        
        	}else{
        		HttpRequest.startRequest("http://ditu.google.cn/maps/geo",
    	                new KeyPair[] {
    	                    new KeyPair("q", address), 
    	                    new KeyPair("output", "json"), 
    	                    new KeyPair("oe", "utf8"),
    	                    new KeyPair("ie", "utf8"),
    	                    
    	                    new KeyPair("key", this.apiKey),
    	                    null}, null, this.handler, this);
        	}
        } else {
            callback.showAddresses(new GeocodeResult[]{result});
        }
        // rotate to the next key for the following request
        keyIndex = ++keyIndex%10;
    }
}
