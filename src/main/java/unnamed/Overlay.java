package unnamed;

/**
 * A transition between two screens: init names them, attach starts it, isShown steps it and tells
 * whether it still runs, paint draws the current frame and dispose lets both go.
 */
public abstract class Overlay {
  protected LayoutChild source;
  protected LayoutChild destination;

  public void init(LayoutChild from, LayoutChild to) {
    source = from;
    destination = to;
  }

  public void attach() {
  }

  public abstract boolean isShown();

  public abstract void paint(Canvas canvas);

  public void dispose() {
    source = null;
    destination = null;
  }
}
