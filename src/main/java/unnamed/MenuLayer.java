package unnamed;

/**
 * Overlay layer.
 */
public final class MenuLayer extends Form
{
	private final ScrollPane owner;
	private Rectangle bounds;

	/**
	 *  Applys the command mode to the menu.
	 *
	 * @param mask bit flags of command mode 
	 */
	public final void onKeyPress(final int mask)
	{
		// The soft keys belong to the owner's form; every other mask is handled by this form.
		if (mask == KEY_LEFT_SOFT || mask == KEY_RIGHT_SOFT)
		{
			owner.form.onKeyPress(mask);
		}
		else
		{
			super.onKeyPress(mask);
		}
	}

	/**
	 *  Clears the command mode of the menu.
	 *
	 * @param mask bit flags of command mode 
	 */
	public final void onKeyRelease(final int mask)
	{
		if (mask == KEY_LEFT_SOFT || mask == KEY_RIGHT_SOFT)
		{
			owner.form.onKeyRelease(mask);
		}
		else
		{
			super.onKeyRelease(mask);
		}
	}

	/**
	 *  Dispatches the drag event to the owning component.
	 *
	 * @param x the horizontal position at canvas
	 * @param y the vertical position at canvas
	 */
	public final void onMouseDrag(final int x, final int y)
	{
		// check if this event should be dispatched to background menu
		if (bounds.containsPoint(x, y) == false && ScrollPane.hitTest(owner, x, y))
		{
			// A point outside the bottom strip that still hits the owner goes to the base form
			// handler.
			super.onMouseDrag(x, y);
			return;
		}
		// The selection is refreshed before the container sees the drag.
		ScrollPane.refreshSelection(owner);
		owner.form.onMouseDrag(x, y);
	}

	/**
	 * Dispatches the pointer release event to the owning component.
	 * <p>
	 * 
	 * @param x
	 *            the horizontal position at canvas
	 * @param y
	 *            the vertical position at canvas
	 */
	public final void onMouseUp(final int x, final int y)
	{
		// check if this event should be dispatched to background menu
		if (bounds.containsPoint(x, y) == false && ScrollPane.hitTest(owner, x, y))
		{
			super.onMouseUp(x, y);
			return;
		}
		ScrollPane.refreshSelection(owner);
		owner.form.onMouseUp(x, y);
	}

	/**
	 * Shows the layer at once: the owner's container has no transition while the layer is shown.
	 */
	public final void onShow()
	{
		final Overlay menu = owner.form.getMenu();
		final Overlay alertBar = owner.form.getAlertBar();
		owner.form.setMenu(null);
		owner.form.setAlertBar(null);
		super.onShow();
		owner.form.setMenu(menu);
		owner.form.setAlertBar(alertBar);
	}

	/**
	 * Constructs the overlay.
	 * 
	 * @param owner
	 *            The component that owns this back layer
	 */
	public MenuLayer(ScrollPane owner)
	{
		this.owner = owner;
		// Everything is sized to the full canvas.
		final Dimension canvasSize = new Dimension(Config.getInstance().getCanvasWidth(), Config.getInstance().getCanvasHeight());
		this.setLayout(new ScaledLayout(canvasSize));
		// Clears the image and sets transparency 0 on the background, the content and the command
		// bar, so the menu shows over the last picture of the screen below.
		getBackground().setImage(null, false);
		getBackground().setTransparency(0, false);
		getContentPanel().getStyle().setTransparency(0, false);
		getCommandFont().setImage(null, false);
		getCommandFont().setTransparency(0, false);
		// A strip 26 pixels high along the bottom. On a 240×320 canvas it covers y 294 to 320, and
		// points there always go to the container.
		bounds = new Rectangle(0, canvasSize.getHeight() - 26, canvasSize.getWidth(), 26);
	}
}
