/*
 * Paints and sizes label-based widgets, combo boxes, item lists and text areas on a Canvas, and
 * starts or stops text scrolling for labels whose text overflows. Paint methods for labels,
 * buttons, check boxes and radio buttons go through drawItemContent, which places an optional
 * indicator tile, the icon and the text by alignment and orientation, then hands each text run to
 * drawTextLine for clipping, scroll shift and ellipsis. Preferred-size methods for those widgets
 * go through measureContent, which adds icon, text, indicator, gap and inset sizes. The check and
 * radio tile pairs are shared state: when set they replace the vector-drawn box or circle in
 * painting, sizing and overflow checks. Insets 0 and 2 are applied vertically and insets 1 and 3
 * horizontally throughout.
 */
package unnamed;

public class ElementRenderer extends ScrollBarPainter {
	
	/**
	 * Index 0 holds the unchecked tile and index 1 the checked one; null makes paintCheckBox draw
	 * a scaled box instead.
	 */
	private Tile[] checkIcons = null;
	/**
	 * Tile drawn as the combo box arrow; when set, its width also sets the width of the arrow
	 * area.
	 */
	private Tile defaultIcon = null;
	/**
	 * Index 0 holds the unselected tile and index 1 the selected one; null makes paintRadioButton
	 * draw a circle instead.
	 */
	private Tile[] radioIcons = null;
	/**
	 * Delay handed to Label.start when wrapOverflow finds text wider than its room.
	 */
	private long delayMillis = 50L;
	/**
	 * Only gates onLayout; the paint and size methods ignore it.
	 */
	private boolean enabled = true;

	/**
	 * Attaches this renderer to Label elements while enabled; other element types are left
	 * untouched.
	 */
	public final void onLayout(LayoutChild element) {
		if (enabled) {
			if (element instanceof Label) {
				Label label = (Label) element;
				label.setRenderer(this);
			}
		}
	}
	
	/**
	 * Storing unchecked at 0 and checked at 1 lets callers index with isChecked() ? 1 : 0. A null
	 * for either argument clears the pair, so tiles are used only when both exist.
	 */
	public final void setCheckIcons(Tile checked, Tile unchecked) {
		if (checked == null || unchecked == null) {
			checkIcons = null;
		}
		else {
			checkIcons = new Tile[] {
				unchecked, checked
			};
		}
	}
	
	public final void setDefaultIcon(Tile icon) {
		defaultIcon = icon;
	}

	/**
	 * Same layout as the check pair: the selected tile goes at index 1 so isSelected() ? 1 : 0
	 * picks it.
	 */
	public final void setRadioIcons(Tile selected, Tile unselected) {
		if (selected == null || unselected == null) {
			radioIcons = null;
		}
		else {
			radioIcons = new Tile[] {
				unselected, selected
			};
		}
	}

	/**
	 * Buttons get the icon for their press state, no indicator tile and no extra left offset.
	 */
	public final void paintButton(Canvas canvas, ButtonWidget w) {
		Tile icon = selectIcon(w);
		drawItemContent(canvas, w, icon, null, 0);
	}
	
	public final void paintCheckBox(Canvas canvas, SelectableCheckBox w) {
		if (checkIcons != null) {
			Tile icon = selectIcon(w);
			drawItemContent(canvas, w, icon, checkIcons[(w.isChecked() ? 1 : 0)], 0);
		}
		else {
			// Without tiles the box fits a square whose side is the widget height, and the text is
			// pushed right by that same width.
			Bitmap style = w.getStyle();
			int w1 = w.getHeight();
			int h = w.getHeight();
			Tile icon = selectIcon(w);
			drawItemContent(canvas, w, icon, null, w1);
			int color = 0;
			if (w.isFocused()) {
				canvas.setColor(style.getHighlightTextColor());
				color = style.getHighlightColor();
			}
			else {
				canvas.setColor(style.getTextColor());
				color = style.getColor();
			}
			int originX = w.getX() + style.getInset(1);
			// Centers the box vertically in the content area: y 10, insets 2 and 2, height 20
			// gives 10 + 2 + 8 - 10 = 10.
			int originY = w.getY() + style.getInset(0) + (w.getHeight() - style.getInset(0) - style.getInset(2))/2 - h/2;
			canvas.translate(originX, originY);
			// Box coordinates are on a 16-unit grid scaled to the widget height; at height 32 this
			// yields x 2, y 8, width 22 (21.9 rounds up) and height 20.
			int x = scaleRound(1.04f, 16, w1);
			int derivedY = scaleRound(4f, 16, h);
			int boxWidth = scaleRound(10.9515f, 16, w1);
			int boxHeight = scaleRound(10f, 16, h);
			// The gradient is inset one pixel so the rounded outline drawn next stays visible
			// around it.
			canvas.fillGradientRect(color, shadeColor(color), x + 1, derivedY + 1, boxWidth - 2, boxHeight - 1, false);
			canvas.drawRoundRect(x, derivedY, boxWidth, boxHeight, 5, 5);
			if (w.isChecked()) {
				// The mark is drawn twice: first in 0x111111 one pixel lower as a shadow, then in
				// the text color on top, with color and translation put back in between.
				int previous = canvas.getColor();
				canvas.setColor(0x111111);
				canvas.translate(0, 1);
				drawCheckMark(canvas, w1, h);
				canvas.setColor(previous);
				canvas.translate(0, -1);
				drawCheckMark(canvas, w1, h);
			}
			// Undoes the origin shift so later drawing on the same canvas uses widget coordinates
			// again.
			canvas.translate(-originX, -originY);
		}
	}
	
