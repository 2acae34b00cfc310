package net.sf.dalrevan.core.query.impl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.query.CsqlStatement;
import net.sf.dalrevan.core.query.tree.FunctionCall;
import net.sf.dalrevan.core.query.tree.Identifier;
import net.sf.dalrevan.core.query.tree.In;
import net.sf.dalrevan.core.query.tree.IsNull;
import net.sf.dalrevan.core.query.tree.Like;
import net.sf.dalrevan.core.query.tree.MethodCall;
import net.sf.dalrevan.core.query.tree.Negation;
import net.sf.dalrevan.core.query.tree.SelectStatement;
import net.sf.dalrevan.core.query.tree.Statement;

import org.apache.ws.commons.util.XsDateTimeFormat;

/** <p>A query generator, which returns an XQuery expression.</p>
 */
public class XQueryGenerator extends AbstractQueryGenerator {
	/**
	 * Shared by all instances; turns a Calendar into the quoted date-time literal emitted by
	 * parse(Calendar).
	 */
	private static final XsDateTimeFormat format = new XsDateTimeFormat();
	/**
	 * Maps namespace URI to prefix. The "cs" and "css" entries are put in first, so generated
	 * prefixes start at "n2".
	 */
	private Map<String,String> namespaces = new HashMap<String, String>();

	/** Generates a negation using "not", except of the special
	 * case of a negated "is null", which is emitted as "exists(...)".
	 * @see net.sf.dalrevan.core.query.impl.AbstractQueryGenerator#parse(net.sf.dalrevan.core.query.tree.Negation)
	 */
	@Override
	protected void parse(Negation pNegation)
			throws JAXRException {
		Object item = pNegation.getItem();
		// A negated "is null" becomes "exists(...)", so the output never reads "not(not(exists(...)))".
		if (item instanceof IsNull) {
			sb.append("exists(");
			parseExpression(((IsNull) item).getItem());
			sb.append(")");
		} else {
			sb.append("not(");
			parseExpression(pNegation.getItem());
			sb.append(")");
		}
	}

	@Override
	protected void parse(String pValue) throws JAXRException {
		sb.append("'");
		// Apostrophes are doubled, as required within an XQuery string literal.
		sb.append(pValue == null ? null : pValue.replace("'", "''"));
		sb.append("'");
	}

	@Override
	protected void parse(IsNull pIsNull) throws JAXRException {
		sb.append("not(exists(");
		parseExpression(pIsNull.getItem());
		sb.append("))");
	}

	@Override
	protected void parse(Calendar pCalendar) throws JAXRException {
		sb.append('\'');
		sb.append(format.format(pCalendar));
		sb.append('\'');
	}

	@Override
	protected void parse(Boolean pValue) throws JAXRException {
		// The value is unboxed, so it must not be null.
		if (pValue) {
			sb.append("true()");
		} else {
			sb.append("false()");
		}
	}

	/** Parses the passed function call.
	 * Supported functions are:
	 * <dl>
	 *   <dt>upper(&lt;identifier&gt;)</dt><dd>Emits "upper-case(&lt;identifier&gt;)".</dd>
	 *   <dt>lower(&lt;identifier&gt;)</dt><dd>Emits "lower-case(&lt;identifier&gt;)".</dd>
	 * </dl>
	 * For all other function names, an exception is thrown.
	 *   
	 * @see net.sf.dalrevan.core.query.impl.AbstractQueryGenerator#parse(net.sf.dalrevan.core.query.tree.FunctionCall)
	 */
	@Override
	protected void parse(FunctionCall pFunctionCall) throws JAXRException {
		// Lower-casing makes function names case-insensitive, so "UPPER" and "Upper" both map to
		// upper-case. The error message shows the lower-cased name.
		final String functionName = pFunctionCall.getFunctionName().toLowerCase();
		String xQueryFunctionName;
		int numArgs;
		if ("upper".equals(functionName)) {
			xQueryFunctionName = "upper-case";
			numArgs = 1;
		} else if ("lower".equals(functionName)) {
			xQueryFunctionName = "lower-case";
			numArgs = 1;
		} else {
			throw new JAXRException("Invalid function name: " + functionName);
		}
		List<Object> args = pFunctionCall.getArgs();
		// The argument count is checked after the name, so an unknown function is reported as such
		// whatever its arguments are.
		if (numArgs != args.size()) {
			throw new JAXRException("Expected exactly " + numArgs + " arguments for function " + functionName + ", got " + args.size());
		}
		sb.append(xQueryFunctionName);
		if (args.isEmpty()) {
			sb.append("()");
		} else {
			for (int i = 0;  i < args.size();  i++) {
				// With two arguments a and b this emits "(a,b"; the closing parenthesis follows
				// the loop.
				sb.append(i == 0 ? '(' : ',');
				parseExpression(args.get(i));
			}
			sb.append(')');
		}
	}

