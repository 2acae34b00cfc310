/*
 * Parses CSQL with CsqlParser, translates it against the model.xml meta model with
 * XQueryGenerator, and checks fragments of the XQuery text. Saxon compiles each generated query to
 * catch syntax errors. No-op functions named input and sxsLike.sxsLike are registered in the fn
 * namespace, so the compiler accepts calls to them. Set parameters are checked by comparing the
 * result with the same query written with literals. The errors test lists queries the generator
 * must refuse.
 */
package net.sf.dalrevan.core.query.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.impl.ROMetaModelReader;
import net.sf.dalrevan.core.query.tree.CsqlParser;
import net.sf.dalrevan.core.query.tree.Statement;
import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmValue;

import org.junit.Test;

/** Tests the translation of CSQL into XQuery.
 */
public class XQueryGeneratorTest {
	/**
	 * Most queries here append a where clause to this.
	 */
	private static final String PERSON = "declare namespace e='urn:example'; select p from e:Person p";

	private static ROMetaModel model() throws JAXRException {
		return new ROMetaModelReader().read(XQueryGeneratorTest.class.getResource("/model.xml"));
	}

	private static XQueryCsqlStatement generate(String pQuery) throws JAXRException {
		// Reads the model anew on each call and runs both stages, parser then generator.
		return (XQueryCsqlStatement) new XQueryGenerator().parse(model(), new CsqlParser().parse(pQuery));
	}

	/** A placeholder for a function, which the registry declares in the fn namespace.
	 */
	private static ExtensionFunction function(final String pName, final int pArity) {
		// Any number of items of any type, used as result and as every argument, so any call with
		// the right arity compiles.
		final SequenceType any = SequenceType.makeSequenceType(ItemType.ANY_ITEM, OccurrenceIndicator.ZERO_OR_MORE);
		return new ExtensionFunction() {
			public QName getName() { return new QName("http://www.w3.org/2005/xpath-functions", pName); }
			public SequenceType getResultType() { return any; }
			public SequenceType[] getArgumentTypes() { return Collections.nCopies(pArity, any).toArray(new SequenceType[pArity]); }
			// Returns the empty sequence, since the function is only compiled here.
			public XdmValue call(XdmValue[] pArgs) { return XdmEmptySequence.getInstance(); }
		};
	}

	private static void compile(String pXQuery) throws Exception {
		// false selects Saxon's unlicensed edition.
		final Processor processor = new Processor(false);
		processor.registerExtensionFunction(function("input", 0));
		processor.registerExtensionFunction(function("sxsLike.sxsLike", 2));
		// Compilation checks syntax and function references without running the query.
		processor.newXQueryCompiler().compile(pXQuery);
	}

	private static void assertContains(String pText, String... pParts) {
		for (String part : pParts) {
			assertTrue(part + " in " + pText, pText.contains(part));
		}
	}

	/** A query with two object types, a relation and every kind of condition.
	 */
	@Test
	public void testGenerate() throws Exception {
		final XQueryCsqlStatement stmt = generate("declare namespace e='urn:example'; select p, a from e:Person p, p.address a"
				+ " where (p.firstName like 'J%' or not p.age >= 18) and a.city not in ('Berlin', 'Bonn')"
				+ " and p.nickName is not null and upper(p.lastName) || 'x' = ? and p.name('en') = 'John''s'");
		// The only ? is parameter 1, and its value appears in the XQuery as the literal 'Doe'.
		stmt.setParameter(1, "Doe");
		final String xquery = stmt.getQuery();
		// The prefix e is renamed to n2. The relation becomes an association test on $p: target
		// key equals $a's key, and the attribute key slot names the relation. like maps to
		// sxsLike.sxsLike, || to concat and upper to upper-case. name('en') selects the English
		// local string. The return yields the keys of the selected objects in select order.
		assertContains(xquery, "declare namespace n2='urn:example';", "for $p in input()/n2:Person,$a in input()/n2:Address\n where ",
				"$p/cs:associations/cs:association[cs:targetObject=$a/cs:key and cs:instanceSlots/css:attributeKey='address']",
				"sxsLike.sxsLike($p/firstName,'J%')", " or not(($p/age >= 18))", "not($a/city = ('Berlin', 'Bonn'))",
				"exists($p/nickName)", "(concat(upper-case($p/lastName), 'x') = 'Doe')",
				"($p/cs:name/cs:localString[@xml:lang='en'] = 'John''s')", "\n return ($p/cs:key/text(),$a/cs:key/text())");
		compile(xquery);
		final String all = generate("select x from {http://namespaces.dalrevan.sf.net/query/1.0.0}allTypes x").getQuery();
		// allTypes becomes a wildcard step over every child of input().
		assertContains(all, "for $x in input()/*\n return $x/cs:key/text()");
		compile(all);
	}

