/*
 * Parses CSQL text into the statement tree, then walks it by casting nodes to their classes. The
 * walk covers namespace declarations, the select list, from items with a type or a relation path,
 * and the where-clause expressions. The helpers item and path unwrap operand lists and
 * identifiers, so each assertion reaches a leaf in one line. A second run with upper-case keywords
 * shows keywords match in either case. Malformed queries must fail with a JAXRException.
 */
package net.sf.dalrevan.core.query.tree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.registry.JAXRException;

import org.junit.Test;

import net.sf.dalrevan.core.model.QName;

/** Tests the {@link CsqlParser}.
 */
public class CsqlParserTest {
	/**
	 * The same query as in XQueryGeneratorTest.testGenerate.
	 */
	private static final String QUERY = "declare namespace e='urn:example'; select p, a from e:Person p, p.address a"
			+ " where (p.firstName like 'J%' or not p.age >= 18) and a.city not in ('Berlin', 'Bonn')"
			+ " and p.nickName is not null and upper(p.lastName) || 'x' = ? and p.name('en') = 'John''s'";

	private static SelectStatement parse(String pQuery) throws JAXRException {
		return (SelectStatement) new CsqlParser().parse(pQuery);
	}

	private static Object item(Object pNode, int pIndex) {
		// Logical and relational nodes keep their operands in item lists, index 0 being the left
		// one; anything that isn't a LogicalExpression is cast to RelationalExpression.
		return pNode instanceof LogicalExpression ? ((LogicalExpression) pNode).getItems().get(pIndex)
				: ((RelationalExpression) pNode).getItems().get(pIndex);
	}

	private static String path(Object pIdentifier) {
		return ((Identifier) pIdentifier).getPath();
	}

	/** Parses a query with every kind of condition, also with upper case keywords.
	 * @throws Exception The test failed.
	 */
	@Test
	public void testParse() throws Exception {
		SelectStatement st = parse(QUERY);
		assertEquals("urn:example", st.getNamespaceDeclarationSet().getNamespaceUri("e"));
		assertEquals(asList("p", "a"), st.getSelectList());
		SelectStatement.FromItem person = st.getFromItems().get(0);
		SelectStatement.FromItem address = st.getFromItems().get(1);
		// The second from item has no type name but a source alias and a relation name, from
		// p.address a.
		assertEquals(asList("e", "Person", "p", "p", "address", "a", 2),
				asList(person.getTypeName().getPrefix(), person.getTypeName().getLocalPart(), person.getAlias(),
						address.getSourceAlias(), address.getRelationName(), address.getAlias(), st.getFromItems().size()));

		// The And chain nests left: ((((or and in) and not isNull) and eq) and eq)
		Object where = st.getWhereClause();
		// Each step takes the right operand as the condition and descends into the left one,
		// reassigning where as it goes.
		Eq nameEq = (Eq) item(where, 1);
		Eq concatEq = (Eq) item(where = item(where, 0), 1);
		// "is not null" becomes a Negation around IsNull.
		IsNull isNull = (IsNull) ((Negation) item(where = item(where, 0), 1)).getItem();
		// "not in", by contrast, stays one In node with its not flag set.
		In in = (In) item(where = (And) item(where, 0), 1);
		Or or = (Or) item(where, 0);

		Like like = (Like) item(or, 0);
		// "not p.age >= 18" wraps Ge in a Negation, so not binds looser than the comparison.
		Ge ge = (Ge) ((Negation) item(or, 1)).getItem();
		// Whole numbers come back as Long, hence 18L, and the in list as a list of strings.
		assertEquals(asList("p.firstName", "J%", "p.age", 18L, "a.city", asList("Berlin", "Bonn"), true, "p.nickName"),
				asList(path(like.getItem1()), like.getItem2(), path(ge.getItem1()), ge.getItem2(),
						path(in.getLhs()), in.getRhs(), in.isNot(), path(isNull.getItem())));

		List<Object> concat = ((Concatenation) concatEq.getItem1()).getItems();
		FunctionCall upper = (FunctionCall) concat.get(0);
		// || yields a Concatenation of the function call and the literal x, and the lone ? is
		// parameter 1.
		assertEquals(asList("upper", "p.lastName", "x", 1),
				asList(upper.getFunctionName(), path(upper.getArgs().get(0)), concat.get(1), ((Parameter) concatEq.getItem2()).getIndex()));

		MethodCall name = (MethodCall) nameEq.getItem1();
		// The doubled quote in 'John''s' is unescaped to John's.
		assertEquals(asList("p", "name", asList("en"), "John's"),
				asList(name.getItem().getPath(), name.getMethodName(), name.getArgs(), nameEq.getItem2()));

		String upperCase = QUERY;
		// Replacing each keyword together with its trailing space upper-cases the keywords and
		// leaves identifiers as they were.
		for (String keyword : new String[]{"declare", "namespace", "select", "from", "where", "like", "or", "not", "and", "in", "is", "null"}) {
			upperCase = upperCase.replace(keyword + " ", keyword.toUpperCase() + " ");
		}
		st = parse(upperCase);
		assertEquals("urn:example", st.getNamespaceDeclarationSet().getNamespaceUri("e"));
		// The In node sits where it did in the lower-case tree, so both spellings parse to the
		// same shape.
		assertEquals(In.class, item(item(item(item(st.getWhereClause(), 0), 0), 0), 1).getClass());
	}

	/** The other operators, type names in braces, numbers, and the numbering of parameters.
	 * @throws Exception The test failed.
	 */
	@Test
	public void testOperators() throws Exception {
		// A braced type name needs no namespace declaration. The minus sign belongs to the number,
		// and * binds tighter than +. <> and != both parse to Ne, and the two ? are numbered 1 and
		// 2 from the left.
		SelectStatement st = parse("select x from {urn:y}T x where x.a <> -1.5 + 2 * x.b or x.c != ? / ?");
		assertEquals(new QName("urn:y", "T"), st.getFromItems().get(0).getTypeName());
		List<Object> sum = ((AdditiveExpression) ((Ne) item(st.getWhereClause(), 0)).getItem2()).getItems();
		List<Object> product = ((MultiplicativeExpression) sum.get(2)).getItems();
		List<Object> div = ((MultiplicativeExpression) ((Ne) item(st.getWhereClause(), 1)).getItem2()).getItems();
		// Decimal literals become BigDecimal and whole ones Long. Operators sit between their
		// operands as strings, so sum is [-1.5, "+", product].
		assertEquals(asList(new BigDecimal("-1.5"), "+", 2L, "*", "/", 2),
				asList(sum.get(0), sum.get(1), product.get(0), product.get(1), div.get(1), ((Parameter) div.get(2)).getIndex()));
	}

	/** Syntax errors, trailing tokens and an open string included, fail with a JAXRException.
	 */
	@Test
	public void testSyntaxErrors() {
		// An incomplete from clause, a stray closing parenthesis and an unclosed string literal.
		for (String q : new String[]{"select p from", "select p from T p where p.a = 1)", "select p from T p where p.a = 'x"}) {
			try {
				parse(q);
				fail(q);
			} catch (JAXRException e) {
				// Expected
			}
		}
	}
}
