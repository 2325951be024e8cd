/*
 * Five public int arrays, two to twelve entries long, set once by a static initializer with values
 * unlike the three sibling classes.
 */
package androidx.window;

public final class R$styleable {
    public static int[] a;
    public static int[] d;
    public static int[] b;
    public static int[] c;
    public static int[] e;

    static {
        a = new int[]{2130903076, 2130903078};
        b = new int[]{2130903091, 2130904049};
        c = new int[]{2130903885, 2130903914, 2130903915};
        // d and e share nine of their twelve values, yet index 1 gives 2130903230 in d but
        // 2130903466 in e.
        d = new int[]{2130903093, 2130903230, 2130903467, 2130903468, 2130903964, 2130903965, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130904049};
        e = new int[]{2130903093, 2130903466, 2130903860, 2130903964, 2130903965, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130903992, 2130904049};
    }
}
