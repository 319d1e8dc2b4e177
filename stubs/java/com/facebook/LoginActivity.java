/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * The sign-in screen: "Log in" returns RESULT_OK, Back cancels.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle theSavedInstanceState) {
        super.onCreate(theSavedInstanceState);
        Button login = new Button(this);
        login.setText("Log in with Facebook");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                // No access token or session data comes back, unlike the SDK activity, which
                // completes a real sign-in.
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(login);
        setResult(RESULT_CANCELED);
    }
}
