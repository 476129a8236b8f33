/*
 * Drives the fitness assessment screen and the video tiles of Home through clicks, then checks
 * adapter counts, chart data, served images and started activities against the test service's
 * data. Most tests open Home for a seeded member through openTile, which clicks a tile and idles
 * until the worker threads are done. Some tests hold the service's replies with a Semaphore in
 * replyPermits to choose when they arrive. The video tests loop over all three tiles, each with
 * its own expected counts.
 */
package com.melrevan.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.activities.VideoPlayer;
import com.melrevan.app.model.ImageModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fitness assessment pager (graphs, images) and the three video tiles, from Home. A phone's
 * density: the video screens give their search panel a fixed height in pixels.
 */
@Config(qualifiers = "xxhdpi")
public class AssessmentVideosTest extends AppTestBase {

    @Test
    public void graphsShowTheChosenGroupsCharts() {
        // The first seeded member has graphs in two cards for the default group and one card for
        // the group at spinner position 1.
        MainActivity activity = openTile("jdoe", R.id.view_fitness_ass);
        Spinner groups = (Spinner) activity.findViewById(R.id.spinnergraph);
        assertEquals(2, groups.getCount());
        assertEquals("Strength", groups.getItemAtPosition(1));
        RecyclerView graphs = (RecyclerView) activity.findViewById(R.id.recyclerView_graph);
        assertEquals(2, graphs.getAdapter().getItemCount());
        // Collections.frequency counts how often the service received this call, so a repeated
        // request from the screen would fail here.
        assertEquals(1, Collections.frequency(service.calls, "GetMemberAssesmentGraphList"));
        View card = graphs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Weight (kg)", ((TextView) card.findViewById(R.id.name_of_graph)).getText().toString());
        BarChart chart = (BarChart) card.findViewById(R.id.chart);
        assertEquals(Arrays.asList("Jan", "Mar", "May"), chart.getData().getXVals());
        // Index 1 is the second bar, the one under the middle of the three month labels.
        assertEquals(79.5f, chart.getData().getDataSet().getEntries().get(1).getVal(), 0f);

        groups.setSelection(1);
        // A spinner selection reaches its listener through the main looper, so idle() must run
        // before the card count changes.
        idle();
        assertEquals(1, graphs.getAdapter().getItemCount());
        card = graphs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bench Press (kg)", ((TextView) card.findViewById(R.id.name_of_graph)).getText().toString());
    }

    @Test
    public void imagesShowInTheGridWithTheirDates() {
        MainActivity activity = openTile("jdoe", R.id.view_fitness_ass);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        ImageModel first = (ImageModel) grid.getAdapter().getItem(0);
        assertEquals("01/12/2026", first.getEsDate());
        assertEquals("01/12/2026", ((TextView) grid.getChildAt(0).findViewById(R.id.date)).getText().toString());
        // Images are fetched by Picasso's own threads, not SoapData, so idle() does not wait for
        // them. This loop polls the service's record for up to fifty waits of 100 ms, about five
        // seconds.
        for (int i = 0; i < 50 && !service.imagesServed.contains("/images/assessment/jdoe-front-jan.png"); i++) {
            sleep(100);
        }
        assertTrue(service.imagesServed.contains("/images/assessment/jdoe-front-jan.png"));
    }

