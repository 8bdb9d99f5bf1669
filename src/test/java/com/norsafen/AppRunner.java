package com.norsafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the host's part: boots the manifest's Application with Robolectric, starts the launcher activity (or the
 * activity an ACTION_VIEW intent for -Duri resolves to), prints the view tree and writes a PNG of the window.
 */
public class AppRunner {

    public static void main(String[] args) {
        List<String> missing = missingClasses();
        if (!missing.isEmpty()) {
            System.out.println("Not built yet, so the app cannot start: " + missing);
            System.exit(2);
        }
        System.setProperty(com.dortefen.application.TestWubaHybridApplication.START_COMMAND, "true");
        Result r = JUnitCore.runClasses(Boot.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The manifest's Application and launcher activity, where their classes are not on the class path. */
    static List<String> missingClasses() {
        List<String> names = new ArrayList<>();
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8")
                    .replaceAll("(?s)<!--.*?-->", "");
            Matcher app = Pattern.compile("<application\\s[^>]*?android:name=\"([^\"]+)\"", Pattern.DOTALL).matcher(manifest);
            if (app.find()) names.add(app.group(1));
            Matcher activity = Pattern.compile("<activity\\s[^>]*?android:name=\"([^\"]+)\"(?:(?!</activity>).)*?android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
            if (activity.find()) names.add(activity.group(1));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        List<String> out = new ArrayList<>();
        for (String name : names) {
            String cls = name.startsWith(".") ? "com.norsafen" + name : name;
            try {
                Class.forName(cls, false, AppRunner.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                out.add(cls);
            }
        }
        return out;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowFrameworkTabHost.class, ShadowFrameworkTabHost.Spec.class})
    public static class Boot {
        @Test
        public void start() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The JVM's /proc cmdline is not the app's, so the tribe module's main-process check skipped
            // its start at boot: it is named after the package, as the app's main process is, and started.
            java.lang.reflect.Field processName = com.dortefen.tribe.utils.ProcessUtil.class.getDeclaredField("processName");
            processName.setAccessible(true);
            processName.set(null, app.getPackageName());
            com.dortefen.tribe.WubaTribeInitializer.init(new com.dortefen.tribe.WubaTribeInitializer.Config().setApplicationContext(app));
            // the backend stand-in answers from its data folder; the settings point every host at it
            String data = System.getProperty("backend.data", "");
            String base = new backend.LocalBackend(new File(data.isEmpty() || data.startsWith("${") ? "backend-data" : data)).start();
            com.dortefen.WubaSetting.redirectHosts(base);
            sendExampleHostsTo(okhttp3.HttpUrl.get(base));
            System.out.println("Backend: " + base);
            String uri = System.getProperty("uri", "");
            Intent intent;
            if (uri.isEmpty() || uri.startsWith("${")) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
            }
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("No activity handles " + intent);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            intent.setClassName(app, cls.getName());
            // the user allows the permissions the app asks for on its first start
            android.content.pm.PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS);
            if (pkg.requestedPermissions != null) {
                org.robolectric.Shadows.shadowOf((android.app.Application) app).grantPermissions(pkg.requestedPermissions);
            }
            Activity shown = bounded(() -> Robolectric.buildActivity(cls, intent).setup().get());
            // Follow the start flow: each screen hands on to the next, as on a device; the launch steps run
            // partly on io threads, so each hop waits a while. Of several screens started at once the last is on top.
            for (int hop = 0; hop < 5; hop++) {
                Intent next = null;
                for (int wait = 0; wait < 400 && next == null; wait++) {
                    bounded(AppRunner.Boot::idle);
                    runStartedIntentServices(app);
                    next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
                    if (next == null) Thread.sleep(25);
                }
                // the shadow hands out the newest start first: that one is on top
                Intent top = null;
                for (Intent more = next; more != null; more = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity()) {
                    if (more.getComponent() != null) {
                        System.out.println("Started: " + more.getComponent().getClassName());
                        top = top == null ? more : top;
                    }
                }
                next = top;
                if (next == null || next.getComponent() == null) break;
                Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Intent nextIntent = next;
                shown = bounded(() -> Robolectric.buildActivity(nextCls, nextIntent).setup().get());
            }
            bounded(AppRunner.Boot::idle);
            View root = shown.getWindow().getDecorView();
            System.out.println("Activity: " + shown.getClass().getName());
            print(root, "");
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "");
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/launcher.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }

