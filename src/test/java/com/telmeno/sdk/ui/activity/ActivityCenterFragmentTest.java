/*
 * Opens ActivityCenterFragment inside ToCustomFragmentActivity after signIn, drives its
 * SmartRefreshLayout with drag, and counts the activity requests the server records. Page one
 * holds 10 items and page two brings the total to 12. A second pull-up therefore finds no more
 * pages and must send no request. A pull-down then resets the list to 10, and a pull-up loads 12
 * again.
 */
package com.telmeno.sdk.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.SdkTestCase;
import com.telmeno.sdk.ui.ToCustomFragmentActivity;
import com.telmeno.sdk.weiget.scwang.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The refresh layout through the activity list: pull down reloads page 1, pull up loads the next page. */
public class ActivityCenterFragmentTest extends SdkTestCase {

    /**
     * Counts each recorded server call named activity, so every page request counts, first page or
     * later.
     */
    private long activityCalls() {
        return server.calls().stream().filter("activity"::equals).count();
    }

    @Test
    public void pullingDownRefreshesAndPullingUpLoadsMoreUntilTheLastPage() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToCustomFragmentActivity.class)
                .putExtra("fragmentName", ActivityCenterFragment.class.getName());
        Robolectric.buildActivity(ToCustomFragmentActivity.class, intent).setup();
        // The null check comes first because the list may not be shown yet when polling starts.
        waitFor("page 1", () -> find("wan58_recyclerView") != null
                && ((RecyclerView) find("wan58_recyclerView")).getAdapter().getItemCount() == 10);
        SmartRefreshLayout layout = find("wan58_refresh_layout");
        RecyclerView list = find("wan58_recyclerView");

        // A negative drag pulls up to load the next page.
        drag(layout, -600);
        waitFor("page 2 of the 12 activities", () -> list.getAdapter().getItemCount() == 12 && !layout.isLoading());
        assertEquals(2, activityCalls());

        drag(layout, -600);
        assertFalse("the last page is loaded", layout.isLoading());
        // With all 12 loaded, the pull-up starts no load and the count stays at 2.
        assertEquals(2, activityCalls());

        list.scrollToPosition(0); // the player scrolls back to the top first
        idle(100);
        // A positive drag pulls down to refresh, which reloads page one and replaces the 12 items
        // with 10.
        drag(layout, 600);
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10 && !layout.isRefreshing());
        assertEquals(3, activityCalls());
        drag(layout, -600);
        waitFor("page 2 again", () -> list.getAdapter().getItemCount() == 12 && !layout.isLoading());
        assertEquals(4, activityCalls());
    }
}
