// Stand-in for a Flutter method channel (Flutter is not served here): one name on the engine's
// messenger, with the handler of the calls coming from the Flutter side.
package io.flutter.plugin.common;

import org.json.JSONException;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls; null clears it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    /** Calls method on the Flutter side, which here is the messenger's list of calls. */
    public void invokeMethod(String method, Object arguments) {
        messenger.calls.add(new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result) throws JSONException;
    }

    /** The answer to one call: a success, an error or not implemented. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
