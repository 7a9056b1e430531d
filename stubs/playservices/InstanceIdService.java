/*
 * Stand-in for the instance id service that Google Play services supplies on a device, written for
 * this project so tests can run the app's push registration under Robolectric, where Play services
 * is missing. Not the real service: it issues each app instance a token of its own, made here, and
 * answers the token requests the instance id library broadcasts, the way the real service answers
 * them; it reaches no server. install() registers it for those requests.
 */
package playservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceIdService extends BroadcastReceiver {

    /** The package the library sends its requests to and whose permission it checks. */
    public static final String PACKAGE = "com.google.android.gms";
    /** The permission the library wants that package to hold before it asks for a token. */
    public static final String PERMISSION = "com.google.android.c2dm.permission.SEND";

    private static final String ACTION_REQUEST = "com.google.iid.TOKEN_REQUEST";
    private static final String ACTION_REPLY = "com.google.android.c2dm.intent.REGISTRATION";

    /** The token issued to each app instance id, so a second request gets the same one. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    public static InstanceIdService install(Context context) {
        InstanceIdService service = new InstanceIdService();
        context.registerReceiver(service, new IntentFilter(ACTION_REQUEST));
        return service;
    }

    /** The token issued to the app instance, or null. */
    public synchronized String getToken(String appId) {
        return tokens.get(appId);
    }

    /**
     * A request carries the app instance id (appid), a request id (kid, "|ID|n|") and the
     * messenger to answer on; the answer is an intent whose registration_id is the request id
     * followed by the token.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Messenger replyTo = intent.getParcelableExtra("google.messenger");
        String requestId = intent.getStringExtra("kid");
        String appId = intent.getStringExtra("appid");
        String token;
        synchronized (this) {
            token = tokens.get(appId);
            if (token == null) {
                token = appId + ":" + UUID.randomUUID().toString().replace("-", "");
                tokens.put(appId, token);
            }
        }
        Intent reply = new Intent(ACTION_REPLY);
        reply.putExtra("registration_id", requestId + token);
        Message message = Message.obtain();
        message.obj = reply;
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
