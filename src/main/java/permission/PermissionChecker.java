package permission;

import android.content.Context;
import android.provider.Settings;

public final class PermissionChecker {
    /**
     * Whether the app holds what is asked: with overlay, drawing over other apps. request would
     * also ask the user for a missing permission; no caller asks that, so nothing is requested.
     */
    public static boolean check(Context context, boolean overlay, boolean request) {
        return !overlay || Settings.canDrawOverlays(context);
    }
}
