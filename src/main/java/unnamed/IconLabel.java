package unnamed;

import java.util.Vector;

/**
 * Text with an optional icon, placed by MIDP anchor bits (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8,
 * TOP 16, BOTTOM 32). With wrap on the text is broken into lines that fit the width.
 */
final class IconLabel extends LayoutChild {
  private static final int GAP = 2;
  private String text;
  private Tile icon;
  private int iconPosition = 4;
  private int alignment = 20;
  private int stretch;
  private boolean wrap;
  private boolean selected;

  IconLabel() {
    this("");
  }

  IconLabel(String text) {
    this.text = text;
    setFocusable(false);
  }

  public final void setText(String text) {
    this.text = text;
    setLayoutDirty(true);
  }

  public final void setIcon(Tile icon) {
    this.icon = icon;
    setLayoutDirty(true);
  }

  public final void setIconPosition(int anchor) {
    iconPosition = anchor;
  }

  public final void setAlignment(int anchor) {
    alignment = anchor;
  }

  /**
   * Bit 1 grows the label in x and bit 2 in y; the layouts that hold it fill the cell already.
   */
  public final void setStretch(int stretch) {
    this.stretch = stretch;
  }

  public final void setWrap(boolean wrap) {
    this.wrap = wrap;
    setLayoutDirty(true);
  }

  /**
   * A selected label is drawn in the style's highlight colours.
   */
  public final void setSelected(boolean selected) {
    this.selected = selected;
    setFocused(selected);
  }

  protected String getLabelName() {
    return "Label";
  }

  private ToolkitFont getTextFont() {
    ToolkitFont font = getStyle().getFont();
    return font != null ? font : ToolkitFont.getDefault();
  }

  private int getIconWidth() {
    return icon != null ? icon.getWidth() + GAP : 0;
  }

  /**
   * The text in lines: one line, or with wrap on, lines that fit the width left beside the icon.
   */
  private Vector getLines() {
    Vector lines = new Vector();
    String t = text == null ? "" : text;
    int width = getWidth() - getStyle().getInset(1) - getStyle().getInset(3) - getIconWidth();
    if (!wrap || width <= 0) {
      lines.addElement(t);
      return lines;
    }
    ToolkitFont font = getTextFont();
    int start = 0;
    int space = -1;
    for (int i = 0; i < t.length(); i++) {
      if (t.charAt(i) == ' ')
        space = i;
      if (i > start && font.stringWidth(t.substring(start, i + 1)) > width) {
        int end = space > start ? space : i;
        lines.addElement(t.substring(start, end));
        start = space > start ? space + 1 : i;
        space = -1;
      }
    }
    lines.addElement(t.substring(start));
    return lines;
  }

  protected Dimension createRenderer() {
    ToolkitFont font = getTextFont();
    Vector lines = getLines();
    int width = 0;
    for (int i = 0; i < lines.size(); i++)
      width = Math.max(width, font.stringWidth((String) lines.elementAt(i)));
    int height = lines.size() * font.getHeight();
    if (icon != null)
      height = Math.max(height, icon.getHeight());
    Bitmap style = getStyle();
    return new Dimension(width + getIconWidth() + style.getInset(1) + style.getInset(3),
        height + style.getInset(0) + style.getInset(2));
  }

  /**
   * The icon sits on its side, centred in height; the text lines are placed in the rest by the
   * alignment anchor.
   */
  public void accept(Canvas canvas) {
    Bitmap style = getStyle();
    int left = getX() + style.getInset(1);
    int top = getY() + style.getInset(0);
    int width = getWidth() - style.getInset(1) - style.getInset(3);
    int height = getHeight() - style.getInset(0) - style.getInset(2);
    if (icon != null) {
      int iconY = top + (height - icon.getHeight()) / 2;
      if ((iconPosition & 8) != 0) {
        canvas.drawTile(icon, left + width - icon.getWidth(), iconY);
      } else {
        canvas.drawTile(icon, left, iconY);
        left += getIconWidth();
      }
      width -= getIconWidth();
    }
    ToolkitFont font = getTextFont();
    Vector lines = getLines();
    int textHeight = lines.size() * font.getHeight();
    int y = top;
    if ((alignment & 32) != 0)
      y = top + height - textHeight;
    else if ((alignment & 2) != 0)
      y = top + (height - textHeight) / 2;
    canvas.setToolkitFont(font);
    canvas.setColor(selected ? style.getHighlightTextColor() : style.getTextColor());
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      int x = left;
      if ((alignment & 8) != 0)
        x = left + width - font.stringWidth(line);
      else if ((alignment & 1) != 0)
        x = left + (width - font.stringWidth(line)) / 2;
      canvas.drawString(line, x, y + i * font.getHeight());
    }
  }
}
