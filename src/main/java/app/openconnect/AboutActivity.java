/*
 * Shows a fixed about screen. The activity installs a toolbar as the action bar with a tinted back
 * arrow and no title, fills in a version label, and puts a long built-in text into a scrollable
 * text view. Tapping the toolbar's home arrow closes the activity and returns to the screen that
 * started it.
 */
package app.openconnect;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {

    TextView textabout,verstiontextview;
    Toolbar toolbar;
    /**
     * The text is kept as a constant rather than a string resource. Paragraphs are split by
     * "\n\n", and the leading spaces on each later paragraph act as indentation because the text
     * view keeps them.
     */
    String abouttext="Mate Plus Lite encrypts connection over the Internet from a device to a network to ensure that sensitive data is safely transmitted so that it prevents unauthorized people from eavesdropping on the traffic and allows the user to conduct work remotely or browse.\n\n" +
            "     As the traffic is encrypted between the device and the network, traffic remains private as it travels.\n\n" +
            "     As a software solution providers, we only develop and implement VPN products/solutions for  service provider\u2019s globally.\n\n" +
            "     Mate Plus Lite is not liable for any damages or illegal activities being carried out using our mobile apps including the conduction of business operations in VPN blocked countries.\n\n" +
            "     Contact Us:\n" +
            "     contact@vendor.example\n\n" +
            "     Copyright@2019 Mate Plus Lite";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar=findViewById(R.id.about_toolbar);
        // The toolbar must be installed as the action bar first, because the next lines call
        // getSupportActionBar and use the result without a null check.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final Drawable upArrow1 = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        // SRC_ATOP paints the toolbar colour only over the arrow's opaque pixels, so the icon
        // keeps its shape and transparent background.
        upArrow1.setColorFilter(getResources().getColor(R.color.toolbarcolor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow1);

        verstiontextview=findViewById(R.id.version);
        verstiontextview.setText("Version : 1.1");
        textabout=findViewById(R.id.about_content);
        // A scrolling movement method lets this text view scroll its own content, so the long text
        // can be read without an enclosing scroll view.
        textabout.setMovementMethod(new ScrollingMovementMethod());
        textabout.setText(abouttext);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Only the home (up) arrow is handled here. Every item, including home, is still
            // passed on to the superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
