package androidx.emoji.text;

/**
 * Stand-in: AndroidX Emoji 1.x EmojiCompat (androidx.emoji is not served by the registry). It keeps the
 * configuration it is initialised with; emoji are drawn by the platform font.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        // Every call replaces the instance; the library keeps the first one.
        instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
