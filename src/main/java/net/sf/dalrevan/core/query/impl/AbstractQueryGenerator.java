package net.sf.dalrevan.core.query.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.model.impl.StaticROType;
import net.sf.dalrevan.core.query.CsqlStatement;
import net.sf.dalrevan.core.query.tree.AdditiveExpression;
import net.sf.dalrevan.core.query.tree.And;
import net.sf.dalrevan.core.query.tree.Concatenation;
import net.sf.dalrevan.core.query.tree.Eq;
import net.sf.dalrevan.core.query.tree.FunctionCall;
import net.sf.dalrevan.core.query.tree.Ge;
import net.sf.dalrevan.core.query.tree.Gt;
import net.sf.dalrevan.core.query.tree.Identifier;
import net.sf.dalrevan.core.query.tree.In;
import net.sf.dalrevan.core.query.tree.IsEmpty;
import net.sf.dalrevan.core.query.tree.IsNull;
import net.sf.dalrevan.core.query.tree.Le;
import net.sf.dalrevan.core.query.tree.Like;
import net.sf.dalrevan.core.query.tree.LogicalExpression;
import net.sf.dalrevan.core.query.tree.Lt;
import net.sf.dalrevan.core.query.tree.MethodCall;
import net.sf.dalrevan.core.query.tree.MultiplicativeExpression;
import net.sf.dalrevan.core.query.tree.Ne;
import net.sf.dalrevan.core.query.tree.Negation;
import net.sf.dalrevan.core.query.tree.Or;
import net.sf.dalrevan.core.query.tree.Parameter;
import net.sf.dalrevan.core.query.tree.RelationalExpression;
import net.sf.dalrevan.core.query.tree.SelectStatement;
import net.sf.dalrevan.core.query.tree.Statement;

/** <p>Abstract base class of query generators, which translate a CSQL
 * syntax tree into a query of the registry. An instance is used for a
 * single statement.</p>
 */
public abstract class AbstractQueryGenerator {
	/** Namespace URI of the pseudo type <code>allTypes</code>, which matches any object.
	 */
	protected static final String QUERY_NS = "http://namespaces.dalrevan.sf.net/query/1.0.0";
	/** The buffer, which receives the generated query.
	 */
	protected final StringBuilder sb = new StringBuilder();
	private ROMetaModel model;
	private Statement statement;
	private List<ObjectTypeInfo> objectTypes = Collections.emptyList();
	/**
	 * Element i is the position in sb of parameter i+1.
	 */
	private final List<Integer> parameters = new ArrayList<Integer>();

	/** Translates the given statement.
	 * @param pModel The meta model, which resolves types and attributes.
	 * @param pQuery The syntax tree of the statement.
	 * @return The generated statement.
	 * @throws JAXRException The statement is invalid.
	 */
	public CsqlStatement parse(ROMetaModel pModel, Statement pQuery) throws JAXRException {
		model = pModel;
		statement = pQuery;
		if (pQuery instanceof SelectStatement) {
			return parse((SelectStatement) pQuery);
		}
		throw new JAXRException("Unsupported statement: " + pQuery);
	}

	/** Translates a select statement.
	 * @param pQuery The syntax tree of the statement.
	 * @return The generated statement.
	 * @throws JAXRException The statement is invalid.
	 */
	protected abstract CsqlStatement parse(SelectStatement pQuery) throws JAXRException;

	/** Translates an expression, dispatching on the class of the node.
	 * @param pNode The expression.
	 * @throws JAXRException The expression is invalid, or the node is unknown.
	 */
	protected void parseExpression(Object pNode) throws JAXRException {
		if (pNode instanceof String) {
			parse((String) pNode);
		} else if (pNode instanceof Boolean) {
			parse((Boolean) pNode);
		} else if (pNode instanceof Number) {
			parse((Number) pNode);
		} else if (pNode instanceof Calendar) {
			parse((Calendar) pNode);
		} else if (pNode instanceof Parameter) {
			parse((Parameter) pNode);
		} else if (pNode instanceof Identifier) {
			parse((Identifier) pNode);
		} else if (pNode instanceof MethodCall) {
			parse((MethodCall) pNode);
		} else if (pNode instanceof FunctionCall) {
			parse((FunctionCall) pNode);
		} else if (pNode instanceof And) {
			parse((And) pNode);
		} else if (pNode instanceof Or) {
			parse((Or) pNode);
		} else if (pNode instanceof Negation) {
			parse((Negation) pNode);
		} else if (pNode instanceof Like) {
			parse((Like) pNode);
		} else if (pNode instanceof Eq) {
			parse((Eq) pNode);
		} else if (pNode instanceof Ne) {
			parse((Ne) pNode);
		} else if (pNode instanceof Lt) {
			parse((Lt) pNode);
		} else if (pNode instanceof Le) {
			parse((Le) pNode);
		} else if (pNode instanceof Gt) {
			parse((Gt) pNode);
		} else if (pNode instanceof Ge) {
			parse((Ge) pNode);
		} else if (pNode instanceof In) {
			parse((In) pNode);
		} else if (pNode instanceof IsNull) {
			parse((IsNull) pNode);
		} else if (pNode instanceof IsEmpty) {
			parse((IsEmpty) pNode);
		} else if (pNode instanceof AdditiveExpression) {
			parse((AdditiveExpression) pNode);
		} else if (pNode instanceof MultiplicativeExpression) {
			parse((MultiplicativeExpression) pNode);
		} else if (pNode instanceof Concatenation) {
			parse((Concatenation) pNode);
		} else {
			throw new JAXRException("Unknown node: " + (pNode == null ? null : pNode.getClass().getName()));
		}
	}

