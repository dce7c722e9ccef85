package unnamed;

final class ListModeAction extends NamedItem {
	private final Editor editor;

	ListModeAction(Editor editor, String text) {
		super(text);
		this.editor = editor;
	}

	/**
	 * Sends command 2 to the dialog. The value is ignored.
	 */
	public final void accept(ObjectHolder value) {
		Editor.getDialog(editor).handleCommand(2);
	}
}
