package androidx.core.app;

import android.content.Context;

/**
 * Stand-in for androidx.core's ActivityCompat, which the registries here do not serve: only the
 * permission check that the library calls, answered by the platform's own check.
 */
public class ActivityCompat {
    private ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
