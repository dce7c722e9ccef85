package unnamed;

final class FirstOptionAction extends NamedItem {
    private final SymbolPickerDialog dialog;
    
    FirstOptionAction(final SymbolPickerDialog dlg,final String title) {
        super(title);
        this.dialog = dlg;
    }

    /**
     * Selecting this item reports index 0 to the dialog's controller.
     */
    final public void accept(final ObjectHolder display) {
        //notify the listener of choice 1
        SymbolPickerDialog.getController(dialog).onCommand(0);                
    }
}
