/*
 * Holds one event while the ad config loads, then hands it to EventReporter.fillAndReport once a
 * strategy cache exists.
 */
package app.request2;

import com.jalvator.ads.ad.data.ControllerData;

import app.ads.request.AdConfigCache;
import app.ads.strategy.AdStrategyCache;
import app.report.ad.event.AdReportBase;

public class ConfigLoadListener implements AdConfigCache.LoadListener {
    public final AdReportBase event;

    public ConfigLoadListener(AdReportBase event) {
        this.event = event;
    }

    @Override
    public void onLoaded(ControllerData response) {
        // The response argument is not used; the cached adData is read instead, and if it is still
        // null the event is not reported.
        AdStrategyCache strategyCache = AdConfigCache.getInstance().adData;
        if (strategyCache != null) {
            EventReporter.fillAndReport(strategyCache, event);
        }
    }

    @Override
    public void onFailed() {

    }
}
