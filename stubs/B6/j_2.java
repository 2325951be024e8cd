// Stand-in for a Flutter method channel (Flutter is not served here): one name on the engine's
// messenger, with the handler of the calls coming from the Flutter side.
package B6;

import org.json.JSONException;

public class j_2 {
    public final b_2 messenger;
    public final String name;

    public j_2(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls; null clears it. */
    public void e(c_2 handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    /** Calls method on the Flutter side, which here is the messenger's list of calls. */
    public void c(String method, Object arguments) {
        messenger.calls.add(new i_2(method, arguments));
    }

    public interface c_2 {
        void onMethodCall(i_2 call, d_2 result) throws JSONException;
    }

    /** The answer to one call: a success, an error or not implemented. */
    public interface d_2 {
        void a(Object result);

        void b(String code, String message, Object details);

        void c();
    }
}