	/** Each parameter value is written as its literal would be, where its "?" stood.
	 */
	@Test
	public void testParameters() throws Exception {
		// Each %s is filled once with ? and once with the matching literal, and both versions must
		// generate the same text.
		final String query = PERSON + " where p.firstName = %s and p.lastName in (%s, 'x') and %s and p.age * 2 > %s";
		final XQueryCsqlStatement stmt = generate(String.format(query, "?", "?", "?", "?"));
		// A UTC calendar with every field cleared first, so milliseconds are zero and the text is
		// 2020-01-02T03:04:05Z; month 0 is January.
		final Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(2020, 0, 2, 3, 4, 5);
		stmt.setParameter(1, "O'Hara");
		stmt.setParameter(2, cal);
		stmt.setParameter(3, Boolean.TRUE);
		try {
			// Building the query fails while parameter 4 is still unset.
			stmt.getQuery();
			fail("Expected an exception for parameter 4");
		} catch (JAXRException e) {
			// Parameter 4 is not set.
		}
		stmt.setParameter(4, Integer.valueOf(42));
		final String expected = generate(String.format(query, "'O''Hara'", "'2020-01-02T03:04:05Z'", "true", "42")).getQuery();
		assertEquals(expected, stmt.getQuery());
		// A quote inside a string is doubled, the calendar becomes a quoted dateTime string, the
		// boolean becomes true() and the number stays bare.
		assertContains(expected, "'O''Hara'", "'2020-01-02T03:04:05Z'", "true()", " 42)");
		try {
			stmt.setParameter(5, "x");
			fail("Expected an exception for parameter 5");
		} catch (JAXRException e) {
			// There are only four parameters.
		}
	}

	/** Queries, which the meta model or the statement rules reject.
	 */
	@Test
	public void testErrors() throws Exception {
		final String[] queries = {
			PERSON + " where q.firstName = 'x'", // unknown alias
			"select p from x:Person p", // undeclared prefix
			"declare namespace e='urn:example'; select p from e:Nobody p", // unknown type
			PERSON + " where p.shoeSize = 42", // no such attribute
			PERSON + " where p.address = 'x'", // relation in an expression
			PERSON + " where trim(p.firstName) = 'x'", // unknown function
			PERSON + " where p.owner() = 'x'", // unknown method
			PERSON + " where upper(p.firstName, 'x') = 'X'", // wrong number of arguments
			"declare namespace e='urn:example'; select a, p from e:Person p, p.address a", // select list order
			"declare namespace e='urn:example'; select p, a from e:Person p, p.firstName a" // not a relation
		};
		// One model serves every query, while each query gets a fresh parser and generator.
		final ROMetaModel model = model();
		for (String query : queries) {
			// Parsing must succeed; only the generator is expected to throw.
			final Statement stmt = new CsqlParser().parse(query);
			try {
				new XQueryGenerator().parse(model, stmt);
				fail("Expected an exception for " + query);
			} catch (JAXRException e) {
				// Expected
			}
		}
	}
}
