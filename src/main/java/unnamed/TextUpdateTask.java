package unnamed;

final class TextUpdateTask implements Runnable {
	private final String text;
	private final Editor target;

	TextUpdateTask(Editor target, String text) {
		this.target = target;
		this.text = text;
	}

	/**
	 * Clearing first makes the text replace the content rather than add to it.
	 */
	public final void run() {
		Editor.getTextArea(target).clear();
		Editor.getTextArea(target).append(text);
	}
}