	/** Emits a string literal. */
	protected abstract void parse(String pValue) throws JAXRException;
	/** Emits a boolean literal. */
	protected abstract void parse(Boolean pValue) throws JAXRException;
	/** Emits a date-time literal. */
	protected abstract void parse(Calendar pValue) throws JAXRException;
	/** Emits a path to an attribute. */
	protected abstract void parse(Identifier pIdentifier) throws JAXRException;
	/** Emits a method call on an alias. */
	protected abstract void parse(MethodCall pMethodCall) throws JAXRException;
	/** Emits a function call. */
	protected abstract void parse(FunctionCall pFunctionCall) throws JAXRException;
	/** Emits a negation. */
	protected abstract void parse(Negation pNegation) throws JAXRException;
	/** Emits a "like" comparison. */
	protected abstract void parse(Like pLike) throws JAXRException;
	/** Emits an "in" expression. */
	protected abstract void parse(In pIn) throws JAXRException;
	/** Emits an "is null" test. */
	protected abstract void parse(IsNull pIsNull) throws JAXRException;

	/** Emits a number as written. */
	protected void parse(Number pValue) throws JAXRException {
		sb.append(pValue instanceof BigDecimal ? ((BigDecimal) pValue).toPlainString() : pValue.toString());
	}

	/** Records the parameter's position in the buffer, and emits nothing:
	 * The value is inserted there, when the statement runs.
	 */
	protected void parse(Parameter pParameter) throws JAXRException {
		while (parameters.size() < pParameter.getIndex()) {
			parameters.add(null);
		}
		parameters.set(pParameter.getIndex()-1, Integer.valueOf(sb.length()));
	}

	/** Emits "(a and b)". */
	protected void parse(And pAnd) throws JAXRException {
		parse(pAnd, " and ");
	}

	/** Emits "(a or b)". */
	protected void parse(Or pOr) throws JAXRException {
		parse(pOr, " or ");
	}

	private void parse(LogicalExpression pExpression, String pOperator) throws JAXRException {
		sb.append('(');
		parseList(pExpression.getItems(), pOperator);
		sb.append(')');
	}

	/** Emits the given expressions, separated by the given text. */
	protected void parseList(List<?> pItems, String pSeparator) throws JAXRException {
		for (int i = 0;  i < pItems.size();  i++) {
			if (i > 0) {
				sb.append(pSeparator);
			}
			parseExpression(pItems.get(i));
		}
	}

	/** Emits "(a = b)". */
	protected void parse(Eq pEq) throws JAXRException {
		parse(pEq, " = ");
	}

	/** Emits "(a != b)". */
	protected void parse(Ne pNe) throws JAXRException {
		parse(pNe, " != ");
	}

	/** Emits "(a &lt; b)". */
	protected void parse(Lt pLt) throws JAXRException {
		parse(pLt, " < ");
	}

	/** Emits "(a &lt;= b)". */
	protected void parse(Le pLe) throws JAXRException {
		parse(pLe, " <= ");
	}

	/** Emits "(a &gt; b)". */
	protected void parse(Gt pGt) throws JAXRException {
		parse(pGt, " > ");
	}

	/** Emits "(a &gt;= b)". */
	protected void parse(Ge pGe) throws JAXRException {
		parse(pGe, " >= ");
	}

	private void parse(RelationalExpression pExpression, String pOperator) throws JAXRException {
		sb.append('(');
		parseExpression(pExpression.getItem1());
		sb.append(pOperator);
		parseExpression(pExpression.getItem2());
		sb.append(')');
	}

	/** Emits "empty(x)". */
	protected void parse(IsEmpty pIsEmpty) throws JAXRException {
		sb.append("empty(");
		parseExpression(pIsEmpty.getItem());
		sb.append(')');
	}

	/** Emits "(a + b)" or "(a - b)". */
	protected void parse(AdditiveExpression pExpression) throws JAXRException {
		parseArithmetic(pExpression.getItems());
	}

