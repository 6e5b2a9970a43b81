/*
 * Renders BreadAdapter and SelectSdcardAdapter in a real RecyclerView inside a started activity.
 * Checks the text each row shows and which click listener a breadcrumb tap reaches.
 */
package com.ba.filepicker.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.R;
import com.ba.filepicker.model.BreadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Attaches the adapter to a vertical list in a set-up activity, then idles the main looper so
     * layout has run and the rows exist as children before the test reads them.
     */
    RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    String text(RecyclerView view, int i, int id) {
        // The child index equals the adapter position here only because every row fits on screen
        // and nothing has scrolled.
        return ((TextView) view.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test public void breadButtonsAreLabelledAndTapTheChildListener() {
        BreadAdapter adapter = new BreadAdapter(asList(new BreadModel("0"), new BreadModel("Download")));
        List<Integer> taps = new ArrayList<>();
        // The item listener records -1 as a marker, so the expected [1] shows the tap reached only
        // the child listener, with the row's position.
        adapter.setOnItemClickListener((a, v, position) -> taps.add(-1));
        adapter.setOnItemChildClickListener((a, v, position) -> taps.add(position));
        RecyclerView view = show(adapter);
        assertEquals(asList("0", "Download"), asList(text(view, 0, R.id.btn_bread), text(view, 1, R.id.btn_bread)));
        view.getChildAt(1).findViewById(R.id.btn_bread).performClick();
        assertEquals(asList(1), taps);
    }

    @Test public void sdcardRowsShowTheStringsAsGiven() {
        // The %s is shown untouched, so the adapter displays the strings it is given without
        // formatting them.
        RecyclerView view = show(new SelectSdcardAdapter(asList("/storage/emulated/0", "SD 卡 %s")));
        assertEquals(2, view.getChildCount());
        assertEquals("SD 卡 %s", text(view, 1, R.id.tv_item_select_sdcard));
    }
}
