package unnamed;

final class ModelUpdateTask implements Runnable {
	private final ListModel model;
	private final Editor listener;
	private final Editor target;

	ModelUpdateTask(Editor target, ListModel model, Editor listener) {
		this.target = target;
		this.model = model;
		this.listener = listener;
	}

	/**
	 * Sets the model as the target's items, then registers the listener, then updates the view.
	 */
	public final void run() {
		Editor.getItems(target).setItemList(model);
		Editor.getItems(target).addChangeListener(listener);
		Editor.updateView(target);
	}

}
