package net.sf.dalrevan.core.query.tree;

import java.util.ArrayList;
import java.util.List;

import net.sf.dalrevan.core.model.QName;

/** A "select" statement, consisting of the select list, the
 * from items and an optional where clause.
 */
public class SelectStatement implements Statement {
	/** An item of the from clause: Either an object type with an alias
	 * ("typeName alias") or a relation of another alias ("alias.relation alias").
	 */
	public static class FromItem {
		private final QName typeName;
		private final String sourceAlias, relationName, alias;

		/**
		 * Either the type name is set, or the source alias and the relation name are.
		 */
		FromItem(QName pTypeName, String pSourceAlias, String pRelationName, String pAlias) {
			typeName = pTypeName;
			sourceAlias = pSourceAlias;
			relationName = pRelationName;
			alias = pAlias;
		}

		/** Returns the type name, as written: The prefix, if any, is not yet resolved.
		 * @return The type name, or null, if this item is a relation.
		 */
		public QName getTypeName() { return typeName; }

		/** Returns the alias, whose relation this item follows.
		 * @return The source alias, or null, if this item is a type.
		 */
		public String getSourceAlias() { return sourceAlias; }

		/** Returns the name of the relation, which this item follows.
		 * @return The relation name, or null, if this item is a type.
		 */
		public String getRelationName() { return relationName; }

		/** Returns this item's alias.
		 * @return The alias.
		 */
		public String getAlias() { return alias; }
	}

	private final NamespaceDeclarationSet namespaceDeclarationSet;
	private final List<String> selectList = new ArrayList<String>();
	private final List<FromItem> fromItems = new ArrayList<FromItem>();
	private Object whereClause;

	SelectStatement(NamespaceDeclarationSet pNamespaceDeclarationSet) {
		namespaceDeclarationSet = pNamespaceDeclarationSet;
	}

	@Override
	public NamespaceDeclarationSet getNamespaceDeclarationSet() {
		return namespaceDeclarationSet;
	}

	/** Returns the aliases of the select list, in the order of the query.
	 * @return The selected aliases.
	 */
	public List<String> getSelectList() {
		return selectList;
	}

	/** Returns the items of the from clause, in the order of the query.
	 * @return The from items.
	 */
	public List<FromItem> getFromItems() {
		return fromItems;
	}

	/** Returns the where clause.
	 * @return The where clauses expression, or null, if the statement has no where clause.
	 */
	public Object getWhereClause() {
		return whereClause;
	}

	void setWhereClause(Object pWhereClause) {
		whereClause = pWhereClause;
	}
}
