/*
 * Stand-in for the maps module that Google Play services supplies on a device, written for this
 * project so tests can run the app's map screen under Robolectric, where Play services is missing.
 * Not the real module: it draws no map. It keeps the camera where the app moves it, tells the
 * app's camera listener, shows no markers and gives a blank picture as the map's snapshot.
 * install() hands it to the Maps library (play-services-maps 17.0.0), whose MapFragment then
 * works through it as it would through the module Play services loads.
 */
package playservices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class MapsModule {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MapsModule() {}

    /** Makes the Maps library create its maps here; call it before a screen with a map opens. */
    public static void install() throws Exception {
        // the library keeps the module's creator once it has loaded it, and asks Play services only without one
        Field creator = com.google.android.gms.maps.internal.zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, proxy(com.google.android.gms.maps.internal.zze.class, new Calls() {
            Object answer(String method, Object[] args) {
                if (method.equals("zzc"))
                    return proxy(IMapFragmentDelegate.class, new FragmentCalls((Activity) ObjectWrapper.unwrap((IObjectWrapper) args[0])));
                if (method.equals("zze"))
                    return proxy(ICameraUpdateFactoryDelegate.class, new CameraUpdateCalls());
                if (method.equals("zzf"))
                    return proxy(com.google.android.gms.internal.maps.zze.class, new Calls());
                return null;
            }
        }));
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, calls);
    }

    /** Answers the calls it knows; any other call gets nothing (null, false or 0). */
    static class Calls implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals"))
                    return proxy == args[0];
                return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : getClass().getName();
            }
            Object result = answer(method.getName(), args == null ? new Object[0] : args);
            if (result != null || !method.getReturnType().isPrimitive() || method.getReturnType() == void.class)
                return result;
            if (method.getReturnType() == boolean.class)
                return false;
            return method.getReturnType() == float.class ? (Object) 0f : method.getReturnType() == double.class ? (Object) 0d
                    : method.getReturnType() == long.class ? (Object) 0L : (Object) 0;
        }

        Object answer(String method, Object[] args) throws Exception {
            return null;
        }
    }

    /** A camera update is the camera position it moves to. */
    static class CameraUpdateCalls extends Calls {
        @Override
        Object answer(String method, Object[] args) {
            if (method.equals("newLatLngZoom"))
                return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0f, 0f));
            return null;
        }
    }

    /** The map fragment's side: its view, and the map when the app asks for it. */
    static class FragmentCalls extends Calls {
        final Activity activity;
        final MapCalls map = new MapCalls();
        final IGoogleMapDelegate mapDelegate = proxy(IGoogleMapDelegate.class, map);

        FragmentCalls(Activity activity) {
            this.activity = activity;
        }

        @Override
        Object answer(String method, Object[] args) {
            if (method.equals("onCreateView")) {
                // the map's own view sits in a frame, as the real module's does
                FrameLayout frame = new FrameLayout(activity);
                View surface = new View(activity);
                surface.setId(1);
                frame.addView(surface, new FrameLayout.LayoutParams(-1, -1));
                map.view = frame;
                return ObjectWrapper.wrap(frame);
            }
            if (method.equals("getMapAsync")) {
                final com.google.android.gms.maps.internal.zzap callback = (com.google.android.gms.maps.internal.zzap) args[0];
                MAIN.post(new Runnable() {
                    public void run() {
                        try {
                            callback.zza(mapDelegate);
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                return null;
            }
            return null;
        }
    }

    /** The map: where its camera is, who listens to it, and its snapshot. */
    static class MapCalls extends Calls {
        View view;
        CameraPosition camera = new CameraPosition(new LatLng(0d, 0d), 2f, 0f, 0f);
        com.google.android.gms.maps.internal.zzl cameraListener;

        @Override
        Object answer(String method, Object[] args) {
            if (method.equals("moveCamera")) {
                camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                final CameraPosition moved = camera;
                MAIN.post(new Runnable() {
                    public void run() {
                        try {
                            if (cameraListener != null)
                                cameraListener.onCameraChange(moved);
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                return null;
            }
            if (method.equals("getCameraPosition"))
                return camera;
            if (method.equals("setOnCameraChangeListener")) {
                cameraListener = (com.google.android.gms.maps.internal.zzl) args[0];
                return null;
            }
            if (method.equals("snapshot")) {
                final com.google.android.gms.maps.internal.zzbs callback = (com.google.android.gms.maps.internal.zzbs) args[0];
                final Bitmap picture = Bitmap.createBitmap(Math.max(1, view == null ? 1 : view.getWidth()),
                        Math.max(1, view == null ? 1 : view.getHeight()), Bitmap.Config.ARGB_8888);
                MAIN.post(new Runnable() {
                    public void run() {
                        try {
                            callback.onSnapshotReady(picture);
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                return null;
            }
            if (method.equals("addMarker"))
                return proxy(com.google.android.gms.internal.maps.zzt.class, new Calls());
            return null;
        }
    }
}
