package unnamed;

final class AppConfig {
	/** Sub-tiles per route tile side; RouteOverlay draws 256 / version pixel squares. */
	static int version = 4;
	/** Route pen; null gives TileMapView's default green. */
	static Style defaultPalette = null;

	private AppConfig() {
	}
}
