/*
 * Stand-in for Helpshift's FAQ screen: no FAQ can be fetched here, so it shows the help centre
 * and tags it was opened for.
 */
package com.helpshift.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class FaqActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("domain") + " FAQ " + Arrays.toString(getIntent().getStringArrayExtra("tags")));
        setContentView(text);
    }
}
