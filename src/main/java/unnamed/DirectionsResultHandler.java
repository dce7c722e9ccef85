/*
 * Turns an HTTP directions response into the loader's directions object and hands the result to
 * the loader's callback. Parsing fills, in order, the name and summary, the route polyline, the
 * placemarks as geocode results, and for each route its steps with description, distance, start
 * polyline index and start point. Afterwards each step's end index and end point are taken from
 * the next step's start, and bounding boxes are grown over the polyline points for each step, each
 * route and the whole result. A transport error, a status other than 200 or a parse failure each
 * end in showDirectionsResult(null) when a callback is set.
 */
package unnamed;

/**
 * Handles the directions request: progress goes to the loader's callback, and the parsed response
 * goes into the loader's directions.
 */
final class DirectionsResultHandler implements Handler {

	/**
	 * Converts the HTML fields of the response to display text; the one instance is reused for
	 * every field.
	 */
	private WebText htmlConverter;

	DirectionsResultHandler(DirectionsLoader loader) {
		htmlConverter = new WebText();
	}

    public final void handle(Object context, int done, int total) {
        DirectionsLoader loader = (DirectionsLoader) context;
        // Passes the done and total counts to the loader's callback unchanged.
        loader.callback.updateProgress(done, total);
    }

	public final void handle(Object context, HttpResponse resp) {

		DirectionsLoader loader = (DirectionsLoader) context;
		Exception ex;
		// Only a response with no error and status 200 is parsed; anything else falls through to
		// the error report at the end.
		if ((ex = resp.error) == null) {
			if (resp.statusCode == 200) {
				try {

					ResponseParser parser = resp.parser;
					((ResourceConfig) loader.directions).name = parser.getString("name");
					parser.getInt("Status.code");
					parser.getInt("Directions.Duration.seconds");
					parser.getInt("Directions.Distance.meters");
					loader.directions.summary = htmlConverter
							.convert(parser.getString("Directions.summaryHtml"));
					String s = parser.getString("Directions.Polyline.points");
					String s1 = parser.getString("Directions.Polyline.levels");
					int k = parser.getInt("Directions.Polyline.zoomFactor");
					int numLevels = parser.getInt("Directions.Polyline.numLevels");
					// Builds the route polyline from the encoded points and levels strings with
					// the given zoom factor and level count; the other arguments are fixed
					// constants.
					loader.directions.owner = RoutePath.create(
							65280, 4, 1.0D, s, k, s1, numLevels);

					int l;
					// Placemarks are optional: with a count of zero, items is left as it was.
					if ((l = parser.getCount("Placemark")) > 0) {

						loader.directions.items = new GeocodeResult[l];
						for (int i = 0; i < l; i++) {

							loader.directions.items[i] = new GeocodeResult();
							((GeocodeResult) loader.directions.items[i]).name = parser.getString((new StringBuffer())
									.append("Placemark[").append(i).append("].address").toString());
							LatLng position = LoggingBase.parseLatLng(parser.getString((new StringBuffer())
												.append("Placemark[").append(i).append("].Point.coordinates").toString()));
							loader.directions.items[i].setLocation(position);
						}

					}
					int i1;
					// The routes array is created even for zero routes, so the later loops see an
					// empty array, not null.
					loader.directions.entries = new ItemList[i1 = parser.getCount("Directions.Routes")];
					if (i1 > 0) {
						for (int i = 0; i < i1; i++) {
							// Keys are built by index, e.g. route 1, step 2 reads
							// Directions.Routes[1].Steps[2].descriptionHtml.
							String s2 = (new StringBuffer()).append("Directions.Routes[").append(i).append("]").toString();
							loader.directions.entries[i] = ResourceConfig.createEntry();
							htmlConverter.convert(parser.getString((new StringBuffer())
											.append(s2).append(".summaryHtml")
											.toString()));
							parser.getInt((new StringBuffer()).append(s2)
									.append(".Distance.meters").toString());
							parser.getInt((new StringBuffer()).append(s2)
									.append(".Duration.seconds").toString());
							LatLng position = LoggingBase.parseLatLng(parser
									.getString((new StringBuffer()).append(s2)
											.append(".End.coordinates").toString()));
							int j1;
							loader.directions.entries[i].items = new RouteInfo[j1 = parser.getCount((new StringBuffer())
									.append(s2).append(".Steps").toString())];
							if (j1 > 0) {
								for (int j = 0; j < j1; j++) {
									String s5 = (new StringBuffer())
											.append(s2).append(".Steps[").append(j).append("]").toString();
									loader.directions.entries[i].items[j] = ItemList.newItem();
									loader.directions.entries[i].items[j].description = htmlConverter
											.convert(parser.getString((new StringBuffer())
															.append(s5).append(".descriptionHtml")
															.toString()));
									loader.directions.entries[i].items[j].distance = parser.getInt((new StringBuffer())
													.append(s5).append(".Distance.meters")
													.toString());
									parser.getInt((new StringBuffer())
											.append(s5)
											.append(".Duration.seconds")
											.toString());
									// startIndex is a position in the route polyline; the matching
									// end index is set only after all parsing has finished.
									loader.directions.entries[i].items[j].startIndex = parser.getInt((new StringBuffer())
													.append(s5).append(".polylineIndex")
													.toString());
									position = LoggingBase.parseLatLng(parser.getString((new StringBuffer())
													.append(s5).append(".Point.coordinates")
													.toString()));
									loader.directions.entries[i].items[j].startPoint = position;
								}

							}
						}

					}
				} catch (Exception e) {
					// Any exception while parsing reports null, so the partly filled directions are not
					// delivered from this path.
					System.out.println("Error extracting result information");

					if (loader.callback != null) {
						loader.callback.showDirectionsResult(null);
					}
					return;
				}

				// Without a callback the parsed directions stay on the loader and nothing is
				// reported.
				if (loader.callback != null) {

					ResourceConfig result = loader.directions;

					// each step ends where the next one starts; the last one ends at the end of the polyline
					for (int i = 0; i < result.entries.length; i++) {

						ItemList entry = result.entries[i];
						for (int k = 0; k < entry.items.length - 1; k++) {
							// For steps starting at polyline indices 0, 12 and 30, the first two
							// get end indices 12 and 30.
							entry.items[k].endIndex = entry.items[k + 1].startIndex;
							entry.items[k].endPoint = result.owner
									.getPoint(entry.items[k + 1].startIndex);
						}

						// The last step ends at the final polyline point; e.g. 50 points give end
						// index 49. A route without steps has none.
						if (entry.items.length > 0) {
							entry.items[entry.items.length - 1].endIndex = result.owner.size() - 1;
							entry.items[entry.items.length - 1].endPoint = result.owner
									.getPoint(result.owner.size() - 1);
						}
					}


					RoutePath actualResult = result.owner;
					// Boxes are built only when the polyline has at least two points; otherwise
					// result.bounds is not set here.
					if (actualResult.size() > 1) {

						LatLng point = actualResult.getPoint(0);
						// The overall box starts as the single first polyline point and grows as
						// each step's points are included.
						GeoBounds rect = new GeoBounds(point, point);
						result.bounds = rect;
						for (int i = 0; i < result.entries.length; i++) {

							ItemList entry = result.entries[i];
							// A route without steps gets no box.
							if (entry.items.length == 0) {
								continue;
							}
							// A route's box starts at its first step's start point.
							point = actualResult.getPoint(entry.items[0].startIndex);
							rect = new GeoBounds(point, point);
							entry.bounds = rect;
							for (int k = 0; k < entry.items.length; k++) {

								point = actualResult.getPoint(entry.items[k].startIndex);
								rect = new GeoBounds(point, point);
								RouteInfo instruction = entry.items[k];
								instruction.bounds = rect;
								// Neighbouring steps share their boundary index, so that point is
								// included twice, which leaves the boxes the same.
								for (int j = instruction.startIndex; j <= instruction.endIndex; j++) {
									point = actualResult.getPoint(j);
									instruction.bounds.include(point.x, point.y);
									entry.bounds.include(point.x, point.y);
									result.bounds.include(point.x, point.y);
								}

							}

						}

					}
					// A response without routes is reported as no route.
					loader.callback.showDirectionsResult(result.entries.length > 0 ? result : null);
				}
				// Returning here keeps a successful response from also reaching the error report
				// below.
				return;
			}
		}


		// Reached on a transport error or any status other than 200.
		System.out.println("Error connecting to search service");
		if (loader.callback != null) {
			loader.callback.showDirectionsResult(null);
		}
	}
    
}
