package net.sf.dalrevan.core.model;

/** Definition of a file contained in the registry,
 * which is implemented by an {@link ROAttribute}.
 */
public interface ROFile extends ROAttribute {
	/** Returns the files attribute key.
	 * @return The files attribute key.
	 */
	String getAttributeKey();
}