	/**
	 * Labels draw their model tile directly, with no press-state selection.
	 */
	public final void paintLabel(Canvas canvas, Label w) {
		drawItemContent(canvas, w, w.getModel(), null, 0);
	}

	public final void paintRadioButton(Canvas canvas, RadioButton w) {
		if (radioIcons != null) {
			drawItemContent(canvas, w, selectIcon(w), radioIcons[(w.isSelected() ? 1 : 0)], 0);
		}
		else {
			Bitmap style = w.getStyle();
			int h = w.getHeight();
			// Text is shifted by the widget height plus gap to leave room for the circle.
			drawItemContent(canvas, w, selectIcon(w), null, w.getHeight() + w.getGap());
			if (w.isFocused()) {
				canvas.setColor(style.getHighlightTextColor());
			}
			else {
				canvas.setColor(style.getTextColor());
			}
			// The circle diameter is the height minus the vertical insets, e.g. height 24 with
			// insets 3 and 3 gives 18; startAngle holds the circle's top y, not an angle.
			h = h - (style.getInset(0) + style.getInset(2));
			int x = w.getX() + style.getInset(1);
			int startAngle = w.getY() + style.getInset(0);
			canvas.drawOval(x, startAngle, h, h, 0, 360);
			if (w.isSelected()) {
				int previous = canvas.getColor();
				int color = shadeColor(previous);
				// The selected dot sits 3 pixels inside the ring with diameter h - 5, shaded from
				// the current color.
				canvas.fillGradientOval(previous, color, x + 3, startAngle + 3, h - 5, h - 5);
			}
		}
	}
	
