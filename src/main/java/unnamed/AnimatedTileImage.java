/*
 * A palette-indexed image that plays a sequence of frames over time. read parses the stream into a
 * base picture plus a frames array, where each later frame is either a full pixel copy or a set of
 * replaced rows over the last full copy. update is polled and moves frameIndex forward, returning
 * true when the visible frame changes. drawPixels then paints the base image for index 0, or
 * frames[frameIndex - 1] otherwise. scale and setSize resample every frame and carry the timing
 * state across, so playback continues at the same point.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedTileImage extends PackedImage implements Animation {
    private TileSet[] frames;
    /**
     * 0 shows the base pixels and k shows frames[k - 1], so the valid range is 0 to frames.length.
     */
    private int frameIndex;
    /**
     * Stays zero until the first update call, which is how update tells that playback has not
     * started.
     */
    private long startTime;
    private int loopDuration;
    private boolean looping;

    private AnimatedTileImage(int width, int height, int[] palette, byte[] pixels) {
        super(width, height, palette, pixels);
    }

    public static AnimatedTileImage read(DataInputStream in) throws IOException {
        // The palette size is one unsigned byte, so it holds 0 to 255 colours, each read as a full
        // int.
        int[] palette = new int[in.readByte() & 255];

        for(int i = 0; i < palette.length; ++i) {
            palette[i] = in.readInt();
        }

        short width = in.readShort();
        short height = in.readShort();
        int frameCount = in.readByte() & 255;
        // Clamped to at least 1 so the modulo in update can never divide by zero.
        int duration = Math.max(1, in.readInt());
        boolean loop = in.readBoolean();
        byte[] pixels = new byte[width * height];
        in.readFully(pixels);
        AnimatedTileImage image;
        (image = new AnimatedTileImage(width, height, palette, pixels)).frames = new TileSet[frameCount - 1];
        image.loopDuration = duration;
        image.looping = loop;
        int frameTime = 0;
        byte[] basePixels = pixels;
        Vector rows = new Vector();
        Vector rowIndices = new Vector();

        // each frame is either a full image or a set of changed rows on top of the last full image
        for(int frame = 1; frame < frameCount; ++frame) {
            // Frame times are cumulative: deltas of 100 and 150 give frames starting at 100 and
            // 250.
            frameTime += in.readInt();
            if(in.readBoolean()) {
                byte[] framePixels = new byte[width * height];
                in.readFully(framePixels);
                image.frames[frame - 1] = new TileSet(frameTime, framePixels);
                // A full frame becomes the new base, so the row changes gathered for earlier delta
                // frames are dropped.
                rowIndices.removeAllElements();
                rows.removeAllElements();
                basePixels = framePixels;
            } else {
                boolean frameFlag = in.readBoolean();

                // Row numbers are read until the -1 terminator, and changed rows keep collecting
                // across consecutive delta frames.
                for(short row = in.readShort(); row != -1; row = in.readShort()) {
                    byte[] rowPixels = new byte[width];
                    in.readFully(rowPixels);
                    Integer key = new Integer(row);
                    final int index;
                    // A row changed again is removed and re-added at the end, so only its latest
                    // pixels are kept.
                    if((index = rowIndices.indexOf(key)) > -1) {
                        rowIndices.removeElementAt(index);
                        rows.removeElementAt(index);
                    }

                    rowIndices.addElement(key);
                    rows.addElement(rowPixels);
                }

                image.frames[frame - 1] = new TileSet(frameTime, basePixels, rowIndices, rows, frameFlag);
            }
        }

        return image;
    }

    protected final Rectangle getDirtyRegion() {
        int index;
        // At index 0 the base image is showing, and no region is reported.
        if((index = this.frameIndex) == 0) {
            return null;
        } else {
            // Past the last frame the lookup wraps to frames[0]; otherwise it uses
            // frames[frameIndex], and the region spans the full width from minLevel to maxLevel.
            if(index == this.frames.length) {
                index = 0;
            }

            return new Rectangle(0, this.frames[index].minLevel, new Dimension(this.getWidth(), this.frames[index].maxLevel - this.frames[index].minLevel));
        }
    }

    public final boolean update() {
        if(this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();
            return false;
        } else {
            int elapsed = (int)(System.currentTimeMillis() - this.startTime);
            if(this.looping) {
                // Time is folded into one cycle: with a duration of 400, an elapsed 430 counts as
                // 30.
                elapsed %= this.loopDuration;
            } else if(elapsed > this.loopDuration) {
                return false;
            }

            if(this.frames.length == 0) {
                // a single frame never changes
                return false;
            } else if(this.frameIndex == this.frames.length) {
                // On the last frame, playback returns to the base image when the folded time wraps
                // below the last frame's time or reaches the duration. With frames at 100 and 250,
                // an elapsed 30 resets frameIndex to 0.
                if(elapsed >= this.loopDuration || elapsed < this.frames[this.frames.length - 1].getZoom()) {
                    this.frameIndex = 0;
                    return true;
                }
            } else if(elapsed >= this.frames[this.frameIndex].getZoom()) {
                ++this.frameIndex;
                if(this.frameIndex > this.frames.length + 1) {
                    this.frameIndex = 0;
                }

                return true;
            }

            return false;
        }
    }

    public final void paintTo(Canvas canvas) {
        this.drawPixels(canvas, 0, 0);
    }

    public final void setSize(int width, int height) {
        // Scaling runs before super.setSize because scale reads the current size and pixels, and
        // it returns this when the sizes already match.
        AnimatedTileImage scaled = (AnimatedTileImage)this.scale(width, height);
        super.setSize(width, height);
        this.frames = scaled.frames;
    }

    public final Tile scale(int width, int height) {
        int oldWidth = this.getWidth();
        int oldHeight = this.getHeight();
        if(oldWidth == width && oldHeight == height) {
            return this;
        } else {
            byte[] sourcePixels = super.pixels;
            AnimatedTileImage scaled = new AnimatedTileImage(width, height, this.palette, this.resample(sourcePixels, width, height));
            scaled.looping = this.looping;
            scaled.loopDuration = this.loopDuration;
            // Timing state is copied so the scaled image shows the same frame at the same moment.
            scaled.startTime = this.startTime;
            scaled.frameIndex = this.frameIndex;
            scaled.frames = new TileSet[this.frames.length];
            byte[] scaledPixels = ((PackedImage)scaled).pixels;
            // Ratios are 16.16 fixed point: shrinking 64 rows to 32 gives (64 << 16) / 32 =
            // 131072, which is 2.0.
            int yRatio = (oldHeight << 16) / height;
            int xRatio = (oldWidth << 16) / width;

            for(int i = 0; i < this.frames.length; ++i) {
                byte[] framePixels;
                // frames sharing the same image reuse the last scaled pixels
                if((framePixels = TileSet.getData(this.frames[i])) != sourcePixels) {
                    // sourcePixels starts as the base pixels, so delta frames over the original
                    // image reuse the first resample.
                    sourcePixels = framePixels;
                    scaledPixels = this.resample(framePixels, width, height);
                }

                scaled.frames[i] = new TileSet(this.frames[i].getZoom(), scaledPixels, this.frames[i], xRatio, yRatio, width, height);
            }

            return scaled;
        }
    }

    public final boolean isAnimated() {
        return true;
    }

    protected final void drawPixels(Canvas canvas, int x, int y) {
        if(this.frameIndex == 0) {
            super.drawPixels(canvas, x, y);
        } else {
            int width = this.getWidth();
            // The buffer is reallocated only when missing or shorter than width, so it is reused
            // across calls.
            if(rowBuffer == null || rowBuffer.length < width) {
                rowBuffer = new int[width];
            }

            int clipStart = canvas.getClipY();
            int clipEnd = canvas.getClipHeight() + clipStart;
            int firstRow = 0;
            int lastRow = this.getHeight();
            // Rows are limited to the clip span: with y at 10 and a clip from 30 to 50, rows 20 to
            // 39 are drawn.
            if(clipStart > y) {
                firstRow = clipStart - y;
            }

            if(clipEnd < y + this.getHeight()) {
                lastRow = clipEnd - y;
            }

            TileSet frame;
            byte[] framePixels = TileSet.getData(frame = this.frames[this.frameIndex - 1]);
            int[] palette = this.palette;

            for(int row = firstRow; row < lastRow; ++row) {
                byte[] rowPixels;
                // Rows the frame replaced come from its row data; every other row comes from the
                // frame's base pixels at row * width.
                if((rowPixels = TileSet.getTile(frame, row)) != null) {
                    for(int col = 0; col < width; ++col) {
                        int colorIndex = rowPixels[col] & 255;
                        rowBuffer[col] = palette[colorIndex];
                    }
                } else {
                    int offset = row * width;

                    for(int col = 0; col < width; ++col) {
                        int colorIndex = framePixels[col + offset] & 255;
                        rowBuffer[col] = palette[colorIndex];
                    }
                }

                // Each row is converted through the palette and drawn as a one-pixel-high strip.
                canvas.drawPixels(rowBuffer, 0, width, x, y + row, width, 1, true);
            }
        }

    }
}
