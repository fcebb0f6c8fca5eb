/*
 * Checks with Robolectric that the Application is App and that the package's launcher entries are
 * exactly the four tool screens. Each entry is started and must show its back button. The entries
 * come from the package manager, so the set follows what the manifest declares.
 */
package com.nortatix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nortatix.pro.activity.BaiduPostActivity;
import com.nortatix.pro.tools.BiliCoverActivity;
import com.nortatix.pro.tools.ExtractAudioActivity;
import com.nortatix.pro.tools.WebPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void eachScreenStartsFromItsLauncherEntry() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // setPackage keeps other packages' launcher entries out of the query.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nortatix.pro");
        Set<String> started = new TreeSet<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent start = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            // asSubclass fails the test if an entry names a class that is not an Activity.
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // setup runs the screen through create, start, resume and visible, so isShown can be
            // true.
            Activity activity = Robolectric.buildActivity(screen, start).setup().get();
            assertTrue(activity.findViewById(R.id.back_btn).isShown());
            started.add(screen.getName());
        }
        // Both sides are TreeSets, so neither order nor a repeated entry changes the result.
        assertEquals(new TreeSet<>(Set.of(BaiduPostActivity.class.getName(), BiliCoverActivity.class.getName(),
                WebPicActivity.class.getName(), ExtractAudioActivity.class.getName())), started);
    }
}