	/**
	 * Draws the background, the selected item through the cell factory into the space left of the
	 * arrow, then the arrow area at the right edge.
	 */
	public final void paintComboBox(Canvas canvas, ComboBoxWidget w) {
		Bitmap style = w.getStyle();
		int left = style.getInset(1);
		int mixedWidth = style.getInset(3);
		paintBackground(canvas, (LayoutChild) w);
		ListModel items = w.getItems();
		CellFactory factory = w.getCellFactory();
		Object item = items.getItem(items.getSelectedIndex());
		int arrowSize = 0;
		if (defaultIcon != null) {
			arrowSize = defaultIcon.getWidth();
		}
		else {
			arrowSize = style.getFont().getHeight();
		}
		// modelWidth is the arrow area width: the icon width if set, else the font height.
		int modelWidth = arrowSize;
		if (items.size() > 0) {
			LayoutChild child = factory.createCell(item, items.getSelectedIndex(), w.isFocused());
			child.setX(w.getX() + left);
			child.setY(w.getY() + style.getInset(0));
			// The cell width leaves room for the arrow area, twice the right inset and the left
			// inset.
			child.setWidth(w.getWidth() - modelWidth - mixedWidth*2 - left);
			child.setHeight(w.getHeight() - style.getInset(0) - style.getInset(2));
			child.paintTo(canvas);
		}
		canvas.setColor(style.getColor());
		// rectX holds the widget's y and arrowSize is reused as the full widget height from here
		// on.
		int rectX = w.getY();
		arrowSize = w.getHeight();
		// The arrow area ends the right inset plus 2 pixels from the widget's right edge, and its
		// width grows by 2.
		int modelX = w.getX() + w.getWidth() - modelWidth - mixedWidth - 2;
		modelWidth += 2;
		if (defaultIcon != null) {
			canvas.fillRect(modelX, rectX, modelWidth, arrowSize);
			canvas.drawIcon(defaultIcon, modelX, rectX + arrowSize/2 - defaultIcon.getHeight()/2);
		}
		else {
			// With no icon, a gradient box and outline are drawn, then the triangle twice: a dark
			// copy one pixel down and right as shadow, then the face in the base color.
			int bgShade = shadeColor(canvas.getColor());
			int bg = canvas.getColor();
			canvas.fillGradientRect(canvas.getColor(), bgShade, modelX, rectX, modelWidth, arrowSize, false);
			canvas.setColor(bg);
			canvas.drawRect(modelX, rectX, modelWidth, arrowSize - 1);
			modelWidth--;
			arrowSize--;
			canvas.translate(modelX + 1, rectX + 1);
			canvas.setColor(0x111111);
			// Triangle points come from a 16-unit grid scaled to the box; the net translation over
			// this block is zero.
			int arrowX1 = scaleRound(2.5652082f, 16, modelWidth);
			int arrowY1 = scaleRound(4.4753666f, 16, arrowSize);
			int arrowX2 = scaleRound(8.287269f, 16, modelWidth);
			int arrowY2 = scaleRound(10f, 16, arrowSize);
			int arrowX3 = scaleRound(13.516078f, 16, modelWidth);
			int arrowY3 = arrowY1;
			canvas.fillTriangle(arrowX1, arrowY1, arrowX2, arrowY2, arrowX3, arrowY3);
			canvas.translate(-1, -1);
			canvas.setColor(bg);
			canvas.fillTriangle(arrowX1, arrowY1, arrowX2, arrowY2, arrowX3, arrowY3);
			canvas.translate(-modelX, -rectX);
		}
	}

	public final void paintTextArea(Canvas canvas, WrappedTextArea w) {
		paintBackground(canvas, (LayoutChild) w);
		int lines = w.countLines();
		ToolkitFont font = w.getStyle().getFont();
		int lineExtent = font.getHeight();
		int clipX = canvas.getClipX();
		int clipY = canvas.getClipY();
		int clipWidth = canvas.getClipWidth();
		int clipHeight = canvas.getClipHeight();
		int i = 0;
		while (i < lines) {
			int x = w.getX() + w.getStyle().getInset(1);
			int y = w.getY() + w.getStyle().getInset(0) + i*(w.getPadding() + lineExtent);
			if (Rectangle.rectanglesIntersect(x, y, w.getWidth(), lineExtent, clipX, clipY, clipWidth, clipHeight)) {
				String text = w.getLine(i);
				// When bit 65536 of getOffset is set, each character is replaced by '*', so the
				// drawn line keeps its length but not its content.
				if ((w.getOffset() & 65536) != 0) {
					StringBuffer masked = new StringBuffer();
					int j = 0;
					while (j < text.length()) {
						masked.append('*');
						j++;
					}
					text = masked.toString();
				}
				canvas.drawString(text, x, y);
			}
			i++;
		}
	}

	/**
	 * Sizing with the largest of the three tiles keeps the button size fixed as its press state
	 * changes.
	 */
	public final Dimension getPreferredSize(ButtonWidget w) {
		return measureContent(w, new Tile[] {w.getModel(), w.getIconPressed(), w.getIcon()}, null);
	}

	public final Dimension getPreferredSize(SelectableCheckBox w) {
		if (checkIcons != null) {
			return measureContent(w, new Tile[] {w.getModel(), w.getIconPressed(), w.getIcon()}, checkIcons[0]);
		}
		// Without tiles the box is a square as tall as the measured content, so width grows by
		// that height plus the gap.
		Dimension dim = measureContent(w, new Tile[] {w.getModel(), w.getIconPressed(), w.getIcon()}, null);
		dim.setWidth(dim.getWidth() + dim.getHeight() + w.getGap());
		return dim;
	}
	
	public final Dimension getPreferredSize(Label w) {
		return measureContent(w, new Tile[] {w.getModel()}, null);
	}

