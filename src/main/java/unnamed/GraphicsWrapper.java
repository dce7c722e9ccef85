package unnamed;

/**
 * Thin delegate to canvas; the field is public and can be swapped between calls.
 */
public final class GraphicsWrapper {

	// Underlying graphics instance
	public Canvas canvas;

	public GraphicsWrapper(Canvas canvas) {
		this.canvas = canvas;
	}

	//-------------------------------------------------------------------------
	/**
	 * Pass the call down to the Canvas instance.
	 */
	public final void fillRect(int x, int y, int width, int height) {
		canvas.fillRect(x, y, width, height);
	}

	//-------------------------------------------------------------------------
	/**
	 * Pass the call down to the Canvas instance, first casting the
	 * parameter to an ImageWrapper in order to reach its tile.
	 */
	public final void drawImage(Canvas2 image, int x, int y) {
		// Only ImageWrapper works here; any other Canvas2 throws ClassCastException.
		canvas.drawImage(((ImageWrapper) image).image, x, y);
	}

	//-------------------------------------------------------------------------
	/**
	 * Pass the call down to the Canvas instance.
	 */
	public final void setColor(int rgb) {
		canvas.setColor(rgb);
	}

	//-------------------------------------------------------------------------
	/**
	 * Clears an area of the given size at the origin; x and y are ignored.
	 */
	public final void clearRect(int x, int y, int width, int height) {
		canvas.fillRect(0, 0, width, height);
	}
}
