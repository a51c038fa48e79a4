package com.zallatra.adytumb;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.zallatra.adytumb.qqers.R;

/**
 * Full-screen dialog that shows the splash image until the game's first screen is ready.
 */
public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.splash);
        setContentView(image);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
