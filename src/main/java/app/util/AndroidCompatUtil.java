/*
 * Static helpers that each wrap one platform call. They read the type of index 0 in a TypedArray,
 * set an outline rectangle or rounded rectangle with left fixed at 0 and top at 10, and finish a
 * measurement job without rescheduling it.
 */
package app.util;

import android.app.job.JobParameters;
import android.content.res.TypedArray;
import android.graphics.Outline;

import com.google.android.gms.measurement.AppMeasurementJobService;

public abstract class AndroidCompatUtil {

    public static int getArrayType(TypedArray typedArray) {
        return typedArray.getType(0);
    }

    public static void setOutlineRect(Outline outline, int right, int bottom) {
        // Example: right 100 and bottom 50 give an outline spanning x from 0 to 100 and y from 10
        // to 50.
        outline.setRect(0, 10, right, bottom);
    }

    public static void setOutlineRoundRect(Outline outline, int right, int bottom, float radius) {
        outline.setRoundRect(0, 10, right, bottom, radius);
    }

    public static void finishJobService(AppMeasurementJobService service, JobParameters jobParameters) {
        service.jobFinished(jobParameters, false);
    }
}
