/*
 * Guards the main screen behind a nine-character PIN that is checked against Cloud Firestore.
 * onCreate first requires automatic date and time, then stores the messaging token, wires a
 * show/hide toggle and the enter button, and goes straight to MainActivity when saved preferences
 * already show a session. Enter checks length and connectivity, then either accepts a stored
 * matching PIN or calls VerifyMyPIN, which chains reads of the PIN, reseller, server group, each
 * server and the application record, binding the PIN to this device on first use. Results go into
 * the app's shared preferences, which later launches read back. Each error branch in VerifyMyPIN
 * dismisses the progress HUD and re-enables the button.
 */
package app.openconnect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.openconnect.util.FProgressHUD;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Button btnenter,showpwd;
    public EditText editpin;
    FProgressHUD hud;
    MyVpnApp appclass;
    TextView statustextview,versionno;
    /**
     * Set by VerifyMyPIN from the PIN tag. It chooses the expiry rule and lets the PIN skip the
     * single-device check.
     */
    boolean demo=false;
    /**
     * Used both as the input filter's cap and as the minimum accepted length, so only PINs of
     * exactly nine characters reach verification.
     */
    int MAX_LENGTH=9;
    /**
     * isvisible tracks whether the PIN is currently shown in plain text, and the toggle button
     * flips it.
     */
    Boolean isvisible=false,fromlogin=false;
    AppCompatCheckBox remembercheck;
    int cp_count=0;
    private String TAG="Firestore";
    /**
     * Reads the AUTO_TIME setting: from Settings.Global on API 17 and later, from Settings.System
     * before that. The default of 0 makes an absent setting count as manual time, so the method
     * returns true only when the value is exactly 1.
     */
    public static boolean isTimeAutomatic(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The application object is cast to MyVpnApp. It holds the preferences, the Firestore
        // instance and the dialog helpers used throughout.
        appclass=(MyVpnApp) getApplicationContext();

        // With manual time, only the dialog is shown and all the setup below is skipped, so the
        // screen stays without listeners or a prefilled PIN.
        if(!isTimeAutomatic(LoginActivity.this)){
            appclass.invalid_Datedailog(LoginActivity.this,"Please Enabled Automatic date&time in Settings.");
        }
        else {
            // The token arrives asynchronously and is saved as TokenID. VerifyMyPIN later writes
            // it as FCM_ID, and reads an empty string if the token has not arrived yet.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult().getToken();
                                SharedPreferences.Editor et = appclass.app_preference.edit();
                                et.putString("TokenID", token);
                                Log.v("check", token);
                                // commit writes synchronously, so the token is on disk before the
                                // callback returns.
                                et.commit();
                            }
                        }
                    });
            String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);
            Log.v("androidID", android_id);
            if (getIntent().hasExtra("fromlogin"))
                fromlogin = true;
            // Auto-dismiss is off, so the HUD stays up until code dismisses it.
            // simulateProgressUpdate relies on this, because it keeps animating only while the HUD
            // is showing.
            hud = FProgressHUD.create(this)
                    .setStyle(FProgressHUD.Style.PIE_DETERMINATE)
                    .setAutoDismiss(false)
                    .setLabel("Please wait");
            statustextview = findViewById(R.id.status);
            versionno = findViewById(R.id.vrsion);
            editpin = findViewById(R.id.edit_pin);
            btnenter = findViewById(R.id.btn_connect);
            showpwd = findViewById(R.id.btn_pwd);
            versionno.setText("Version : 1.1");
            // The length filter blocks typing past nine characters. The click handler separately
            // rejects shorter input.
            editpin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
            showpwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between masked and plain display. HideReturnsTransformationMethod
                    // shows the characters, and PasswordTransformationMethod masks them.
                    if (isvisible) {
                        editpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        showpwd.setBackgroundResource(R.drawable.ic_invisibile);
                        isvisible = false;
                        // Changing the transformation method resets the cursor, so it is moved
                        // back to the end of the text.
                        editpin.setSelection(editpin.getText().length());
                    } else {
                        editpin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        showpwd.setBackgroundResource(R.drawable.ic_visibile);
                        isvisible = true;
                        editpin.setSelection(editpin.getText().length());
                    }
                }
            });

            btnenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: empty input, then fewer than nine characters, then
                    // the network test. Only input that passes all three shows the HUD and
                    // disables the button.
                    if (editpin.getText().toString().isEmpty()) {
                        statustextview.setTextColor(Color.RED);
                        statustextview.setText("Please Enter PIN");
                    }
                    else if (editpin.getText().toString().length() < MAX_LENGTH) {
                        statustextview.setTextColor(Color.RED);
                        statustextview.setText("Pin Must Be 9 Digits");
                    }
                    else {
                        if (appclass.IsNetworkAvailable(LoginActivity.this)) {
                            hud.show();
                            simulateProgressUpdate();
                            btnenter.setEnabled(false);
                            statustextview.setTextColor(getResources().getColor(R.color.colorPrimary));
                            statustextview.setText("Verifying Pin...");
                            // With no PIN saved from an earlier success, the server check is the
                            // only route in.
                            if (appclass.getApp_preference().getString("pin", null) == null) {
                                VerifyMyPIN(editpin.getText().toString());
                            } else {
                                // A saved PIN is accepted offline only if it matches the typed
                                // text, ignoring case, and neither the login nor the resetlogin
                                // flag is set. In every other case the server check runs again.
                                if (editpin.getText().toString().equalsIgnoreCase(appclass.getApp_preference().getString("pin", "")) && !appclass.app_preference.getBoolean("login", false) && !appclass.app_preference.getBoolean("resetlogin", false)) {
                                    hud.dismiss();
                                    Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                } else {
                                    VerifyMyPIN(editpin.getText().toString());
                                }
                            }
                        } else {
                            // Offline input gets a dialog only. The HUD has not been shown and the
                            // button has not been disabled at this point, so nothing needs
                            // undoing.
                            appclass.invalid_pindailog(LoginActivity.this, getResources().getString(R.string.offline));
                        }
                    }
                }
            });

            // A saved vpn or login flag skips this screen on every creation. VerifyMyPIN sets
            // login to true after a successful check, so later launches land here.
            if (appclass.getApp_preference().getBoolean("vpn", false) || appclass.getApp_preference().getBoolean("login", false)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            // Prefills the last PIN that passed verification, or leaves the field empty if none
            // was saved, and puts the cursor after it.
            editpin.setText(appclass.app_preference.getString("pin", ""));
            editpin.setSelection(editpin.getText().length());
        }
    }

    /**
     * Animates the HUD as a repeating pie. The first step runs after 50 ms, then one step runs
     * every 30 ms. The counter goes 1, 2 … 99, then wraps to 0, so a full cycle takes about 100 ×
     * 30 ms = 3 s. It stops only when the HUD is no longer showing.
     */
    private void simulateProgressUpdate() {
        hud.setMaxProgress(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int currentProgress = 0;
            public void run() {
                currentProgress++;
                // Wrapping to 0 before setProgress means the value never reaches 100. The "< 100"
                // test therefore always holds, and only hud.isShowing() ends the loop.
                if (currentProgress == 100) currentProgress = 0;
                hud.setProgress(currentProgress);
                if (currentProgress < 100 && hud.isShowing()) {
                    handler.postDelayed(this, 30);
                } else {
                    currentProgress = 0;
                }
            }
        }, 50);
    }
    /**
     * Counts repeat attempts of the first PIN read in VerifyMyPIN. It is only ever incremented,
     * never reset, so all verifications in one activity instance share the same limit.
     */
    int loopingval=0;
    /**
     * Verifies a PIN through nested Firestore reads. It reads user_pins/PIN, then
     * reseller_users/RESELLER_USER_ID, then BKP_VPN_GROUP_MASTER/BKP_VPN_GROUP_ID, then one
     * bkp_vpn_servers document per listed id, then applications/app_id. Each step starts only from
     * the previous step's success callback, and any failure stops the chain with a dialog.
     */
    private void VerifyMyPIN(final String strpin) {
        if (!hud.isShowing()) {
            hud.show();
        }
        // The PIN text itself is the document id, so a PIN with no document fails at the null-data
        // check below.
        appclass.getFiredbstore().collection("user_pins").document(strpin).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull final Task<DocumentSnapshot> task1) {
                        if (task1.isSuccessful()) {
                            DocumentSnapshot document1 = task1.getResult();
                            System.out.println(document1.getData());
                            if (document1.getData() != null) {
                                final Map<String, Object> pininfo = document1.getData();
                                final String RESELLER_USER_ID = pininfo.get("RESELLER_USER_ID").toString();
                                String PIN_TAG=pininfo.get("PIN_TAG").toString();
                                demo=false;
                                // A tag marks a temporary demo PIN only if its second
                                // underscore-separated part is exactly "dptemp". For example,
                                // "abc_dptemp" splits into ["abc","dptemp"] and sets demo;
                                // "abc_x_dptemp" gives "x" and does not; "ABC_DPTEMP" fails the
                                // case-sensitive equals.
                                if(PIN_TAG.toLowerCase().contains("_"))
                                {
                                    String[] arrPINTag = PIN_TAG.split("_");
                                    if(arrPINTag[1].equals("dptemp"))
                                        demo=true;
                                }
                                else
                                {
                                    demo=false;
                                }
                                // The reseller record supplies the allowed-apps flag and the
                                // backup server-group id used further down.
                                DocumentReference docRef_Alloweapps = appclass.getFiredbstore().collection("reseller_users").document(RESELLER_USER_ID);
                                docRef_Alloweapps.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task3) {
                                        if (task3.isSuccessful() && task3.getResult().getData() != null) {
                                            DocumentSnapshot document3 = task3.getResult();
                                            final String ALLOW_APPS_ID = document3.getData().get("ALLOW_APPS_ID").toString();
                                            final String BKP_VPN_GROUP_ID = document3.getData().get("BKP_VPN_GROUP_ID").toString();
                                            // An ALLOW_APPS_ID of "3" on the reseller rejects the
                                            // PIN as invalid, whatever the PIN's own state.
                                            if (ALLOW_APPS_ID.equalsIgnoreCase("3")) {
                                                if (hud.isShowing()) {
                                                    hud.dismiss();
                                                }
                                                String strMessage = String.format("Invalid PIN (%s). Please contact service provider", strpin);
                                                appclass.invalid_pindailog(LoginActivity.this, strMessage);
                                                btnenter.setEnabled(true);
                                                statustextview.setText("");
                                            } else {
                                                // IS_ACTIVE is handled as follows: "0" is inactive
                                                // and "3" is expired, and both are rejected. "1" is
                                                // a first activation. "2" is already activated and
                                                // is checked against the device. Any other value
                                                // goes straight on to the server lookup.
                                                final String IS_ACTIVE = pininfo.get("IS_ACTIVE").toString();
                                                if (IS_ACTIVE.equalsIgnoreCase("0")) {
                                                    if (hud.isShowing()) {
                                                        hud.dismiss();
                                                    }
                                                    String strMessage = String.format("PIN is not active (%s). Please contact service provider", strpin);
                                                    appclass.invalid_pindailog(LoginActivity.this, strMessage);
                                                    btnenter.setEnabled(true);
                                                    statustextview.setText("");
                                                } else if (IS_ACTIVE.equalsIgnoreCase("3")) {
                                                    if (hud.isShowing()) {
                                                        hud.dismiss();
                                                    }
                                                    appclass.invalid_pindailog(LoginActivity.this, "Pin Expired, Please contact your provider to recharge Pin");
                                                    btnenter.setEnabled(true);
                                                    statustextview.setText("");
                                                } else {
                                                    // On first activation the PIN is bound to this
                                                    // device and stamped with the activation date,
                                                    // timestamp and token. Its expiry is chosen by tag:
                                                    // a tag containing "demo" uses getDemoDate, a
                                                    // "_dptemp" tag uses getTempDemoDate(tag), and any
                                                    // other tag uses getExpiryDate.
                                                    if (IS_ACTIVE.equalsIgnoreCase("1")) {
                                                        Map<String, Object> user = new HashMap<>();
                                                        user.put("DEVICE_UNIQUE_NO", MyVpnApp.UniqueDeviceId(getResources().getString(R.string.searial_no)));
                                                        user.put("PIN_ACTIVATE_DATE", appclass.getcurrentDate());
                                                        user.put("FCM_ID",appclass.app_preference.getString("TokenID",""));
                                                        user.put("PIN_ACTIVATE_DATE_TS", new Timestamp(appclass.getTimstap()));
                                                        if (pininfo.get("PIN_TAG").toString().toLowerCase().contains("demo"))
                                                            user.put("PIN_EXPIRE_DATE", appclass.getDemoDate());
                                                        else if (demo)
                                                            user.put("PIN_EXPIRE_DATE", appclass.getTempDemoDate(pininfo.get("PIN_TAG").toString()));
                                                        else
                                                            user.put("PIN_EXPIRE_DATE", appclass.getExpiryDate());

                                                        // The state is written as the number 2. Later reads
                                                        // go through toString, so it compares equal to "2".
                                                        user.put("IS_ACTIVE", 2);
                                                        user.put("MOBILE_OS_ID", getResources().getString(R.string.os_type));
                                                        // The update runs without waiting for its result.
                                                        // The server lookup below proceeds whether or not
                                                        // the write succeeds.
                                                        appclass.getFiredbstore().collection("user_pins").document(strpin).update(user);
                                                    } else if (IS_ACTIVE.equals("2") && pininfo.get("DEVICE_UNIQUE_NO") == null) {

                                                        // An activated PIN with no bound device gets this
                                                        // device's id and the current token. It is not
                                                        // rejected.
                                                        Map<String, Object> user = new HashMap<>();
                                                        user.put("FCM_ID",appclass.app_preference.getString("TokenID",""));
                                                        user.put("DEVICE_UNIQUE_NO", MyVpnApp.UniqueDeviceId(getResources().getString(R.string.searial_no)));
                                                        appclass.getFiredbstore().collection("user_pins").document(strpin).update(user);

                                                    } else if (IS_ACTIVE.equals("2") && (!MyVpnApp.UniqueDeviceId(getResources().getString(R.string.searial_no)).equals(pininfo.get("DEVICE_UNIQUE_NO")) && !demo)) {

                                                        // Reached when an activated, non-demo PIN is bound
                                                        // to another device id. Temporary demo PINs skip
                                                        // this check and can be used on several devices. The
                                                        // return stops the chain before any server is read.
                                                        if (hud.isShowing()) {
                                                            hud.dismiss();
                                                        }
                                                        String strMessage = String.format("Pin already in use (%s). Please contact service provider", strpin);
                                                        appclass.invalid_pindailog(LoginActivity.this, strMessage);
                                                        btnenter.setEnabled(true);
                                                        statustextview.setText("");

                                                        return;
                                                    }
                                                    // The group record lists the server document ids to
                                                    // load for this reseller's backup group.
                                                    DocumentReference docRef4 = appclass.getFiredbstore().collection("BKP_VPN_GROUP_MASTER").document(BKP_VPN_GROUP_ID);
                                                    docRef4.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task4) {
                                                            if (task4.isSuccessful() && task4.getResult().getData() != null) {
                                                                DocumentSnapshot document4 = task4.getResult();
                                                                final String GROUP_VPN_IDS = document4.getData().get("GROUP_VPN_IDS").toString();
                                                                System.out.println(GROUP_VPN_IDS);
                                                                // These counters are one-element arrays because the
                                                                // anonymous callbacks can capture only final locals
                                                                // but still need to change them.
                                                                final int[] count = {0};
                                                                final int[] endloopindex = {0};
                                                                final JSONArray vpnarray = new JSONArray();
                                                                // The ids are split on commas with no trimming. For
                                                                // example, "a,b,c" gives three ids, while "a, b"
                                                                // gives "a" and " b".
                                                                final String[] arrVPN = GROUP_VPN_IDS.split(",");

                                                                // Every server read starts at once. Callbacks finish
                                                                // in any order, so vpnarray follows completion
                                                                // order, not list order.
                                                                for (count[0] = 0; count[0] < arrVPN.length; count[0]++) {

                                                                    System.out.println("Vpnindex : " + count[0]);
                                                                    DocumentReference docRef5 = appclass.getFiredbstore().collection("bkp_vpn_servers").document(arrVPN[count[0]]);
                                                                    docRef5.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task7) {
                                                                            // Every callback, failed or not, counts toward
                                                                            // completion. For example, with three ids the third
                                                                            // callback to complete is the one that sees 3 ==
                                                                            // arrVPN.length.
                                                                            endloopindex[0]++;
                                                                            // The completion check sits inside this success
                                                                            // branch. Saving and moving on therefore happen only
                                                                            // when the last callback to complete is itself a
                                                                            // successful read.
                                                                            if (task7.isSuccessful()) {
                                                                                if(task7!=null) {
                                                                                    try {
                                                                                        DocumentSnapshot document7 = task7.getResult();
                                                                                        Map<String, Object> VPN_SERVER_RESULT = document7.getData();
                                                                                        if (VPN_SERVER_RESULT != null) {
                                                                                            // Only servers with VPN_IS_ACTIVE "1" are kept, and
                                                                                            // seven of their fields are copied. A missing field
                                                                                            // that is read through toString throws, the catch
                                                                                            // below swallows it, and that server is skipped.
                                                                                            if (VPN_SERVER_RESULT.get("VPN_IS_ACTIVE").toString().equals("1")) {
                                                                                                JSONObject j_obj_priroad = new JSONObject();
                                                                                                j_obj_priroad.put("SERVER_IP", VPN_SERVER_RESULT.get("SERVER_IP"));
                                                                                                j_obj_priroad.put("USER_NAME", VPN_SERVER_RESULT.get("USER_NAME"));
                                                                                                j_obj_priroad.put("PWD", VPN_SERVER_RESULT.get("PWD"));
                                                                                                j_obj_priroad.put("USER_ID", VPN_SERVER_RESULT.get("USER_ID"));
                                                                                                j_obj_priroad.put("ALIAS", VPN_SERVER_RESULT.get("ALIAS"));
                                                                                                j_obj_priroad.put("SERVER_USER", VPN_SERVER_RESULT.get("SERVER_USER"));
                                                                                                j_obj_priroad.put("SERVER_PWD", VPN_SERVER_RESULT.get("SERVER_PWD"));
                                                                                                vpnarray.put(j_obj_priroad);
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception ex) {
                                                                                        ex.printStackTrace();
                                                                                    }
                                                                                }


                                                                                if (endloopindex[0] == arrVPN.length) {
                                                                                    // No active server among the group's ids counts as a
                                                                                    // failure, even though every read succeeded.
                                                                                    if (vpnarray.length() > 0) {
                                                                                        SharedPreferences.Editor et = appclass.getApp_preference().edit();
                                                                                        et.putString("serverdetails", vpnarray.toString());
                                                                                        // Saving the PIN lets the enter button accept it
                                                                                        // later without a server check, as long as the login
                                                                                        // flags allow it.
                                                                                        et.putString("pin", strpin);
                                                                                        // The stored expiry is the server's PIN_EXPIRE_DATE
                                                                                        // when present. Otherwise a local date is computed
                                                                                        // with the same demo, temporary-demo and default
                                                                                        // rules used at activation.
                                                                                        if (pininfo.get("PIN_TAG").toString().toLowerCase().contains("demo"))
                                                                                            et.putString("pinexpirydata", pininfo.get("PIN_EXPIRE_DATE") == null ? appclass.getDemoDate() : pininfo.get("PIN_EXPIRE_DATE").toString());
                                                                                        else if (demo)
                                                                                            et.putString("pinexpirydata", pininfo.get("PIN_EXPIRE_DATE") == null ? appclass.getTempDemoDate(pininfo.get("PIN_TAG").toString()) : pininfo.get("PIN_EXPIRE_DATE").toString());
                                                                                        else
                                                                                            et.putString("pinexpirydata", pininfo.get("PIN_EXPIRE_DATE") == null ? appclass.getExpiryDate() : pininfo.get("PIN_EXPIRE_DATE").toString());
                                                                                        // Setting login true makes onCreate skip this screen
                                                                                        // on later launches. resetlogin is cleared so a
                                                                                        // saved PIN can be reused.
                                                                                        et.putBoolean("login", true);
                                                                                        et.putBoolean("resetlogin", false);
                                                                                        et.commit();
                                                                                        // The application record supplies TIME_LIMIT. Only
                                                                                        // its success branch dismisses the HUD and opens
                                                                                        // MainActivity.
                                                                                        appclass.getFiredbstore().collection("applications").document(getResources().getString(R.string.app_id))
                                                                                                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                                            @Override
                                                                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                                                if (task.isSuccessful() && task.getResult().getData() != null) {
                                                                                                    String TIME_LIMIT = task.getResult().getData().get("TIME_LIMIT").toString();
                                                                                                    // The time limit is stored as the raw string under
                                                                                                    // servicetime.
                                                                                                    appclass.getApp_preference().edit().putString("servicetime", TIME_LIMIT).commit();
                                                                                                    if (hud.isShowing()) {
                                                                                                        hud.dismiss();
                                                                                                    }
                                                                                                    // The expiry summary is shown briefly just before
                                                                                                    // finish() replaces this screen with MainActivity.
                                                                                                    statustextview.setText(appclass.generate_expirystring());
                                                                                                    Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                                                                                    startActivity(loginIntent);
                                                                                                    finish();
                                                                                                }
                                                                                            }
                                                                                        });

                                                                                    } else {
                                                                                        if (hud.isShowing()) {
                                                                                            hud.dismiss();
                                                                                        }
                                                                                        // Every server read succeeded, but none was active,
                                                                                        // so there is nothing to connect to.
                                                                                        appclass.invalid_pindailog(LoginActivity.this, "403: Please contact service provider");
                                                                                        statustextview.setText("");
                                                                                        btnenter.setEnabled(true);
                                                                                    }
                                                                                }
                                                                            }
                                                                            else
                                                                            {
                                                                                // A failed server read shows the error right away,
                                                                                // even while other server reads are still pending.
                                                                                if (hud.isShowing()) {
                                                                                    hud.dismiss();
                                                                                }
                                                                                appclass.invalid_pindailog(LoginActivity.this, "403: Please contact service provider");
                                                                                statustextview.setText("");
                                                                                btnenter.setEnabled(true);
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                            else
                                                            {
                                                                // The group document is missing or could not be
                                                                // read.
                                                                if (hud.isShowing()) {
                                                                    hud.dismiss();
                                                                }
                                                                appclass.invalid_pindailog(LoginActivity.this, "403: Please contact service provider");
                                                                statustextview.setText("");
                                                                btnenter.setEnabled(true);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            // The reseller document is missing or could not be
                                            // read. This gives a generic retry message instead of
                                            // the PIN-specific ones.
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            appclass.invalid_pindailog(LoginActivity.this, "Please Try Again!!");
                                            btnenter.setEnabled(true);
                                            statustextview.setText("");
                                        }
                                    }
                                });


                            } else {
                                // A successful read with no data means no document exists for this
                                // PIN.
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }
                                String strMessage = String.format("Invalid PIN (%s). Please contact service provider", strpin);
                                appclass.invalid_pindailog(LoginActivity.this, strMessage);
                                btnenter.setEnabled(true);
                                statustextview.setText("");
                            }
                        }
                        else
                        {
                            // A failed PIN read is retried at once by calling this method again.
                            // With a fresh counter that makes four attempts in all: failures 1–3
                            // raise loopingval to 3, and the fourth failure shows the error.
                            if (loopingval == 3) {
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }
                                appclass.invalid_pindailog(LoginActivity.this, "401(e):Please Contact Service Provider");
                                statustextview.setText("");
                                btnenter.setEnabled(true);
                                statustextview.setText("");
                            } else {
                                loopingval++;
                                VerifyMyPIN(strpin);
                            }
                        }
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs every time the activity returns to the foreground, so a user who comes back
        // from Settings with automatic time still off is prompted again.
        if(!isTimeAutomatic(LoginActivity.this)){
            appclass.invalid_Datedailog(LoginActivity.this,"Please Enabled Automatic date&time in Settings.");
        }
    }

}