	/**
	 * Sizes a list from cell previews: up to five items built unfocused, plus item 0 built
	 * focused, whose size sets the first row.
	 */
	public final Dimension getPreferredSize(ScreenBase node) {
		int width = 0;
		int height = 0;
		ListModel itemsList = node.getItems();
		int size = itemsList.size();
		Object prototype = null;
		int maxWidth;
		int maxHeight;
		if (prototype != null) {
			CellFactory defaultFactory = node.getCellFactory();
			LayoutChild template = defaultFactory.createCell(prototype, 0, false);
			height = template.getPreferredHeight();
			int templateWidth = template.getPreferredWidth();
			template = defaultFactory.createCell(prototype, 0, true);
			maxHeight = Math.max(height, template.getPreferredHeight());
			maxWidth = Math.max(templateWidth, template.getPreferredWidth());
		}
		else {
			// only the first few items are sampled for the cell size
			int fewer = Math.min(5, size);
			CellFactory defaultFactory = node.getCellFactory();
			int i = 0;
			while (i < fewer) {
				Object item = itemsList.getItem(i);
				LayoutChild template = defaultFactory.createCell(item, i, false);
				height = Math.max(height, template.getPreferredHeight());
				width = Math.max(width, template.getPreferredWidth());
				i++;
			}
			maxHeight = height;
			maxWidth = width;
			if (size > 0) {
				Object item = itemsList.getItem(0);
				LayoutChild template = defaultFactory.createCell(item, 0, true);
				maxHeight = Math.max(height, template.getPreferredHeight());
				maxWidth = Math.max(width, template.getPreferredWidth());
			}
		}
		int inset = node.getStyle().getInset(0);
		int otherInset = node.getStyle().getInset(2);
		int yInsets = inset + otherInset;
		inset = node.getStyle().getInset(3);
		otherInset = node.getStyle().getInset(1);
		int xInsets = inset + otherInset;
		// An empty list is as large as its insets alone.
		if (size == 0) {
			return new Dimension(xInsets, yInsets);
		}
		// Combo boxes show one row, so only the first-row size counts.
		if (node instanceof ComboBoxWidget) {
			return new Dimension(maxWidth + xInsets, maxHeight + yInsets);
		}
		// Later rows use the unfocused height plus row spacing: 10 items, focused height 16,
		// unfocused 14, spacing 2 and insets 3 and 3 give 16 + 16 * 9 + 6 = 166.
		return new Dimension(maxWidth + xInsets, maxHeight + (height + node.getRowSpacing())*(size - 1) + yInsets);
	}
	
	public final Dimension getPreferredSize(RadioButton w) {
		if (radioIcons != null) {
			return measureContent(w, new Tile[] {w.getModel(), w.getIconPressed(), w.getIcon()}, radioIcons[0]);
		}
		Dimension dim = measureContent(w, new Tile[] {w.getModel(), w.getIconPressed(), w.getIcon()}, null);
		// Without tiles the circle's room is one font height, with no gap added.
		dim.setWidth(dim.getWidth() + w.getStyle().getFont().getHeight());
		return dim;
	}
	
	/**
	 * Width is the wider of the text width (single-line case) or 'W' widths and a string of
	 * getMaxRows W characters, e.g. 10 rows with an 8-pixel W give 80.
	 */
	public final Dimension getPreferredSize(WrappedTextArea w) {
		int width = 0;
		int height = 0;
		ToolkitFont font = w.getStyle().getFont();
		if (w.getLineCount() == 1) {
			width = font.stringWidth(w.getText());
		}
		else {
			width = font.stringWidth("W")*w.getMaxRows();
		}
		// Height allows 2 extra pixels per line; the max that follows can only raise it to
		// lineCount * font height.
		height = w.getLineCount()*(font.getHeight() + 2);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (int i2 = w.getMaxRows(); i < i2; i++) {
			sb.append('W');
		}
		String text = sb.toString();
		width = Math.max(width, font.stringWidth(text));
		height = Math.max(height, w.getLineCount()*font.getHeight());
		return new Dimension(width + w.getStyle().getInset(3) + w.getStyle().getInset(1), height + w.getStyle().getInset(0) + w.getStyle().getInset(2));
	}
	
	/**
	 * Combo boxes share the list sizing, which returns a single row for them.
	 */
	public final Dimension getPreferredSize(ComboBoxWidget w) {
		return getPreferredSize((ScreenBase) w);
	}

