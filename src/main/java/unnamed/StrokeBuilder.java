package unnamed;

/**
 * The virtual brush to control which layer to paint on and which pattern to paint with.
 */
final public class StrokeBuilder
{
	private BrushSettings settings;
	private SpanRasterizer stroke = new SpanRasterizer();
	private AffineMatrix pendingPath = null;

	/**
	 * Constructs an unitialized stroke builder.
	 */
	public StrokeBuilder()
	{
		this.initDefaults();
	}

	/**
	 * Constructs a stroke builder with an easel of the specified size.
	 * <p>
	 * @param w the width of the easel 
	 * @param h the height of the easel 
	 */
	public StrokeBuilder(int w, int h)
	{
		this.initDefaults();
		stroke.setSize(w, h, w);
	}

	public final int[] getPixels()
	{
		return stroke.pixels;
	}

	/**
	 * Gets the brush settings.
	 * <p>
	 * @return the settings of the stroke 
	 */
	public final BrushSettings getSettings()
	{
		return this.settings;
	}

	public final void fill(int color)
	{
        stroke.fill(color);
	}

	/**
	 * Renders the stroke of the specified path.
	 * <p>
	 * @param path the path to stroke
	 */
	public final void drawPath(final PathBuilder path)
	{
		// A dash pattern is split into pieces first, and each piece is stroked on its own.
		if (settings.dashes != null)
		{
			// Caps and join are set to 1, so dashes get no end caps, and the source and size are
			// kept.
			final BrushSettings s = new BrushSettings(settings.source, settings.size, 1, 1, 1);
			s.dashes = settings.dashes;

			final PathBuilder p = (new DashedPath(path, s.dashes, 0)).dash();
			this.stroke.render(p.transform(s), null, settings.source, 2);
		}
		else
		{
			stroke.render(path.transform(settings), null, settings.source, 2);
		}
	}

	public final void setClip(int x, int y, int w, int h)
	{
		stroke.setClip(x, y, w, h);
	}

	/**
	 * Strokes the line between two pixel positions with the style's brush, which stays the
	 * brush of this builder.
	 */
	public final void drawLine(Style style, int x0, int y0, int x1, int y1)
	{
		this.settings = Style.getBrush(style);
		drawPath(PathBuilder.createLine(x0 << 16, y0 << 16, x1 << 16, y1 << 16));
	}

	private void initDefaults()
	{
		// The default brush has size 65536 and index 0.
		this.settings = new BrushSettings(0, 65536);
		new IndexValue(0);
	}
}
