/*
 * Builds the pushpin work item: it records its parent and registers three child views under fixed
 * names, each built with this layer and its own controller.
 */
package unnamed;

import com.drameria.windows.practices.WorkItem;

public final class PushpinLayer extends WorkItem {

   /**
    * Public, non-final event name for setting a pushpin symbol.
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
      this.parent = parent;

      PushpinPropertyController propertyController = new PushpinPropertyController(this);
      addChild("PushpinPropertyView", new PushpinDialog(this, propertyController));

      PushpinIconController iconController = new PushpinIconController(this);
      addChild("PushpinIconView", new SymbolPickerDialog(this, iconController));

      PushpinListController listController = new PushpinListController(this);
      addChild("PushpinListView", new PushpinListScreen(this, listController));
   }
}
