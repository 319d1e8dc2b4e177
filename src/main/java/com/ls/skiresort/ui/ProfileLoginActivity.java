/*
 * Login screen that shows three swipeable illustrations in a BulletGallery and a button that opens
 * the profile screen through Launcher, then finishes, so back does not return here. It turns off
 * the check-in dialog inherited from ParentActivity and sets its own action bar title.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.adapters.FacebookLoginAdapter;
import com.ls.skiresort.ui.view.BulletGallery;

public class ProfileLoginActivity extends ParentActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_to_fb);
        // Stops the inherited check-in broadcast from opening its dialog on this screen.
        setCanShowCheckinDialog(false);

        BulletGallery gallery = (BulletGallery) findViewById(R.id.gallery);
        gallery.setAdapter(new FacebookLoginAdapter(getBaseContext(), R.drawable.login_fb_1, R.drawable.login_fb_2, R.drawable.login_fb_3));

        // handle login button
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Launcher.getProfileDirectIntent(getBaseContext());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initActionBar() {
        // Keeps the parent's up button and background, then adds this screen's title.
        super.initActionBar();
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.Login_to_Facebook);
    }

}