	/** Parses the passed method call.
	 * The following method names are known:
	 * <dl>
	 *   <dt>key, status, stability, minorVersion, majorVersion, userVersion</dt>
	 *     <dd>Parses the method call "&lt;alias&gt;.&lt;method&gt;()", and emits
	 *     "$&lt;alias&gt;/cs:&lt;method&gt;".</dd>
	 *   <dt>name</dt><dd>Parses the method calls "&lt;alias&gt;.name()" and
	 *     "&lt;alias&gt;.name(&lt;locale&gt;)", and emits either
	 *     "$&lt;alias&gt;/cs:name/cs:localString" or
	 *     "$&lt;alias&gt;/cs:name/cs:localString[@xml:lang=&lt;locale&gt;]".</dd>
	 *   <dt>description</dt><dd>Parses the method calls "&lt;alias&gt;.description()" and
	 *     "&lt;alias&gt;.description(&lt;locale&gt;)", and emits either
	 *     "$&lt;alias&gt;/cs:description/cs:localString" or
	 *     "$&lt;alias&gt;/cs:description/cs:localString[@xml:lang=&lt;locale&gt;]".</dd>
	 * </dl>
	 * For all other method names, an exception is thrown.
	 *   
	 * @see net.sf.dalrevan.core.query.impl.AbstractQueryGenerator#parse(net.sf.dalrevan.core.query.tree.MethodCall)
	 */
	@Override
	protected void parse(MethodCall pMethodCall) throws JAXRException {
		final String methodName = pMethodCall.getMethodName();
		String path = pMethodCall.getItem().getPath();
		List<Object> args = pMethodCall.getArgs();
		// A method call must be on a bare alias such as "a.name()"; a path like "a.b" is rejected
		// here.
		int offset = path.indexOf('.');
		if (offset != -1) {
			throw new JAXRException("Invalid method call: Expected <alias>." + methodName + "(...), got " + path);
		}
		if ("key".equals(methodName)  ||  "status".equals(methodName)
				||  "stability".equals(methodName)
				||  "minorVersion".equals(methodName)
				||  "majorVersion".equals(methodName)
				||  "userVersion".equals(methodName)) {
			if (args.size() > 0) {
				throw new JAXRException("The method " + methodName + " allows no arguments.");
			}
			// The path is both the logical path and the alias, because it holds no dot.
			parseAlias(path, path);
			sb.append("/cs:");
			sb.append(methodName);
		} else if ("name".equals(methodName)  ||  "description".equals(methodName)) {
			if (args.size() > 1) {
				throw new JAXRException("The method " + methodName + " must have 0 or 1 argument.");
			}
			parseAlias(path, path);
			sb.append("/cs:");
			sb.append(methodName);
			sb.append("/cs:localString");
			// One argument limits the match to that language, as in "[@xml:lang='en']". Without an
			// argument every localString matches.
			if (!args.isEmpty()) {
				sb.append("[@xml:lang=");
				parseExpression(args.get(0));
				sb.append("]");
			}
		} else {
			throw new JAXRException("Unknown method name: " + methodName);
		}
	}