	/**
	 * Works out the text room the same way drawItemContent does, then starts scrolling when the
	 * text is wider: width 100, insets 4 and 4, a 16-pixel icon beside the text and a 12-pixel
	 * font with gap 4 leave 92 - 16 - 16 = 60, so text 70 wide starts scrolling.
	 */
	public final void wrapOverflow(LayoutChild element) {
		if (element instanceof Label) {
			Label label = (Label) element;
			Bitmap style = label.getStyle();
			ToolkitFont font = style.getFont();
			int textWidth = font.stringWidth(label.getText());
			Label w = label;
			Bitmap style2 = w.getStyle();
			int aw = w.getWidth() - style2.getInset(3) - style2.getInset(1);
			Tile icon = w.getModel();
			if (w instanceof ButtonWidget) {
				icon = selectIcon((ButtonWidget) w);
			}
			if (icon != null) {
				// Only orientations 1 and 3 place the icon beside the text, so only they reduce
				// the horizontal room.
				if (w.getOrientation() == 3 || w.getOrientation() == 1) {
					aw -= icon.getWidth();
				}
			}
			int extra = 0;
			if (w instanceof RadioButton) {
				if (radioIcons != null) {
					extra = radioIcons[(((RadioButton) w).isSelected() ? 1 : 0)].getWidth();
				}
				else {
					extra = style2.getFont().getHeight() + ((RadioButton) w).getGap();
				}
			}
			if (w instanceof SelectableCheckBox) {
				if (checkIcons != null) {
					extra = checkIcons[(((SelectableCheckBox) w).isChecked() ? 1 : 0)].getWidth();
				}
				else {
					extra = style2.getFont().getHeight() + ((SelectableCheckBox) w).getGap();
				}
			}
			int aw1 = aw - extra;
			// A room of zero or less never starts scrolling.
			if (textWidth > aw1 && aw1 > 0) {
				label.start(delayMillis, true);
			}
		}
	}

	/**
	 * Stops a running scroll so the label can be measured and drawn afresh.
	 */
	public final void relayout(LayoutChild element) {
		if (element instanceof Label) {
			Label label = (Label) element;
			if (((Label) label).isRunning()) {
				((Label) label).stop();
			}
		}
	}
	
	/**
	 * Two triangles share the edge (x1, y1)-(x2, y2): one reaches to the left point and one to the
	 * upper right, giving the check shape on a 16-unit grid.
	 */
	private static void drawCheckMark(Canvas canvas, int w, int h) {
		int x = scaleRound(2.0450494f, 16, w);
		int y = scaleRound(9.422772f, 16, h);
		int x1 = scaleRound(5.8675723f, 16, w);
		int y1 = scaleRound(13.921746f, 16, h);
		int x2 = scaleRound(5.8675723f, 16, w);
		int y2 = scaleRound(11f, 16, h);
		canvas.fillTriangle(x, y, x1, y1, x2, y2);
		canvas.fillTriangle(scaleRound(14.38995f, 16, w), scaleRound(0.887668f, 16, h), x1, y1, x2, y2);
	}

	/**
	 * Maps a coordinate from a grid of originalSize units onto boundingSize pixels; a fraction
	 * above 0.5 rounds up while exactly 0.5 rounds down, e.g. 10/16 * 20 = 12.5 gives 12.
	 */
	private static int scaleRound(float toScale, float originalSize, int boundingSize) {
		float scaled = (toScale/originalSize)*boundingSize;
		if (scaled - (int) scaled > 0.5f) {
			return 1 + (int) scaled;
		}
		return (int) scaled;
	}
	
	/**
	 * Colors with all three channels above 128 are halved, e.g. 0xC0C0C0 gives 0x606060; others
	 * are doubled and capped at 255, e.g. 0x204060 gives 0x4080C0; black maps to 0x111111 so it
	 * still shows a change. Bits above the low 24 are dropped.
	 */
	private static int shadeColor(int colorToShade) {
		int r = colorToShade >> 16 & 255;
		int g = colorToShade >> 8 & 255;
		int b = colorToShade & 255;
		if (r > 128 && g > 128 && b > 128) {
			r = Math.max(r >> 1, 0);
			g = Math.max(g >> 1, 0);
			b = Math.max(b >> 1, 0);
		}
		else if (colorToShade == 0) {
			r = 17;
			g = 17;
			b = 17;
		}
		else {
			r = Math.min(r << 1, 255);
			g = Math.min(g << 1, 255);
			b = Math.min(b << 1, 255);
		}
		return (r << 16 & 16711680)
			|  (g << 8 & 65280)
			|  (b & 255);
	}
	
