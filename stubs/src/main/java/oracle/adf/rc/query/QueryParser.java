// Stand-in for the catalog host's filter parser. The grammar:
//   expr       := term (OR term)*
//   term       := factor (AND factor)*
//   factor     := NOT factor | '(' expr ')' | comparison
//   comparison := attributeId ('=' | '!=' | LIKE) ('quoted literal' | {n})
// Keywords are case-insensitive; in a literal '' stands for one quote; LIKE takes % as a
// wildcard for any run of characters. A comparison holds when any value of the attribute
// satisfies it; != holds when no value equals the literal.
package oracle.adf.rc.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.adf.rc.exception.PredicateException;

public class QueryParser
{
  private final List<String> _tokens;
  private int _pos;

  private QueryParser(String expression) throws PredicateException
  {
    _tokens = tokenize(expression);
  }

  public static Predicate parse(String expression) throws PredicateException
  {
    QueryParser parser = new QueryParser(expression);
    Node root = parser.parseOr();
    if (parser._pos < parser._tokens.size())
      throw new PredicateException("Unexpected '" + parser._tokens.get(parser._pos) + "' in " + expression);
    return new Predicate()
    {
      public boolean evaluate(Attributes attrs) throws PredicateException
      {
        return root.test(null, attrs);
      }

      public boolean evaluate(Object[] args, Attributes attrs) throws PredicateException
      {
        return root.test(args, attrs);
      }
    };
  }

  private interface Node
  {
    boolean test(Object[] args, Attributes attrs) throws PredicateException;
  }

  private Node parseOr() throws PredicateException
  {
    Node left = parseAnd();
    while (acceptKeyword("OR"))
    {
      Node l = left, r = parseAnd();
      left = (args, attrs) -> l.test(args, attrs) || r.test(args, attrs);
    }
    return left;
  }

  private Node parseAnd() throws PredicateException
  {
    Node left = parseFactor();
    while (acceptKeyword("AND"))
    {
      Node l = left, r = parseFactor();
      left = (args, attrs) -> l.test(args, attrs) && r.test(args, attrs);
    }
    return left;
  }

  private Node parseFactor() throws PredicateException
  {
    if (acceptKeyword("NOT"))
    {
      Node inner = parseFactor();
      return (args, attrs) -> !inner.test(args, attrs);
    }
    if (accept("("))
    {
      Node inner = parseOr();
      if (!accept(")"))
        throw new PredicateException("Missing ')'");
      return inner;
    }
    String id = next();
    if (!Character.isJavaIdentifierStart(id.charAt(0)))
      throw new PredicateException("Attribute id expected, found '" + id + "'");
    String op = next().toUpperCase();
    if (!op.equals("=") && !op.equals("!=") && !op.equals("LIKE"))
      throw new PredicateException("Operator expected, found '" + op + "'");
    String value = next();
    if (!value.startsWith("'") && !value.startsWith("{"))
      throw new PredicateException("Literal or {n} expected, found '" + value + "'");
    return (args, attrs) -> compare(attrs.get(id), op, resolve(value, args));
  }

  private static String resolve(String value, Object[] args) throws PredicateException
  {
    if (value.startsWith("'"))
      return value.substring(1, value.length() - 1).replace("''", "'");
    int index = Integer.parseInt(value.substring(1, value.length() - 1));
    if (args == null || index >= args.length)
      throw new PredicateException("No argument " + value);
    return String.valueOf(args[index]);
  }

  private static boolean compare(Attribute attr, String op, String literal) throws PredicateException
  {
    boolean any = false;
    Pattern like = op.equals("LIKE") ? Pattern.compile(
      ("\\Q" + literal.replace("%", "\\E.*\\Q") + "\\E"), Pattern.DOTALL) : null;
    try
    {
      NamingEnumeration values = (attr == null) ? null : attr.getAll();
      while (values != null && values.hasMore() && !any)
      {
        String v = String.valueOf(values.next());
        any = (like != null) ? like.matcher(v).matches() : v.equals(literal);
      }
    }
    catch (NamingException ex)
    {
      throw new PredicateException(ex.toString());
    }
    return op.equals("!=") ? !any : any;
  }

  private boolean accept(String token)
  {
    if (_pos < _tokens.size() && _tokens.get(_pos).equals(token))
    {
      _pos++;
      return true;
    }
    return false;
  }

  private boolean acceptKeyword(String keyword)
  {
    if (_pos < _tokens.size() && _tokens.get(_pos).equalsIgnoreCase(keyword))
    {
      _pos++;
      return true;
    }
    return false;
  }

  private String next() throws PredicateException
  {
    if (_pos >= _tokens.size())
      throw new PredicateException("Unexpected end of expression");
    return _tokens.get(_pos++);
  }

  private static List<String> tokenize(String s) throws PredicateException
  {
    List<String> tokens = new ArrayList<String>();
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      int start = i;
      if (Character.isWhitespace(c))
      {
        i++;
        continue;
      }
      if (c == '\'')
      {
        i++;
        while (true)
        {
          if (i >= s.length())
            throw new PredicateException("Unterminated literal in " + s);
          if (s.charAt(i) == '\'')
          {
            if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
              i += 2;
            else
              break;
          }
          else
            i++;
        }
        i++;
      }
      else if (c == '{')
      {
        i = s.indexOf('}', i) + 1;
        if (i == 0 || !s.substring(start + 1, i - 1).matches("\\d+"))
          throw new PredicateException("Bad argument reference in " + s);
      }
      else if (c == '!' && i + 1 < s.length() && s.charAt(i + 1) == '=')
        i += 2;
      else if (c == '=' || c == '(' || c == ')')
        i++;
      else if (Character.isJavaIdentifierStart(c))
      {
        while (i < s.length() && (Character.isJavaIdentifierPart(s.charAt(i)) || s.charAt(i) == '.'))
          i++;
      }
      else
        throw new PredicateException("Unexpected '" + c + "' in " + s);
      tokens.add(s.substring(start, i));
    }
    return tokens;
  }
}
