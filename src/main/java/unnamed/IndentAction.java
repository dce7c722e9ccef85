package unnamed;

final class IndentAction extends NamedItem {

	private final Editor editor;

	IndentAction(Editor editor, String text) {
		super(text);
		this.editor = editor;
	}

	/**
	 * Sets four spaces and stops the ticker, then sends command 1 to the dialog. The value is
	 * ignored.
	 */
	public final void accept(ObjectHolder value) {
		Editor.getTextArea(editor).setText("    ");
		Editor.getTextArea(editor).stop();
		Editor.getDialog(editor).handleCommand(1);
	}
}
