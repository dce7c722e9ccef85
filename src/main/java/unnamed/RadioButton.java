package unnamed;

/**
 * A simple radio button control which derives from the ButtonWidget implementation.
 * Pressing it toggles its selection state.
 */
public final class RadioButton extends ButtonWidget {

	/** Is the radio button selected for use? */
	private boolean selected = false;

	//-------------------------------------------------------------------------
	/**
	 * Constructor.
	 *
	 * @param text button label
	 */
	private RadioButton(final String text) {
		// The constructors taking text are private, so every instance starts with an empty label.
		this(text, null);
	}

	/** * Constructor. */
	public RadioButton() {
		this("");
	}

	//-------------------------------------------------------------------------
	/**
	 * Constructor.
	 *
	 * @param text button label
	 * @param image button image
	 */
	private RadioButton(final String text, final Tile image) {
		super(text, null);
	}

	public final String toString() {
		String rv;
		// E.g. label "On" gives "Radio Button On".
		rv = new StringBuffer().append("Radio Button ").append(getText()).toString();

		return rv;
	}

	//-------------------------------------------------------------------------
	/**
	 * @return Returns selection state
	 */
	public final boolean isSelected() {
		return selected;
	}

	//-------------------------------------------------------------------------
	/**
	 * Paints the button with the current renderer.
	 */
	public final void accept(final Canvas canvas) {
		// Painting and sizing both go to the current theme renderer, so a theme change affects
		// both.
		ThemeRegistry.getInstance().getPainter().paintRadioButton(canvas, this);
	}

	/** * Returns the label name of this control. */
	protected final String getLabelName() {
		// The same name is returned for every instance regardless of its label.
		return "RadioButton";
	}

	//-------------------------------------------------------------------------
	/**
	 * Flip the selection state when button is pressed.  Calls the inherited
	 * 'on button pressed' handler.
	 */
	protected final void reload() {
		// The state is flipped before the inherited handler runs, so that handler already sees the
		// new state.
		selected = !selected;
		super.reload();
	}

	//-------------------------------------------------------------------------
	/**
	 * Lets the current renderer compute the size of the button.
	 */
	protected final Dimension createRenderer() {
		return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
	}

	//-------------------------------------------------------------------------
	/**
	 * Calls the inherited initialization.
	 */
	protected final void onInit() {
		super.onInit();
	}
}
