/*
 * A text widget that looks up its text in the theme's string table, and paints and sizes itself
 * through the theme painter. It can also run a timed shift animation: start records a start time
 * and step period, update moves shift by 2 once per elapsed period and advances an animated model,
 * and stop puts shift back to 0. Changing the text or the model invalidates the widget and lays it
 * out again.
 */
package unnamed;

import java.util.Hashtable;

public class Label
  extends LayoutChild
{
  private String text = "";
  private Tile owner;
  /**
   * setAlignment accepts only 1, 3 or 4, and the themed constructor picks 4.
   */
  private int alignment = 1;
  private int mode = 2;
  private int orientation = 3;
  private String logicalName = "Label";
  private int gap = 2;
  private int shift = 0;
  private boolean running = false;
  private boolean enabled = true;
  /**
   * startTime and duration define the current step period that update checks against.
   */
  private long startTime;
  private long duration;
  private boolean increasing;
  private boolean ellipsis = true;
  
  public Label(String text)
  {
    this.text = text;
    loadLocalizedText();
    setFocusable(false);
  }
  
  public Label()
  {
    this("");
  }
  
  public Label(Tile contentRef)
  {
    this("");
    this.owner = contentRef;
  }
  
  public final void setText(String text)
  {
    this.text = text;
    loadLocalizedText();
    invalidate(true);
    refreshLayout();
  }
  
  public final String getText()
  {
    return this.text;
  }
  
  /**
   * Setting the same model again returns early and skips the relayout. A new animated model is
   * registered with the form by onChanged.
   */
  public final void setModel(Tile contentRef)
  {
    if (this.owner == contentRef) {
      return;
    }
    this.owner = contentRef;
    invalidate(true);
    onChanged();
    refreshLayout();
  }
  
  public final Tile getModel()
  {
    return this.owner;
  }
  
  public final void setAlignment(int alignment)
  {
    if ((alignment != 4) && (alignment != 3) && (alignment != 1)) {
      throw new IllegalArgumentException("Alignment can't be set to " + alignment);
    }
    this.alignment = alignment;
  }
  
  public final void setMode(int labelMode)
  {
    this.mode = labelMode;
  }
  
  public final int getMode()
  {
    return this.mode;
  }
  
  public final int getAlignment()
  {
    return this.alignment;
  }
  
  public final void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
  
  public final int getOrientation()
  {
    return this.orientation;
  }
  
  public final int getGap()
  {
    return this.gap;
  }
  
  public void accept(Canvas canvas)
  {
    ThemeRegistry.getInstance().getPainter().paintLabel(canvas, this);
  }
  
  public final int getShift()
  {
    return this.shift;
  }
  
  public final void setShift(int shift)
  {
    this.shift = shift;
  }
  
  /**
   * Does nothing when disabled. A label that is initialized must be on a form and registers with
   * it, otherwise this throws. increasing is always set, so shift moves downward by 2.
   */
  public final void start(long duration, boolean decrease)
  {
    if (!this.enabled) {
      return;
    }
    if (isInitialized())
    {
      Form form;
      if ((form = getForm()) == null) {
        throw new IllegalArgumentException("This method cannot be called before the Label is fully initialized");
      }
      form.addListener(this);
    }
    // Timing starts now, so the first shift comes only after more than duration milliseconds have
    // passed.
    this.startTime = System.currentTimeMillis();
    this.duration = duration;
    this.running = true;
    this.increasing = true;
  }
  
  /**
   * Resetting shift returns the text to its rest position, and update no longer moves it once
   * running is false.
   */
  public final void stop()
  {
    this.running = false;
    this.shift = 0;
  }
  
  public final boolean isRunning()
  {
    return this.running;
  }
  
  /**
   * Only start checks this flag, so disabling the label does not halt a shift that is already
   * running.
   */
  public final void setEnabled(boolean value)
  {
    this.enabled = value;
    super.setEnabled(value);
  }
  
  /**
   * Text too wide for the label is cut and ends with "..." while this is set.
   */
  public final boolean isEllipsis()
  {
    return this.ellipsis;
  }
  
  /**
   * Used by subclasses with a theme logical name. The bitmap for that name takes this label's
   * style painter, and the alignment is set to 4.
   */
  protected Label(String text, String logicalName)
  {
    this.text = text;
    loadLocalizedText();
    setFocusable(false);
    this.logicalName = logicalName;
    Bitmap bitmap;
    (bitmap = ThemeRegistry.getInstance().getBitmap(logicalName)).setPainter(getStyle().getPainter());
    setBitmap(bitmap);
    setAlignment(4);
  }
  
  /**
   * Overflow wrapping is applied only when the label has focus and the theme painter is an
   * ElementRenderer.
   */
  protected final void initialize()
  {
    super.initialize();
    ScrollBarPainter painter;
    if ((hasFocus()) && ((painter = ThemeRegistry.getInstance().getPainter()) instanceof ElementRenderer)) {
      ((ElementRenderer)painter).wrapOverflow(this);
    }
  }
  
  /**
   * After the base handling, adds this label as a form listener only if the model is animated and
   * a form exists.
   */
  protected final void onChanged()
  {
    Form form;
    super.onChanged();
    if ((this.owner != null) && (this.owner.isAnimated()) && ((form = getForm()) != null)) {
      form.addListener(this);
    }
  }
  
  protected Dimension createRenderer()
  {
    return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
  }
  
  protected String getLabelName()
  {
    // A null logical name falls back to "Label".
    return this.logicalName == null ? "Label" : this.logicalName;
  }
  
  protected String describe()
  {
    return super.describe() + ", text = " + this.text + ", gap = " + this.gap;
  }
  
  /**
   * The current text is used as a key into the table. A match replaces the text, while a miss or a
   * missing table leaves it unchanged.
   */
  private void loadLocalizedText()
  {
    Hashtable strings;
    Object localized;
    if ((strings = ThemeRegistry.getInstance().getStrings()) != null) {
      if ((this.text != null) && ((localized = strings.get(this.text)) != null)) {
        this.text = ((String)localized);
      }
    }
  }
  
  /**
   * Compares elapsed time against duration. With duration 100 and increasing set, a call 150 ms
   * after start moves shift from 0 to -2 and restarts the period, while a call at 50 ms changes
   * nothing. Returns true when the base, the model or the shift changed.
   */
  public final boolean update()
  {
    boolean shifted = false;
    if ((this.running) && (this.startTime + this.duration < System.currentTimeMillis()))
    {
      this.startTime = System.currentTimeMillis();
      if (this.increasing) {
        this.shift -= 2;
      } else {
        this.shift += 2;
      }
      shifted = true;
    }
    // The cast to Animation happens only when isAnimated is true, and the model's update runs
    // here, before the return expression.
    int ownerChanged = (this.owner != null) && (this.owner.isAnimated()) && (((Animation)this.owner).update()) ? 1 : 0;
    return (super.update()) || (ownerChanged != 0) || (shifted);
  }
}
