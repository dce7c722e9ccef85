package unnamed;

final class OptionsPane extends Settings {

	OptionsPane(AppResources appResources) {
		// Not persisted and scrollable, with the shared-colors option stored as false.
		setPersistent(false);
		setScrollable(true);
		getOptions().put(AppResources.getSharedColors(), false);
	}
}