	/**
	 * Icon size is the largest among the non-null tiles; orientations 0 and 2 stack text and icon,
	 * 1 and 3 place them side by side.
	 */
	private static Dimension measureContent(Label w, Tile[] icons, Tile extra) {
		int width = 0;
		int height = 0;
		Bitmap style = w.getStyle();
		int gap = w.getGap();
		int i = 0;
		for (int i1 = icons.length; i < i1; i++) {
			Tile icon = icons[i];
			if (icon != null) {
				width = Math.max(width, icon.getWidth());
				height = Math.max(height, icon.getHeight());
			}
		}
		String text = w.getText();
		ToolkitFont font = style.getFont();
		if (font == null) {
			System.out.println("Missing font for " + w);
			font = ToolkitFont.getDefault();
		}
		if (text != null && text.length() > 0) {
			switch (w.getOrientation()) {
				case 0:
				case 2:
					width = Math.max(width, font.stringWidth(text));
					height += font.getHeight();
					break;
				case 1:
				case 3:
					width += font.stringWidth(text);
					height = Math.max(height, font.getHeight());
					break;
				default:
					break;
			}
		}
		// The indicator tile adds its width plus the gap and can raise the height.
		if (extra != null) {
			width += extra.getWidth() + gap;
			height = Math.max(height, extra.getHeight());
		}
		// The gap between icon and text is added only when the first tile and non-empty text both
		// exist.
		if (icons[0] != null && text != null && text.length() > 0) {
			switch (w.getOrientation()) {
				case 0:
				case 2:
					height += gap;
					break;
				case 1:
				case 3:
					width += gap;
					break;
				default:
					break;
			}
		}
		// Insets are added only to non-zero sides, so a widget with no text, icon or indicator
		// measures 0 by 0: icon 16x16, text 40 wide, font 12, orientation 1, gap 4 and insets 2
		// give 64 by 20.
		if (height != 0) {
			height += style.getInset(0) + style.getInset(2);
		}
		if (width != 0) {
			width += style.getInset(3) + style.getInset(1);
		}
		return new Dimension(width, height);
	}
	
