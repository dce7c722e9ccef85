package unnamed;

/**
 * <p>ScaledLayout class.</p>
 *
 */
public final class ScaledLayout extends Layout {

	private int width;
	private int height;
	
	/**
	 * <p>Constructor for ScaledLayout.</p>
	 *
	 * @param width a int.
	 * @param height a int.
	 */
	private ScaledLayout(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * <p>Constructor for ScaledLayout.</p>
	 *
	 * @param dim a {@link unnamed.Dimension} object.
	 */
	public ScaledLayout(Dimension dim) {
		this(dim.getWidth(), dim.getHeight());
	}

	/** {@inheritDoc} */
	@Override
	public final void layoutChildren(BorderPanel panel) {
		int count = panel.getComponentCount();
		int panelWidth = panel.getWidth();
		int panelHeight = panel.getHeight();
		// A panel with no area, as when hidden or collapsed, keeps its children and its reference
		// size, so the next layout rescales from a size that is not zero.
		if (panelWidth == 0 || panelHeight == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			LayoutChild child = panel.getChild(i);
			// Rescales each position from the stored reference size to the panel's current size,
			// truncating. With width 100, panel width 200 and x 30, newX is 60.
			int newX = (child.getX() * panelWidth) / this.width;
			int newY = (child.getY() * panelHeight) / this.height;
			child.setX(newX);
			child.setY(newY);
			child.setWidth(child.getPrefWidth());
			child.setHeight(child.getPrefHeight());
		}
		// The current size becomes the new reference, so a repeat layout at the same size leaves
		// positions unchanged.
		this.width = panelWidth;
		this.height = panelHeight;
	}

	/** {@inheritDoc} */
	@Override
	public final Dimension computeSize(BorderPanel panel) {
		// The extent is the farthest x plus preferred width, and the same for height. An empty
		// panel returns a freshly constructed Dimension.
		Dimension dimension = new Dimension();
		int count = panel.getComponentCount();
		for (int i = 0; i < count; i++) {
			LayoutChild child = panel.getChild(i);
			dimension.setWidth(Math.max(dimension.getWidth(), child.getX() + child.getPrefWidth()));
			dimension.setHeight(Math.max(dimension.getHeight(), child.getY() + child.getPrefHeight()));
		}
		return dimension;
	}

	/**
	 * <p>isFlexible.</p>
	 *
	 * @return a boolean.
	 */
	public final boolean isFlexible() {
		return true;
	}

}
