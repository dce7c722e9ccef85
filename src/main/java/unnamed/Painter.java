package unnamed;

/**
 * Paints a region of a component, e.g. its background (see BackgroundPainter) or a form's glass pane.
 */
public interface Painter {
	/**
	 * Paints the given bounds.
	 *
	 * @param g
	 *            the canvas to paint on
	 * @param bounds
	 *            the bounds of the painting region
	 */
	void draw(Canvas g, Rectangle bounds);
}
