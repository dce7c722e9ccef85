/*
 * Draws text from one glyph sheet, a horizontal strip whose red channel is used as each pixel's
 * opacity, by clipping the canvas to one glyph's cell and drawing the whole sheet shifted left by
 * that glyph's offset. The sheet is kept as an alpha mask in one colour, and selectColor rebuilds
 * it whenever the canvas colour changes. Outside low-memory mode the pixel array is kept, and two
 * slots hold the most recent other colours' bitmaps, so switching between up to three colours
 * needs no rebuild. In low-memory mode the pixel array is read back from the bitmap when needed
 * and dropped again afterwards.
 */
package unnamed;

public final class BitmapFont extends ToolkitFont {
    private int[] slots, keyOffsets, keyWidths;
    private Tile[] slotBitmaps;
    private String keyChars;
    private int width, height;
    private int currentColor;
    private int[] pixels;
    private Tile currentBitmap;

    public BitmapFont(Tile sheet, int[] offsets, int[] widths, String chars) {
        keyOffsets = offsets;
        keyWidths = widths;
        keyChars = chars;
        width = sheet.getWidth();
        height = sheet.getHeight();
        pixels = new int[width * height];
        sheet.copyPixelRows(pixels, 0, width, 0, 0, width, height);
        // Each pixel's red byte becomes its alpha and its colour becomes zero, matching
        // currentColor's initial 0; for example 0x00C81234 becomes 0xC8000000.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0x00FF0000;
            pixels[i] <<= 8;
        }
        currentBitmap = Tile.fromPixels(pixels, width, height);
        // 非低内存模式下缓存颜色槽位，低内存模式下不保留像素数组
        if (!Config.getInstance().isLowMemory()) {
            int size = 2; // 最多缓存2个颜色
            slots = new int[size];
            slotBitmaps = new Tile[size];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = currentColor;
                slotBitmaps[i] = currentBitmap;
            }
        } else {
            pixels = null;
        }
    }

    /**
     * Characters missing from keyChars measure 0 wide, matching drawChars, which skips them
     * without moving x.
     */
    public final int charWidth(char c) {
        int idx = keyChars.indexOf(c);
        return (idx < 0) ? 0 : keyWidths[idx];
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final void fade(byte amount) {
        if (pixels == null) {
            pixels = currentBitmap.toIntArray();
        }
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            if (alpha != 0) {
                // The byte is read unsigned, so -56 adds 200; fully transparent pixels stay
                // transparent.
                alpha += amount & 255;
                // 防止alpha超过255
                if (alpha > 255) alpha = 255;
                pixels[i] = (alpha << 24) & 0xFF000000 | currentColor;
            }
        }
        currentBitmap = Tile.fromPixels(pixels, width, height);
        // the cached colours were made before the fade, so they are dropped
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                slots[i] = currentColor;
                slotBitmaps[i] = currentBitmap;
            }
        }
        if (Config.getInstance().isLowMemory()) {
            pixels = null;
        }
    }

    /**
     * Only the alpha of pixels is reused, so it does not matter which colour the array last held.
     */
    private void selectColor(Canvas canvas) {
        int newColor = canvas.getColor();
        if (newColor != currentColor) {
            boolean foundInCache = false;
            // 只在非低内存模式下做缓存查找
            if (!Config.getInstance().isLowMemory()) {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] == newColor) {
                        foundInCache = true;
                        // On a hit the current colour and bitmap trade places with the slot: with
                        // slots [A,B], current C and new colour B, the slots become [A,C] and B's
                        // cached bitmap is used.
                        slots[i] = currentColor;
                        Tile temp = slotBitmaps[i];
                        currentColor = newColor;
                        slotBitmaps[i] = currentBitmap;
                        currentBitmap = temp;
                        break;
                    }
                }
                if (!foundInCache) {
                    // 移位替换缓存
                    for (int i = slots.length - 1; i > 0; i--) {
                        slots[i] = slots[i - 1];
                        slotBitmaps[i] = slotBitmaps[i - 1];
                    }
                    slots[0] = currentColor;
                    slotBitmaps[0] = currentBitmap;
                }
            }
            // 未命中缓存或不使用缓存，重新生成
            if (!foundInCache) {
                currentColor = newColor & 0x00FFFFFF;
                if (pixels == null) {
                    pixels = currentBitmap.toIntArray();
                }
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = currentColor | (pixels[i] & 0xFF000000);
                }
                currentBitmap = Tile.fromPixels(pixels, width, height);
                if (Config.getInstance().isLowMemory()) {
                    pixels = null;
                }
            }
        }
    }

    @Override
    protected final void drawChar(Canvas canvas, char c, int x, int y) {
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipW = canvas.getClipWidth();
        int clipH = canvas.getClipHeight();
        int idx = keyChars.indexOf(c);
        if (idx > -1) {
            selectColor(canvas);
            // The cell is the glyph's width by the full sheet height; the clip is restored
            // afterwards whether or not the character exists.
            canvas.clipRect(x, y, keyWidths[idx], height);
            canvas.drawTile(currentBitmap, x - keyOffsets[idx], y);
        }
        canvas.setClip(clipX, clipY, clipW, clipH);
    }

    @Override
    protected final void drawChars(Canvas canvas, char[] chars, int offset, int len, int x, int y) {
        // The colour is chosen once for the whole run.
        selectColor(canvas);
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipW = canvas.getClipWidth();
        int clipH = canvas.getClipHeight();
        // The run is skipped when the clip misses the line vertically.
        if (clipY <= y + height && clipY + clipH >= y) {
            for (int i = 0; i < len; i++) {
                int idx = keyChars.indexOf(chars[offset + i]);
                if (idx >= 0) {
                    canvas.clipRect(x, y, keyWidths[idx], height);
                    // Clipping to a cell outside the clip leaves it empty, and then the draw is
                    // skipped, though x still advances.
                    if (canvas.getClipWidth() > 0 && canvas.getClipHeight() > 0) {
                        canvas.drawTile(currentBitmap, x - keyOffsets[idx], y);
                    }
                    x += keyWidths[idx];
                    canvas.setClip(clipX, clipY, clipW, clipH);
                }
            }
        }
    }
}
