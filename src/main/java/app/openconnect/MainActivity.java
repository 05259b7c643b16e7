/*
 * Main screen shown after the PIN login. It shows the expiry text that MyVpnApp builds from saved
 * preferences. Its options menu opens the about screen from the About item and passes other items
 * to the default handling.
 */
package app.openconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The expiry line casts the application context, so this screen needs MyVpnApp as the
        // app's Application class.
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.expiry)).setText(((MyVpnApp) getApplicationContext()).generate_expirystring());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
