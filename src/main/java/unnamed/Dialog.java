package unnamed;

/**
 * A dialog: a form shown modally over the current one. Showing it returns only once one of its
 * commands has been chosen, and returns that command; the dialog then closes itself.
 */
public class Dialog extends Form {
  private NamedItem result;
  private boolean disposed;

  /**
   * The dialog's own background is transparent, so the form behind shows around its box.
   */
  public Dialog(String title) {
    setTitle(title);
    setLayout(new BorderLayoutManager());
    getBitmap().setTransparency(0, false);
  }

  /**
   * Shows the body with the commands in a dialog sized to fit them, and returns the chosen
   * command. The type is the kind of message and changes nothing here.
   */
  public static NamedItem showDialog(String title, LayoutChild body, NamedItem[] commands,
      int type, Tile icon) {
    Dialog dialog = new Dialog(title);
    if (body != null)
      dialog.addChild("Center", body);
    if (icon != null)
      dialog.addChild("East", new Label(icon));
    for (int i = 0; i < commands.length; i++)
      dialog.addCommand(commands[i]);
    return dialog.showPacked();
  }

  /**
   * Centres a box as high as the title, the body and the form's padding, a tenth of the width in
   * from each side. The body is laid out at the box's width first, so its text wraps as shown.
   */
  private NamedItem showPacked() {
    int width = Config.getInstance().getWidth();
    int height = Config.getInstance().getHeight();
    int left = width / 10;
    getContentPanel().getStyle().setMargin(0, 0, left, left);
    relayout();
    int boxHeight = Math.min(height - height / 5 - commandBar.getPreferredHeight(),
        getContentPanel().getPreferredHeight() + title.getPreferredHeight()
        + getStyle().getPadding(0) + getStyle().getPadding(2));
    int top = (height - commandBar.getPreferredHeight() - boxHeight) / 2;
    return placeCommand(top, top, left, left, true);
  }

  /**
   * Shows the dialog with the given margins (top, bottom, left, right) and waits for a command;
   * with includeTitle the title is part of the box.
   */
  public final NamedItem placeCommand(int top, int bottom, int left, int right,
      boolean includeTitle) {
    result = null;
    disposed = false;
    placeOverlay(top, bottom, left, right, includeTitle, true);
    return result;
  }

  /**
   * Any command closes the dialog.
   */
  protected void onCommand(NamedItem command) {
    result = command;
    disposed = true;
    onHide();
  }

  /**
   * True once the dialog has closed.
   */
  public final boolean isSticky() {
    return disposed;
  }

  public final boolean isReady() {
    return disposed;
  }
}
