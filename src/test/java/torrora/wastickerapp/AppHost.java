package torrora.wastickerapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import torrora.wastickerapp.helper.BestStiExt;

import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StickerServer;

/**
 * The host's part, for the tests and the start: the stub sticker server, the signing certificate
 * that every installed app has, and running the main looper until the app gets somewhere.
 */
final class AppHost {

    private AppHost() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the host a phone's for the app, with the app's static state reset as in a new process,
     * and gives the app's package its signing certificate.
     */
    static void prepareApp() throws IOException {
        // The device's VM: Retrofit then hands its callbacks to the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        // As on a phone, URL.getContent() gives the response stream whatever its type; the JVM's
        // own handlers would turn an image/png response into an AWT image source.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
        MainActivity.page = 0;
        StickerBookBest.listStickerOnline = new ArrayList<>();
        StickerBookBest.listStickersLocal = new ArrayList<>();
        installSigningCertificate();
    }

    /**
     * Prepares the app, starts the stub server, stores it as the app's serverlink (the URL the
     * splash then uses) and points APPADS_URL at it.
     */
    static StickerServer startServer() throws IOException {
        prepareApp();
        StickerServer server = StickerServer.start();
        BestStiExt.setBstPrefString(context(), server.mainUrl(), "serverlink");
        SplashActivity.MAIN_URL = server.mainUrl();
        SplashActivity.APPADS_URL = server.adsUrl();
        return server;
    }

    /** Runs the stub server around each test, as startServer starts it. */
    static final class ServerRule extends ExternalResource {
        StickerServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Gives the app's package the certificate StickerBookBest.getCertiFromLocal reads. */
    static void installSigningCertificate() throws IOException {
        try (InputStream in = AppHost.class.getResourceAsStream("/signing-cert.der")) {
            Signature signature = new Signature(in.readAllBytes());
            shadowOf(context().getPackageManager())
                    .getInternalMutablePackageInfo(context().getPackageName()).signatures = new Signature[]{signature};
        }
    }

    /** Runs the main looper, and lets background threads work, until the condition holds. */
    static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