        /**
         * Runs a step of the main looper, whose frames stop after FRAME_BUDGET_MS of the clock: a page may ask for
         * a new frame on every frame (the live room's layout listeners set the comment box's params on each pass,
         * which a device relays out at its frame rate), and Robolectric's vsync advances the clock by a frame each
         * time, so the looper would never be idle. The frames are then held and the window stays as its last frame left it.
         */
        static <T> T bounded(java.util.concurrent.Callable<T> step) throws Exception {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            Runnable hold = () -> org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            main.postDelayed(hold, FRAME_BUDGET_MS);
            try {
                return step.call();
            } finally {
                main.removeCallbacks(hold);
                org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            }
        }

        static final long FRAME_BUDGET_MS = 5000;

        static Void idle() {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return null;
        }

        /**
         * Hosts that the code writes out in full (`*.example`) are not settings: the shared client of the app's
         * engine sends their requests to the backend stand-in (path and query kept), as the tests do, and so does
         * every HttpURLConnection (the split apks' downloader, the device-id SDK); the device-id SDK's time servers
         * are emptied, as in the tests (the device clock).
         */
        static void sendExampleHostsTo(okhttp3.HttpUrl backend) throws java.io.IOException {
            java.net.URL http = backend.url(), https = new java.net.URL("https://localhost/");
            java.net.URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                    : new java.net.URLStreamHandler() {
                        @Override
                        protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
                            // a URL made against one of the JDK's own URLs keeps its handler
                            return u.getHost().endsWith(".example") ? new java.net.URL(http, u.getFile()).openConnection()
                                    : new java.net.URL(protocol.equals("https") ? https : http, u.toExternalForm()).openConnection();
                        }

                        @Override
                        protected int getDefaultPort() {
                            return protocol.equals("https") ? 443 : 80;
                        }
                    });
            com.dortefen.xxzl.deviceid.DeviceIdSDK.TIME_SERVERS = new String[0];
            com.dortefen.commoncode.network.rx.engine.RxHttpEngine engine =
                    com.dortefen.commoncode.network.rx.RxHttpManager.getHttpEngine();
            okhttp3.OkHttpClient client = engine.getClient().newBuilder().addInterceptor(chain -> {
                okhttp3.HttpUrl url = chain.request().url();
                if (!url.host().endsWith(".example")) return chain.proceed(chain.request());
                url = url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build();
            com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler.getInstance().init(client, engine.getCommonHeader());
            engine = new com.dortefen.commoncode.network.rx.engine.RxHttpEngine(client, engine.getCommonHeader(), engine.getOOMReporter());
            com.dortefen.commoncode.network.rx.RxHttpManager.prepareNet(engine);
            com.dortefen.rx.RxDataManager.prepareNet(engine);
            com.dortefen.commons.network.NetWorkFactory.initialize(RuntimeEnvironment.getApplication());
        }

        /** Runs the IntentServices the app has started (as the system would, one intent each), e.g. the split update. */
        static void runStartedIntentServices(android.content.Context app) throws Exception {
            org.robolectric.shadows.ShadowApplication shadow = org.robolectric.Shadows.shadowOf((android.app.Application) app);
            for (Intent service; (service = shadow.getNextStartedService()) != null; ) {
                Class<?> cls = service.getComponent() == null ? null : Class.forName(service.getComponent().getClassName());
                if (cls == null || !android.app.IntentService.class.isAssignableFrom(cls)) continue;
                System.out.println("Service: " + cls.getName());
                Robolectric.buildIntentService(cls.asSubclass(android.app.IntentService.class), service).create().handleIntent().destroy();
            }
        }

        static void print(View v, String indent) {
            String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
            String id = "";
            try {
                if (v.getId() != View.NO_ID) id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
            System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + " "
                    + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + "]" + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
