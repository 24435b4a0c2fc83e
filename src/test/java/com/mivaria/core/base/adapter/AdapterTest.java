/*
 * Runs the Json-backed adapters inside real widgets under Robolectric: a ListView fed by a
 * JsonAdapter subclass and a ViewPager fed by an AbstractPagerJsonAdapter subclass. The tests
 * check the counts, the text of the rows and pages that get built, how edits change the list, and
 * which pages the pager keeps attached.
 */
package com.mivaria.core.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivaria.core.json.Json;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static class TextJsonAdapter extends JsonAdapter {
        TextJsonAdapter(Context context, Json datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores convertView, so every row is a new TextView showing the item's JSON text.
            TextView view = new TextView(getContext());
            view.setText(getItem(position).toString());
            return view;
        }
    }

    class TextPagerAdapter extends AbstractPagerJsonAdapter {
        final List<View> made = new ArrayList<>();

        TextPagerAdapter(Json datas) {
            super(datas);
        }

        @Override
        public View newView(int position) {
            TextView view = new TextView(app);
            view.setText(getItem(position).toString());
            // Keeps every page that gets built, so the test can later check its identity and
            // parent.
            made.add(view);
            return view;
        }
    }

    /**
     * A ListView creates no child rows until it is measured and laid out, so getChildAt would find
     * nothing without this step.
     */
    private static void layout(View view) {
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
    }

    @Test
    public void jsonAdapterFeedsAListViewAndUpdatesIt() {
        TextJsonAdapter adapter = new TextJsonAdapter(app, new Json("[{\"n\":1},{\"n\":2}]"));
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        layout(list);
        assertEquals(2, list.getCount());
        assertEquals("{\"n\":2}", ((TextView) list.getChildAt(1)).getText().toString());

        adapter.addData(new Json("{\"n\":3}"));
        assertEquals(3, list.getCount());
        adapter.replaceData(0, new Json("{\"n\":0}"));
        // After the replace, the data is n=0, n=2, n=3; removing index 1 drops n=2 and leaves n=0
        // and n=3.
        adapter.removeData(1);
        assertEquals(2, list.getCount());
        assertEquals("{\"n\":0}", adapter.getItem(0).toString());
        assertEquals("{\"n\":3}", adapter.getItem(1).toString());

        // Null data acts as empty: no rows and a null item.
        TextJsonAdapter empty = new TextJsonAdapter(app, null);
        assertEquals(0, empty.getCount());
        assertNull(empty.getItem(0));
    }

    @Test
    public void pagerAdapterFeedsAViewPager() {
        TextPagerAdapter adapter = new TextPagerAdapter(new Json("[{\"p\":1},{\"p\":2},{\"p\":3}]"));
        // ViewPager makes pages only once it is in a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // With ViewPager's default offscreen limit of one, page 0 and its neighbour page 1 are
        // built at the start.
        assertEquals(2, pager.getChildCount());
        assertSame(adapter.made.get(0), pager.getChildAt(0));
        assertEquals("{\"p\":2}", ((TextView) pager.getChildAt(1)).getText().toString());
        pager.setCurrentItem(2, false);
        // Jumping to page 2 keeps pages 1 and 2; page 0 falls out of range, so destroyItem removes
        // it from the pager.
        assertNull(adapter.made.get(0).getParent());
        assertSame(pager, adapter.made.get(2).getParent());

        // A JSON object rather than an array yields no pages.
        assertEquals(0, new TextPagerAdapter(new Json("{\"p\":1}")).getCount());
    }
}
