package ad.activity;

import ad.Config;
import ad.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Privacy page. It shows the privacy text with Agree and Disagree buttons. Agree returns result
 * code 1, Disagree returns 0; both close the page. SplashActivity stores the consent.
 */
public class PrivacyActivity extends Activity {

    static final int RESULT_AGREE = 1;
    private static final int RESULT_DISAGREE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The texts come from the language file, so Config must be loaded first.
        Config.init(this);

        LinearLayout mainLL = new LinearLayout(this);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setBackgroundColor(Color.WHITE);
        int padding = Util.dpiToPixels(this, 16);
        mainLL.setPadding(padding, padding, padding, padding);

        // 隐私条款, scrolls when longer than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        textView.setText(Config.lang("privacy_text"));
        scrollView.addView(textView);
        mainLL.addView(scrollView);

        // 按钮
        LinearLayout buttonLL = new LinearLayout(this);
        buttonLL.setOrientation(LinearLayout.HORIZONTAL);
        buttonLL.setGravity(Gravity.CENTER);
        buttonLL.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addButton(buttonLL, "privacy_disagree", RESULT_DISAGREE);
        addButton(buttonLL, "privacy_agree", RESULT_AGREE);

        mainLL.addView(buttonLL);
        setContentView(mainLL);
    }

    /**
     * Adds a button captioned with the language text of key; a tap returns result and closes the
     * page.
     */
    private void addButton(LinearLayout buttonLL, String key, final int result) {
        Button button = new Button(this);
        button.setText(Config.lang(key));
        button.setLayoutParams(new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(result);
                finish();
            }
        });
        buttonLL.addView(button);
    }
}
