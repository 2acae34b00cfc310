package net.sf.dalrevan.core.query.impl;

import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROType;

/** Describes an item of a queries from clause: The alias, the object type
 * and, for an item like "alias.relation", the source item and the relation.
 */
public class ObjectTypeInfo {
	private final String alias;
	private final ROType roType;
	private final ObjectTypeInfo sourceType;
	private final RORelation relation;

	/** Creates a new instance.
	 * @param pAlias The alias, which refers to the item in the query.
	 * @param pROType The items object type.
	 * @param pSourceType The item, whose relation this item follows, or null.
	 * @param pRelation The relation, which this item follows, or null.
	 */
	public ObjectTypeInfo(String pAlias, ROType pROType, ObjectTypeInfo pSourceType, RORelation pRelation) {
		alias = pAlias;
		roType = pROType;
		sourceType = pSourceType;
		relation = pRelation;
	}

	/** Returns the alias.
	 * @return The alias, which refers to the item in the query.
	 */
	public String getAlias() {
		return alias;
	}

	/** Returns the object type.
	 * @return The items object type.
	 */
	public ROType getROType() {
		return roType;
	}

	/** Returns the item, whose relation this item follows.
	 * @return The source item, or null, if this item names a type.
	 */
	public ObjectTypeInfo getSourceType() {
		return sourceType;
	}

	/** Returns the relation, which this item follows.
	 * @return The relation, or null, if this item names a type.
	 */
	public RORelation getRelation() {
		return relation;
	}
}
