/*
 * Stand-in helper shared by the stand-ins of the nine ad networks (AdMob, AppLovin MAX, Bigo,
 * ironSource, Mintegral, InMobi, Pangle, Unity Ads, Audience Network): the ads that the networks
 * have to give. A test or the start example says which unit ids the networks fill, at which price
 * (USD eCPM) and reward; a request for any other unit is answered "no fill". The networks answer
 * on the main looper, as the real SDKs do.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdNetwork {
    /** The ad a network gives for one unit id. */
    public static final class Fill {
        public final String unitId;
        public final double price;
        public final int reward;

        Fill(String unitId, double price, int reward) {
            this.unitId = unitId;
            this.price = price;
            this.reward = reward;
        }

        /** The bid token or ad markup that the networks' bidders hand out for this fill. */
        public String token() {
            return "bid:" + unitId;
        }
    }

    private static final Map<String, Fill> FILLS = new ConcurrentHashMap<>();

    private AdNetwork() {
    }

    /** The networks fill unit {@code unitId} from now on, at {@code price}, rewarding {@code reward}. */
    public static void fill(String unitId, double price, int reward) {
        FILLS.put(unitId, new Fill(unitId, price, reward));
    }

    /** The networks no longer fill any unit. */
    public static void clear() {
        FILLS.clear();
    }

    /** The fill for a unit id, or null (no fill). */
    public static Fill find(String unitId) {
        return unitId == null ? null : FILLS.get(unitId);
    }

    /** The fill a bid token ({@link Fill#token()}) stands for, or null. */
    public static Fill byToken(String token) {
        return token != null && token.startsWith("bid:") ? find(token.substring(4)) : null;
    }

    /** Runs {@code r} on the main looper, as an SDK callback. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
