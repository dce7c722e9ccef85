package unnamed;

final public class SelectableCheckBox extends ButtonWidget {


    /** Whether the checkbox is checked */
    private boolean          checked;
    
    public SelectableCheckBox(final String labelName){
        this(labelName, null);
    }
    
    
    public SelectableCheckBox() {
        this("");
    }
    
	/**
	 * Every checkbox starts unchecked.
	 */
	private SelectableCheckBox(String tag, Tile tile) {
		super(tag, null);
		this.checked = false;
	}
    
    
    
    /**
     * Returns whether the checkbox is currently checked
     *
     * @return boolean
     */
    final public boolean isChecked() {
        return( checked );
    }


    /**
     * Sets the checked state of the checkbox
     *
     * @param checked whether checkbox is checked
     */
    final public void setChecked( boolean checked ) {
        this.checked = checked;
        // Repainting makes the new state visible.
        repaint();
    }


    
    final public void accept(Canvas display) {
        ThemeRegistry.getInstance().getPainter().paintCheckBox(display, this);
    }


    
    /**
     * Returns the type name of this widget
     *
     * @return String
     */
    final protected String getLabelName() {
        // The type name is fixed and does not depend on the label.
        return "CheckBox";
    }

 
 
    /**
     * Toggles the checked state when pressed
     */
    final protected void reload() {
        // The state flips only while the widget is pressed, before the base class runs its own
        // handling.
        if( isPressed() ) {
            checked = !checked;
        }
        super.reload();
    }


    /**
     * Measures this widget with the current theme renderer
     *
     * @return Dimension
     */
    final protected Dimension createRenderer() {
        return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
    }
    
    
    /**
     * Create a simple string description of this widget.
     *
     * @return String
     */
    final protected String describe() {
        // Appends the checked state to the base description.
        return super.describe() + ", selected = " + checked;
    }
}