	private void drawItemContent(Canvas g, Label w, Tile icon, Tile extra, int offset) {
		paintBackground(g, (LayoutChild) w);
		int gap = w.getGap();
		int aWidth = 0;
		int aHeight = 0;
		String text = w.getText();
		Bitmap style = w.getStyle();
		ToolkitFont font = style.getFont();
		int fontHeight = 0;
		if (text == null) {
			text = "";
		}
		if (text.length() > 0) {
			fontHeight = font.getHeight();
		}
		// The indicator is centered vertically using its width as its size, and its width plus gap
		// replaces the offset passed in.
		if (extra != null) {
			int extraSize = extra.getWidth();
			int extraY = w.getY() + w.getStyle().getInset(0) + (w.getHeight() - w.getStyle().getInset(0) - w.getStyle().getInset(2))/2 - extraSize/2;
			offset = extraSize + gap;
			g.drawIcon(extra, w.getX() + w.getStyle().getInset(1), extraY);
		}
		int x = w.getX() + style.getInset(1) + offset;
		int y = w.getY() + style.getInset(0);
		// Alignment 1 centers vertically only, 4 centers both ways, 3 right-aligns and centers
		// vertically; other values leave content at the top left content corner.
		if (w.getAlignment() == 1) {
			switch (w.getOrientation()) {
				case 0:
				case 2: {
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					int height = 0;
					if (icon != null) {
						height = icon.getHeight() + gap;
					}
					// This branch uses the full font height even when the text is empty, unlike
					// the others that use fontHeight.
					y += (w.getHeight() - (inset + trailer + height + font.getHeight()))/2;
					break;
				}
				case 1:
				case 3: {
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					int height = 0;
					if (icon != null) {
						height = icon.getHeight();
					}
					y += (w.getHeight() - (inset + trailer + Math.max(height, font.getHeight())))/2;
					break;
				}
				default:
					break;
			}
		}
		else if (w.getAlignment() == 4) {
			switch (w.getOrientation()) {
				case 0:
				case 2: {
					int extra2 = 0;
					if (icon != null) {
						extra2 = icon.getWidth();
					}
					x += (w.getWidth() - (offset + style.getInset(1) + style.getInset(3) +  Math.max(extra2, font.stringWidth(text))))/2;
					// Content wider than the widget is clamped so it never starts left of the
					// content start.
					x = Math.max(x, w.getX() + style.getInset(1) + offset);
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					int height = 0;
					if (icon != null) {
						height = icon.getHeight() + gap;
					}
					y += (w.getHeight() - (inset + trailer + height + fontHeight))/2;
					break;
				}
				case 1:
				case 3: {
					int extra2 = 0;
					if (icon != null) {
						extra2 = icon.getHeight();
					}
					int padding = 0;
					if (icon != null) {
						padding = icon.getWidth();
					}
					x += (w.getWidth() - (offset + style.getInset(1) + style.getInset(3) + padding + font.stringWidth(text)))/2;
					x = Math.max(x, w.getX() + style.getInset(1) + offset);
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					y += (w.getHeight() - (inset + trailer + Math.max(extra2, fontHeight)))/2;
					break;
				}
				default:
					break;
			}
		}
		else if (w.getAlignment() == 3) {
			switch (w.getOrientation()) {
				case 0:
				case 2: {
					int max = 0;
					if (icon != null) {
						max = icon.getWidth();
					}
					x = w.getX() + w.getWidth() - style.getInset(3) - offset - Math.max(max, font.stringWidth(text));
					x = Math.max(x, w.getX() + style.getInset(1) + offset);
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					int height = 0;
					if (icon != null) {
						height = icon.getHeight() + gap;
					}
					y += (w.getHeight() - (inset + trailer + height + fontHeight))/2;
					break;
				}
				case 1:
				case 3: {
					int max = 0;
					if (icon != null) {
						max = icon.getWidth() + gap;
					}
					x = w.getX() + w.getWidth() - style.getInset(3) - (offset + max + font.stringWidth(text));
					x = Math.max(x, w.getX() + style.getInset(1) + offset);
					int inset = style.getInset(0);
					int trailer = style.getInset(2);
					int max2 = 0;
					if (icon != null) {
						max2 = icon.getHeight();
					}
					y += (w.getHeight() - (inset + trailer + Math.max(max2, fontHeight)))/2;
					break;
				}
				default:
					break;
			}
		}
		// aw is the width left for text, later used as the clip width in drawTextLine.
		int aw = w.getWidth() - style.getInset(3) - style.getInset(1);
		if (icon != null) {
			if (w.getOrientation() == 3 || w.getOrientation() == 1) {
				aw -= icon.getWidth();
			}
		}
		// With an indicator only its width is taken off; otherwise the caller's offset, such as a
		// drawn box width, is taken off.
		if (extra != null) {
			aw -= extra.getWidth();
		}
		else {
			aw -= offset;
		}
		// Without an icon the text is drawn alone at the computed position.
		if (icon == null) {
			drawTextLine(g, w, text, x, y, aw, offset);
			return;
		}
		int textWidth = font.stringWidth(text);
		int iconWidth = icon.getWidth();
		int iconHeight = icon.getHeight();
		int m = w.getOrientation();
		if (m != 1) {
			if (m != 3) {
				switch (m) {
					case 0: {
						// Orientation 0 draws text above the icon and centers the narrower one:
						// icon 32 wide with text 20 wide shifts the text 6 pixels.
						if (iconWidth > textWidth) {
							int align = (iconWidth - textWidth)/2;
							drawTextLine(g, w, text, x + align, y, aw, offset);
							g.drawIcon(icon, x, y + fontHeight + gap);
							return;
						}
						int align = (textWidth - iconWidth)/2;
						drawTextLine(g, w, text, x, y, aw, offset);
						g.drawIcon(icon, x + align, y + fontHeight + gap);
						break;
					}
					// Orientation 2 draws the icon above the text with the same centering rule.
					case 2: {
						if (iconWidth > textWidth) {
							int align = (iconWidth - textWidth)/2;
							g.drawIcon(icon, x, y);
							drawTextLine(g, w, text, x + align, y + iconHeight + gap, aw, offset);
							return;
						}
						int align = (textWidth - iconWidth)/2;
						g.drawIcon(icon, x + align, y);
						drawTextLine(g, w, text, x, y + iconHeight + gap, aw, offset);
					}
				}
			}
			else if (iconHeight > fontHeight) {
				int align = (iconHeight - fontHeight)/2;
				g.drawIcon(icon, x, y);
				drawAlignedText(g, w, text, x + iconWidth + gap, y, align, iconHeight, aw, fontHeight, offset);
			}
			else {
				int align = (fontHeight - iconHeight)/2;
				g.drawIcon(icon, x, y + align);
				drawTextLine(g, w, text, x + iconWidth + gap, y, aw, offset);
			}
		}
		else if (iconHeight > fontHeight) {
			int align = (iconHeight - fontHeight)/2;
			int width = drawAlignedText(g, w, text, x, y, align, iconHeight, aw, fontHeight, offset);
			g.drawIcon(icon, x + width + gap, y);
		}
		else {
			int align = (fontHeight - iconHeight)/2;
			int width = drawTextLine(g, w, text, x, y, aw, offset);
			g.drawIcon(icon, x + width + gap, y + align);
		}
	}
	
