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

import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import model.PicItem;
import stub.BiliApiServer;

@RunWith(RobolectricTestRunner.class)
public class BiliCoverActivityTest {
    private BiliApiServer api;
    private BiliCoverActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new BiliApiServer(0);
        ApiUrls.biliBase = api.base();
        activity = Robolectric.buildActivity(BiliCoverActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listsEveryPicOfTheVideoInOrder() throws Exception {
        activity.bvidInput.setText("BV1GJ411x7h7");
        activity.findViewById(R.id.submit_btn).performClick();

        Waits.until(() -> !activity.coverAdapter.items.isEmpty());
        List<String> listed = new ArrayList<>();
        for (PicItem item : activity.coverAdapter.items) {
            listed.add(item.url);
        }
        assertEquals(api.picUrls("BV1GJ411x7h7"), listed);
        assertSame(activity.coverAdapter, activity.coverList.getAdapter());
    }

    @Test
    public void anIllFormedIdListsNothing() throws Exception {
        activity.bvidInput.setText("av170001");
        activity.findViewById(R.id.submit_btn).performClick();

        Waits.aSecond();
        assertTrue(activity.coverAdapter.items.isEmpty());
        assertNull(activity.coverList.getAdapter());
    }
}
