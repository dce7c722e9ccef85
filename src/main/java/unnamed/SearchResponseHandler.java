/*
 * Receives progress and completion events for a SearchSession and passes them to the session's
 * callback, ignoring any other source. With no error and status 200, placemarks are parsed into
 * GeocodeResult entries, and the first one is cached under its name. The array goes to
 * onAddressSelected, or null when the request or parsing fails.
 */
package unnamed;

final class SearchResponseHandler implements Handler
{
	SearchResponseHandler(SearchSession session)
	{
	}
	/**
	 * Progress codes are forwarded unchanged, and only when a callback is set.
	 */
	public final void handle(Object source, int status, int http_status)
	{
		SearchSession session = null;
		if (source instanceof SearchSession)
		{
			session = (SearchSession)source;
			if (session.callback != null)
				session.callback.onProgress(status, http_status);
		}
	}
	/**
	 * A parsing exception is caught, and onAddressSelected runs with null, as for a failed request.
	 */
	public final void handle(Object source, HttpResponse content)
	{
		SearchSession session = null;
		if (source instanceof SearchSession)
		{
			session = (SearchSession)source;
			HttpResponse response = content;
			SearchSession s = session;
			GeocodeResult[] result = null;
			if (response.error == null && response.statusCode == 200)
			{
				try
				{
					ResponseParser parser = response.parser;
					parser.getString("name");
					int count;
					// A count of zero leaves result null, so the callback receives null without an
					// error being printed.
					if ((count = parser.getCount("Placemark")) > 0)
					{
						result = new GeocodeResult[count];
						for(int i = 0; i < count; i++)
						{
							result[i] = new GeocodeResult();
							result[i].name = parser.getString("Placemark[" + i + "].address");
							String coords = parser.getString("Placemark[" + i + "].Point.coordinates");
							LatLng ll = LoggingBase.parseLatLng(coords);
							result[i].setLocation(ll);
						}
						// keep the cache small by dropping a batch of entries
						if (s.cache.size() > 24)
							for(int i = 0; i < 12; i++)
							{
								// Each pass removes the first key the enumeration yields. For
								// example, 25 entries drop to 13, and the put below makes 14
								// unless the name is already a key.
								String key = (String)s.cache.keys().nextElement();
								s.cache.remove(key);
							}
						// Only the first placemark is cached, keyed by its address string.
						s.cache.put(result[0].name, result[0]);
					}
				}
				catch (Exception e)
				{
					System.out.println("Error extracting result information");
					result = null;
				}
				if (s.callback != null)
					s.callback.onAddressSelected(result);
			}
			else
			{
				System.out.println("Error connecting to search service");
				if (s.callback != null)
					s.callback.onAddressSelected(null);
			}
		}
	}
}
