// Stand-in for the Flutter engine's messenger (Flutter is not served here). No Dart runs: a caller
// in the Flutter side's place sends method calls to a channel's handler with send, and reads in
// calls what the native side sent to the Flutter side.
package B6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    public final Map<String, j_2.c_2> handlers = new HashMap<>();
    public final List<i_2> calls = new ArrayList<>();

    /** Calls method on the channel's handler; a handler's exception comes back as an error. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        j_2.c_2 handler = handlers.get(channel);
        try {
            if (handler == null) {
                reply.c();
            } else {
                handler.onMethodCall(new i_2(method, arguments), reply);
            }
        } catch (Exception e) {
            reply.b("error", e.toString(), null);
        }
        return reply;
    }

    /** What the native side answered to one call; answered stays false while no answer came. */
    public static final class Reply implements j_2.d_2 {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;

        @Override
        public void a(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void b(String errorCode, String errorMessage, Object details) {
            answered = true;
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void c() {
            answered = true;
            notImplemented = true;
        }
    }
}
