/*
 * A form question held as five text fields (id, type, label, mandatory flag and answer), with a
 * toString that joins them.
 */
package com.altevo.radio.models;


public class Questions {
    private String questionID;
    private String questionType;
    private String questionName;
    /**
     * The mandatory flag is text rather than a boolean, and nothing here checks the answer against
     * it.
     */
    private String questionMandatory;
    private String questionAnswer;

    public Questions() {

    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionMandatory() {
        return questionMandatory;
    }

    public void setQuestionMandatory(String questionMandatory) {
        this.questionMandatory = questionMandatory;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    @Override
    public String toString() {
        // Joins the fields with single spaces, and a null prints as "null". For example, id "7",
        // type "text", name "Age", mandatory "Y" and no answer give "7 text Age Y null".
        return questionID + " " + questionType + " " + questionName + " " + questionMandatory + " " + questionAnswer;
    }

}