    @Test
    public void imagesViewBuiltAgainListsThemOnce() {
        MainActivity activity = openTile("jdoe", R.id.view_fitness_ass);
        // The assessment pages live in the child fragment manager of the fragment in
        // frame_container, and index 1 holds the images page.
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getChildFragmentManager();
        Fragment images = pages.getFragments().get(1);
        // Detaching and then attaching destroys and rebuilds the page's view, running its view
        // setup and image request again. A count that stays at 2 shows the reload replaced the
        // list rather than adding to it.
        pages.beginTransaction().detach(images).commitNow();
        pages.beginTransaction().attach(images).commitNow();
        idle();
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aMemberWithoutImagesGetsTheScreensMessage() {
        openTile("rroe", R.id.view_fitness_ass);
        // The second seeded member has no images; ShadowToast returns the text of the most recent
        // toast.
        assertEquals("Server Not Responding", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstVideoTileListsSearchesAndPlays() {
        videoTile(R.id.video, 3, "sprint", "V103");
    }

    @Test
    public void secondVideoTileListsSearchesAndPlays() {
        videoTile(R.id.video2, 2, "stretch", "V202");
    }

    @Test
    public void thirdVideoTileListsSearchesAndPlays() {
        videoTile(R.id.video3, 2, "rowing", "V302");
    }

    @Test
    public void thirdVideoTileWithNoVideosSaysNoResultFound() {
        // Removing every seeded video with Tile "3" before opening makes the third tile's request
        // come back empty.
        service.table("video").removeIf(video -> video.get("Tile").equals("3"));
        MainActivity activity = openVideoTile(R.id.video3);
        assertEquals("No Result Found", ((TextView) activity.findViewById(R.id.textalert)).getText().toString());
    }

    @Test
    public void fullScreenVideoCoversTheScreenAndBackReturnsThenLeaves() {
        // The player is built straight from an Intent whose videoId extra is already a full URL,
        // with no list click involved.
        Intent play = new Intent().putExtra("videoId", System.getProperty("melrevan.host") + "/images/videos/V101.png");
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        View content = player.findViewById(R.id.activity_main);
        View video = new View(player);
        // onShowCustomView is the WebChromeClient call for entering full screen; the empty lambda
        // stands for its custom-view callback.
        shadowOf((WebView) player.findViewById(R.id.webView)).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(video.isShown());
        // The first back leaves full screen and shows the content again without finishing; only
        // the second back finishes the activity.
        player.onBackPressed();
        assertTrue(content.isShown());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** Both replies are in before the screen handles the first: each is still read as its own. */
    @Test
    public void videoTilesReadEachReplyWhenBothArriveTogether() {
        // Each row pairs a tile id with the number of videos the seeded member sees on it.
        int[][] tiles = {{R.id.video, 3}, {R.id.video2, 2}, {R.id.video3, 2}};
        for (int[] tile : tiles) {
            MainActivity activity = home("jdoe");
            Semaphore permits = new Semaphore(0);
            // With zero permits, the service holds each reply until a permit is released.
            service.replyPermits = permits;
            activity.findViewById(tile[0]).performClick();
            // One idle runs the click and starts the workers while their replies are still held
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            // The field is cleared before releasing the permits, so later requests in this loop
            // are not held.
            service.replyPermits = null;
            permits.release(2);
            // awaitReplies joins the workers without running the main looper, so both replies are
            // queued before either is handled; idle() then delivers them.
            awaitReplies();
            idle();
            // ALL plus three categories gives four entries.
            assertEquals(4, ((Spinner) activity.findViewById(R.id.search)).getCount());
            assertEquals(tile[1], ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        }
    }

    /** While a search waits for its reply, the rows of the last one are no longer shown. */
    @Test
    public void aNewVideoSearchTakesTheOldRowsOffAtOnce() {
        for (int tile : new int[] {R.id.video, R.id.video2, R.id.video3}) {
            MainActivity activity = openVideoTile(tile);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView1);
            assertTrue(list.getChildCount() > 0);
            Semaphore permits = new Semaphore(0);
            service.replyPermits = permits;
            activity.findViewById(R.id.search_bt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Counted while the reply is still held, this shows what the screen displays between
            // sending the search and receiving its answer.
            int rowsWhileSearching = list.getChildCount();
            service.replyPermits = null;
            permits.release();
            // The idle lets the released worker finish before the next tile opens, so its reply
            // cannot land on the next screen.
            idle();
            assertEquals(0, rowsWhileSearching);
        }
    }

    /** Back on all videos, text left in the hidden query fields filters nothing; a category narrows the list. */
    @Test
    public void videoTilesSearchTheChosenCategoryWithoutTheHiddenQuery() {
        // Each row gives a tile id, the category position to choose, and the number of videos
        // expected in that category.
        int[][] tiles = {{R.id.video, 1, 2}, {R.id.video2, 2, 1}, {R.id.video3, 1, 1}};
        for (int[] tile : tiles) {
            MainActivity activity = openVideoTile(tile[0]);
            Spinner query = (Spinner) activity.findViewById(R.id.search1);
            // Query entry 2 shows the title field. Typing into it and then going back to entry 0
            // leaves text in a hidden field, which the search must ignore.
            query.setSelection(2);
            idle();
            ((EditText) activity.findViewById(R.id.title)).setText("no such video");
            query.setSelection(0);
            ((Spinner) activity.findViewById(R.id.search)).setSelection(tile[1]);
            idle();
            activity.findViewById(R.id.search_bt).performClick();
            idle();
            assertEquals(tile[2], ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        }
    }

    /** The fragment's view made again asks for the list again, into an emptied list. */
    @Test
    public void aRecreatedVideoViewListsEachVideoOnce() {
        int[][] tiles = {{R.id.video, 3}, {R.id.video2, 2}, {R.id.video3, 2}};
        for (int[] tile : tiles) {
            MainActivity activity = openVideoTile(tile[0]);
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment videos = manager.findFragmentById(R.id.frame_container);
            // Detaching and attaching the whole video fragment rebuilds its view, which requests
            // the list a second time.
            manager.beginTransaction().detach(videos).commitNow();
            manager.beginTransaction().attach(videos).commitNow();
            idle();
            assertEquals(tile[1], ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        }
    }

    /** Categories and the tile's videos load; a title query narrows them and a row plays; a query finding nothing says so. */
    private void videoTile(int tile, int videos, String title, String videoId) {
        MainActivity activity = openVideoTile(tile);
        Spinner categories = (Spinner) activity.findViewById(R.id.search);
        // ALL must come first, followed by the categories in the order the service returns them.
        assertEquals(Arrays.asList("ALL", "Cardio", "Yoga", "Strength"),
                Arrays.asList(categories.getItemAtPosition(0), categories.getItemAtPosition(1),
                        categories.getItemAtPosition(2), categories.getItemAtPosition(3)));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView1);
        assertEquals(videos, list.getAdapter().getItemCount());

        ((Spinner) activity.findViewById(R.id.search1)).setSelection(2);
        idle();
        EditText titleField = (EditText) activity.findViewById(R.id.title);
        assertEquals(View.VISIBLE, titleField.getVisibility());
        titleField.setText(title);
        activity.findViewById(R.id.search_bt).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(videoId, ((TextView) row.findViewById(R.id.video_desc)).getText().toString());

        row.performClick();
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // player from that Intent itself.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        WebView web = (WebView) player.findViewById(R.id.webView);
        // The loaded URL is the host plus /images/videos/ plus the row's id plus .png, so the row
        // shown decides what plays.
        assertEquals(System.getProperty("melrevan.host") + "/images/videos/" + videoId + ".png",
                shadowOf(web).getLastLoadedUrl());

        // A title that matches nothing must show the alert instead of leaving the previous rows.
        titleField.setText("no such video");
        activity.findViewById(R.id.search_bt).performClick();
        idle();
        TextView alert = (TextView) activity.findViewById(R.id.textalert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("No Result Found", alert.getText().toString());
    }

    /**
     * Clicks a Home tile, then idles until the screen's requests, and any requests their replies
     * start, have finished.
     */
    private static MainActivity openTile(String user, int tile) {
        MainActivity activity = home(user);
        activity.findViewById(tile).performClick();
        idle();
        return activity;
    }

    /**
     * Every video tile test uses the same seeded member.
     */
    private static MainActivity openVideoTile(int tile) {
        return openTile("jdoe", tile);
    }
}