	/** Parses the passed alias. Emits "$", followed by the result of
	 * {@link ObjectTypeInfo#getAlias()}.
	 * @param pLogicalPath The complete logical path.
	 * @param pAlias The logical alias, which is going to be parsed.
	 * @return The object type info, which describes the parsed alias.
	 * @throws JAXRException Identifying the alias failed.
	 */
	protected ObjectTypeInfo parseAlias(String pLogicalPath, String pAlias) throws JAXRException {
		ObjectTypeInfo oti = getAlias(pLogicalPath, pAlias);
		sb.append("$");
		sb.append(oti.getAlias());
		return oti;
	}

	/** <p>Parses the passed {@link Like} instance. The output is the
	 * following XQuery expression:</p>
	 * <pre>sxsLike.sxsLike(&lt;item1&gt;,&lt;item2&gt;)</pre>
	 * <p>It emulates the "like" statement, since no such
	 * function is provided with XQuery.</p>
	 * @see net.sf.dalrevan.core.query.impl.AbstractQueryGenerator#parse(net.sf.dalrevan.core.query.tree.Like)
	 */
	@Override
	protected void parse(Like pLike) throws JAXRException {
		sb.append("sxsLike.sxsLike(");
		parseExpression(pLike.getItem1());
		sb.append(',');
		parseExpression(pLike.getItem2());
		sb.append(')');
	}

	@Override
	protected void parse(In pIn) throws JAXRException {
		// XQuery "=" against a sequence is true if any member is equal, so "x = (1, 2)" acts as
		// "in". An empty list emits "x = ()", which is false. "not in" wraps it in "not(...)".
		sb.append(pIn.isNot() ? "not(" : "");
		parseExpression(pIn.getLhs());
		sb.append(" = (");
		parseList(pIn.getRhs(), ", ");
		sb.append(pIn.isNot() ? "))" : ")");
	}

	@Override
	protected void parse(Identifier pIdentifier) throws JAXRException {
		String path = pIdentifier.getPath();
		int offset = path.indexOf('.');
		// Exactly one dot, not first or last, is required. "a.b" passes (offset 1, length 3), "a."
		// fails (1 > 0), ".b" fails, and "a.b.c" fails on the second dot.
		if (offset <= 0  ||  offset > path.length()-2  ||  path.indexOf('.', offset+1) != -1) {
			throw new JAXRException("Invalid identifier: Expected <alias>.<attribute>, got " + path);
		}
		String alias = path.substring(0, offset);
		String attribute = path.substring(offset+1);
		ObjectTypeInfo oti = parseAlias(path, alias);
		ROAttribute roAttribute = oti.getROType().getAttribute(attribute);
		if (roAttribute == null) {
			throw new JAXRException("Invalid identifier " + path + ": The object type " + oti.getROType().getQName() + " has no attribute " + attribute);
		}
		// Only these simple types can be used as a child step in an expression; other types are
		// rejected.
		switch(roAttribute.getType()) {
		   case string:
		   case bool:
		   case date:
		   case dateTime:
		   case emailAddress:
		   case integer:
		   case ipv4Address:
		   case ipv6Address:
		   case longInteger:
		   case number:
		   case time:
		   case uri:
			   sb.append('/');
			   sb.append(roAttribute.getName());
		       break;
			default:
				throw new JAXRException("Invalid identifier " + path + ": attribute type of " + attribute +
						" in object type " + oti.getROType().getQName() + " is " + roAttribute.getType() +
						", which is unsupported in expressions.");
		}
	}

