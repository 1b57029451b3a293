/*
 * Builds the notice popup and the install tip through NoticeDialogPresenter, calling createNotice
 * or createInstallTip before show. The notice test feeds the server's notice into the popup and
 * checks the title, the formatted date and the HTML loaded into the WebView. It also checks that
 * the host window is dimmed while the popup is open and restored on close. The install-tip test
 * checks that the buttons run only the listeners the caller passes, so closing on cancel is the
 * caller's job. It also checks that the presenter can build a second tip after the first was
 * cancelled.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmeno.sdk.SdkTestCase;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice popup and the install tip that NoticeDialogPresenter builds. */
public class NoticeDialogPresenterTest extends SdkTestCase {

    @Test
    public void noticeShowsTheServersNoticeOverADimmedPageUntilClosed() {
        // blockingFirst waits for the first emission, so the notice data is in hand before the
        // popup is built.
        NotifyBean notice = ServiceApi2.getInstance().getNotify(new BaseRequset()).blockingFirst().data;
        Activity game = host();
        NoticeDialogPresenter presenter = new NoticeDialogPresenter();
        // The last argument is a seconds string; the date view is expected to show it in
        // yyyy-MM-dd form.
        presenter.createNotice(game, notice.title, notice.content, "1714564800");
        presenter.show();
        idle(100);

        assertEquals("游戏公告", ((TextView) find("wan58_id_notice_tv_title")).getText().toString());
        assertEquals("2024-05-01", ((TextView) find("wan58_id_notice_tv_date")).getText().toString());
        WebView content = find("wan58_id_notice_tv_content");
        assertEquals(notice.content, shadowOf(content).getLastLoadDataWithBaseURL().data);
        // A window alpha of 0.7 means the game page behind the popup is dimmed; the tolerance
        // absorbs float rounding.
        assertEquals(0.7f, game.getWindow().getAttributes().alpha, 0.001f);

        click("wan58_id_notice_ibtn_close");
        assertNull(find("wan58_id_notice_tv_title"));
        // Closing must put the host window's alpha back to 1.
        assertEquals(1f, game.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void installTipRunsTheCallersInstallOrCancel() {
        List<String> calls = new ArrayList<>();
        NoticeDialogPresenter presenter = new NoticeDialogPresenter();
        // This cancel listener closes the tip itself through presenter.cancel(); the assertNull
        // after the click depends on that call.
        presenter.createInstallTip(host(), "新版本已下载完成，是否立即安装？", v -> calls.add("install"), v -> {
            calls.add("cancel");
            presenter.cancel();
        });
        presenter.show();
        idle(100);
        assertEquals("新版本已下载完成，是否立即安装？", ((TextView) find("wan58_id_install_tv_title")).getText().toString());

        click("wan58_id_install_btn_cancle_installtip");
        assertNull(find("wan58_id_install_tv_title"));
        assertEquals(List.of("cancel"), calls);

        // The second tip gets a null cancel listener, and only its install button is clicked.
        presenter.createInstallTip(host(), "新版本已下载完成，是否立即安装？", v -> calls.add("install"), null);
        presenter.show();
        idle(100);
        click("wan58_id_install_btn_install");
        assertEquals(List.of("cancel", "install"), calls);
        // Install runs the caller's listener but leaves the tip shown, since nothing in that
        // listener closes it.
        assertTrue(find("wan58_id_install_tv_title").isShown());
    }
}
