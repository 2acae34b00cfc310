package net.sf.dalrevan.core.model;

/** An {@link ROAttribute}, whose values are classifications.
 */
public interface ROClassification extends ROAttribute {
	/** Returns the classifications attribute key.
	 * @return The classifications attribute key.
	 */
	String getAttributeKey();

	/** Returns the taxonomy name, which describes, which kind of
	 *  classification scheme this instance belongs to.
	 * @return The classification schemes taxonomy.
	 */
	String getTaxonomy();
}
