/*
 * Holds app-wide state and helpers. At start it opens the private "openconnect" preferences and
 * initializes Firebase, and it offers dialogs, a network check, a device id and date strings.
 * Dates use the pattern "yyyy-MM-dd HH:mm:ss" in local time, shifted by whole days from now.
 * generate_expirystring parses the saved "pinexpirydata" back and shows it with the days left.
 */
package app.openconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MyVpnApp extends Application {
    public SharedPreferences app_preference;
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Locale.US keeps ASCII digits whatever the device language, so strings made here parse back
     * with this same pattern.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    public void onCreate() {
        super.onCreate();
        app_preference = getSharedPreferences("openconnect", Context.MODE_PRIVATE);
        FirebaseApp.initializeApp(this);
    }

    public SharedPreferences getApp_preference() {
        return app_preference;
    }

    public FirebaseFirestore getFiredbstore() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * setCancelable(false) blocks back presses and outside touches, so the only way out is the
     * Settings button, which opens the system date settings.
     */
    public void invalid_Datedailog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .show();
    }

    public void invalid_pindailog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public boolean IsNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * nameUUIDFromBytes gives a version 3 (MD5) UUID, so the same build properties and serial
     * always yield the same id, and a different serial gives a different id.
     */
    public static String UniqueDeviceId(String serial) {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + serial;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public Date getTimstap() {
        return new Date();
    }

    public String getcurrentDate() {
        return dateFormat.format(getTimstap());
    }

    String daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat.format(calendar.getTime());
    }

    public String getExpiryDate() {
        return daysFromNow(30);
    }

    public String getDemoDate() {
        return daysFromNow(1);
    }

    /** A temporary demo PIN's tag reads "N_dptemp": it runs N days. */
    public String getTempDemoDate(String pinTag) {
        // The day count is the trimmed text before the first underscore: "3_dptemp" gives three
        // days from now, and a tag with no leading number throws NumberFormatException.
        return daysFromNow(Integer.parseInt(pinTag.split("_")[0].trim()));
    }

    public String generate_expirystring() {
        // A missing expiry yields the empty string, which fails to parse and so gives the label
        // with no date.
        String expiry = app_preference.getString("pinexpirydata", "");
        try {
            long left = dateFormat.parse(expiry).getTime() - System.currentTimeMillis();
            // Rounds up to whole days and clamps at 0. An expiry written 30 days ahead and read
            // seconds later leaves just under 30 days and still shows 30, while any past date
            // shows 0.
            long days = Math.max(0, (left + DAY_MILLIS - 1) / DAY_MILLIS);
            return "Expiry Date : " + expiry + " (" + days + " days left)";
        } catch (ParseException e) {
            return "Expiry Date : " + expiry;
        }
    }
}
