/*
 * Holds a poll's id, the layout id it belongs to, and visibility and vote-acceptance flags, with
 * getters that turn unset flags into false.
 */
package com.garrilin.streannott.model.content;

public class PollDatabase {

    private String pollId;
    private String layoutId;
    private Boolean isVisible;
    private Boolean acceptingVotes;

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Returns false, never null, when the flag was never set or was set to null; toString still
     * prints the raw null.
     */
    public Boolean getVisible() {
        return isVisible == null ? false : isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    /**
     * Same null-to-false rule as getVisible.
     */
    public Boolean getAcceptingVotes() {
        return acceptingVotes == null ? false : acceptingVotes;
    }

    public void setAcceptingVotes(Boolean acceptingVotes) {
        this.acceptingVotes = acceptingVotes;
    }

    @Override
    public String toString() {
        return "PollDatabase{" +
                "pollId='" + pollId + '\'' +
                ", layoutId='" + layoutId + '\'' +
                ", isVisible=" + isVisible +
                ", acceptingVotes=" + acceptingVotes +
                '}';
    }
}
