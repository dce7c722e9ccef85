package unnamed;

/**
 * <p>ScrollPane class.</p>
 *
 */
public final class ScrollPane extends BaseComponent {
	private ActionListener activeView = null;
	private final MenuLayer viewHelper = new MenuLayer(this);
	private EventForwarder eventHandler = new EventForwarder(this);
	public BorderLayoutPanel form = null;
	private boolean firstPaint = true;
	
	/**
	 * <p>Constructor for ScrollPane.</p>
	 *
	 * @param form a {@link unnamed.BorderLayoutPanel} object.
	 * @param items an array of {@link unnamed.MenuItem} objects.
	 */
	public ScrollPane(BorderLayoutPanel form, MenuItem[] items) {
		this.form = form;
		this.selected = true;
		for (int i = 0; i < items.length; i++) {
			items[i].parent = this;
			items[i].selected = false;
		}
		this.container = new MenuScreen(this, items);
		this.container.addListener(eventHandler);
	}
	
	/**
	 * <p>refresh.</p>
	 *
	 * @param x a int.
	 * @param y a int.
	 */
	public final void refresh(int x, int y) {
		swapSelection();
		// On the first call only, layout and commit run twice; every later call runs them once.
		if (this.firstPaint) {
			this.firstPaint = false;
			 // Force layout
			layoutContent(x, y);
			this.viewHelper.relayout();
			this.viewHelper.onShow();
		}
		layoutContent(x, y);
		this.viewHelper.relayout();
		this.viewHelper.onShow();
	}
	
	/**
	 * <p>Setter for the field <code>activeView</code>.</p>
	 *
	 * @param activeView a {@link unnamed.ActionListener} object.
	 */
	public final void setActiveView(ActionListener activeView) {
		this.activeView = activeView;
	}
	
	private void layoutContent(int x, int y) {
		this.viewHelper.refresh();
		if (this.container != null) {
			Dimension dimension = this.container.getPreferredSize();
			int bottomHeight = this.form.getBottomHeight();
			int maxX = this.form.getWidth();
			// The usable height leaves out the bottom area that form reports.
			int maxY = this.form.getHeight() - bottomHeight;
			int clampedX = x;
			int clampedY = y;
			// Only the right and bottom edges are pulled back. For example, with maxX 240, width
			// 100 and x 200, clampedX becomes 140. A position already inside the area is kept as
			// given.
			if (x + dimension.getWidth() > maxX) {
				clampedX = maxX - dimension.getWidth();
			}
			if (y + dimension.getHeight() > maxY) {
				clampedY = maxY - dimension.getHeight();
			}
			this.container.setX(clampedX);
			this.container.setY(clampedY);
			this.viewHelper.addChild(this.container);
		}
	}
	
	/**
	 * Clears the container's two transitions and shows it without them, then puts the same
	 * transitions back. The container is not shown again afterwards.
	 */
	private void swapSelection() {
		Overlay sideItem = this.form.getMenu();
		Overlay bottomItem = this.form.getAlertBar();
		this.form.setMenu(null);
		this.form.setAlertBar(null);
		this.form.onShow();
		this.form.setMenu(sideItem);
		this.form.setAlertBar(bottomItem);
	}

	/**
	 * <p>refreshSelection.</p>
	 *
	 * @param pane a {@link unnamed.ScrollPane} object.
	 */
	public static void refreshSelection(ScrollPane pane) {
		pane.swapSelection();
	}

	/**
	 * <p>Getter for the field <code>activeView</code>.</p>
	 *
	 * @param pane a {@link unnamed.ScrollPane} object.
	 * @return a {@link unnamed.ActionListener} object.
	 */
	public static ActionListener getActiveView(ScrollPane pane) {
		return pane.activeView;
	}

	/**
	 * <p>hitTest.</p>
	 *
	 * @param pane a {@link unnamed.ScrollPane} object.
	 * @param x a int.
	 * @param y a int.
	 * @return a boolean.
	 */
	public static boolean hitTest(ScrollPane pane, int x, int y) {
		// Only MenuScreen children count toward a hit.
		int count = pane.viewHelper.getContentPanel().getComponentCount();
		for (int idx = 0; idx < count; idx++) {
			LayoutChild child;
			if ((child = pane.viewHelper.getContentPanel().getChild(idx)) instanceof MenuScreen) {
				// The hit area is 2 pixels larger on every side. A child at (10,10) sized 50x20 is
				// tested as (8,8,54,24).
				if (new Rectangle(child.getX() - 2, child.getY() - 2, child.getWidth() + 4, child.getHeight() + 4).containsPoint(x, y))
					return true;
			}
		}
		return false;
	}
}
