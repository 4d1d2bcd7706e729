package jump.conversion;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "jump.conversion";
  public static final String BUILD_TYPE = "prod";
  public static final boolean DEBUG_MODE = BuildConfig.DEBUG;
  public static final String HEADER_API = "Jump-Version: 1";
  public static final String BASE_ENDPOINT = "https://api.streamco.example";
  public static final String INSIGHT_BASE_URL = "https://jdkapi.streamco.example/v1/production/";
  public static final long EXPERIMENT_CACHE_LIFE = 86400000L;
  public static final boolean FORCE_PRODUCTION = false;
  public static final String BASE_ENDPOINT_WEB_SOCKET = "wss://platform.streamco.example/cable";
  public static final String HEADER_AUTHORIZATION = "Authorization";
  public static final String HEADER_APP_KEY = "Jump-App-Key";
  public static final String HEADER_DEVICE_ID = "Jump-Installation-Id";
  public static final String HEADER_BUNDLE_ID = "Jump-Bundle-Id";
  public static final long INSIGHTS_INITIAL_SYNC = 0L;
  public static final long PENDING_REPEAT = 15000L;
  public static final long SYNC_REPEAT = 900000L;
  public static final long INITIAL_SYNC_DELAY = 60000L;
  public static final long INSIGHT_EVENTS_SYNC_INTERVAL = 5000L;
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.6.5";
}
