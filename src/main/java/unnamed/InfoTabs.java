/*
 * Builds a work item with two child views, registered as AboutView and SystemInfoView. Each view
 * is constructed around this item and initialised before it is added.
 */
package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * 信息标签页视图
 */
public final class InfoTabs extends WorkItem {
    public InfoTabs(WorkItem workItem) {
        parent = workItem;
        // The controller is made first because AboutView takes it in its constructor.
        AboutController controller = new AboutController(this);
        AboutView aboutView = new AboutView(this, controller);
        aboutView.init();
        addChild("AboutView", aboutView);
        InfoPanel systemInfoPanel = new InfoPanel(this);
        SystemInfoScreen systemInfoScreen = new SystemInfoScreen(this, systemInfoPanel);
        systemInfoScreen.init();
        addChild("SystemInfoView", systemInfoScreen);
    }
}
