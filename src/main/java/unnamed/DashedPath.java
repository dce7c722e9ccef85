/*
 * Records a path as command codes and points, then turns it into a dashed path by walking each
 * line segment and alternating drawn and skipped stretches. The constructor copies the source path
 * and, when at least two dash lengths are given, replays the copy through the overridden addPoint,
 * appendPoint and flush. Those append codes 1, 2 and 6 to commands and new IntPoints to points.
 * dash() then reads both arrays in order, carrying the dash phase in dashIndex, dashRemaining and
 * penDown from one segment to the next. With fewer than two lengths nothing is recorded, and
 * dash() returns the copied source.
 */
package unnamed;

final class DashedPath extends PathConsumer {
    private int[] commands = null;
    private IntPoint[] points = null;
    private int commandCount = 0;
    private int pointCount = 0;
    private PathBuilder source;
    private int[] dashes = null;
    private int dashIndex = 0;
    /**
     * Distance along the current segment at which the next switch between drawing and skipping
     * happens; -1 means the pattern hasn't begun, and the first dash length is loaded on the first
     * line segment.
     */
    private int dashRemaining = -1;
    /**
     * False while the current stretch is drawn with lineTo, true while it is skipped with moveTo,
     * so the first dash is drawn.
     */
    private boolean penDown = false;

    public DashedPath(PathBuilder path, int[] dashLengths, int offset) {
        this.source = new PathBuilder(path);
        if (dashLengths.length > 1) {
            this.points = new IntPoint[16];
            this.commands = new int[16];
            this.dashes = new int[dashLengths.length];
            System.arraycopy(dashLengths, 0, this.dashes, 0, dashLengths.length);
            PathConsumer out = this;
            if (out != null) {
                out.clearStarted();
                int pointIndex = 0;

                // Replay the source path through this builder; an unknown segment type aborts the replay
                for (int segIndex = 0; segIndex < this.source.segmentCount; ++segIndex) {
                    // Each segment type takes its own number of source points (one for 1 and 2,
                    // two for 3, three for 4, none for 0 and 6), which keeps pointIndex aligned
                    // with source.points.
                    switch (this.source.segments[segIndex]) {
                        case 0:
                            break;
                        case 1:
                            out.addPoint(this.source.points[pointIndex++]);
                            break;
                        case 2:
                            out.appendPoint(this.source.points[pointIndex++]);
                            break;
                        case 3:
                            out.addCurve(this.source.points[pointIndex++], this.source.points[pointIndex++]);
                            break;
                        case 4:
                            out.addCubicCurve(this.source.points[pointIndex++], this.source.points[pointIndex++], this.source.points[pointIndex++]);
                            break;
                        case 6:
                            out.flush();
                            break;
                        default:
                            return;
                    }
                }

                out.finish();
            }
        }

    }

    /**
     * The phase fields are not reset here, so a second call continues the pattern from where the
     * previous call stopped.
     */
    public final PathBuilder dash() {
        if (this.dashes == null) {
            return this.source;
        } else {
            PathBuilder out = new PathBuilder();
            Segment segment = new Segment();
            int pointIndex = 0;

            for (int i = 0; i < this.commandCount; ++i) {
                switch (this.commands[i]) {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 1:
                        out.moveTo(this.points[pointIndex++]);
                        break;
                    case 2:
                        // A line runs from the previously recorded point to this one, so a 2
                        // command must come after at least one recorded point.
                        segment.setPoints(this.points[pointIndex - 1], this.points[pointIndex]);
                        if (this.dashRemaining < 0) {
                            this.dashRemaining = this.dashes[this.dashIndex];
                            this.dashIndex = (this.dashIndex + 1) % this.dashes.length;
                        }

                        // Each switch point inside the segment ends the current stretch; with
                        // dashes {10, 5} on a segment of length 25, switches fall at 10 (lineTo,
                        // dash ends), 15 (moveTo, gap ends) and 25 (lineTo, pointAt returns the
                        // exact end), then 30 is past the end and pointAt returns null.
                        for (IntPoint p = segment.pointAt(this.dashRemaining); p != null; p = segment.pointAt(this.dashRemaining)) {
                            if (this.penDown) {
                                out.moveTo(p);
                            } else {
                                out.lineTo(p);
                            }

                            this.penDown = !this.penDown;
                            this.dashRemaining += this.dashes[this.dashIndex];
                            this.dashIndex = (this.dashIndex + 1) % this.dashes.length;
                        }

                        // The segment is finished in whichever state is current, so the output
                        // reaches the segment's end.
                        if (this.penDown) {
                            out.moveTo(segment.end);
                        } else {
                            out.lineTo(segment.end);
                        }

                        // Leftover distance carries into the next segment; in the example above,
                        // 30 - 25 leaves 5 of the gap still to skip.
                        this.dashRemaining -= segment.length();
                        ++pointIndex;
                        break;
                    // Close uses no point, so pointIndex is unchanged.
                    case 6:
                        out.close();
                }
            }

            return out;
        }
    }

    public final void addPoint(IntPoint point) {
        super.addPoint(point);
        this.ensureCapacity(1, 1);
        this.commands[this.commandCount++] = 1;
        this.points[this.pointCount++] = new IntPoint(point);
    }

    public final void appendPoint(IntPoint point) {
        super.appendPoint(point);
        this.ensureCapacity(1, 1);
        this.commands[this.commandCount++] = 2;
        this.points[this.pointCount++] = new IntPoint(point);
    }

    public final void flush() {
        super.flush();
        this.ensureCapacity(1, 0);
        this.commands[this.commandCount++] = 6;
    }

    /**
     * Allocates the arrays lazily, grows commands by 16 whenever one more code would not fit, and
     * grows points by pointsNeeded or 16 (whichever is larger), copying the filled prefix.
     */
    private void ensureCapacity(int commandsNeeded, int pointsNeeded) {
        if (this.commands == null) {
            this.commands = new int[16];
        }

        if (this.points == null) {
            this.points = new IntPoint[16];
        }

        int[] tempIntArray;
        if (this.commandCount + 1 > this.commands.length) {
            tempIntArray = new int[this.commands.length + 16];
            if (this.commandCount > 0) {
                System.arraycopy(this.commands, 0, tempIntArray, 0, this.commandCount);
            }

            this.commands = tempIntArray;
        }

        if (this.pointCount + pointsNeeded > this.points.length) {
            IntPoint[] tempPointArray = new IntPoint[this.points.length + (pointsNeeded > 16 ? pointsNeeded : 16)];
            if (this.pointCount > 0) {
                System.arraycopy(this.points, 0, tempPointArray, 0, this.pointCount);
            }

            this.points = tempPointArray;
        }

    }
}
