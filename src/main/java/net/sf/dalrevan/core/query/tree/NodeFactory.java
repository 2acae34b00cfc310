package net.sf.dalrevan.core.query.tree;

import java.math.BigDecimal;
import java.util.List;

import net.sf.dalrevan.core.model.QName;

/** The factory, through which the CSQL grammar builds the nodes of a
 * syntax tree. A factory serves a single statement: It holds the
 * statement's namespace declarations and numbers its parameters.
 */
public class NodeFactory {
	private final NamespaceDeclarationSet namespaceDeclarationSet = new NamespaceDeclarationSet();
	private int numParameters;

	/** Declares a namespace prefix of the statement.
	 * @param pPrefix The namespace prefix.
	 * @param pNamespaceURI The namespace URI.
	 */
	public void declarePrefix(String pPrefix, String pNamespaceURI) {
		namespaceDeclarationSet.declarePrefix(pPrefix, pNamespaceURI);
	}

	/** Creates a new select statement, which shares this factory's namespace declarations.
	 * @return An empty select statement.
	 */
	public SelectStatement newSelectStatement() {
		return new SelectStatement(namespaceDeclarationSet);
	}

	/** Creates an item of the from clause: Either the type name is given, or the source alias
	 * and the relation name are.
	 * @param pTypeName The type name, as written, or null.
	 * @param pSourceAlias The alias, whose relation is followed, or null.
	 * @param pRelationName The name of the followed relation, or null.
	 * @param pAlias The item's alias.
	 * @return The created from item.
	 */
	public SelectStatement.FromItem newFromItem(QName pTypeName, String pSourceAlias, String pRelationName, String pAlias) {
		return new SelectStatement.FromItem(pTypeName, pSourceAlias, pRelationName, pAlias);
	}

	/** Sets the where clause of a select statement.
	 * @param pStatement The statement.
	 * @param pWhereClause The where clause's expression.
	 */
	public void setWhereClause(SelectStatement pStatement, Object pWhereClause) {
		pStatement.setWhereClause(pWhereClause);
	}

	/** Creates the node of a binary operator.
	 * @param pOperator The operator, as written: "or", "and", "like" (in any case),
	 *   "=", "&lt;&gt;", "!=", "&lt;", "&lt;=", "&gt;", "&gt;=", "+", "-", "||", "*", or "/".
	 * @param pItem1 The left hand side.
	 * @param pItem2 The right hand side.
	 * @return The created node.
	 * @throws IllegalArgumentException The operator is unknown.
	 */
	public Object newBinaryExpression(String pOperator, Object pItem1, Object pItem2) {
		switch (pOperator.toLowerCase()) {
			case "or": return new Or(pItem1, pItem2);
			case "and": return new And(pItem1, pItem2);
			case "like": return new Like(pItem1, pItem2);
			case "=": return new Eq(pItem1, pItem2);
			case "<>":
			case "!=": return new Ne(pItem1, pItem2);
			case "<": return new Lt(pItem1, pItem2);
			case "<=": return new Le(pItem1, pItem2);
			case ">": return new Gt(pItem1, pItem2);
			case ">=": return new Ge(pItem1, pItem2);
			case "+": return new AdditiveExpression(pItem1, AdditiveExpression.PLUS, pItem2);
			case "-": return new AdditiveExpression(pItem1, AdditiveExpression.MINUS, pItem2);
			case "||": return new Concatenation(pItem1, pItem2);
			case "*": return new MultiplicativeExpression(pItem1, MultiplicativeExpression.MULTIPLY, pItem2);
			case "/": return new MultiplicativeExpression(pItem1, MultiplicativeExpression.DIVIDE, pItem2);
			default: throw new IllegalArgumentException("Unknown operator: " + pOperator);
		}
	}

	/** Creates a negation.
	 * @param pItem The negated expression.
	 * @return The created node.
	 */
	public Negation newNegation(Object pItem) {
		return new Negation(pItem);
	}

	/** Creates an "in" expression.
	 * @param pLhs The left hand side.
	 * @param pRhs The list of values.
	 * @param pNot True for "not in".
	 * @return The created node.
	 */
	public In newIn(Object pLhs, List<Object> pRhs, boolean pNot) {
		return new In(pLhs, pRhs, pNot);
	}

	/** Creates an "is null" test.
	 * @param pItem The tested expression.
	 * @return The created node.
	 */
	public IsNull newIsNull(Object pItem) {
		return new IsNull(pItem);
	}

	/** Creates an "is empty" test.
	 * @param pItem The tested expression.
	 * @return The created node.
	 */
	public IsEmpty newIsEmpty(Object pItem) {
		return new IsEmpty(pItem);
	}

	/** Creates a number: A Long, or a BigDecimal, if the number has a fraction.
	 * @param pValue The number, as written.
	 * @return The created number.
	 */
	public Number newNumber(String pValue) {
		if (pValue.indexOf('.') == -1) {
			return Long.valueOf(pValue);
		}
		return new BigDecimal(pValue);
	}

	/** Creates the next parameter; parameters are numbered from 1.
	 * @return The created node.
	 */
	public Parameter newParameter() {
		return new Parameter(++numParameters);
	}

	/** Creates an identifier.
	 * @param pPath The identifier's path, like "p.firstName".
	 * @return The created node.
	 */
	public Identifier newIdentifier(String pPath) {
		return new Identifier(pPath);
	}

	/** Creates a function call.
	 * @param pFunctionName The function name.
	 * @param pArgs The arguments.
	 * @return The created node.
	 */
	public FunctionCall newFunctionCall(String pFunctionName, List<Object> pArgs) {
		return new FunctionCall(pFunctionName, pArgs);
	}

	/** Creates a method call.
	 * @param pPath The path, whose last part is the method name, like "p.name".
	 * @param pArgs The arguments.
	 * @return The created node, calling the method on the identifier of the path's other parts.
	 */
	public MethodCall newMethodCall(String pPath, List<Object> pArgs) {
		int offset = pPath.lastIndexOf('.');
		return new MethodCall(new Identifier(pPath.substring(0, offset)), pPath.substring(offset+1), pArgs);
	}
}
