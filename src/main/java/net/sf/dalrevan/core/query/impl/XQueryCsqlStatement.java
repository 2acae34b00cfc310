package net.sf.dalrevan.core.query.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.DeclarativeQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.Query;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.query.CsqlStatement;
import net.sf.dalrevan.core.registry.RegistryFacade;

/** A statement, which runs an XQuery expression, as created by the
 * {@link XQueryGenerator}. The query returns the keys of the selected
 * objects, one per object type in each row.
 */
public class XQueryCsqlStatement implements CsqlStatement {
	private final String query;
	private final List<QName> objectTypeNames;
	private final List<Integer> parameters;
	private final int parameterOffset;
	private final Object[] values;
	private RegistryFacade facade;

	/** Creates a new instance.
	 * @param pQuery The XQuery expression, without the parameter values.
	 * @param pObjectTypeNames The names of the selected object types, in the order of a row.
	 * @param pParameters Element i is the position of parameter i+1, not yet shifted
	 *   by the parameter offset.
	 * @param pParameterOffset The length of the text, which has been inserted in front of
	 *   the query, after the parameter positions have been recorded.
	 */
	public XQueryCsqlStatement(String pQuery, List<QName> pObjectTypeNames, List<Integer> pParameters, int pParameterOffset) {
		query = pQuery;
		objectTypeNames = pObjectTypeNames;
		parameters = pParameters;
		parameterOffset = pParameterOffset;
		values = new Object[pParameters.size()];
	}

	/** Sets the facade, on which the statement runs.
	 * @param pFacade The registry facade.
	 */
	public void setRegistryFacade(RegistryFacade pFacade) {
		facade = pFacade;
	}

	@Override
	public void setParameter(int pIndex, Object pValue) throws JAXRException {
		if (pIndex < 1  ||  pIndex > values.length) {
			throw new JAXRException("Invalid parameter index " + pIndex + ", expected 1.." + values.length);
		}
		values[pIndex-1] = pValue;
	}

	/** Returns the XQuery expression with the parameter values inserted,
	 * each formatted as a literal by the {@link XQueryGenerator}.
	 * @throws JAXRException A parameter is not set, or its value has no literal.
	 */
	String getQuery() throws JAXRException {
		// The parameters have been recorded in the order of the query, so their positions ascend.
		final XQueryGenerator gen = new XQueryGenerator();
		int last = 0;
		for (int i = 0;  i < values.length;  i++) {
			if (values[i] == null) {
				throw new JAXRException("Parameter " + (i+1) + " is not set.");
			}
			final int pos = parameters.get(i).intValue() + parameterOffset;
			gen.sb.append(query, last, pos);
			gen.parseExpression(values[i]);
			last = pos;
		}
		gen.sb.append(query, last, query.length());
		return gen.sb.toString();
	}

	/**
	 * Runs the query and returns the selected objects, one after another.
	 */
	private List<RegistryObject> execute() throws JAXRException {
		final DeclarativeQueryManager dqm = facade.getDeclarativeQueryManager();
		final BulkResponse response = dqm.executeQuery(dqm.createQuery(Query.QUERY_TYPE_XQUERY, getQuery()));
		final BusinessQueryManager bqm = facade.getBusinessQueryManager();
		final List<RegistryObject> result = new ArrayList<RegistryObject>();
		for (Object key : response.getCollection()) {
			result.add(bqm.getRegistryObject((String) key));
		}
		return result;
	}

	@Override
	public List<RegistryObject> executeQuery() throws JAXRException {
		if (objectTypeNames.size() != 1) {
			throw new JAXRException("The query selects " + objectTypeNames.size()
					+ " object types, use executeArrayQuery().");
		}
		return execute();
	}

	@Override
	public List<RegistryObject[]> executeArrayQuery() throws JAXRException {
		final List<RegistryObject> objects = execute();
		final int n = objectTypeNames.size();
		final List<RegistryObject[]> rows = new ArrayList<RegistryObject[]>();
		for (int i = 0;  i + n <= objects.size();  i += n) {
			rows.add(objects.subList(i, i + n).toArray(new RegistryObject[n]));
		}
		return rows;
	}
}
