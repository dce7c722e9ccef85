package unnamed;

public final class MenuItem extends BaseComponent {

	/** * Position of this menu item in its containing screen. */
	private int index;

	/** Expanded flag. */
	private boolean expanded = false;

	/** Selectable flag. */
	private boolean selectable = false;

	/**
	 * If this MenuItem is a submenu entry of another MenuItem, this field
	 * references that item.
	 */
	public BaseComponent parent = null;

	//-------------------------------------------------------------------------
	/**
	 * MenuItem constructor which sets the MenuItem's sequence index in the MenuScreen.
	 *
	 * @param index Sequence number in MenuScreen
	 * @param label Menu item name
	 */
	public MenuItem(final int index, final String label) {
		// Index is set after delegating; the label-only constructor leaves it at 0.
		this(label);
		this.index = index;
	}

	//-------------------------------------------------------------------------
	/**
	 * MenuItem constructor which attaches a child MenuScreen if provided.
	 *
	 * @param index Sequence number in MenuScreen
	 * @param label Menu item name
	 * @param childItems Child MenuItem list for sub-menu
	 */
	public MenuItem(final int index, final String label, final MenuItem[] childItems) {
		this(label, childItems);
		this.index = index;
	}

	//-------------------------------------------------------------------------
	/**
	 * MenuItem constructor which attaches the child MenuScreen if an array of
	 * MenuItems is provided.
	 *
	 * @param name          The menu label
	 * @param children      The child menu items
	 */
	private MenuItem(final String name, final MenuItem[] children) {
		// name is inherited from BaseComponent.
		this.name = name;

		// Null children gives a plain item; an empty array still gets a MenuScreen.
		if (children != null) {
			// An item with children is marked selected and gets a MenuScreen as its container.
			selected = true;
			super.container = new MenuScreen(this, children);
			// Each child points back here so a submenu can reach its owner; a null element throws
			// NullPointerException.
			for (int ii = 0; ii < children.length; ii++) {
				children[ii].parent = this;
			}
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * MenuItem constructor with a simple string text label as a parameter.
	 *
	 * @param label Menu label string
	 */
	public MenuItem(final String label) {
		name = label;
	}

	//----------------------- Getters

	//-------------------------------------------------------------------------
	/**
	 * Return the menu item's sequence number in its containing screen.
	 *
	 * @return the menu item's sequence number
	 */
	public final int getIndex() {
		return index;
	}
}
