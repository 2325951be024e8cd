package handler;

import B6.i_2;
import B6.j_2;

import java.io.IOException;

import org.json.JSONException;

/**
 * The native side of the "ticking" calls that TickingPlugin hands on. Each call answers through
 * result, where it answers at all.
 */
public interface NativeHandler {
    void hideWindow(j_2.d_2 result);

    void showWindow(String mTimer, j_2.d_2 result) throws JSONException;

    void syncAlbum(i_2 call, j_2.d_2 result) throws IOException;

    void refreshWidget(j_2.d_2 result);

    void isAlbumAuthorized(j_2.d_2 result);

    void share(String shareFile, j_2.d_2 result) throws IOException;
}
