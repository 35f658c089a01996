/*
 * Shows a full-screen message screen filled in from its launching intent. The boolean extra
 * "getNotificationType" chooses between update wording and notification wording. A "description"
 * extra replaces the body text. The "url" extra is opened with a VIEW intent when the button is
 * tapped.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import photo.galleryphotovault.gallerz.R;

public class Notification1Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before the content view is inflated so the layout
            // is measured without the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            // If the fullscreen flag cannot be set, the failure is only logged and the screen is
            // shown with the status bar.
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Because the default is true, an intent without "getNotificationType" gets the update
        // variant.
        final boolean isUpdate = getIntent().getBooleanExtra("getNotificationType", true);
        TextView tvDescription = (TextView) findViewById(R.id.tv_subtext);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tvsubtitlemain = (TextView) findViewById(R.id.tv_subtitlemain);
        TextView tvUpdateButton = (TextView) findViewById(R.id.tv_updatebtn);

        // The update variant hides tv_subtitlemain with GONE, so it takes no space. The
        // notification variant makes it visible.
        if (isUpdate) {
            tv_title.setText("New Update Available");
            tvUpdateButton.setText("Update Now");
            tvsubtitlemain.setVisibility(View.GONE);
        } else {
            tv_title.setText("Important Notification");
            tvUpdateButton.setText("Download New App");
            tvsubtitlemain.setVisibility(View.VISIBLE);
        }

        // With no "description" extra the description keeps its text from the layout.
        String description = getIntent().getStringExtra("description");
        if (description != null) {
            tvDescription.setText(description);
        }
        // The URL is read once here and held in a final local so the anonymous click listener can
        // capture it.
        final String url = getIntent().getStringExtra("url");
        tvUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both variants open the same URL from the "url" extra. Only the wording above differs.
                if (isUpdate) {
                    Notification1Activity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } else {
                    Notification1Activity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
            }
        });
    }
}
