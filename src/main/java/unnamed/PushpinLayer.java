package unnamed;

import com.drameria.windows.practices.WorkItem;

public final class PushpinLayer extends WorkItem {

   /**
    * Not final, so any class can reassign the event name.
    */
   public static String PUSHPIN_SYMBOL_EVENT = "event://setpushpinsymbol";

   //-------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param parent The parent WorkItem
    */
   public PushpinLayer(final WorkItem parent) {
      super();
      PushpinLayer self2 = this;
      // Parent is set before the child views are built, and all three receive this layer.
      self2.parent = parent;

      PushpinPropertyController container = new PushpinPropertyController(self2);
      // Child views are registered under these fixed names.
      addChild("PushpinPropertyView", new PushpinDialog(self2, container));

      PushpinIconController listener = new PushpinIconController(self2);
      addChild("PushpinIconView", new SymbolPickerDialog(self2, listener));

      PushpinListController controller = new PushpinListController(self2);
      addChild("PushpinListView", new PushpinListScreen(self2, controller));
   }
}
