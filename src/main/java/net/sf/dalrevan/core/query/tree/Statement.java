package net.sf.dalrevan.core.query.tree;

/** A parsed CSQL statement, as returned by {@link CsqlParser#parse(String)}.
 */
public interface Statement {
	/** Returns the namespace prefixes, which have been declared in the
	 * statement's prolog.
	 * @return The namespace declarations, never null.
	 */
	NamespaceDeclarationSet getNamespaceDeclarationSet();
}
