/*
 * Writes the model.xml model back out and checks the order of the written names. It also checks
 * that reading the output again gives the same text. The writer and JaxbReader accept a File and
 * an OutputStream passed as Object, but refuse null and a path given as a String.
 */
package net.sf.dalrevan.core.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.utils.JaxbReader;

import org.junit.Test;

public class ROMetaModelWriterTest {
	/**
	 * Read once per test instance; readModel wraps the checked exceptions, so a field initializer
	 * can call it.
	 */
	private final ROMetaModel model = readModel();

	private static ROMetaModel readModel() {
		try {
			return new ROMetaModelReader().read(ROMetaModelWriterTest.class.getResource("/model.xml"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void testWriteSortedAndReadBack() throws Exception {
		String xml = ROMetaModelReaderTest.write(model);
		List<String> names = new ArrayList<String>();
		// Collects each name and qName value in document order. Types come sorted by qualified
		// name. Person's attributes are grouped by kind, each group alphabetical: plain ones, then
		// the relations each followed by its target type, then the classification, then the file.
		Matcher m = Pattern.compile("(?:name|qName)=\"([^\"]*)\"").matcher(xml);
		while (m.find()) {
			names.add(m.group(1));
		}
		assertEquals("[{urn:example}Address, city, {urn:example}Person, age, firstName, lastName, nickName, address,"
				+ " {urn:example}Address, workAddress, {urn:example}Address, category, photo]", names.toString());
		// Round trip: the written text, read and written again, must come out identical.
		assertEquals(xml, ROMetaModelReaderTest.write(new ROMetaModelReader().read(new StringReader(xml))));
	}

	@Test
	public void testObjectOverloads() throws Exception {
		File file = File.createTempFile("model", ".xml");
		file.deleteOnExit();
		ROMetaModelWriter writer = new ROMetaModelWriter();
		// The Object cast picks the overload that decides by the target's runtime class.
		writer.write(model, (Object) file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		writer.write(model, (Object) bos);
		JaxbReader<net.sf.dalrevan.core.model.vo.ROMetaModel> reader =
				new JaxbReader<net.sf.dalrevan.core.model.vo.ROMetaModel>(net.sf.dalrevan.core.model.vo.ROMetaModel.class);
		assertEquals(2, reader.read((Object) file).getRoTypes().getRoType().size());
		assertEquals(ROMetaModelReaderTest.write(model), bos.toString("UTF-8"));
		// A path String is not taken as a file, so it fails just as null does, for both writer and
		// reader.
		for (Object invalid : new Object[]{null, file.getPath()}) {
			try {
				writer.write(model, invalid);
				fail("Expected an exception");
			} catch (IllegalArgumentException e) {
				// Expected
			}
			try {
				reader.read(invalid);
				fail("Expected an exception");
			} catch (IllegalArgumentException e) {
				// Expected
			}
		}
	}
}
