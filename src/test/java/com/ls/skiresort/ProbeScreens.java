package com.ls.skiresort;

import android.app.Activity;
import android.content.Intent;

import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProbeScreens {
    @Test
    public void probe() throws Exception {
        StandInServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = Screens.runUntilNextActivity(splash, 60);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            int[] ids = {R.id.imgMap, R.id.imgReport, R.id.imgCams, R.id.imgGoods, R.id.imgTrack, R.id.imgProfile, R.id.btnTutorial};
            String[] names = {"map", "report", "cams", "goods", "track", "profile", "tutorial"};
            for (int i = 0; i < ids.length; i++) {
                main.findViewById(ids[i]).performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                try {
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    Activity a = Robolectric.buildActivity(c, intent).setup().get();
                    for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
                    System.out.println("PROBE " + names[i] + " ok " + Screens.save(a, "probe_" + names[i]));
                } catch (Throwable t) {
                    System.out.println("PROBE " + names[i] + " FAILED " + t);
                    t.printStackTrace(System.out);
                }
            }
        } finally {
            StandInServer.stop();
        }
    }
}
