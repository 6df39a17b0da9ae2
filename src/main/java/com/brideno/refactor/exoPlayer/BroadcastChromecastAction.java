/*
 * Relays Chromecast connection and playback-status events inside the app through a package-limited
 * broadcast, and passes each event on to every registered listener. A lazily created singleton
 * registers an inner receiver on the shared application context when it is built. Each send method
 * builds an intent stamped with a per-process random token and an int event code. The receiver
 * drops any intent without that token, then calls the matching callback method on every listener
 * in the set. Listeners join and leave through register and unregister, and dispose clears them
 * all and removes the receiver.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brideno.core.LVATabUtilities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BroadcastChromecastAction {
    private static final String ACTION_CHROMECAST = "action_disconnected_chromecast";
    public static final int ACTION_FLAG_UPDATE_STATUS = 1002;
    public static final int ACTION_FLAG_UPDATE_PLAYER_STATUS = 1003;
    private static final int ACTION_FLAG_CONNECTED = 1000;
    private static final int ACTION_FLAG_DISCONNECTED = 1001;
    private static final String DATA_CHROMECAST = "data";
    private static final String DATA_STATUS = "status";
    private static final String DATA_TIME = "time";
    private static final String DATA_TOKEN = "token";
    /**
     * Generated once, when the class loads, so only intents built by newIntent in this process
     * pass the token check in onReceive.
     */
    private static final String TOKEN = UUID.randomUUID().toString();
    private ChromecastActionBroadcast chromecastActionBroadcast = new ChromecastActionBroadcast();
    /**
     * Being a HashSet, adding the same callback twice still notifies it once per event. onReceive
     * iterates this set directly, so callbacks must not register or unregister while a dispatch is
     * running.
     */
    private Set<CallBackAction> callBackActions;
    private static BroadcastChromecastAction instance;

    private BroadcastChromecastAction() {
        this.callBackActions = new HashSet<>();
        try {
            // Any exception from registration is printed and swallowed, so getInstance still
            // returns an instance, though it may have no live receiver.
            this.registerBroadcast(LVATabUtilities.context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Registers only while no callbacks are held and the context is non-null; once a listener has
     * been added, a later call does nothing.
     */
    public void registerBroadcast(Context context) {
        if (this.callBackActions.size() == 0) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter("action_disconnected_chromecast");
                context.registerReceiver(this.chromecastActionBroadcast, intentFilter);
            }
        }

    }

    private static Intent newIntent() {
        Intent intent = new Intent();
        // Restricting the intent to this app's package keeps the broadcast from reaching other
        // apps.
        intent.setPackage(LVATabUtilities.context.getPackageName());
        intent.putExtra(DATA_TOKEN, TOKEN);
        return intent;
    }

    /**
     * Lazy creation without synchronization, so the first call must not race with another thread.
     */
    public static BroadcastChromecastAction getInstance() {
        if (instance == null) {
            instance = new BroadcastChromecastAction();
        }

        return instance;
    }

    public void register(CallBackAction callBackAction) {
        this.callBackActions.add(callBackAction);
    }

    public void unregister(CallBackAction callBackAction) {
        this.callBackActions.remove(callBackAction);
    }

    /**
     * Swallowing IllegalArgumentException covers a receiver that was never registered or was
     * already removed. The singleton survives, so it receives nothing further until
     * registerBroadcast runs again with an empty set.
     */
    public void dispose(Context context) {
        this.callBackActions.clear();
        if (context != null && this.chromecastActionBroadcast != null) {
            try {
                context.unregisterReceiver(this.chromecastActionBroadcast);
            } catch (IllegalArgumentException e) {
            }
        }

    }

    public void sendConnectedChromeCast() {
        Intent intent = newIntent();
        intent.setAction("action_disconnected_chromecast");
        intent.putExtra("data", 1000);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public void sendDisConnectChromeCast() {
        Intent intent = newIntent();
        intent.setAction("action_disconnected_chromecast");
        intent.putExtra("data", 1001);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public void sendUpdateStatusChromeCast() {
        Intent intent = newIntent();
        intent.setAction("action_disconnected_chromecast");
        intent.putExtra("data", 1002);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    /**
     * The receiver reads this value back with a default of -1 if it is missing.
     */
    public void sendUpdatePlayerStatusChromeCast(int status) {
        Intent intent = newIntent();
        intent.setAction("action_disconnected_chromecast");
        intent.putExtra("data", 1003);
        intent.putExtra("status", status);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    private class ChromecastActionBroadcast extends BroadcastReceiver {
        private ChromecastActionBroadcast() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("action_disconnected_chromecast")
                    && TOKEN.equals(intent.getStringExtra(DATA_TOKEN))) {
                // A missing "data" extra reads as 0 and falls to the default branch, so it is
                // ignored. For example, sendDisConnectChromeCast puts 1001, which calls
                // onDisconnectedChromecast on each listener.
                switch (intent.getIntExtra("data", 0)) {
                    case 1000:
                        Iterator iterator = BroadcastChromecastAction.this.callBackActions.iterator();

                        while (iterator.hasNext()) {
                            BroadcastChromecastAction.CallBackAction connectedAction = (BroadcastChromecastAction.CallBackAction) iterator.next();
                            connectedAction.onConnectedChromecast();
                        }

                        return;
                    case 1001:
                        iterator = BroadcastChromecastAction.this.callBackActions.iterator();

                        while (iterator.hasNext()) {
                            BroadcastChromecastAction.CallBackAction disconnectedAction = (BroadcastChromecastAction.CallBackAction) iterator.next();
                            disconnectedAction.onDisconnectedChromecast();
                        }

                        return;
                    case 1002:
                        iterator = BroadcastChromecastAction.this.callBackActions.iterator();

                        while (iterator.hasNext()) {
                            BroadcastChromecastAction.CallBackAction statusAction = (BroadcastChromecastAction.CallBackAction) iterator.next();
                            statusAction.onUpdateStatus();
                        }

                        return;
                    case 1003:
                        iterator = BroadcastChromecastAction.this.callBackActions.iterator();

                        while (iterator.hasNext()) {
                            BroadcastChromecastAction.CallBackAction playerStatusAction = (BroadcastChromecastAction.CallBackAction) iterator.next();
                            playerStatusAction.onUpdatePlayerStatus(intent.getIntExtra("status", -1));
                        }

                        return;
                    default:
                        return;
                }
            }

        }
    }

    /**
     * Listeners implement all four methods. Each method is called on the thread that runs the
     * receiver, once per matching broadcast.
     */
    public interface CallBackAction {
        void onConnectedChromecast();

        void onDisconnectedChromecast();

        void onUpdateStatus();

        void onUpdatePlayerStatus(int status);
    }
}
