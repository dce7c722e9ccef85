/*
 * Turns a geocoder HTTP response into an array of GeocodeResult objects and hands it to the
 * Geocoder's callback. The first handle method checks that the context object is a Geocoder,
 * reports failure as showAddresses(null), and otherwise reads each Placemark's address and
 * coordinates, caches the first result and passes the whole array on. The second handle method
 * only forwards download progress to callback.updateProgress. Both do nothing when obj is not a
 * Geocoder.
 */
package unnamed;

import java.util.Enumeration;

/**
 * This class implements callback that is called to process responses from the Geocoder service.
 */
final class PlacemarkResponseHandler implements Handler {
    
    /**
     * The argument is ignored; each handle call takes its Geocoder from the obj parameter instead.
     */
    PlacemarkResponseHandler(Geocoder geo) {
        
    }
    
    /**
     * Called to handle the response from the server.
     */
    final public void handle(final Object obj, final HttpResponse response) {
        if(!(obj instanceof Geocoder))
            return;
        
        final Geocoder client = (Geocoder)obj;

        {
            Exception error = null;
            GeocodeResult[] results = null;
    
            // A transport error or any status other than 200 sends null to the callback and stops
            // before parsing.
            if((error = response.error) != null || response.statusCode != 200) {
                System.out.println("Error connecting to search service"); //NOI18N
                
                //post a notification
                if(client.callback != null)
                    client.callback.showAddresses(null);
                
                return;
            }

            final ResponseParser parser = response.parser;
            
            {
                int i = 0;
                int count = 0;

                try {
                    parser.getString("name");
                    // With a count of zero, results stays null and the callback receives null.
                    count = parser.getCount("Placemark");
                    if(count > 0) {
                        results = new GeocodeResult[count];
                        for(i = 0; i < count; i++) {
                            results[i] = new GeocodeResult();
                            results[i].name = parser.getString("Placemark[" + i + "].address");
                            
                            final String point = parser.getString("Placemark[" + i + "].Point.coordinates");
                            
                            final LatLng geoPt = LoggingBase.parseLatLng(point);
                            results[i].setLocation(geoPt);
                        }
                        
                        //update cache
                        if(client.cache.size() > 24) {
                            // Each of the 12 passes removes the first key of a fresh enumeration,
                            // so which entries go depends on the cache's enumeration order, not
                            // their age.
                            for(i = 0; i < 12; i++) {
                                final Enumeration keys = client.cache.keys();
                                final String key = (String) keys.nextElement();
                                client.cache.remove(key);
                            }
                        }

                        
                        // Only the first result is cached, keyed by its address.
                        client.cache.put(results[0].name, results[0]);
                    }
                } catch(final Exception ex) {
                    System.out.println("Error extracting result information"); //NOI18N
                    // Any exception while parsing, such as a bad coordinate string, drops partly
                    // built results so the callback gets null.
                    results = null;
                }
                
                //post a notification
                if(client.callback != null)
                    client.callback.showAddresses(results);
                
                return;
            }
        }
    }


    /**
     * Updates the progress indicator.
     * @param bytesRead
     * @param totalSize
     */
    final public void handle(final Object obj, final int bytesRead, final int totalSize) {
        if(!(obj instanceof Geocoder))
            return;
        
        final Geocoder client = (Geocoder)obj;
        if(client.callback != null)
            client.callback.updateProgress(bytesRead, totalSize);
    }
}
