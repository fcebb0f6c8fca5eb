/*
 * Looks up covers for video ids against a BiliApiServer started with port 0 and set as
 * ApiUrls.biliBase. One test checks that each lookup lists exactly the server's picture urls for
 * that id, in order, and that an answer after destroy does not fail the run. The other checks that
 * a malformed id lists nothing and leaves coverList without an adapter.
 */
package com.nortatix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortatix.pro.tools.BiliCoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import api.ApiUrls;
import stub.BiliApiServer;

@RunWith(RobolectricTestRunner.class)
public class BiliCoverActivityTest {
    private BiliApiServer api;
    private ActivityController<BiliCoverActivity> screen;
    private BiliCoverActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new BiliApiServer(0);
        ApiUrls.biliBase = api.base();
        screen = Robolectric.buildActivity(BiliCoverActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void eachLookupListsEveryPicOfItsVideoInOrder() throws Exception {
        for (String bvid : List.of("BV1GJ411x7h7", "BV1xx411c7mD")) {
            activity.bvidInput.setText(bvid);
            activity.findViewById(R.id.submit_btn).performClick();

            // Waits until the second url is listed; the exact equality after it shows that the
            // second lookup replaced the first one's list instead of adding to it.
            Waits.until(() -> listed().contains(api.picUrls(bvid).get(1)));
            assertEquals(api.picUrls(bvid), listed());
        }
        // The same adapter object stays attached across both lookups.
        assertSame(activity.coverAdapter, activity.coverList.getAdapter());

        // An answer that comes after the screen is left.
        screen.destroy();
        // A click after destroy; the second of waiting that follows must pass without an
        // exception.
        activity.findViewById(R.id.submit_btn).performClick();
        Waits.aSecond();
    }

    @Test
    public void anIllFormedIdListsNothing() throws Exception {
        activity.bvidInput.setText("av170001");
        activity.findViewById(R.id.submit_btn).performClick();

        Waits.aSecond();
        // For this id nothing is listed and coverList never gets an adapter.
        assertTrue(activity.coverAdapter.items.isEmpty());
        assertNull(activity.coverList.getAdapter());
    }

    private List<String> listed() {
        return activity.coverAdapter.items.stream().map(item -> item.url).toList();
    }
}
