package handler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

import org.json.JSONException;

/**
 * The native side of the "ticking" calls that TickingPlugin hands on. Each call answers through
 * result, where it answers at all.
 */
public interface NativeHandler {
    void hideWindow(MethodChannel.Result result);

    void showWindow(String mTimer, MethodChannel.Result result) throws JSONException;

    void syncAlbum(MethodCall call, MethodChannel.Result result) throws IOException;

    void refreshWidget(MethodChannel.Result result);

    void isAlbumAuthorized(MethodChannel.Result result);

    void share(String shareFile, MethodChannel.Result result) throws IOException;
}
