package unnamed;

/**
 * A component renderer that draws image based on a painter.
 */
final public class BackgroundPainter implements Painter
{
	private boolean offsetMode;
	private Form layerA;
	private Form layerB;
	private final LayoutChild source;
	private Painter next;

	public BackgroundPainter(LayoutChild l)
	{
		this.source = l;
	}

	public BackgroundPainter(LayoutChild l, Form layerA, Painter next)
	{
		this.source = l;
		this.next = next;
		this.layerA = layerA;
	}

	public final void enableOffset(final boolean b)
	{
		this.offsetMode = b;
	}

	public final void setOverlay(Form g)
	{
		this.layerB = g;
	}

	/**
	 * Paints the painter. In the simplest case, the all specify region should be
	 * pained, but complex painters may use knowledge of the painting bounds to
	 * make the redrawing more efficiently.
	 * 
	 * @param g
	 *            the graphics context on which to paint
	 * @param bounds
	 *            the bounds of the painting region
	 */
	final public void draw(Canvas g, final Rectangle bounds)
	{
		// With a next painter, the overlay and contents are drawn and the source background is
		// not.
		if (next != null)
		{
			if (layerB != null)
			{
				// The overlay is painted first so the contents appear on top.
				layerB.paintTo(g);
			}

			final Dimension rep = bounds.getSize();

			final int width = rep.getWidth();
			final int height = rep.getHeight();
			final int xCoord = bounds.getX();
			final int yCoord = bounds.getY();

			// to draw the contents
			if (this.offsetMode == false)
			{
				next.draw(g, new Rectangle(xCoord, yCoord, width, height));
			}
			else
			{
				final int clipWidth = layerA.getWidth();
				final int clipHeight = layerA.getHeight();
				// Cancels the vertical translation so next draws from the origin at layerA's size;
				// it is restored afterwards.
				final int yOffset = g.getTranslateY();
				g.translate(0, -yOffset);
				next.draw(g, new Rectangle(0, 0, clipWidth, clipHeight));
				g.translate(0, yOffset);
			}
			return;
		}
		final Bitmap bgImg = source.getBackground();
		final int xCoord = bounds.getX();
		final int yCoord = bounds.getY();
		final int width = bounds.getSize().getWidth();
		final int height = bounds.getSize().getHeight();

		// An empty or negative area draws nothing.
		if (width <= 0 || height <= 0)
		{
			return;
		}
		// paint background
		final Tile pattern = bgImg.getImage();

		if (pattern == null)
		{
			// The focus color applies only when the source is both focused and enabled.
			if (source.hasFocus() == true && source.isEnabled() == true)
			{
				g.setColor(bgImg.getFocusColor());
				g.fillRect(xCoord, yCoord, width, height, bgImg.getFillStyle());
			}
			else
			{
				g.setColor(bgImg.getColor());
				g.fillRect(xCoord, yCoord, width, height, bgImg.getFillStyle());
			}
		}
		else
		{
			if (source.getBackground().isStretched() == true)
			{
				// Rescales only when the size differs and stores the result, so later draws with
				// the same bounds reuse it.
				if (pattern.getWidth() != width || pattern.getHeight() != height)
				{
					// rescale the image to the bounds
					final Tile t = pattern.scale(width, height);
					bgImg.setImage(t, true);
				}
				g.drawImage(bgImg.getImage(), xCoord, yCoord);
			}
			else
			// draw tiles
			{
				final int tWidth = pattern.getWidth();
				final int tHeight = pattern.getHeight();
				// Tiles start at the bounds origin, and the last row and column may overhang. Tile
				// width and height must be positive for the loops to end.
				for (int x = 0; x < width; x += tWidth)
				{
					for (int y = 0; y < height; y += tHeight)
					{
						g.drawImage(bgImg.getImage(), xCoord + x, yCoord + y);
					}
				}
			}
		}
	}
}
