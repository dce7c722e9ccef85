/*
 * A focusable label that acts as a button. Pointer down or the fire key (game action 8) sets
 * pressState to 1 and repaints with a pressed border. Pointer up or fire release sets it to 0,
 * repaints and calls onInit, which sends an ObjectHolder wrapping the button to the listeners
 * added through addListener. Both steps do nothing while the button is disabled.
 */
package unnamed;

public class ButtonWidget extends Label implements ActionSource
{
  private EventDispatcher pressBroadcaster = new EventDispatcher();

  /**
   * 2 before any press, 1 while held, 0 after a release; markPressed restores 2 and
   * resetPressState sets 0.
   */
  private int pressState = 2;
  private Tile icon;
  private Tile iconPressed;

  public ButtonWidget()
  {
    this("");
  }

  public ButtonWidget(String text)
  {
    this(text, null);
  }

  public ButtonWidget(Tile icon)
  {
    this("", icon);
  }

  public ButtonWidget(String text, Tile icon)
  {
    super(text);
    setFocusable(true);

    setModel(icon);

    this.icon = icon;

    // Both states use the same tile until setIconPressed gives a separate one.
    this.iconPressed = icon;
  }

  public final boolean isPressed()
  {
    return this.pressState == 1;
  }

  public final int getPressState()
  {
    return this.pressState;
  }

  public final Tile getIcon()
  {
    return this.icon;
  }

  public final Tile getIconPressed()
  {
    return this.iconPressed;
  }

  public void setIconPressed(Tile th)
  {
    this.iconPressed = th;
    setLayoutDirty(true);
    repaint();
  }

  public final void addListener(ActionListener listener) {
    this.pressBroadcaster.addListener(listener);
  }

  public final void removeListener(ActionListener listener) {
    this.pressBroadcaster.removeListener(listener);
  }

  public final void onKeyPress(int keyCode)
  {
    keyCode = Config.getInstance().getGameAction(keyCode);

    // Game action 8 presses the button on key down and releases it on key up; the form runs no
    // select command for it.
    handled = keyCode == 8;
    if (keyCode == 8) press();
  }

  public final void onKeyRelease(int keyCode)
  {
    keyCode = Config.getInstance().getGameAction(keyCode);

    if (keyCode == 8) reload();
  }

  public final void onMouseDown(int mouseX, int mouseY)
  {
    press();
  }

  /**
   * The release is not tied to the pointer position, so lifting anywhere after a press on the
   * button still fires it.
   */
  public final void onMouseUp(int mouseX, int mouseY)
  {
    reload();
  }

  public void accept(Canvas g)
  {
    ThemeRegistry.getInstance().getPainter().paintButton(g, this);
  }

  protected void onInit() {
    super.onInit();
    this.pressBroadcaster.dispatchEvent(new ObjectHolder(this));
  }

  protected final void press()
  {
    if (isEnabled()) {
      this.pressState = 1;
      repaint();
    }
  }

  protected void reload() {
    if (isEnabled()) {
      this.pressState = 0;
      repaint();
      onInit();
    }
  }

  /**
   * Runs a full press and release, so listeners are notified once if the button is enabled.
   */
  protected final void click()
  {
    press();
    reload();
  }

  protected final boolean isEnabledOnPress()
  {
    return true;
  }

  protected final void resetPressState()
  {
    this.pressState = 0;
  }

  protected final void markPressed() {
    this.pressState = 2;
  }

  protected String getLabelName()
  {
    return "Button";
  }

  protected Dimension createRenderer()
  {
    return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
  }

  /**
   * Only state 1 swaps in the pressed variant of the style's border.
   */
  protected final Border getBorder() {
    if (this.pressState != 1) return super.getBorder();
    return getStyle().getBorder().createPressed();
  }
}
