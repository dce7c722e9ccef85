/*
 * Passes itemsChanged, with its first and last indices, and selectionChanged straight to the
 * ScreenBase given at construction, doing nothing else.
 */
package unnamed;

/*
将滚动和关闭事件转发给ScreenBase
*/
public final class ViewListener implements ChangeListener {
    private final ScreenBase target;

    ViewListener(ScreenBase base) {
        target = base;
    }

    public void itemsChanged(int first, int last) {
        target.itemsChanged(first, last);
    }

    public void selectionChanged() {
        target.selectionChanged();
    }

}
