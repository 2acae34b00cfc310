header {
package net.sf.dalrevan.core.query.antlr;

import java.util.ArrayList;
import java.util.List;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.query.tree.NodeFactory;
import net.sf.dalrevan.core.query.tree.SelectStatement;
import net.sf.dalrevan.core.query.tree.Statement;
}

/** The CSQL parser: statement() returns the syntax tree, which is built by a NodeFactory. */
class CsqlBaseParser extends Parser;
options { k = 2; defaultErrorHandler = false; }
tokens { LE; GE; }
{
	private final NodeFactory f = new NodeFactory();
}

statement returns [Statement s = null]
	: ("declare" "namespace" p:NAME EQ u:STRING SEMI { f.declarePrefix(p.getText(), u.getText()); })*
	  s=select EOF
	;

select returns [SelectStatement s = f.newSelectStatement()] { Object w; }
	: "select" a:NAME { s.getSelectList().add(a.getText()); }
	  (COMMA b:NAME { s.getSelectList().add(b.getText()); })*
	  "from" fromItem[s] (COMMA fromItem[s])*
	  ("where" w=expr { f.setWhereClause(s, w); })?
	;

fromItem [SelectStatement s] { QName t; }
	: t=typeName a:NAME { s.getFromItems().add(f.newFromItem(t, null, null, a.getText())); }
	| src:NAME DOT r:NAME b:NAME { s.getFromItems().add(f.newFromItem(null, src.getText(), r.getText(), b.getText())); }
	;

typeName returns [QName q = null]
	: u:URI n:NAME { q = new QName(u.getText(), n.getText()); }
	| p:NAME COLON l:NAME { q = new QName("", l.getText(), p.getText()); }
	| m:NAME { q = new QName(m.getText()); }
	;

// Each binary operator rule reads the operator's text before matching it, and leaves the
// choice of the node to NodeFactory.newBinaryExpression().
expr returns [Object e = null] { Object r; String op; }
	: e=andExpr ({ op = LT(1).getText(); } "or" r=andExpr { e = f.newBinaryExpression(op, e, r); })*
	;

andExpr returns [Object e = null] { Object r; String op; }
	: e=notExpr ({ op = LT(1).getText(); } "and" r=notExpr { e = f.newBinaryExpression(op, e, r); })*
	;

notExpr returns [Object e = null]
	: "not" e=notExpr { e = f.newNegation(e); }
	| e=comparison
	;

comparison returns [Object e = null] { Object r; String op; List<Object> l; boolean not = false; }
	: e=sum
	  ( { op = LT(1).getText(); } (EQ | NE | LT | LE | GT | GE | "like") r=sum { e = f.newBinaryExpression(op, e, r); }
	  | ("not" { not = true; })? "in" LPAREN l=exprList RPAREN { e = f.newIn(e, l, not); }
	  | "is" ("not" { not = true; })? ("null" { e = f.newIsNull(e); } | "empty" { e = f.newIsEmpty(e); })
	    { if (not) { e = f.newNegation(e); } }
	  )?
	;

sum returns [Object e = null] { Object r; String op; }
	: e=product ({ op = LT(1).getText(); } (PLUS | MINUS | CONCAT) r=product { e = f.newBinaryExpression(op, e, r); })*
	;

product returns [Object e = null] { Object r; String op; }
	: e=unary ({ op = LT(1).getText(); } (STAR | SLASH) r=unary { e = f.newBinaryExpression(op, e, r); })*
	;

unary returns [Object e = null] { String sign = ""; }
	: (MINUS { sign = "-"; })? n:NUMBER { e = f.newNumber(sign + n.getText()); }
	| e=primary
	;

primary returns [Object e = null] { List<Object> a; String p; }
	: s:STRING { e = s.getText(); }
	| "true" { e = Boolean.TRUE; }
	| "false" { e = Boolean.FALSE; }
	| QUESTION { e = f.newParameter(); }
	| LPAREN e=expr RPAREN
	| n:NAME { p = n.getText(); }
	  ( a=args { e = f.newFunctionCall(p, a); }
	  | (DOT m:NAME { p += "." + m.getText(); })+
	    ( a=args { e = f.newMethodCall(p, a); } | { e = f.newIdentifier(p); } )
	  )
	;

args returns [List<Object> l = new ArrayList<Object>()]
	: LPAREN (l=exprList)? RPAREN
	;

exprList returns [List<Object> l = new ArrayList<Object>()] { Object e; }
	: e=expr { l.add(e); } (COMMA e=expr { l.add(e); })*
	;


/** The CSQL lexer. Keywords are matched by NAME, case-insensitively. */
class CsqlBaseLexer extends Lexer;
options {
	k = 2;
	charVocabulary = '\u0003'..'\uFFFE';
	caseSensitiveLiterals = false;
	testLiterals = false;
	defaultErrorHandler = false;
}

WS : (' ' | '\t' | '\r' | '\n' { newline(); })+ { $setType(Token.SKIP); } ;

NAME options { testLiterals = true; }
	: ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*
	;

NUMBER : ('0'..'9')+ ('.' ('0'..'9')+)? ;

// A quote inside a string is written twice; the token's text is the unquoted value.
STRING : '\''! (~'\'' | '\'' '\''!)* '\''! ;

// The namespace URI of a type name, like {urn:example}; the token's text is the URI.
URI : '{'! (~'}')* '}'! ;

EQ : '=' ;
NE : "!=" ;
// "<>" (NE), "<=" and ">=" are matched here, because a rule of their own would be ambiguous.
LT : '<' ('=' { $setType(LE); } | '>' { $setType(NE); })? ;
GT : '>' ('=' { $setType(GE); })? ;
PLUS : '+' ;
MINUS : '-' ;
CONCAT : "||" ;
STAR : '*' ;
SLASH : '/' ;
LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
SEMI : ';' ;
COLON : ':' ;
DOT : '.' ;
QUESTION : '?' ;
