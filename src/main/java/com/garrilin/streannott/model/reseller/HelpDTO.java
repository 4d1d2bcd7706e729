/*
 * A help entry pairing a question with its answer; only reflection can fill its fields, since
 * nothing in the class writes them.
 */
package com.garrilin.streannott.model.reseller;

public class HelpDTO {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
