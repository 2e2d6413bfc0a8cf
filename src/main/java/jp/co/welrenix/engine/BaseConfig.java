/*
 * Gives the engine static access to strings, asset tables, settings and device status, plus an
 * instance API for dialogs reached through the static instance. Dialog calls may come from any
 * thread: each one posts its work to the UI thread's handler. The progress field is touched only
 * there, so show and cancel take effect in the order they were called.
 */
package jp.co.welrenix.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The app's settings and texts: string resources by name, the named text tables in the assets
 * (NAME.tbl, key=value lines), the device's sound and network, and the progress and alert
 * dialogs, which it shows on the UI thread.
 */
public abstract class BaseConfig
{
    /**
     * Null until something assigns it; it is protected so that subclasses can.
     */
    protected static BaseConfig instance;
    private ProgressDialog progress;

    public static BaseConfig getInstance() {
        return BaseConfig.instance;
    }

    /**
     * The string resource of that name, or the name itself when there is none.
     */
    public static String getString(final String name) {
        final Context context = AppContext.instance.context;
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for a missing name, so getString("cantIAP") returns "cantIAP"
        // itself when no such string exists.
        return id == 0 ? name : context.getString(id);
    }

    /**
     * Null when the assets hold no such table.
     */
    public static Properties getTable(final String name) {
        try {
            final InputStream in = AppContext.instance.context.getAssets().open(name + ".tbl");
            final Properties table = new Properties();
            table.load(in);
            in.close();
            return table;
        }
        catch (IOException e) {
            // A missing file and a read error both give null.
            return null;
        }
    }

    /**
     * Null when the table or the id is absent.
     */
    public static String getText(final Properties table, final String id) {
        return table == null ? null : table.getProperty(id);
    }

    public static boolean isNetworkAvailable() {
        final NetworkInfo info = ((ConnectivityManager)AppContext.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Available means a connection is possible; isNetworkConnected below asks whether one is
        // actually established.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected() {
        final NetworkInfo info = ((ConnectivityManager)AppContext.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False while the device's ringer is silent or on vibrate.
     */
    public boolean isSoundOn() {
        return ((AudioManager)AppContext.instance.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public abstract String getLanguage();

    /**
     * The app's settings, plain key/values in the SharedPreferences file "settings".
     */
    private static SharedPreferences getSettings() {
        return AppContext.instance.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Null when absent.
     */
    public static String getSetting(final String key) {
        return BaseConfig.getSettings().getString(key, null);
    }

    public String getSavedLanguage() {
        return BaseConfig.getSetting("lang");
    }

    /**
     * The device's language, e.g. "ja".
     */
    public String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Commits the settings; nothing here changes them, so there is nothing pending to write.
     */
    public void save() {
        BaseConfig.getSettings().edit().commit();
    }

    /**
     * Shows a spinner with the message until cancel().
     */
    public void showProgress(final String message) {
        AppContext.instance.getHandler().post(new Runnable() {
            public void run() {
                // Dismisses any spinner still shown, so at most one exists and progress always
                // points at it.
                BaseConfig.this.dismissProgress();
                // Indeterminate and not cancelable, so the user can't close it; only cancel() or a
                // later showProgress does.
                BaseConfig.this.progress = ProgressDialog.show(AppContext.instance.context, null, message, true, false);
            }
        });
    }

    public void showAlert(final String message) {
        AppContext.instance.getHandler().post(new Runnable() {
            public void run() {
                // The OK button has no listener; pressing it only closes the alert.
                new AlertDialog.Builder(AppContext.instance.context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Dismisses the progress shown by showProgress.
     */
    public void cancel() {
        AppContext.instance.getHandler().post(new Runnable() {
            public void run() {
                BaseConfig.this.dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        // The null check makes cancel() harmless when no spinner is shown or when it is called
        // twice.
        if (this.progress != null) {
            this.progress.dismiss();
            this.progress = null;
        }
    }
}
