/*
 * Part of the device stand-in (see DeviceStandIn): services as an Android device runs them, which
 * Robolectric only records. Registered as the shadow of ContextImpl for the device's runs and tests.
 * A service is created when it is first started or bound; onBind runs once and each connection gets
 * onServiceConnected once however often it binds; unbindService ends a connection; a service is
 * destroyed once it is stopped (or was never started) and nothing is bound. All of it is posted to
 * the main looper, as Android does it.
 */
package stubs;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceServices extends ShadowContextImpl {

    /** One running (or requested) service. */
    private static class Running {
        final ComponentName component;
        Service service;
        IBinder binder;
        boolean started;
        int startId;
        final Set<ServiceConnection> connections = new LinkedHashSet<>();

        Running(ComponentName component) {
            this.component = component;
        }
    }

    private static final Map<ComponentName, Running> running = new LinkedHashMap<>();

    @Resetter
    public static void reset() {
        running.clear();
    }

    /** The service of that class, or null when none runs. */
    public static synchronized Service get(Class<? extends Service> serviceClass) {
        for (Running record : running.values())
            if (record.service != null && record.service.getClass() == serviceClass) return record.service;
        return null;
    }

    @Implementation
    protected ComponentName startService(final Intent intent) {
        final Running record = record(intent);
        post(() -> {
            create(record, intent);
            record.started = true;
            record.service.onStartCommand(intent, 0, ++record.startId);
        });
        return record.component;
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        final Running record = running.get(intent.getComponent());
        if (record == null) return false;
        post(() -> {
            record.started = false;
            destroyIfUnused(record, intent);
        });
        return true;
    }

    @Implementation
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        final Running record = record(intent);
        if (!record.connections.add(connection)) return true;
        post(() -> {
            if (!record.connections.contains(connection)) return;
            create(record, intent);
            if (record.binder == null) record.binder = record.service.onBind(intent);
            connection.onServiceConnected(record.component, record.binder);
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        for (final Running record : running.values()) {
            if (record.connections.remove(connection)) {
                if (record.connections.isEmpty()) post(() -> {
                    if (record.service != null && record.connections.isEmpty() && running.get(record.component) == record)
                        record.service.onUnbind(new Intent().setComponent(record.component));
                    destroyIfUnused(record, null);
                });
                return;
            }
        }
        throw new IllegalArgumentException("Service not registered: " + connection);
    }

    private static synchronized Running record(Intent intent) {
        Running record = running.get(intent.getComponent());
        if (record == null) {
            record = new Running(intent.getComponent());
            running.put(intent.getComponent(), record);
        }
        return record;
    }

    @SuppressWarnings("unchecked")
    private static void create(Running record, Intent intent) {
        if (record.service != null) return;
        try {
            Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(record.component.getClassName(), true,
                    DeviceServices.class.getClassLoader());
            // Robolectric runs the main looper inside create(): the record holds the service before that
            ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent);
            record.service = controller.get();
            controller.create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void destroyIfUnused(Running record, Intent intent) {
        if (record.started || !record.connections.isEmpty() || running.get(record.component) != record) return;
        running.remove(record.component);
        if (record.service != null) record.service.onDestroy();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
