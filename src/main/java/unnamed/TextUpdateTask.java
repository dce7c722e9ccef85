package unnamed;

final class TextUpdateTask implements Runnable {
	private final String text;
	private final Editor target;

	TextUpdateTask(Editor target, String text) {
		this.target = target;
		this.text = text;
	}

	/**
	 * Scrolling is stopped first, so the new text is not animated.
	 */
	public final void run() {
		Editor.getTextArea(target).stop();
		Editor.getTextArea(target).setText(text);
	}
}
