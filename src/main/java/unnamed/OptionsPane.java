package unnamed;

final class OptionsPane extends Settings {

	OptionsPane(AppResources appResources) {
		// No row numbers, scrollable, and drawn in the shared font.
		setShowIndex(false);
		setScrollable(true);
		getStyle().setColors(AppResources.getSharedColors(), false);
	}
}
