/*
 * A map view that applies each view change (pan, centre, centre with zoom, fit to bounds) first to
 * every child layer and then to itself. Each loop holds the children list's lock, so any other
 * code that also locks the list cannot change it mid-loop; the view's own update runs after the
 * lock is released.
 */
package unnamed;

public abstract class CompositeLayer extends MapView {

	protected final ObjectList children = new ObjectList();

	public void pan(int x, int y) {
		synchronized (children) {

			for (int i = 0; i < children.size(); i++) {
				MapView layer = (MapView)children.elementAt(i);
				layer.pan(x, y);
			}

		}
		super.pan(x, y);
	}

	public final void setCenter(LatLng position) {
		synchronized (children) {

			for (int i = 0; i < children.size(); i++) {
				MapView layer = (MapView)children.elementAt(i);
				layer.setCenter(position);
			}

		}
		super.setCenter(position);
	}

	public final void setCenterAndZoom(LatLng position, int zoom) {
		synchronized (children) {

			for (int i = 0; i < children.size(); i++) {
				MapView layer = (MapView)children.elementAt(i);
				layer.setCenterAndZoom(position, zoom);
			}

		}
		super.setCenterAndZoom(position, zoom);
	}

	public final void zoomToBounds(GeoBounds bounds) {
		synchronized (children) {

			for (int i = 0; i < children.size(); i++) {
				MapView layer = (MapView)children.elementAt(i);
				layer.zoomToBounds(bounds);
			}

		}
		super.zoomToBounds(bounds);
	}

	protected CompositeLayer(int id, int parent) {
		super(id, parent);
	}
}
