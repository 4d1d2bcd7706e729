/*
 * Holds one answer as Gson fills it from the "id" and "text" keys, with getters only; equality and
 * hashing use the id alone.
 */
package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An answer of a game question. Two answers are the same answer when their ids are.
 */
public class Answer implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Answer)) return false;
        Answer answer = (Answer) o;
        // An answer with a null id equals only itself, so two null-id answers are unequal even
        // though both hash to 0.
        return id != null && id.equals(answer.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Answer{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
