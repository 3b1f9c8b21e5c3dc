// Stand-in for the catalog host's Predicate: a parsed filter expression tested against an
// entry's attributes, with {n} placeholders taken from the arguments.
package oracle.adf.rc.query;

import javax.naming.directory.Attributes;

import oracle.adf.rc.exception.PredicateException;

public interface Predicate
{
  boolean evaluate(Attributes attrs) throws PredicateException;

  boolean evaluate(Object[] args, Attributes attrs) throws PredicateException;
}
