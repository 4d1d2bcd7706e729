/*
 * Holds one poll: its question, its answer list, the voting flags and the colours and font sizes
 * for its question and buttons. Most members are plain fields with getters and setters.
 * getPollAnswer is the exception: it fills in each answer's percentage from the voter counts on
 * first read and stores the result in the PollInfo objects. Reading the answers therefore changes
 * them, and later reads return the stored numbers unchanged.
 */
package com.garrilin.streannott.campaign.inside_poll.model;

import java.io.Serializable;
import java.util.List;

public class Poll implements Serializable {

    private String id;

    private String question;

    /**
     * Set separately from the answers' voter counts, so it can differ from their sum.
     */
    private int totalVoters;

    private boolean showVoters;

    private boolean showResultsAfterVote;

    private boolean oneTimeVote;

    private boolean dismissAfterVote;

    private boolean acceptingVotes;

    private boolean overlay;

    private boolean voted;

    /**
     * Answer entries whose percentage fields are written by getPollAnswer, not by the setter.
     */
    private List<PollInfo> pollAnswer;

    private String chartType;

    private String sponsorImage;

    private String questionFontColor;

    private int questionFontSize;

    private String pollBackgroundColor;

    private String activeButtonFontColor;

    private int activeButtonFontSize;

    private String activeButtonBackgroundColor;

    private String inactiveButtonFontColor;

    private int inactiveButtonFontSize;

    private String inactiveButtonBackgroundColor;

    private int adLoadbalancingWeight;

    /**
     * Boxed so it can be null; getVisible reports null as false.
     */
    private Boolean isVisible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isShowVoters() {
        return showVoters;
    }

    public void setShowVoters(boolean showVoters) {
        this.showVoters = showVoters;
    }


    public boolean isOneTimeVote() {
        return oneTimeVote;
    }

    public void setOneTimeVote(boolean oneTimeVote) {
        this.oneTimeVote = oneTimeVote;
    }

    public boolean isDismissAfterVote() {
        return dismissAfterVote;
    }

    public void setDismissAfterVote(boolean dismissAfterVote) {
        this.dismissAfterVote = dismissAfterVote;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }


