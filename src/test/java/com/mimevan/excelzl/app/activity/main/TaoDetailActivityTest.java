/*
 * Opens tab 4 of the main tab bar, waits for a known product row from the server, and taps its
 * nearest clickable ancestor to open the deal screen. The title, prices and coupon on that screen
 * are checked next. The buy action must then copy the coupon code to the clipboard and toast,
 * because the test device has no shopping app installed.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A product deal from the resources tab: its prices and coupon, and the coupon code copied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class TaoDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Reads a TextView's text as a String. An id naming another view type makes the cast throw.
     */
    static String text(TaoDetailActivity tao, int id) {
        return ((TextView) tao.findViewById(id)).getText().toString();
    }

    @Test
    public void productDealCopiesItsCouponCode() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Screens.startApp().get();
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_main, 4);
        Screens.waitFor(() -> SpreadCreateActivityTest.withText(main.getWindow().getDecorView(), "人体工学办公椅") != null);
        View row = SpreadCreateActivityTest.withText(main.getWindow().getDecorView(), "人体工学办公椅");
        // The matched label is not itself clickable, so the loop climbs parents until it reaches
        // the first ancestor with a listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.idleFor(0);
        TaoDetailActivity tao = PDFViewerActivityTest.next(TaoDetailActivity.class);
        // The fields are polled rather than read at once, since they may only fill in after setup.
        Screens.waitFor(() -> text(tao, R.id.tv_titile).equals("人体工学办公椅"));
        assertEquals("269", text(tao, R.id.tv_price));
        assertEquals("¥299", text(tao, R.id.tv_old_price));
        assertEquals("30元", text(tao, R.id.tv_quan));

        tao.findViewById(R.id.rl_buy).performClick();
        Screens.idleFor(0);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The code is on the clipboard even though the app launch cannot happen, as the toast
        // checked next shows.
        assertEquals("CHAIR7001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("抱歉，您没有安装淘宝客户端，无法享受优惠", ShadowToast.getTextOfLatestToast());
    }
}
