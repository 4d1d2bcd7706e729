/*
 * Describes one piece of media for analytics payloads, and Gson renames its fields to keys such as
 * contentId and contentTitle. Transaction and content type arrive as enums. The constructors keep
 * each enum in a transient field for the getters and store its integer code in a field that Gson
 * writes, so the JSON carries numbers while callers get the enums back.
 */
package jump.insights.models.contextinformation;

import java.util.List;

import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKTransactionType;
import com.google.gson.annotations.SerializedName;

public class JKContextContent {
    @SerializedName("contentId")
    private String id;
    @SerializedName("contentTitle")
    private String title;
    @SerializedName("serieTitle")
    private String serieTitle;
    @SerializedName("episodeNumber")
    private Integer episodeNumber;
    @SerializedName("seasonNumber")
    private Integer seasonNumber;
    @SerializedName("contentDescription")
    private String description;
    @SerializedName("contentCategory")
    private JKContextCategory category;
    @SerializedName("contentSubcategory")
    private JKContextSubcategory subcategory;
    @SerializedName("contentGenres")
    private List<JKContextGenre> genres;
    @SerializedName("contentProvider")
    private String provider;
    /**
     * Transient, so Gson skips it; it exists only to serve getTransaction().
     */
    private transient JKTransactionType rawTransaction;
    private Integer contentTransactionType;
    /**
     * This field shares its name with the constructors' JKContentType parameter, so inside them
     * this.contentType is this Integer code and the bare name is the enum.
     */
    private Integer contentType;
    private transient JKContentType rawContentType;
    @SerializedName("contentLanguage")
    private String language;

    /**
     * Full form for series episodes. A null transaction or content type leaves the matching code
     * null, which Gson omits by default, while the raw enum is stored as null.
     */
    public JKContextContent(String id, String title, String serieTitle, Integer episodeNumber, Integer seasonNumber, String description, JKContextCategory category, JKContextSubcategory subcategory, List<JKContextGenre> genres, String provider, JKTransactionType transaction, JKContentType contentType, String language) {
        this.id = id;
        this.title = title;
        this.serieTitle = serieTitle;
        this.episodeNumber = episodeNumber;
        this.seasonNumber = seasonNumber;
        this.description = description;
        this.category = category;
        this.subcategory = subcategory;
        this.genres = genres;
        this.provider = provider;
        this.rawTransaction = transaction;
        if (transaction != null) this.contentTransactionType = transaction.getCode();
        if (contentType != null) this.contentType = contentType.getCode();
        this.rawContentType = contentType;
        this.language = language;
    }

    /**
     * Shorter form in which serieTitle, episodeNumber and seasonNumber are left null; it fills
     * every other field the same way as the longer constructor.
     */
    public JKContextContent(String id, String title, String description, JKContextCategory category, JKContextSubcategory subcategory, List<JKContextGenre> genres, String provider, JKTransactionType transaction, JKContentType contentType, String language) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.category = category;
        this.subcategory = subcategory;
        this.genres = genres;
        this.provider = provider;
        this.rawTransaction = transaction;
        this.rawContentType = contentType;
        if (transaction != null) this.contentTransactionType = transaction.getCode();
        if (contentType != null) this.contentType = contentType.getCode();
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSerieTitle() {
        return serieTitle;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public String getDescription() {
        return description;
    }

    public JKContextCategory getCategory() {
        return category;
    }

    public JKContextSubcategory getSubcategory() {
        return subcategory;
    }

    public List<JKContextGenre> getGenres() {
        return genres;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Returns the enum kept at construction, not the integer code that gets serialized.
     */
    public JKTransactionType getTransaction() { return rawTransaction; }

    public JKContentType getContentType() { return rawContentType; }

    public String getLanguage(){ return language;   }
}
