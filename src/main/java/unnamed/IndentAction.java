package unnamed;

final class IndentAction extends NamedItem {

	private final Editor editor;

	IndentAction(Editor editor, String text) {
		super(text);
		this.editor = editor;
	}

	/**
	 * Appends four spaces, then a newline, then switches the dialog to mode 1. The value is
	 * ignored.
	 */
	public final void accept(ObjectHolder value) {
		Editor.getTextArea(editor).append("    ");
		Editor.getTextArea(editor).newline();
		Editor.getDialog(editor).setMode(1);
	}
}
