/*
 * Enumeration of three constants, ROOT, TARGET and PEOPLE, with no fields or behaviour.
 */
package unnamed;

enum Attr {
    ROOT,
    TARGET,
    PEOPLE
}
