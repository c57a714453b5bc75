/*
 * Tracks whether the device screen is off or locked and passes that foreground or background state
 * to the open ad sessions. The single instance from a() needs its Context a set before b() is
 * called, because b() registers a broadcast receiver on it. After registering, b() sets c and then
 * calls d() once to push the current state. The receiver flips d only on real transitions, and
 * only once c is set does it call d() and tell the optional listener e_3 the result of c().
 */
package com.iab.omid.library.bigosg.c;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iab.omid.library.bigosg.b.l;

import java.util.Collection;
import java.util.Collections;

public final class b_2 {
    /**
     * Created eagerly and handed out by a(); the constructor is private, so this is the only
     * instance.
     */
    private static b_2 f = new b_2();
    public Context a;
    // true while the screen is off or locked
    public boolean d;
    public BroadcastReceiver b;
    // true once the receiver has been registered
    public boolean c;
    public a_2 e_3;

    private b_2() {
    }

    public static b_2 a() {
        return f;
    }

    // Sends the current foreground/background state to every session whose view is still alive.
    final void d() {
        // Foreground is the inverse of the off-or-locked flag, e.g. d = true gives isForeground =
        // false and the state "backgrounded".
        boolean isForeground = !this.d;

        // A read-only view of the sessions held by a_2.a(), so this loop cannot change that
        // collection.
        Collection<l> sessions = Collections.unmodifiableCollection(com.iab.omid.library.bigosg.c.a_2.a().a);
        for (l session : sessions) {
            com.iab.omid.library.bigosg.g.a_2 view = session.c;
            // Sessions whose view reference has been cleared get no state message.
            boolean isViewNull = view.a.get()==null;
            if (!isViewNull) {
                String state = isForeground ? "foregrounded" : "backgrounded";
                e.a().a(view.c(), "setState", state);
            }
        }

    }

    public final void b() {
        // Each branch acts only when d actually changes, so repeated broadcasts of the same action
        // send no extra updates.
        this.b = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Screen off counts as background; d is updated even before registration, but d()
                // and the listener run only after c is set.
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    if (!d) {
                        d = true;
                        if (c) {
                            d();
                            a_2 listener = b_2.this.e_3;
                            if (listener != null) {
                                listener.a(c());
                            }
                        }
                    }
                } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    // The user has unlocked the device, so it returns to foreground.
                    if (d) {
                        d = false;
                        if (c) {
                            d();
                            a_2 listener = b_2.this.e_3;
                            if (listener != null) {
                                listener.a(c());
                            }
                        }
                    }
                } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    // Screen on alone is not foreground while the lock screen is up; in that case
                    // d stays true and USER_PRESENT clears it later.
                    final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode() && d) {
                        d = false;
                        if (c) {
                            d();
                            a_2 listener = b_2.this.e_3;
                            if (listener != null) {
                                listener.a(c());
                            }
                        }
                    }
                }
            }
        };
        // The three actions handled in onReceive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        a.registerReceiver(b, intentFilter);
        // Set only after registration, so transitions from here on reach d() and the listener.
        c = true;

        // Pushes the state right away, without waiting for the first broadcast.
        d();
    }

    /**
     * True when the screen is on and unlocked, the value handed to the listener.
     */
    public final boolean c() {
        return !d;
    }

    /**
     * Receives the new foreground flag after each transition once the receiver is registered.
     */
    public interface a_2 {
        void a(boolean isForeground);
    }
}
