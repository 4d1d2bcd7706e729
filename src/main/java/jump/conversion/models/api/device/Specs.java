/*
 * Measures the screen for DeviceInfo: its form factor, its short and long sides in pixels, and its
 * density. The form factor comes from a 600dp test on the shorter side, unless the shared static
 * override has been set to another Form value.
 */
package jump.conversion.models.api.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specs {
    @SerializedName("form_factor")
    @Expose
    private String format = Specs.Form.UNSPECIFIED.getValue();
    /**
     * This value is shared by all instances. While it holds UNSPECIFIED's value, each new Specs
     * detects the form itself; otherwise each new Specs copies this value as given.
     */
    public static String staticFormat = Specs.Form.UNSPECIFIED.getValue();

    private boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 600dp to pixels, e.g. density 2.0 gives 1200, so a 1080x2340 screen counts as a
        // phone and a 1600x2560 screen as a tablet.
        float limit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, context.getResources().getDisplayMetrics());
        int smallerDimension = Math.min(metrics.widthPixels, metrics.heightPixels );
        return smallerDimension >= (int)limit;
    }
    public enum Form
    {
        UNSPECIFIED(""),
        PHONE("Phone"),
        TABLET("Tablet");

        private final String value;
        Form(String value) {
            this.value=value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("screen_width")
    @Expose
    private Integer width;
    @SerializedName("screen_height")
    @Expose
    private Integer height;
    @SerializedName("screen_scale")
    @Expose
    private Float scale;

    public Specs(Context context) {
        if(Specs.staticFormat.equalsIgnoreCase(Specs.Form.UNSPECIFIED.getValue()))
            this.format = (this.isTablet(context)?Specs.Form.TABLET:Specs.Form.PHONE).getValue();
        else
            this.format = Specs.staticFormat;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width always takes the shorter side and height the longer, so rotation does not change
        // them: a 2340x1080 landscape screen still gives width 1080 and height 2340.
        this.width = (metrics.widthPixels >= metrics.heightPixels) ? metrics.heightPixels : metrics.widthPixels;
        this.height = (metrics.widthPixels >= metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
        this.scale = metrics.density;
    }

    public String getFormat() {
        return format;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
