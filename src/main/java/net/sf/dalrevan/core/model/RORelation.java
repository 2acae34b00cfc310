package net.sf.dalrevan.core.model;

import java.util.List;

/** Definition of a link to another registry entry,
 * which is implemented by an {@link ROAttribute}.
 */
public interface RORelation extends ROAttribute {
	/** Returns the association type of this relation.
	 * @return The association type.
	 */
	String getAssociationType();

	/** Returns the relation attributes key.
	 * @return The relations attribute key.
	 */
	String getAttributeKey();

	/** Returns a List of {@link ROType ROType}'s, which can be referenced by this relation.
	 * @return the list of referenced types.
	 */
	List<ROType> getTargetTypes();
}
