// Stand-in for Flutter's activity binding (Flutter is not served here): the activity (h()) and the
// permission listeners that plugins register (e()).
package x6;

import android.app.Activity;

import B6.n_2;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public final Activity activity;
    public final List<n_2> listeners = new ArrayList<>();

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public Activity h() {
        return activity;
    }

    public void e(n_2 listener) {
        listeners.add(listener);
    }
}
