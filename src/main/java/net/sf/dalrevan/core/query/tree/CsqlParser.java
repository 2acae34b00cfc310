package net.sf.dalrevan.core.query.tree;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import java.io.StringReader;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.query.antlr.CsqlBaseLexer;
import net.sf.dalrevan.core.query.antlr.CsqlBaseParser;

/** <p>A CSQL parser. Invoking the {@link #parse(String)} method
 * returns a syntax tree.</p>
 */
public class CsqlParser {
	/** Parses the given query, returning a {@link Statement}
	 * instance.
	 * @param pQuery The query text, which is going to be parsed.
	 * @return A {@link Statement} instance.
	 * @throws JAXRException Failed to parse the query text,
	 * for example due to a syntax error.
	 */
	public Statement parse(String pQuery) throws JAXRException {
        // A new lexer and parser are built for each call, so no parse state carries over between
        // queries.
        CsqlBaseLexer lexer = new CsqlBaseLexer(new StringReader(pQuery));
        CsqlBaseParser parser = new CsqlBaseParser(lexer);
        try {
			return parser.statement();
		} catch (RecognitionException e) {
			throw new JAXRException(e);
		} catch (TokenStreamException e) {
			throw new JAXRException(e);
		}
    }
}
