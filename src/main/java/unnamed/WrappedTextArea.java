package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.TextField;

/**
 * Multi-line text, broken into lines at spaces and line breaks to fit the width. While active,
 * fire or a tap edits the text in the platform's text editor.
 */
public class WrappedTextArea extends LayoutChild {
  private String text;
  // the rows shown; 1 makes a one-line field that never wraps
  private int rows;
  // the width in "W" characters
  private int columns;
  // the TextField constraints of the editor; PASSWORD draws the text as '*'
  private int constraint = TextField.ANY;
  private int maxSize = 124;
  private boolean active;
  private Vector lines;
  private int linesWidth;

  public WrappedTextArea() {
    this("", 1, 1);
  }

  public WrappedTextArea(String text, int rows, int columns) {
    this.text = text;
    this.rows = rows;
    this.columns = columns;
    setActive(true);
  }

  public final String getText() {
    return text;
  }

  public final void setText(String text) {
    this.text = text;
    lines = null;
    setLayoutDirty(true);
    repaint();
  }

  public final int getMaxRows() {
    return columns;
  }

  public final void setMaxRows(int columns) {
    this.columns = columns;
    setLayoutDirty(true);
  }

  /**
   * The rows to show: at least the wrapped lines of a multi-line area.
   */
  public final int getLineCount() {
    if (rows == 1)
      return 1;
    return Math.max(rows, countLines());
  }

  public final int countLines() {
    return wrap().size();
  }

  public final String getLine(int index) {
    return (String) wrap().elementAt(index);
  }

  public final int getOffset() {
    return constraint;
  }

  /**
   * The gap between two lines.
   */
  public final int getPadding() {
    return 2;
  }

  /**
   * Only an active area can be focused and edited.
   */
  public final void setActive(boolean active) {
    this.active = active;
    setFocusable(active);
  }

  /**
   * Fire on an active area opens its editor on release, so the form runs no select command for it.
   */
  public void onKeyPress(int keyCode) {
    handled = active && Config.getInstance().getGameAction(keyCode) == 8;
  }

  public void onKeyRelease(int keyCode) {
    if (active && Config.getInstance().getGameAction(keyCode) == 8)
      Config.getInstance().editText(this, Math.max(maxSize, text.length()), constraint);
  }

  public void onMouseUp(int x, int y) {
    if (active)
      Config.getInstance().editText(this, Math.max(maxSize, text.length()), constraint);
  }

  public void accept(Canvas canvas) {
    ThemeRegistry.getInstance().getPainter().paintTextArea(canvas, this);
  }

  protected Dimension createRenderer() {
    return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
  }

  protected String getLabelName() {
    return "TextArea";
  }

  /**
   * Breaks the text to the width inside the insets, or to the column width before the area has
   * one. The lines are kept until the text or the width changes.
   */
  private Vector wrap() {
    Bitmap style = getStyle();
    ToolkitFont font = style.getFont();
    if (font == null)
      font = ToolkitFont.getDefault();
    int width = getWidth() > 0
        ? getWidth() - style.getInset(1) - style.getInset(3)
        : font.stringWidth("W") * columns;
    if (lines != null && width == linesWidth)
      return lines;
    lines = new Vector();
    linesWidth = width;
    String t = text == null ? "" : text;
    if (rows == 1) {
      lines.addElement(t);
      return lines;
    }
    int start = 0;
    int space = -1;
    for (int i = 0; i <= t.length(); i++) {
      char c = i < t.length() ? t.charAt(i) : '\n';
      if (c == '\n') {
        lines.addElement(t.substring(start, i));
        start = i + 1;
        space = -1;
      } else if (i > start && font.stringWidth(t.substring(start, i + 1)) > width) {
        // break after the last space of the line, or before this character when there is none
        if (space > start) {
          lines.addElement(t.substring(start, space));
          start = space + 1;
        } else {
          lines.addElement(t.substring(start, i));
          start = i;
        }
        space = c == ' ' ? i : -1;
      } else if (c == ' ') {
        space = i;
      }
    }
    return lines;
  }
}
