/*
 * Holds one poll answer: its id, text, voter count, the ids of its voters, a whole-number
 * percentage and whether the current user chose it. Poll.getPollAnswer writes the percentage from
 * the voter counts of all answers in a poll. The rest value is transient, so it is not serialized.
 */
package com.garrilin.streannott.campaign.inside_poll.model;

import java.io.Serializable;
import java.util.List;

public class PollInfo implements Serializable {

    private String id;

    private String answer;

    private List<String> voterIds;

    private int voters;

    /**
     * Whole number from 0 upward; it stays 0 until set, which tells Poll.getPollAnswer to compute
     * it.
     */
    private int percentage;

    /**
     * Transient, so after deserialization it reads 0.
     */
    private transient float rest;

    private boolean votedByUser;

    public PollInfo() {
    }

    /**
     * Leaves percentage at 0, so the owning Poll computes it on first read.
     */
    public PollInfo(String id, String answer, int voters) {
        this.id = id;
        this.answer = answer;
        this.voters = voters;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getVoterIds() {
        return voterIds;
    }

    public void setVoterIds(List<String> voterIds) {
        this.voterIds = voterIds;
    }

    /**
     * Returns the stored count in every case, since the zero branch also returns the stored value.
     */
    public int getVoters() {
        if (this.voters == 0)
            return 0;
        return this.voters;
    }


    public void setVoters(int voters) {
        this.voters = voters;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public float getRest() {
        return rest;
    }

    public void setRest(float rest) {
        this.rest = rest;
    }

    public boolean isVotedByUser() {
        return votedByUser;
    }

    public void setVotedByUser(boolean votedByUser) {
        this.votedByUser = votedByUser;
    }
}
