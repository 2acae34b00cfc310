package net.sf.dalrevan.core.query.tree;

import java.util.List;

/**
 * <p>A method call, which is simply stored
 * internally.</p>
 */
public class MethodCall {
	private final Identifier id;
	private final String methodName;
	private final List<Object> args;


	/**
	 * pId holds the path the method is called on; XQueryGenerator accepts it only as a bare alias.
	 * The argument list is stored as passed.
	 */
	MethodCall(Identifier pId, String pMethodName, List<Object> pArgs) {
		id = pId;
		methodName = pMethodName;
		args = pArgs;
	}

	public Identifier getItem() {
		return id;
	}


	/** Returns the method name, as it has been declared in
	 * the CSQL query, which is parsed.
	 * @return The method name, as it has been declared in
	 *   the CSQL query, which is parsed.
	 */
	public String getMethodName() {
		return methodName;
	}


	/** Returns the method arguments, which may be empty.
	 * @return the method arguments, which may be empty.
	 */
	public List<Object> getArgs() {
		return args;
	}
}
