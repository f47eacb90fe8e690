/*
 * A function that reports how many arguments it takes, through getArity.
 */
package unnamed;

public interface ArityFunction {
    int getArity();
}
