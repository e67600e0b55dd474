/*
 * Checks that a response handler shows its waiting indicator when a request starts and hides it
 * when it finishes, either a view toggled between visible and gone or an IWaiting callback. The
 * callback is shown once and dismissed once even when the finish callback comes twice.
 */
package net.lanbelix.http.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.ui.activity.IWaiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void waitingViewShowsForTheRequestsLifetime() {
        // Starts gone so the test sees onStart make it visible and onFinish hide it again.
        View spinner = new View(activity);
        spinner.setVisibility(View.GONE);
        ResponseHandler handler = new ResponseHandler(activity, spinner) {
            @Override public void onSuccess(int status, org.apache.http.Header[] headers, byte[] body) { }
            @Override public void onFailure(int status, org.apache.http.Header[] headers, byte[] body, Throwable e) { }
        };
        handler.onStart();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        handler.onFinish();
        assertEquals(View.GONE, spinner.getVisibility());
        // Also checks that the app's string resources are loaded under this runner.
        assertEquals("Lanbelix", activity.getString(R.string.app_name));
    }

    @Test
    public void waitingCallbackWinsAndIsDismissedOnce() {
        int[] calls = new int[2];
        IWaiting waiting = new IWaiting() {
            @Override public void showWaiting() { calls[0]++; }
            @Override public void dismissWaiting() { calls[1]++; }
        };
        ResponseHandler handler = new ResponseHandler(activity, waiting) {
            @Override public void onSuccess(int status, org.apache.http.Header[] headers, byte[] body) { }
            @Override public void onFailure(int status, org.apache.http.Header[] headers, byte[] body, Throwable e) { }
        };
        handler.onStart();
        handler.onFinish();
        // A second finish must not dismiss again: both counters stay at one.
        handler.onFinish();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }
}
