/*
 * Gathers device facts for analytics. The Context constructor reads the platform, device id,
 * screen specs, model, app and OS versions, and locale. The no-argument constructor records only
 * the time zone offset and leaves the rest to the setters. Gson field rules shape the output:
 * transient fields stay out of the JSON, and model and deviceUDID are written under deviceModel
 * and deviceUdid.
 */
package jump.insights.models.contextinformation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jump.conversion.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import jump.conversion.models.api.device.Specs;
import jump.utilities.Logger;

public class JKDeviceInfo {

    private String devicePlatform;
    @Expose
    @SerializedName("deviceModel")
    private String model;
    private String deviceFormFactor;
    private String screenWidth;
    private String screenHeight;
    /**
     * Transient, like versionApp, versionOs, specs and language, so it can be read through its
     * getter but is skipped by Gson.
     */
    private transient String versionFramework;
    private transient String versionApp;
    private transient String versionOs;
    @SerializedName("deviceUdid")
    private String deviceUDID;
    private transient Specs specs;
    private transient String language;
    /**
     * Offset from UTC in milliseconds at the current instant, including daylight saving; for
     * example, a UTC+1 zone during summer time gives 7200000.
     */
    private long timeZoneOffset;

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceFormFactor() {
        return deviceFormFactor;
    }

    public void setDeviceFormFactor(String deviceFormFactor) {
        this.deviceFormFactor = deviceFormFactor;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getVersionFramework() {
        return versionFramework;
    }

	public void setVersionFramework(String versionFramework) {
		this.versionFramework = versionFramework;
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

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public JKDeviceInfo(Context context) {
        this.devicePlatform = "Android";
        // The id is read only when the device counts as registered; otherwise deviceUDID stays
        // null, and Gson omits null fields by default.
        if (Utilities.deviceIsRegistered(context))
            this.deviceUDID = Utilities.getDeviceID(context);
        // specs must be built first, because the next three lines read form factor, height and
        // width from it.
        this.specs = new Specs(context);
        this.deviceFormFactor = specs.getFormat();
        this.screenHeight = specs.getHeight().toString();
        this.screenWidth = specs.getWidth().toString();
        this.model = Utilities.getDeviceName();
        // A fixed framework version string that is not read from the device.
        this.versionFramework = "2.6.5";
        try {
            // Flag 0 asks for no extra package details. Both a null versionName and a missing
            // package become an empty string, so versionApp is never null once this constructor
            // finishes.
            this.versionApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionApp == null)
                versionApp = "";
        } catch (PackageManager.NameNotFoundException e) {
            this.versionApp = "";
            Logger.log(Logger.Section.Undefined, "App package name not found", Logger.LogType.ERROR);
        }
        // Stored as the numeric API level in text, for example "30" on API level 30, not as the
        // release name.
        this.versionOs = Integer.toString(Build.VERSION.SDK_INT);
        // Locale.toString joins language and country with an underscore, so a US English default
        // becomes "en_us".
        this.language = Locale.getDefault().toString().toLowerCase();
        this.timeZoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
    }

    /**
     * Leaves every field except the offset null, to be filled through the setters.
     */
    public JKDeviceInfo() {
        this.timeZoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
    }
}