	/**
	 * Mode 0 keeps the text at the top, mode 4 halves each height separately and other modes use
	 * the precomputed offset; icon 16 with font 11 gives 3 in mode 4 but 2 otherwise. The inset
	 * argument is passed on as drawTextLine's offset.
	 */
	private int drawAlignedText(Canvas g, Label w, String text, int x, int y, int offset, int iconHeight, int aw, int fontHeight, int inset) {
		int width;
		switch (w.getMode()) {
			case 0: {
				width = drawTextLine(g, w, text, x, y, aw, inset);
				break;
			}
			case 4: {
				int align = iconHeight/2 - fontHeight/2;
				width = drawTextLine(g, w, text, x, y + align, aw, inset);
				break;
			}
			default: {
				width = drawTextLine(g, w, text, x, y + offset, aw, inset);
				break;
			}
		}
		return width;
	}
	
	/**
	 * Saves the clip, limits drawing to an aw-wide strip starting at x + offset or right-anchored
	 * for orientation 3, draws the text at x plus the label's shift and restores the clip before
	 * returning.
	 */
	private int drawTextLine(Canvas g, Label w, String text, int x, int y, int aw, int offset) {
		Bitmap style = w.getStyle();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int clipX1 = x + offset;
		if (w.getOrientation() == 3) {
			clipX1 = w.getX() + (w.getWidth() - style.getInset(1) - aw);
			g.clipRect(w.getX() + (w.getWidth() - style.getInset(1) - aw), clipY, aw, clipHeight);
		}
		g.clipRect(clipX1, clipY, aw, clipHeight);
		ToolkitFont font = style.getFont();
		// While scrolling, text that has moved fully past the strip's left edge restarts from the
		// right, and a shift beyond aw is reset to start left of the label.
		if (w.isRunning()) {
			if (w.getShift() <= 0) {
				if (x + w.getShift() + font.stringWidth(text) < clipX1) {
					w.setShift(aw - (x - clipX1));
				}
			}
			else {
				if (w.getShift() > aw) {
					w.setShift(x - w.getX() - font.stringWidth(text));
				}
			}
		}
		int width = aw;
		String text2 = text;
		ToolkitFont font2 = w.getStyle().getFont();
		int width2 = 0;
		if (!w.isRunning()) {
			width2 = font2.stringWidth(text2);
			// shorten text that does not fit and end it with an ellipsis
			if (width2 > width && width > 0 && w.isEllipsis()) {
				String edge = "...";
				String substring = "";
				int index = 1;
				substring = text2.substring(0, index);
				int width3 = font2.stringWidth(edge);
				while (font2.stringWidth(substring) + width3 < width) {
					index++;
					if (index >= text2.length()) {
						break;
					}
					substring = text2.substring(0, index);
				}
				text2 = text2.substring(0, index - 1) + edge;
			}
		}
		g.drawString(text2, x + w.getShift(), y);
		// The returned width is capped at aw so a trailing icon is placed no further right than
		// the clip strip.
		width = Math.min(font2.stringWidth(text2), width);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		return width;
	}
	
	/**
	 * Press state 0 uses the pressed tile and 1 the icon, each falling back to the model; state 2
	 * uses the model and any other state gives no icon.
	 */
	private static Tile selectIcon(ButtonWidget w) {
		Tile icon;
		switch (w.getPressState()) {
			case 0: {
				icon = w.getIconPressed();
				if (icon == null) {
					icon = w.getModel();
				}
				break;
			}
			case 1: {
				icon = w.getIcon();
				if (icon == null) {
					icon = w.getModel();
				}
				break;
			}
			case 2: {
				icon = w.getModel();
				break;
			}
			default: {
				icon = null;
				break;
			}
		}
		return icon;
	}

}
