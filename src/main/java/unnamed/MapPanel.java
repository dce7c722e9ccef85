package unnamed;

/**
 * The map area of the main map screen; the screen paints it.
 */
final class MapPanel extends LayoutChild {
	private final MapScreen screen;

	MapPanel(final MapScreen screen) {
		this.screen = screen;
	}

	public final void accept(final Canvas canvas) {
		MapScreen.paintMap(screen, canvas);
	}
}
