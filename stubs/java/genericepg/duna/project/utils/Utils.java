package genericepg.duna.project.utils;

import android.content.Context;

import genericepg.duna.project.model.BaseTimelineModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). The one scale of the guide:
 * a minute of air time is {@link #DP_PER_MINUTE} dp wide, for the timeline and the programs alike, rounded to whole
 * pixels so that items of whole minutes add up exactly (a two-hour program is as wide as four half-hour slots).
 */
public class Utils {

    public static final float DP_PER_MINUTE = 5f;

    private static double pxPerMillisecond(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.max(1, Math.round(DP_PER_MINUTE * density)) / (double) TimeUnit.MINUTES.toMillis(1);
    }

    public static double convertMillisecondsToPx(long milliseconds, Context context) {
        return milliseconds * pxPerMillisecond(context);
    }

    public static double convertPxToMilliseconds(int px, Context context) {
        return px / pxPerMillisecond(context);
    }

    /**
     * @return the index of the timeline slot that holds the given time, or -1 if the timeline does not reach it
     */
    public static int getInitialPositionInTimelineList(double time, List<? extends BaseTimelineModel> timeline) {
        if (timeline == null) {
            return -1;
        }
        for (int i = timeline.size() - 1; i >= 0; i--) {
            if (timeline.get(i).getTime() <= time) {
                if (i == timeline.size() - 1 && i > 0
                        && time >= timeline.get(i).getTime() + (timeline.get(i).getTime() - timeline.get(i - 1).getTime())) {
                    return -1;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * @return how far (px) the given time lies past the start of its slot
     */
    public static double getInitialProgramOffsetPx(long slotTime, double time, Context context) {
        return convertMillisecondsToPx((long) (time - slotTime), context);
    }
}
