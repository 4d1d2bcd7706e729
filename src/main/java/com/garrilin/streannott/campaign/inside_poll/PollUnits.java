/*
 * Builds a fixed sample poll, "Do you like coffee", with two answers: "yes" with 2 voters and "no"
 * with 3. Every call creates a new Poll and a new answer list, so a caller can change the result
 * without affecting later calls. The answers' percentages are left at 0, so the first
 * Poll.getPollAnswer call computes them as 40 and 60.
 */
package com.garrilin.streannott.campaign.inside_poll;

import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.inside_poll.model.PollInfo;

import java.util.ArrayList;
import java.util.List;

public class PollUnits {



    public static Poll getPoll(){
        Poll poll  = new Poll();
        poll.setId("1234");
        poll.setQuestion("Do you like coffee");
        poll.setShowVoters(false);
        poll.setShowResultsAfterVote(false);
        poll.setOneTimeVote(false);
        poll.setOverlay(false);
        PollInfo pollInfo = new PollInfo("111","yes", 2);
        PollInfo pollInfo2 = new PollInfo("123","no", 3);
        // Matches the answer voters (2 + 3), but getPollAnswer never reads this field; it sums the
        // answers' own voter counts.
        poll.setTotalVoters(5);
        poll.setVoted(false);
        poll.setVisible(true);

        List<PollInfo> list = new ArrayList<>();
        list.add(pollInfo);
        list.add(pollInfo2);
        poll.setPollAnswer(list);
        poll.setAdLoadbalancingWeight(0);
        poll.setQuestionFontSize(10);
        poll.setQuestionFontColor("#000000");
        poll.setActiveButtonFontColor("#000000");
        poll.setInactiveButtonFontColor("#000000");
        poll.setActiveButtonFontSize(10);
        poll.setInactiveButtonFontSize(10);

        poll.setPollBackgroundColor("#125e75");
        poll.setActiveButtonBackgroundColor("#f7ce00");
        poll.setInactiveButtonBackgroundColor("#bdbdbd");
        poll.setAcceptingVotes(true);

        return poll;
    }



}
