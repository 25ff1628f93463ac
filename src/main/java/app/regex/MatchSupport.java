/*
 * Package-private subclass of BaseMatchSupport that adds no members of its own.
 */
package app.regex;

class MatchSupport extends BaseMatchSupport {
}
