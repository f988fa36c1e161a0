/*
 * StartApp runs the splash for one second of looper time, builds MainActivity from the intent the
 * splash started, and waits until the categories are bound and the ad card is visible. It reads
 * the category list and the promoted-app list from private MainActivity fields by reflection and
 * prints them. Native graphics mode gives real pixels, so the laid-out decor view can be drawn
 * into a bitmap and written out as a PNG. It starts and stops its own server because there is no
 * rule here.
 */
package torrora.wastickerapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.modpi.ADListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StickerServer;

/**
 * The start (see README): runs the app under Robolectric against the stub server, from the splash
 * to the main screen, prints what the main screen shows and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StickerServer server = AppHost.startServer();
        // The placeholder link is set before the splash runs, so the printed screen reflects the
        // link the splash puts in its place.
        SplashActivity.MAIN_URL = "http://stickers-server.example/api/category/";
        System.out.println("Stub sticker server: " + server.mainUrl());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent, so it receives whatever extras the
        // splash attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        RecyclerView categories = main.findViewById(R.id.rv_parent);
        View adCard = main.findViewById(R.id.card_viewsticker);
        AppHost.idleUntil("the main screen", () -> categories.getAdapter() != null && adCard.getVisibility() == View.VISIBLE);

        System.out.println("Categories on the main screen:");
        // Each category is printed with its packs' names joined by commas, for example "  Love:
        // Classic, Moving".
        for (CategAllBestData category : fieldOf(main, "stickerPackList", CategAllBestData.class)) {
            StringBuilder packs = new StringBuilder();
            for (ModelBestSubCat pack : category.getSub_categories()) {
                packs.append(packs.length() == 0 ? "" : ", ").append(pack.getName());
            }
            System.out.println("  " + category.getCategory_name() + ": " + packs);
        }
        System.out.println("Promoted apps:");
        // A null receiver works only because listItems is read as a static field.
        for (ADListData app : fieldOf(null, "listItems", ADListData.class)) {
            System.out.println("  " + app.getName() + " (" + app.getLink() + ")");
        }

        // Another second of looper time lets pending main-thread work run before the screen is
        // drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = main.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly its current size, so draw renders the
        // whole window into a bitmap of the same dimensions.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> fieldOf(MainActivity main, String name, Class<T> type) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(main);
    }
}
