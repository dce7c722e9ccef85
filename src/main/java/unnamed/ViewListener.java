package unnamed;

/*
将滚动和关闭事件转发给ScreenBase
*/
public final class ViewListener implements ChangeListener {
    private final ScreenBase target;

    ViewListener(ScreenBase base) {
        target = base;
    }

    public void onScrolled(int x, int y) {
        target.handleScroll(x, y);
    }

    public void ensureFocus() {
        target.close();
    }

}
