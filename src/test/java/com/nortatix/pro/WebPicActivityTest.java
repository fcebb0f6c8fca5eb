/*
 * Drives the web-picture screen through ShadowWebView. A page address is pasted from the
 * clipboard, loaded with the PC or the phone agent, and the picture script's answer is fed back by
 * hand. The first test checks the listed pictures and that a second load replaces them even when
 * its answer arrives after destroy. The second test checks the empty-input and bad-url toasts and
 * the phone agent.
 */
package com.nortatix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;

import com.nortatix.pro.tools.WebPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPicActivityTest {
    private ActivityController<WebPicActivity> screen;
    private WebPicActivity activity;
    /**
     * The shadow records the last loaded url and the last script callback, which the tests answer
     * themselves.
     */
    private ShadowWebView browser;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(WebPicActivity.class).setup();
        activity = screen.get();
        browser = shadowOf(activity.webView);
    }

    @Test
    public void listsThePicturesOfEachPastedPage() {
        // The address sits between Chinese words; pasting must pull out only the address.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, "看看这个页面http://localhost/gallery?id=7 图很多"));
        activity.findViewById(R.id.paste_btn).performClick();
        // The browser engine's part: the page loads, and the script finds two pictures on it.
        browser.performSuccessfulPageLoadClientCallbacks();
        // The PC button loads with a desktop agent, checked below through its Windows NT 10.0
        // part.
        activity.findViewById(R.id.btn_pc).performClick();
        assertEquals("http://localhost/gallery?id=7", browser.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getUserAgentString().contains("Windows NT 10.0"));

        // Advances the main looper a second, by which time the page's script has been evaluated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The answer is a JSON array string, as evaluateJavascript returns; PageLoadedTask turns
        // each entry into a PicItem.
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue("[\"http://localhost/a.jpg\",\"http://localhost/b.png\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("http://localhost/a.jpg", "http://localhost/b.png"), listed());

        // A second load, whose pictures come after the screen is left.
        activity.findViewById(R.id.btn_phone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.destroy();
        // This answer arrives after destroy, yet the list then holds only c.gif, so the first
        // load's two pictures were cleared for this load.
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue("[\"http://localhost/c.gif\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("http://localhost/c.gif"), listed());
    }

    @Test
    public void phoneAgentAndInputRules() {
        activity.findViewById(R.id.btn_phone).performClick();
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        // An address with no scheme is rejected before anything loads, so getLastLoadedUrl stays
        // null.
        activity.urlInput.setText("localhost/gallery");
        activity.findViewById(R.id.btn_phone).performClick();
        assertEquals("输入框url格式不对", ShadowToast.getTextOfLatestToast());
        assertNull(browser.getLastLoadedUrl());

        activity.urlInput.setText("http://localhost/gallery");
        activity.findViewById(R.id.btn_phone).performClick();
        assertEquals("http://localhost/gallery", browser.getLastLoadedUrl());
        // The phone button switches to a mobile agent, recognised here by its Mobile Safari part.
        assertTrue(activity.webView.getSettings().getUserAgentString().contains("Mobile Safari"));
    }

    private List<String> listed() {
        return activity.picAdapter.items.stream().map(item -> item.url).toList();
    }
}
