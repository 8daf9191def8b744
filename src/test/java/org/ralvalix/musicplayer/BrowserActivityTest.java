/*
 * Robolectric tests for BrowserActivity. The tests open it with a "URL" extra and then call its
 * WebViewClient callbacks and back handling directly through the shadow WebView, with no network
 * involved. Each test checks the result on the shadow: the last URL loaded, the handler's recorded
 * answer, goBack counts or whether the activity is finishing.
 */
package org.ralvalix.musicplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Appends rather than assigns. A handler that is called twice reads "proceedproceed", so an
     * exact equality check proves exactly one call.
     */
    static class RecordingHandler extends SslErrorHandler {
        String answer = "";

        @Override
        public void proceed() {
            answer += "proceed";
        }

        @Override
        public void cancel() {
            answer += "cancel";
        }
    }

    static BrowserActivity open() {
        // "page.example" is never fetched, because the shadow WebView only records the URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("URL", "https://page.example/");
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    static String answerSslError(BrowserActivity activity, int button) {
        RecordingHandler handler = new RecordingHandler();
        // Calls the callback as the WebView would, but with a null SslError. The activity is
        // expected to show a DialogFragment tagged "SslError".
        shadowOf(activity.webView).getWebViewClient().onReceivedSslError(activity.webView, handler, null);
        // Lets the fragment transaction commit. Without this, findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SslError");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Runs anything the button posts before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return handler.answer;
    }

    @Test
    public void loadsThePageAndShowsTheErrorPageOnFailure() {
        BrowserActivity activity = open();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("https://page.example/", webView.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        WebViewClient client = webView.getWebViewClient();
        // A host-lookup failure on the main URL should swap in the bundled asset page.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://page.example/");
        assertEquals("file:///android_asset/error.html", webView.getLastLoadedUrl());
    }

    @Test
    public void sslErrorDialogAnswersReachTheHandler() {
        BrowserActivity activity = open();
        assertEquals("proceed", answerSslError(activity, DialogInterface.BUTTON_POSITIVE));
        assertEquals("cancel", answerSslError(activity, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void fabClosesAndBackGoesBackThenNeedsTwoPresses() {
        BrowserActivity activity = open();
        WebView webView = activity.webView;
        shadowOf(webView).setCanGoBack(true);
        // While the WebView has history, back steps back in it instead of closing the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Three seconds lets the first press lapse, so the next press starts a new pair instead of
        // finishing. Only the fourth press, which comes right after the third, closes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        BrowserActivity other = open();
        // The floating button closes the activity at once, with no second press needed.
        other.findViewById(R.id.fab).performClick();
        assertTrue(other.isFinishing());
    }
}
