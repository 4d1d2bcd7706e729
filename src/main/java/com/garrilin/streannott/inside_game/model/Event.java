package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A step of a game's show: a media clip ({@link #TYPE_MEDIA}, with a subtitle text) or a question with its answers.
 * It starts {@code startAfterSeconds} after the game starts and lasts {@code durationInSeconds}; its video or audio
 * ({@code mediaType}) plays from {@code url} while it lasts.
 */
public class Event implements Serializable {

    public static final String TYPE_MEDIA = "media";
    public static final String TYPE_QUESTION = "question";
    /**
     * The mediaType value for audio, as opposed to video.
     */
    public static final String MEDIA_AUDIO = "audio";

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("text")
    private String text;
    @SerializedName("url")
    private String url;
    @SerializedName("mediaType")
    private String mediaType;
    @SerializedName("answers")
    private List<Answer> answers;
    /**
     * Left at 0 when absent from the JSON: the event then starts with the game.
     */
    @SerializedName("startAfterSeconds")
    private int startAfterSeconds;
    @SerializedName("durationInSeconds")
    private int durationInSeconds;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaType() {
        return mediaType;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getStartAfterSeconds() {
        return startAfterSeconds;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * The constant goes first, so an event with no type is not a question.
     */
    public boolean isQuestion() {
        return TYPE_QUESTION.equals(type);
    }
}
