package torrora.wastickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StickerServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StickerServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsFirstPageOfCategoriesEachWithItsPacks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.rv_parent);
        AppHost.idleUntil("categories", () -> categories.getAdapter() != null && categories.getChildCount() > 0);

        assertEquals(4, categories.getAdapter().getItemCount());
        View first = categories.getChildAt(0);
        assertEquals("Love", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        RecyclerView packs = first.findViewById(R.id.rv_child);
        assertEquals(3, packs.getAdapter().getItemCount());
        AppHost.idleUntil("pack row", () -> packs.getChildCount() > 0);
        assertEquals("Love Classic", ((TextView) packs.getChildAt(0).findViewById(R.id.child_textView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        assertEquals(1, MainActivity.page);
    }
}
