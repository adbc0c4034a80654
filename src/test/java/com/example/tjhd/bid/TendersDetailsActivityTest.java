/*
 * Tests the bid details screen against the local backend, always logged in as the same phone
 * number. open() passes a bid id, type 招标 and a construction id, then waits for the loading dialog
 * to close before any view is read. invite() returns the backend's live bid_invites entries, so a
 * test can change what the server will answer and can read what it has recorded. The cases cover
 * the formatted fields and read marking, the wording for a pre-bid, opening a downloaded
 * attachment, the bid and decline round trips with their result codes, and a network failure.
 */
package com.example.tjhd.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TendersDetailsActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private TendersDetailsActivity open(String bidId) throws Exception {
        backend.loginAs("13800000001");
        Intent intent = new Intent().putExtra("bid_id", bidId).putExtra("type", "招标").putExtra("constructionId", "P1001");
        TendersDetailsActivity activity = Robolectric.buildActivity(TendersDetailsActivity.class, intent).setup().get();
        // This relies on the screen having shown a loading dialog during setup; with no dialog
        // shown, getLatestDialog would return null.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String text(TendersDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject invite(int index) {
        // The returned object is the server's own data, not a copy taken now, so later reads see
        // what the server has written since.
        return backend.server.data().getAsJsonArray("bid_invites").get(index).getAsJsonObject();
    }

    @Test
    public void showsABidAndMarksItRead() throws Exception {
        // The read flag is reset before the screen opens, so the wait further down proves that
        // this screen marked it as read.
        invite(1).addProperty("read", "0");
        TendersDetailsActivity activity = open("B2002");
        assertEquals("招标信息", text(activity, R.id.activity_tendersdetails_title));
        assertEquals("投标", text(activity, R.id.but_tenders_details_bid));
        assertEquals("投标时间 ：", text(activity, R.id.tx_tenders_details_bidtime_head));
        assertEquals("2024-06-15", text(activity, R.id.tx_tenders_details_mobolization));
        // The backend figures come back formatted: the area with two decimals and ㎡ appended, and
        // the prices with thousands grouping, two decimals and a ￥ prefix.
        assertEquals("860.00㎡", text(activity, R.id.tx_tenders_details_area));
        assertEquals("￥520,000.00", text(activity, R.id.tx_tenders_details_taxcost));
        assertEquals("2024-06-05 15:20", text(activity, R.id.tx_tenders_details_bidtime));
        assertEquals("￥550,450.00", text(activity, R.id.tx_detailsbid_afterprices));
        // status 1: the own bid shows, the bid buttons are gone
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_bids).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_tenders_details).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_bid_winning_notice).getVisibility());
        // The read marking is a separate request, so it is waited for rather than checked straight
        // away.
        TestBackend.waitFor(() -> invite(1).get("read").getAsString().equals("1"));
        // a bid without other_file (B2005, 未中标) still gets as far as its own bid
        assertEquals(View.VISIBLE, open("B2005").findViewById(R.id.lin_bids).getVisibility());
    }

    @Test
    public void showsAPreBidWithItsWording() throws Exception {
        TendersDetailsActivity activity = open("B2003");
        assertEquals("预招标信息", text(activity, R.id.activity_tendersdetails_title));
        assertEquals("预招标文件", text(activity, R.id.activity_tendersdetails_title_file));
        assertEquals("参与", text(activity, R.id.but_tenders_details_bid));
        assertEquals("预投标价", text(activity, R.id.tx_tenders_details_price_tv_head));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_tenders_details).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_bids).getVisibility());
    }

    @Test
    public void opensAnAttachment() throws Exception {
        TendersDetailsActivity activity = open("B2001");
        GridView grid = activity.findViewById(R.id.grid_tenders_details_info);
        // Passing a null convertView makes the adapter build a fresh cell for position 0.
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.adapter_image_file_grid_name);
        assertEquals("招标须知.txt", name.getText().toString());
        grid.performItemClick(null, 0, 0);
        // The attachment is downloaded before the viewer starts. peek waits without consuming the
        // intent, and the get on the next line then takes it.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("招标须知.txt", view.getData().getLastPathSegment());
        // The downloaded copy lands in the app's TJHD folder under the attachment's own name, and
        // its text is checked from there.
        String content = new String(Files.readAllBytes(new File(Util.getTJHDFolderPath(), "招标须知.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(content.startsWith("招标须知\n1. 投标截止前"));
    }

    @Test
    public void bidAndNotParticipateAreRecordedAndClose() throws Exception {
        // The same round trip runs twice: bidding on B2001, then declining the pre-bid B2003.
        for (int button : new int[]{R.id.but_tenders_details_bid, R.id.but_tenders_details_no}) {
            TendersDetailsActivity activity = open(button == R.id.but_tenders_details_bid ? "B2001" : "B2003");
            activity.findViewById(button).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // The child's class comes from the started intent; asSubclass throws straight away if
            // it is not a TendersBidActivity.
            TendersBidActivity child = (TendersBidActivity) Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(TendersBidActivity.class), started.intent).setup().get();
            child.findViewById(R.id.act_tenders_submit_button).performClick();
            TestBackend.waitFor(child::isFinishing);
            // Robolectric does not pass results between separately built activities, so the
            // child's result code is handed to the details screen by hand.
            shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), null);
            assertTrue(activity.isFinishing());
            // After the child returns, the details screen finishes with this result code of its
            // own.
            assertEquals(165487, shadowOf(activity).getResultCode());
        }
        // the bid went with the prefilled guide figures; the pre-bid was declined
        assertEquals("已投标", invite(0).get("state").getAsString());
        // The bid was submitted without typing a price, so this value is the one the bid screen
        // prefilled.
        assertEquals("3880400", invite(0).get("bid_price_tax").getAsString());
        assertEquals("未报名", invite(2).get("state").getAsString());
        // declining what is already bid: the server's msg shows and the screen stays
        TendersBidActivity again = Robolectric.buildActivity(TendersParticiActivity.class,
                new Intent().putExtra("bid_id", "B2001").putExtra("partner_eid", "P1001")).setup().get();
        again.findViewById(R.id.act_tenders_submit_button).performClick();
        TestBackend.waitFor(() -> "当前状态为已投标，不能提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aNetworkFailureClosesTheLoadingDialogAndSaysSo() throws Exception {
        // The server is stopped before the screen opens, so the very first request fails.
        backend.server.stop();
        TendersDetailsActivity activity = open("B2001");
        assertFalse(activity.isFinishing());
        // Running the looper dry lets the posted failure handling close the dialog and show its
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
