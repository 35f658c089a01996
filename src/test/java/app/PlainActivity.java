package app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** A plain screen that the start command shows until the app's own launcher activity compiles. */
public class PlainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setText(photo.galleryphotovault.gallerz.R.string.app_name);
        setContentView(text);
    }
}