	/** Parses the passed {@link SelectStatement}, returning an XQuery expression.
	 * @see net.sf.dalrevan.core.query.impl.AbstractQueryGenerator#parse(net.sf.dalrevan.core.query.tree.SelectStatement)
	 */
	@Override
	protected CsqlStatement parse(SelectStatement pQuery) throws JAXRException {
		List<ObjectTypeInfo> otypes = findObjectTypes(pQuery);
		boolean first = true;
		for (ObjectTypeInfo oti : otypes) {
			QName qName = oti.getROType().getQueryName();
			String uri = qName.getNamespaceURI();
			String prefix;
			// Types in the empty namespace get no prefix and are emitted unqualified.
			if ("".equals(uri)) {
				prefix = null;
			} else {
				prefix = namespaces.get(qName.getNamespaceURI());
				if (prefix == null) {
					prefix = "n" + namespaces.size();
					namespaces.put(qName.getNamespaceURI(), prefix);
				}
			}
			if (first) {
				sb.append("for ");
				first = false;
			} else {
				sb.append(",");
			}
			sb.append("$");
			sb.append(oti.getAlias());
			if (QUERY_NS.equals(qName.getNamespaceURI())) {
				if ("allTypes".equals(qName.getLocalPart())) {
					sb.append(" in input()/*");
				}
			} else {
				sb.append(" in input()/");
				if (prefix != null) {
					sb.append(prefix);
					sb.append(":");
				}
				sb.append(oti.getROType().getQueryName().getLocalPart());
			}
		}
		// The first condition is introduced by "where" and later ones by "and". The where clause
		// below picks up the same separator.
		String sep = "\n where ";
		// Each object type after the first is joined to its source type through an association
		// whose target is its key. If the relation has an attribute key, the association is also
		// filtered on it.
		for (int i = 1;  i < otypes.size();  i++) {
			ObjectTypeInfo oti = otypes.get(i);
			sb.append(sep);
			sep = " and ";
			sb.append("$");
			sb.append(oti.getSourceType().getAlias());
			sb.append("/cs:associations/cs:association[cs:targetObject=$");
			sb.append(oti.getAlias());
			sb.append("/cs:key");
			String attributeKey = oti.getRelation().getAttributeKey();
			if (attributeKey != null) {
				sb.append(" and cs:instanceSlots/css:attributeKey='");
				sb.append(attributeKey);
				sb.append('\'');
			}
			sb.append("]");
		}
		if (pQuery.getWhereClause() != null) {
			sb.append(sep);
			sep = " and ";
			parseExpression(pQuery.getWhereClause());
		}
		sb.append("\n return ");
		first = true;
		// More than one key is returned as a parenthesized sequence.
		if (otypes.size() > 1) {
			sb.append('(');
		}
		for (ObjectTypeInfo oti : otypes) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}
			sb.append("$");
			sb.append(oti.getAlias());
			sb.append("/cs:key/text()");
		}
		if (otypes.size() > 1) {
			sb.append(')');
		}
		int parameterOffset = 0;
		// Each declaration is inserted at the front, so the order of declarations is the reverse
		// of map iteration. This runs after the where clause, so parameterOffset sums their
		// lengths, by which the statement shifts the parameter positions recorded above.
		for (Map.Entry<String,String> entry : namespaces.entrySet()) {
			final String uri = entry.getKey();
			if (!QUERY_NS.equals(uri))  {
				String decl = "declare namespace " + entry.getValue() + "='" + uri + "';\n";
				parameterOffset += decl.length();
				sb.insert(0, decl);
			}
		}
		// The query names are kept in the same order as the return expression, one per object
		// type.
		List<QName> objectTypeNames = new ArrayList<QName>(otypes.size());
		for (ObjectTypeInfo oti : otypes) {
			objectTypeNames.add(oti.getROType().getQueryName());
		}
		return new XQueryCsqlStatement(sb.toString(), objectTypeNames, getParameters(), parameterOffset);
	}

	@Override
	public CsqlStatement parse(ROMetaModel pModel, Statement pQuery)
			throws JAXRException {
		// These prefixes must be registered before generation, because the emitted paths use "cs:"
		// and "css:".
		namespaces.put("http://namespaces.CentraSite.com/Schema/jaxr", "cs");
		namespaces.put("http://namespaces.CentraSite.com/Schema", "css");
		return super.parse(pModel, pQuery);
	}
}
