/*
 * Builds the device description sent with API calls. The Context constructor fills every field at
 * once from Android: a fixed platform code of 0, a fixed framework version string, the model, app
 * and OS versions, the language, and a nested Specs built from the same Context. The no-argument
 * constructor leaves every field null, so Gson or a caller can fill the object through the setters
 * instead. Platform and specs have no setters.
 */
package jump.conversion.models.api.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import jump.conversion.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("platform")
    @Expose
    private Integer platform;
    @SerializedName("device_model")
    @Expose
    private String model;
    @SerializedName("version_framework")
    @Expose
    private String versionFramework;
    @SerializedName("version_app")
    @Expose
    private String versionApp;
    @SerializedName("version_os")
    @Expose
    private String versionOs;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * Holds the screen form factor and size, which Specs computes when the Context constructor
     * runs.
     */
    @SerializedName("specs")
    @Expose
    private Specs specs;

    public Integer getPlatform() {
        return platform;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersionFramework() {
        return versionFramework;
    }

    public void setVersionFramework(String versionMiddleware) {
        this.versionFramework = versionMiddleware;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getVersionOs() {
        return versionOs;
    }

    public void setVersionOs(String versionOs) {
        this.versionOs = versionOs;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public DeviceInfo(Context context) {
        platform = 0;
        specs = new Specs(context);
        model = Utilities.getDeviceName();
        versionFramework = "2.6.5";
        try {
            // versionName can be null. A null value and a missing package both fall back to an
            // empty value, so after this constructor versionApp is never null.
            versionApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionApp == null) {
                versionApp = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionApp = "";
        }
        // Stores the API level as text, e.g. SDK_INT 30 becomes "30".
        versionOs = Integer.toString(Build.VERSION.SDK_INT);
        // Lowercases the locale text, e.g. en_US becomes en_us.
        language = Locale.getDefault().toString().toLowerCase();
    }

    public DeviceInfo(){

    }
}
