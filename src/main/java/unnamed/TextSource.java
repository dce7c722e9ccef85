package unnamed;

/** 
* Supplies a text value.
*/
interface TextSource {
	/**
	 * Returns the current text.
	 */
	String getText();
}
