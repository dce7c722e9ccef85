package unnamed;

final class SecondOptionAction extends NamedItem {
    private final SymbolPickerDialog dialog;
    
    SecondOptionAction(final SymbolPickerDialog dlg,final String title) {
        super(title);
        this.dialog = dlg;
    }
    
    /**
     * Selecting this item reports index 1 to the dialog's controller.
     */
    final public void accept(final ObjectHolder display) {
        //notify the listener of choice 2
        SymbolPickerDialog.getController(dialog).onCommand(1);                
    }
}
