package net.sf.dalrevan.core.query;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.query.impl.XQueryCsqlStatement;
import net.sf.dalrevan.core.query.impl.XQueryGenerator;
import net.sf.dalrevan.core.query.tree.Statement;
import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.RegistryInfo;

/** Parses CSQL queries into statements, which run on a registry.
 */
public class CsqlParser {
	private final ROMetaModel model;

	/** Creates a new instance.
	 * @param pModel The meta model, which resolves the types and attributes of the queries.
	 * @param pRegistryInfo Information on the registry, where the statements run; the XQuery
	 *   statements need none of it.
	 */
	public CsqlParser(ROMetaModel pModel, RegistryInfo pRegistryInfo) {
		model = pModel;
	}

	/** Parses the given query into a statement, which is bound to the given facade.
	 * @param pFacade The facade, on which the statement runs.
	 * @param pQuery The CSQL query.
	 * @return The prepared statement.
	 * @throws JAXRException The query is invalid.
	 */
	public CsqlStatement parse(RegistryFacade pFacade, String pQuery) throws JAXRException {
		final Statement tree = new net.sf.dalrevan.core.query.tree.CsqlParser().parse(pQuery);
		final XQueryCsqlStatement stmt = (XQueryCsqlStatement) new XQueryGenerator().parse(model, tree);
		stmt.setRegistryFacade(pFacade);
		return stmt;
	}
}