    /**
     * Returns the same list it holds, possibly after rewriting percentages. If any answer already
     * has a nonzero percentage, all answers are returned as they are, even if the voters have
     * changed since then. A null list is returned as null.
     */
    public List<PollInfo> getPollAnswer() {


        if (pollAnswer != null) {

            // pos sums the existing percentages, x sums the voters, and total sums the new
            // percentages.
            float pos = 0;
            float x = 0;
            float total = 0;

            // CHECK IF PERCENTAGE IS ALREADY SET
            for (PollInfo pollInfo : pollAnswer) {
                pos += (float) pollInfo.getPercentage();
                x += (float) pollInfo.getVoters();
            }

            //IF IT IS RETURN THE POLL ANSWER LIST
            if (pos > 0) {
                return pollAnswer;
            }


            // otherwise calculate it here
            for (PollInfo pollInfo : pollAnswer) {
                // Each share is truncated toward zero, e.g. voters 1, 1, 1 give x = 3 and 33 each.
                // If every answer has 0 voters, 0f / 0f is NaN and the int cast gives 0, so every
                // percentage stays 0.
                pollInfo.setPercentage((int) ((float) pollInfo.getVoters() * 100.0f / x));
                total += (float) pollInfo.getPercentage();
            }

            // Truncation can leave the sum short of 100; in the 1, 1, 1 case total is 99. Skipped
            // when x is 0, so polls with no votes stay at 0 throughout.
            if (x > 0 && total < 100.0f) {
                try {
                    // The whole shortfall goes to the first answer, so 33, 33, 33 becomes 34, 33,
                    // 33. Any exception is printed and the list is still returned.
                    pollAnswer.get(0).setPercentage((int) (pollAnswer.get(0).getPercentage() + (100.0f - total)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pollAnswer;
    }

    public void setPollAnswer(List<PollInfo> pollAnswer) {
        this.pollAnswer = pollAnswer;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getSponsorImage() {
        return sponsorImage;
    }

    public void setSponsorImage(String sponsorImage) {
        this.sponsorImage = sponsorImage;
    }

    public String getQuestionFontColor() {
        return questionFontColor;
    }

    public void setQuestionFontColor(String questionFontColor) {
        this.questionFontColor = questionFontColor;
    }

    public int getQuestionFontSize() {
        return questionFontSize;
    }

    public void setQuestionFontSize(int questionFontSize) {
        this.questionFontSize = questionFontSize;
    }

    public String getPollBackgroundColor() {
        return pollBackgroundColor;
    }

    public void setPollBackgroundColor(String pollBackgroundColor) {
        this.pollBackgroundColor = pollBackgroundColor;
    }

    public String getActiveButtonFontColor() {
        return activeButtonFontColor;
    }

    public void setActiveButtonFontColor(String activeButtonFontColor) {
        this.activeButtonFontColor = activeButtonFontColor;
    }

    public int getActiveButtonFontSize() {
        return activeButtonFontSize;
    }

    public void setActiveButtonFontSize(int activeButtonFontSize) {
        this.activeButtonFontSize = activeButtonFontSize;
    }

    public String getActiveButtonBackgroundColor() {
        return activeButtonBackgroundColor;
    }

    public void setActiveButtonBackgroundColor(String activeButtonBackgroundColor) {
        this.activeButtonBackgroundColor = activeButtonBackgroundColor;
    }

    public String getInactiveButtonFontColor() {
        return inactiveButtonFontColor;
    }

    public void setInactiveButtonFontColor(String inactiveButtonFontColor) {
        this.inactiveButtonFontColor = inactiveButtonFontColor;
    }

    public int getInactiveButtonFontSize() {
        return inactiveButtonFontSize;
    }

    public void setInactiveButtonFontSize(int inactiveButtonFontSize) {
        this.inactiveButtonFontSize = inactiveButtonFontSize;
    }

    public String getInactiveButtonBackgroundColor() {
        return inactiveButtonBackgroundColor;
    }

    public void setInactiveButtonBackgroundColor(String inactiveButtonBackgroundColor) {
        this.inactiveButtonBackgroundColor = inactiveButtonBackgroundColor;
    }

    public boolean isShowResultsAfterVote() {
        return showResultsAfterVote;
    }

    public void setShowResultsAfterVote(boolean showResultsAfterVote) {
        this.showResultsAfterVote = showResultsAfterVote;
    }

    public int getTotalVoters() {
        return totalVoters;
    }

    public void setTotalVoters(int totalVoters) {
        this.totalVoters = totalVoters;
    }

    public int getAdLoadbalancingWeight() {
        return adLoadbalancingWeight;
    }

    public void setAdLoadbalancingWeight(int adLoadbalancingWeight) {
        this.adLoadbalancingWeight = adLoadbalancingWeight;
    }

    /**
     * Unboxes safely: a null visibility reads as false instead of throwing.
     */
    public boolean getVisible() {
        return isVisible == null ? false : isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public boolean isAcceptingVotes() {
        return acceptingVotes;
    }

    public void setAcceptingVotes(boolean acceptingVotes) {
        this.acceptingVotes = acceptingVotes;
    }

    @Override
    public String toString() {
        // Reads pollAnswer directly rather than through getPollAnswer, so printing a poll never
        // triggers the percentage calculation. Each answer appears through PollInfo's inherited
        // toString.
        return "InsidePoll{" +
                "id=" + id +
                "'question='" + question + '\'' +
                ", totalVoters='" + totalVoters + '\'' +
                ", showVoters='" + showVoters + '\'' +
                ", showResultsAfterVote='" + showResultsAfterVote + '\'' +
                ", oneTimeVote='" + oneTimeVote + '\'' +
                ", dismissAfterVote='" + dismissAfterVote + '\'' +
                ", acceptingVotes='" + acceptingVotes + '\'' +
                ", overlay=" + overlay +
                ", isVoted=" + voted +
                ", pollAnswer='" + pollAnswer + '\'' +
                ", chartType=" + chartType +
                ", sponsorImage=" + sponsorImage +
                ", questionFontColor=" + questionFontColor +
                ", questionFontSize='" + questionFontSize + '\'' +
                ", pollBackgroundColor='" + pollBackgroundColor + '\'' +
                ", activeButtonFontColor='" + activeButtonFontColor + '\'' +
                ", activeButtonFontSize='" + activeButtonFontSize + '\'' +
                ", activeButtonBackgroundColor='" + activeButtonBackgroundColor + '\'' +
                ", inactiveButtonFontColor='" + inactiveButtonFontColor + '\'' +
                ", inactiveButtonFontSize='" + inactiveButtonFontSize + '\'' +
                ", inactiveButtonBackgroundColor='" + inactiveButtonBackgroundColor + '\'' +
                ", adLoadbalancingWeight='" + adLoadbalancingWeight + '\'' +
                '}';
    }
}
