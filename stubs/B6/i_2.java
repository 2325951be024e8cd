// Stand-in for a Flutter method call (Flutter is not served here): the method's name in a and its
// arguments, a map of named values or a single value.
package B6;

import java.util.Map;

public class i_2 {
    public final String a;
    public final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument named key, or null when there is none. */
    public Object a(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
