/*
 * Robolectric tests that drive the PIN login, the main screen and the about screen end to end.
 * Before each test the database is a JSON file written from DATA into a temporary folder and named
 * by the system property firestore.data, and automatic time is on. Helpers edit single fields of
 * that file, launch the launcher activity, type a PIN and press Enter. Each helper then runs the
 * main looper until queued work is done, so assertions see the state after the database callbacks.
 */
package app.openconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Nine digits, the length the PIN form insists on.
     */
    static final String PIN = "123456789";
    /**
     * Single-quoted JSON, which org.json accepts. The PIN belongs to reseller r1, whose group g1
     * lists servers s1 and s2. Only s1 is active, so a successful login saves one server, and the
     * TIME_LIMIT of "60" becomes the saved servicetime.
     */
    static final String DATA = "{'user_pins': {'123456789': {'RESELLER_USER_ID': 'r1', 'PIN_TAG': 'regular', 'IS_ACTIVE': 1}},"
            + " 'reseller_users': {'r1': {'ALLOW_APPS_ID': 1, 'BKP_VPN_GROUP_ID': 'g1'}},"
            + " 'BKP_VPN_GROUP_MASTER': {'g1': {'GROUP_VPN_IDS': 's1,s2'}},"
            + " 'bkp_vpn_servers': {'s1': {'VPN_IS_ACTIVE': 1, 'SERVER_IP': 'vpn1.test', 'ALIAS': 'One'},"
            + "                     's2': {'VPN_IS_ACTIVE': 0, 'SERVER_IP': 'vpn2.test', 'ALIAS': 'Two'}},"
            + " 'applications': {'mate_plus_lite': {'TIME_LIMIT': '60'}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File data;
    MyVpnApp app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The application Robolectric created from the manifest; the cast needs MyVpnApp to be its
        // Application class.
        app = (MyVpnApp) RuntimeEnvironment.getApplication();
        prefs = app.getApp_preference();
        data = folder.newFile("firestore.json");
        // The database is read from this property's file on every call, so edits made between
        // logins take effect at once.
        System.setProperty("firestore.data", data.getPath());
        save(new JSONObject(DATA));
        // Automatic time is on by default so launching skips the date dialog; the test about that
        // dialog turns it off.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later test classes from reading a file that no longer
        // exists. Clearing FirebaseApp instances lets the next test's application register a fresh
        // one.
        System.clearProperty("firestore.data");
        FirebaseApp.clearInstancesForTest();
    }

    void save(JSONObject db) throws Exception {
        Files.write(data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
    }

    JSONObject db() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    /** Sets one field of one document, "collection/id". */
    void set(String document, String field, Object value) throws Exception {
        // Throws JSONException when the collection or document is absent, so only documents
        // already in the file can be changed, e.g. "user_pins/123456789". The field itself may be
        // new.
        JSONObject db = db();
        String[] path = document.split("/");
        db.getJSONObject(path[0]).getJSONObject(path[1]).put(field, value);
        save(db);
    }

    static void idle() {
        // Runs every task already due on the main looper, including database listeners posted
        // there; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    LoginActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry stops pointing at LoginActivity, which every flow
        // below starts from.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    static void enter(LoginActivity activity, String pin) {
        activity.editpin.setText(pin);
        // Presses Enter and then idles, so the whole check, database calls included, has finished
        // before the caller asserts.
        activity.findViewById(R.id.btn_connect).performClick();
        idle();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts the newest dialog is still showing before reading its android.R.id.message text,
        // which AlertDialogs use.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void assertStarted(Class<?> expected, Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsThePinScreen() {
        prefs.edit().putString("pin", PIN).commit();
        LoginActivity activity = launch();
        assertEquals("Version : 1.1", text(activity, R.id.vrsion));
        assertEquals(PIN, text(activity, R.id.edit_pin));
        // Ten digits are typed but nine are kept: the field caps input at nine characters.
        activity.editpin.setText("1234567890");
        assertEquals(9, activity.editpin.length());
        assertEquals("Enter", text(activity, R.id.btn_connect));
        assertNotNull(activity.findViewById(R.id.btn_pwd));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAutomaticTimeOnlyTheDateDialogShows() {
        // With automatic time off, launch stops at a non-cancelable dialog before the PIN field is
        // bound.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        LoginActivity activity = launch();
        // Two dialogs have been shown; the date dialog is the latest.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Please Enabled Automatic date&time in Settings.", dialogMessage());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertNull(activity.editpin);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's Settings button launched the system date settings from this activity.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void showPinButtonTogglesThePin() {
        LoginActivity activity = launch();
        Button show = activity.findViewById(R.id.btn_pwd);
        // Each press flips the PIN between plain and masked and swaps the button's icon.
        show.performClick();
        assertTrue(activity.editpin.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.ic_visibile, shadowOf(show.getBackground()).getCreatedFromResId());
        show.performClick();
        assertTrue(activity.editpin.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_invisibile, shadowOf(show.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pinFormChecks() {
        LoginActivity activity = launch();
        // Empty and short PINs are refused in red on the status line, with no dialog.
        enter(activity, "");
        assertEquals("Please Enter PIN", text(activity, R.id.status));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.status)).getCurrentTextColor());
        enter(activity, "12345");
        assertEquals("Pin Must Be 9 Digits", text(activity, R.id.status));
        // With no active network, IsNetworkAvailable is false, so a well-formed PIN brings up the
        // offline dialog.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        enter(activity, PIN);
        assertEquals(app.getString(R.string.offline), dialogMessage());
    }

    // Only the active servers are kept.
    @Test
    public void firstLoginActivatesThePinAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = launch();
        activity.editpin.setText(PIN);
        // The click is made without idling, so the progress dialog and "Verifying Pin..." are seen
        // before the database answers.
        activity.findViewById(R.id.btn_connect).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Verifying Pin...", text(activity, R.id.status));
        idle();

        JSONObject pin = db().getJSONObject("user_pins").getJSONObject(PIN);
        // Activation moves IS_ACTIVE from 1 to 2 and records this device's id and the OS type.
        assertEquals(2, pin.getInt("IS_ACTIVE"));
        assertEquals(MyVpnApp.UniqueDeviceId(app.getString(R.string.searial_no)), pin.getString("DEVICE_UNIQUE_NO"));
        assertEquals(app.getString(R.string.os_type), pin.getString("MOBILE_OS_ID"));
        for (String field : new String[]{"PIN_ACTIVATE_DATE", "PIN_ACTIVATE_DATE_TS", "FCM_ID"}) {
            assertTrue(field, pin.has(field));
        }
        assertEquals(pin.getString("PIN_EXPIRE_DATE"), prefs.getString("pinexpirydata", null));
        // Only the date part is compared, because the seconds of the two calls can differ.
        assertEquals(app.getExpiryDate().substring(0, 10), pin.getString("PIN_EXPIRE_DATE").substring(0, 10));

        // s2 has VPN_IS_ACTIVE 0, so one server is saved.
        JSONArray servers = new JSONArray(prefs.getString("serverdetails", "[]"));
        assertEquals(1, servers.length());
        assertEquals("vpn1.test", servers.getJSONObject(0).getString("SERVER_IP"));
        assertEquals(PIN, prefs.getString("pin", null));
        assertTrue(prefs.getBoolean("login", false));
        assertFalse(prefs.getBoolean("resetlogin", true));
        assertEquals("60", prefs.getString("servicetime", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.generate_expirystring(), text(activity, R.id.status));
        // The expiry was set 30 days ahead a few moments earlier; rounding up the days left still
        // gives 30.
        assertTrue(app.generate_expirystring().endsWith("(30 days left)"));
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());
        // The progress ticker stops with the HUD.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void refusalsShowInThePinDialogAndTurnEnterBackOn() throws Exception {
        LoginActivity activity = launch();
        // Rows are applied in order to the same database. The first set undoes the previous row's
        // break, the second makes this row's, and the last column is the expected dialog text. For
        // example, row two restores reseller r1 and then sets ALLOW_APPS_ID to 3, giving "Invalid
        // PIN".
        Object[][] cases = {
                {"user_pins/" + PIN, "RESELLER_USER_ID", "r2", "user_pins/" + PIN, "IS_ACTIVE", 1, "Please Try Again!!"},
                {"user_pins/" + PIN, "RESELLER_USER_ID", "r1", "reseller_users/r1", "ALLOW_APPS_ID", 3,
                        "Invalid PIN (123456789). Please contact service provider"},
                {"reseller_users/r1", "ALLOW_APPS_ID", 1, "user_pins/" + PIN, "IS_ACTIVE", 0,
                        "PIN is not active (123456789). Please contact service provider"},
                {"user_pins/" + PIN, "IS_ACTIVE", 0, "user_pins/" + PIN, "IS_ACTIVE", 3,
                        "Pin Expired, Please contact your provider to recharge Pin"},
                {"user_pins/" + PIN, "IS_ACTIVE", 2, "user_pins/" + PIN, "DEVICE_UNIQUE_NO", "another device",
                        "Pin already in use (123456789). Please contact service provider"},
                {"user_pins/" + PIN, "DEVICE_UNIQUE_NO", JSONObject.NULL, "bkp_vpn_servers/s1", "VPN_IS_ACTIVE", 0,
                        "403: Please contact service provider"},
                {"bkp_vpn_servers/s1", "VPN_IS_ACTIVE", 1, "reseller_users/r1", "BKP_VPN_GROUP_ID", "g2",
                        "403: Please contact service provider"},
        };
        for (Object[] c : cases) {
            set((String) c[0], (String) c[1], c[2]);
            set((String) c[3], (String) c[4], c[5]);
            enter(activity, PIN);
            assertEquals(c[6], dialogMessage());
            // After each refusal the Enter button is enabled again, so the next row can press it.
            assertTrue(activity.findViewById(R.id.btn_connect).isEnabled());
        }
        // A PIN with no document in user_pins is refused as invalid.
        enter(activity, "987654321");
        assertEquals("Invalid PIN (987654321). Please contact service provider", dialogMessage());

        // Without the file each database read fails, which the login reports as 401(e).
        data.delete();
        enter(activity, PIN);
        assertEquals("401(e):Please Contact Service Provider", dialogMessage());
        assertTrue(activity.findViewById(R.id.btn_connect).isEnabled());
        assertFalse(prefs.getBoolean("login", false));
    }

    @Test
    public void returningUserGoesStraightToTheMainScreen() {
        prefs.edit().putBoolean("login", true).commit();
        LoginActivity activity = launch();
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPinOpensTheMainScreenWithoutAskingTheData() {
        // With the property cleared any database read fails, so reaching the main screen proves
        // the saved PIN was accepted without one.
        System.clearProperty("firestore.data");
        prefs.edit().putString("pin", PIN).putBoolean("login", false).putBoolean("resetlogin", false).commit();
        LoginActivity activity = launch();
        enter(activity, PIN);
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());

        // With resetlogin set, the same PIN goes to the database, and that read fails with 401(e).
        prefs.edit().putBoolean("resetlogin", true).commit();
        activity = launch();
        enter(activity, PIN);
        assertEquals("401(e):Please Contact Service Provider", dialogMessage());
    }

    // A PIN activated earlier binds this device; demo and temporary demo expiries
    @Test
    public void activePinWithoutDeviceIsBoundToThisOne() throws Exception {
        set("user_pins/" + PIN, "IS_ACTIVE", 2);
        set("user_pins/" + PIN, "PIN_EXPIRE_DATE", "2030-01-31 10:00:00");
        // IS_ACTIVE is 2 with no device recorded. Login writes this device's id and keeps the
        // database expiry instead of setting a new one.
        enter(launch(), PIN);
        assertEquals(MyVpnApp.UniqueDeviceId(app.getString(R.string.searial_no)),
                db().getJSONObject("user_pins").getJSONObject(PIN).getString("DEVICE_UNIQUE_NO"));
        assertEquals("2030-01-31 10:00:00", prefs.getString("pinexpirydata", null));
    }

    @Test
    public void demoPinsExpireSooner() throws Exception {
        set("user_pins/" + PIN, "PIN_TAG", "Demo");
        // A "Demo" tag gives an expiry one day ahead; the assertion message shows the text if it
        // fails.
        enter(launch(), PIN);
        assertTrue(app.generate_expirystring(), app.generate_expirystring().endsWith("(1 days left)"));

        // A temporary demo PIN may be used on another device too.
        set("user_pins/" + PIN, "PIN_TAG", "3_dptemp");
        set("user_pins/" + PIN, "PIN_EXPIRE_DATE", JSONObject.NULL);
        set("user_pins/" + PIN, "DEVICE_UNIQUE_NO", "another device");
        // Cleared so that the second login starts with no saved PIN or login state.
        prefs.edit().clear().commit();
        // With no expiry in the database, the "3_dptemp" tag gives an expiry three days ahead.
        enter(launch(), PIN);
        assertTrue(app.generate_expirystring(), app.generate_expirystring().endsWith("(3 days left)"));
    }

    @Test
    public void mainScreenShowsTheExpiryAndOpensAbout() {
        prefs.edit().putString("pinexpirydata", app.getExpiryDate()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.generate_expirystring(), text(main, R.id.expiry));
        // Items are inflated from R.menu.main into a RoboMenu, with no action bar involved.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(R.id.about).getTitle());
        main.onOptionsItemSelected(menu.findItem(R.id.about));
        assertStarted(AboutActivity.class, main);
    }

    @Test
    public void aboutScreenShowsTheVersionAndCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version : 1.1", text(about, R.id.version));
        assertTrue(text(about, R.id.about_content).startsWith("Mate Plus Lite encrypts"));
        assertNotNull(((Toolbar) about.findViewById(R.id.about_toolbar)).getNavigationIcon());
        // Pressing the toolbar's home item finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
