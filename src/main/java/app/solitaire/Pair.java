/*
 * Holds two untyped values with no checks.
 */
package app.solitaire;

public final class Pair {

    public Object first;
    public Object second;
}
