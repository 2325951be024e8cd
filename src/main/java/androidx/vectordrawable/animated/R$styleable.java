/*
 * Same five arrays, with the same values, as the vectordrawable class, but as separate objects
 * built by this class's own static initializer.
 */
package androidx.vectordrawable.animated;

public final class R$styleable {
    public static int[] a;
    public static int[] d;
    public static int[] b;
    public static int[] c;
    public static int[] e;

    static {
        // Each value's position fixes its index, so reordering entries changes what a given index
        // returns.
        a = new int[]{16843173, 16843551, 16844359, 2130903088, 2130903606};
        b = new int[]{2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513};
        c = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903504, 2130903514, 2130903515, 2130903516, 2130904175};
        d = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        e = new int[]{16843173, 16844052};
    }
}
