package unnamed;

final class ListModeAction extends NamedItem {
	private final Editor editor;

	ListModeAction(Editor editor, String text) {
		super(text);
		this.editor = editor;
	}

	/**
	 * Switches the dialog to mode 2. The value is ignored.
	 */
	public final void accept(ObjectHolder value) {
		Editor.getDialog(editor).setMode(2);
	}
}
