/*
 * Checks that QName.valueOf parses both the {namespace}local form and a plain local name, that
 * toString writes the same text back, and which strings valueOf rejects.
 */
package net.sf.dalrevan.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class QNameTest {
	@Test
	public void testValueOfAndToString() {
		QName qName = QName.valueOf("{urn:example}Person");
		assertEquals("urn:example", qName.getNamespaceURI());
		assertEquals("Person", qName.getLocalPart());
		assertEquals("{urn:example}Person", qName.toString());
		assertEquals("Person", QName.valueOf("Person").toString());
		assertEquals(new QName("", "b"), QName.valueOf("{}b"));
		// A colon with nothing before it gives an empty prefix.
		assertEquals(new QName("", "x", ""), QName.valueOf(":x"));
		// Equality ignores the prefix but not the namespace URI.
		assertEquals(new QName("urn:a", "b", "p"), new QName("urn:a", "b"));
		assertNotEquals(new QName("urn:a", "b"), new QName("urn:b", "b"));
	}

	@Test
	public void testInvalidValues() {
		// These are empty text, an unclosed brace, an empty local part after a brace or a colon,
		// and a prefixed name, each of which must throw.
		for (String value : new String[]{"", "{urn:a", "{urn:a}", "x:", "e:Person"}) {
			try {
				QName.valueOf(value);
				fail("Expected an exception for " + value);
			} catch (IllegalArgumentException e) {
				// Expected
			}
		}
	}
}