	/** Emits "(a * b)" or "(a div b)". */
	protected void parse(MultiplicativeExpression pExpression) throws JAXRException {
		parseArithmetic(pExpression.getItems());
	}

	/**
	 * The items alternate between operands and operators.
	 */
	private void parseArithmetic(List<Object> pItems) throws JAXRException {
		sb.append('(');
		for (int i = 0;  i < pItems.size();  i++) {
			if (i % 2 == 0) {
				parseExpression(pItems.get(i));
			} else {
				final Object op = pItems.get(i);
				sb.append(MultiplicativeExpression.DIVIDE.equals(op) ? " div " : " " + op + " ");
			}
		}
		sb.append(')');
	}

	/** Emits "concat(a, b)". */
	protected void parse(Concatenation pConcatenation) throws JAXRException {
		sb.append("concat(");
		parseList(pConcatenation.getItems(), ", ");
		sb.append(')');
	}

	/** Resolves the from items of the given statement.
	 * @param pQuery The statement.
	 * @return One object type info per from item, in the order of the from clause.
	 * @throws JAXRException An alias, type, prefix or relation is unknown, or
	 *   the select list doesn't name the from items aliases in their order.
	 */
	protected List<ObjectTypeInfo> findObjectTypes(SelectStatement pQuery) throws JAXRException {
		final List<ObjectTypeInfo> result = new ArrayList<ObjectTypeInfo>();
		final List<String> aliases = new ArrayList<String>();
		objectTypes = result;
		for (SelectStatement.FromItem item : pQuery.getFromItems()) {
			if (item.getTypeName() == null) {
				final ObjectTypeInfo source = getAlias(item.getSourceAlias() + "." + item.getRelationName(), item.getSourceAlias());
				final ROAttribute attr = source.getROType().getAttribute(item.getRelationName());
				if (!(attr instanceof RORelation)) {
					throw new JAXRException("The object type " + source.getROType().getQName()
							+ " has no relation " + item.getRelationName());
				}
				final RORelation relation = (RORelation) attr;
				final List<ROType> targetTypes = relation.getTargetTypes();
				final ROType type = targetTypes.size() == 1 ? targetTypes.get(0) : findType(new QName(QUERY_NS, "allTypes"));
				result.add(new ObjectTypeInfo(item.getAlias(), type, source, relation));
			} else {
				result.add(new ObjectTypeInfo(item.getAlias(), findType(resolve(item.getTypeName())), null, null));
			}
			aliases.add(item.getAlias());
		}
		if (!aliases.equals(pQuery.getSelectList())) {
			throw new JAXRException("The select list " + pQuery.getSelectList()
					+ " must name the aliases of the from clause in their order: " + aliases);
		}
		return result;
	}

	/**
	 * Resolves the prefix of a type name, as written, through the statement's namespace
	 * declarations.
	 */
	private QName resolve(QName pName) throws JAXRException {
		final String prefix = pName.getPrefix();
		if ("".equals(prefix)) {
			return pName;
		}
		final String uri = statement.getNamespaceDeclarationSet().getNamespaceUri(prefix);
		if (uri == null) {
			throw new JAXRException("Undeclared namespace prefix: " + prefix);
		}
		return new QName(uri, pName.getLocalPart(), prefix);
	}

	/**
	 * Finds a type by qualified name, else by query name. The pseudo type allTypes has no
	 * attributes.
	 */
	private ROType findType(QName pName) throws JAXRException {
		if (QUERY_NS.equals(pName.getNamespaceURI())  &&  "allTypes".equals(pName.getLocalPart())) {
			final StaticROType type = new StaticROType();
			type.setQName(pName);
			type.setAttributes(Collections.<String,ROAttribute>emptyMap());
			return type;
		}
		final ROType type = model.getROType(pName);
		if (type != null) {
			return type;
		}
		for (ROType t : model.getROTypes().values()) {
			if (pName.equals(t.getQueryName())) {
				return t;
			}
		}
		throw new JAXRException("Unknown object type: " + pName);
	}

	/** Returns the from item with the given alias.
	 * @param pPath The logical path, which contains the alias (for the error message).
	 * @param pAlias The alias.
	 * @return The from item.
	 * @throws JAXRException The alias is unknown.
	 */
	protected ObjectTypeInfo getAlias(String pPath, String pAlias) throws JAXRException {
		for (ObjectTypeInfo oti : objectTypes) {
			if (oti.getAlias().equals(pAlias)) {
				return oti;
			}
		}
		throw new JAXRException("Invalid path " + pPath + ": Unknown alias " + pAlias);
	}

	/** Returns the positions of the parameters in the generated query.
	 * @return Element i is the position of parameter i+1 in {@link #sb}.
	 */
	protected List<Integer> getParameters() {
		return parameters;
	}
}
