package com.lorsatix.mthink;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.settings.FeatureConfig;

/**
 * Base application. Each product supplies its FeatureConfig through createSettings, which
 * onCreate calls once.
 */
public abstract class TTTalkApplication extends Application {

    /**
     * The application context, set in onCreate.
     */
    public static Context appContext;

    /**
     * Runs posted work on the main thread, so the runnables may touch views.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work that the start leaves until the first screen shows: the MQTT keep-alive job.
     */
    public static final AppLifecycle appLifecycle = new AppLifecycle();

    private static FeatureConfig featureConfig;

    public static FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    protected abstract FeatureConfig createSettings();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        featureConfig = createSettings();
    }

    public static class AppLifecycle {
        public void startDeferredInit(Context context) {
            MQTTNServiceWatcher.startClient(context);
        }
    }
}
