// Stand-in for the Flutter engine's messenger (Flutter is not served here). No Dart runs: a caller
// in the Flutter side's place sends method calls to a channel's handler with send, and reads in
// calls what the native side sent to the Flutter side.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> calls = new ArrayList<>();

    /** Calls method on the channel's handler; a handler's exception comes back as an error. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        try {
            if (handler == null) {
                reply.notImplemented();
            } else {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            }
        } catch (Exception e) {
            reply.error("error", e.toString(), null);
        }
        return reply;
    }

    /** What the native side answered to one call; answered stays false while no answer came. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object details) {
            answered = true;
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
