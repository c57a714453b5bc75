/*
 * Orders ad instances by weighted eCPM from highest to lowest, counting a null instance as 0.
 */
package ad.request.limit;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Comparator;

/**
 * 权重eCPM 比较器
 */
public class WeightEcpmComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        OptAdInfoInner inner1 = (OptAdInfoInner) o1;
        OptAdInfoInner inner2 = (OptAdInfoInner) o2;
        double w1 = inner1 != null ? inner1.getWeightEcpm() : 0;
        double w2 = inner2 != null ? inner2.getWeightEcpm() : 0;
        // Each argument is cast, so a non-OptAdInfoInner throws ClassCastException. Example: w1
        // 2.0 and w2 5.0 give diff 3.0 and 1, so inner1 sorts after inner2.
        double diff = w2 - w1;
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
}
