package unnamed;

/**
 * Utility class for rendering a basic message dialog with one button. 
 * This is a factory class for displaying an message dialog window.
 */
final public class AlertDialogs {
    /**
     * Shared by all calls; each new dialog replaces the buttons and text area of the last one.
     */
    private static NamedItem primaryButton = null;
    private static NamedItem secondaryButton = null;
    private static WrappedTextArea dialog = null;
    private static int result = 0;

	/**
	 * Shows a message box for notification. 
	 * @param title
	 * @param content
	 * @param ok
	 */
    public static void showMessage(final String title, String content, final String ok) {
        primaryButton = new NamedItem(ok);
        dialog = new WrappedTextArea(content, 3, 10);
        dialog.getStyle().setBorder(Border.createEtchedLowered());
        dialog.getStyle().setColor(0xffffff,false);
        dialog.getStyle().setFlag(0, false);
        dialog.setActive(false);
        
        Dialog.showDialog(title, dialog,new NamedItem[] {
                    primaryButton
        },4, null);

    }
    
	/**
	 * Shows a choice dalog with two options. 
	 * @param title
	 * @param content
	 * @param ok
	 * @param cancel
	 * @return
	 */
    public static int showChoice(final String title, String content, final String ok, final String cancel) {
        primaryButton = new OkCommand(ok);
        secondaryButton = new CancelCommand(cancel);
        
        dialog = new WrappedTextArea(content, 3, 10);
        dialog.setActive(false);
        dialog.getStyle().setBorder(Border.createEtchedLowered());
        dialog.getStyle().setColor(0xffffff,false);
        dialog.getStyle().setFlag(0, false);
        
        Dialog.showDialog(title, dialog,new NamedItem[] {
                    primaryButton, secondaryButton
        },2, null);

        // Returns whatever setResult last stored, so it reflects this dialog's choice only if
        // showDialog waits until a button handler has called setResult.
        return result;
    }
    
    
    
    /**
     * Stores the choice read by showChoice and hands the same value back to the caller.
     */
    public static int setResult(final int result) {
        AlertDialogs.result = result;
        return result;
    }
}
