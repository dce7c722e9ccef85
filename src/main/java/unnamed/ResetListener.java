/*
 * On every event, calls onShow on the given panel and ignores the holder's contents.
 */
package unnamed;

public final class ResetListener implements ActionListener {
    private final BorderLayoutPanel target;

    ResetListener(BorderLayoutPanel panel) {
        target = panel;
    }

    @Override
    public void onEvent(ObjectHolder holder) {
        target.onShow();
    }

}
