package pinlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and drops the PIN that lock screens of type T store under PinLockActivity.KEY_PASSCODE.
 */
public class PinLockManager<T extends PinLockActivity> {
    /** Application context, kept by isPinSet and by every lock screen's onCreate for disableLock(). */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    public boolean isPinSet(Context context) {
        appContext = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context).contains(PinLockActivity.KEY_PASSCODE);
    }

    /** Removes the stored PIN. */
    public void disableLock() {
        if (appContext != null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().remove(PinLockActivity.KEY_PASSCODE).apply();
        }
    }
}
