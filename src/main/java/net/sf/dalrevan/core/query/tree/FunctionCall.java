/*
 * Holds a function name and its argument list as given; XQueryGenerator lower-cases the name and
 * accepts only upper or lower with one argument.
 */
package net.sf.dalrevan.core.query.tree;

import java.util.List;

/** A function call.
 */
public class FunctionCall {
    private final String functionName;
    private final List<Object> args;
    
    FunctionCall(String pFunctionName, List<Object> pArgs) {
        functionName = pFunctionName;
        args = pArgs;
    }
    
    public String getFunctionName() {
        return functionName;
    }
    public List<Object> getArgs() {
        return args;
    }
}
