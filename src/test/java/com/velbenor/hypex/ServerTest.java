package com.velbenor.hypex;

import static com.velbenor.hypex.MainActivityTest.TODAY;
import static com.velbenor.hypex.MainActivityTest.addRow;
import static com.velbenor.hypex.MainActivityTest.click;
import static com.velbenor.hypex.MainActivityTest.idle;
import static com.velbenor.hypex.MainActivityTest.list;
import static com.velbenor.hypex.MainActivityTest.signIn;
import static com.velbenor.hypex.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.velbenor.util.API;

import com.velbenor.util.Constant;
import com.velbenor.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import stubs.ApiServer;

/**
 * The joins and the live list through the app server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the choice to the system, and port() reports the port in use for the URL
        // below.
        server = new ApiServer(0);
        Constant.API_URL = "http://localhost:" + server.port() + "/api";
        Constant.GET_SUCCESS_MSG = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the join's reply has been handled. */
    private static Intent awaitReply(Activity activity) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; it stops early on a toast, as after a
        // refusal or with no network, or when an activity has been started.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
            // Idling lets the reply handler posted to the main looper run.
            idle();
        }
        // null means nothing was started within the wait.
        return null;
    }

    private static Activity historyWithTodaysMeeting(String userId) {
        signIn(userId, "Ann Lee", "");
        // The row is dated today, so its join button is shown and clicked.
        addRow("favourite", "id", "5150", "DbTodayDate", TODAY, "user_db_id", userId);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(list(activity).getChildAt(0), R.id.btn_his_join);
        return activity;
    }

    @Test
    public void joiningTodaysHistoryRowOpensTheMeeting() throws Exception {
        Activity activity = historyWithTodaysMeeting("1");
        Intent meeting = awaitReply(activity);
        assertEquals(MeetingViewActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("5150", meeting.getStringExtra("ID"));
        assertEquals("Ann Lee", meeting.getStringExtra("UNAME"));
        assertEquals("1", meeting.getStringExtra("UID"));
    }

    @Test
    public void aRefusedJoinShowsTheServersMessageAndOpensNothing() throws Exception {
        // User "99" is refused, and the toast shows the message from the server's reply.
        Activity activity = historyWithTodaysMeeting("99");
        assertNull(awaitReply(activity));
        assertEquals("unknown user 99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkTheJoinSendsNothing() throws Exception {
        // A loopback socket that never accepts takes the server's place; had the app connected,
        // accept below would return instead of timing out.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constant.API_URL = "http://localhost:" + socket.getLocalPort() + "/api";
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, isNetworkAvailable returns false.
            shadowOf(manager).setActiveNetworkInfo(null);
            Activity activity = historyWithTodaysMeeting("1");
            assertNull(awaitReply(activity));
            assertEquals(activity.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
            socket.setSoTimeout(300);
            // The 300 ms accept timing out shows that no connection reached the socket.
            assertThrows(SocketTimeoutException.class, socket::accept);
        }
    }

    private static RecyclerView liveList(Activity activity) throws InterruptedException {
        // The live button swaps in LiveFragment, whose onResume starts the request; the loop waits
        // up to about five seconds for its adapter.
        click(activity.getWindow().getDecorView(), R.id.btn_live);
        for (int i = 0; i < 100 && list(activity).getAdapter() == null; i++) {
            Thread.sleep(50);
        }
        return list(activity);
    }

    @Test
    public void theLiveScreenListsAMeetingSomeoneJoinedAndJoinsIt() throws Exception {
        // Registers Picasso's content provider so the row images can load under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        String join = "{\"method_name\":\"join_conference\",\"user_id\":\"2\",\"conference_code\":\"777\"}";
        JsonUtils.getJSONString(Constant.API_URL, API.toBase64(join));
        JsonUtils.getJSONString(Constant.API_URL, API.toBase64(join.replace("\"2\"", "\"3\"").replace("777", "888")));
        signIn("1", "Ann Lee", "");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View row = liveList(activity).getChildAt(0);
        assertEquals("Raj Patel", text(row, R.id.text_join_id));
        assertEquals("777", text(row, R.id.text_date));
        click(row, R.id.btn_his_join);
        Intent meeting = awaitReply(activity);
        assertEquals(MeetingViewActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("777", meeting.getStringExtra("ID"));

        // the row recycled for Mia Chen, who has no photo, no longer shows Raj Patel's
        RecyclerView list = list(activity);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), 1);
        // With no photo, the row shows the user_img drawable instead of the previous host's image.
        assertEquals(R.drawable.user_img, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withNoLiveMeetingTheLiveScreenShowsNotFound() throws Exception {
        signIn("1", "Ann Lee", "");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No one has joined anything, so the list is empty.
        assertEquals(0, liveList(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_not_found).getVisibility());
    }
}
