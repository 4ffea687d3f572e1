/*
 * Keeps a list of past answers, each tied to a category key, a question key, a date and an
 * optional quantity. Entries sort by date and then by quantity, and each entry can build a text
 * key from those two values. The container itself only holds and prints the list.
 */
package com.welrenix.inspector.models;

import java.util.ArrayList;

public class cInspectionHistory
{
    private ArrayList<QuestionHistory> questionHistories;

    public cInspectionHistory()
    {
        // Starts empty, so getQuestionHistories returns null only after setQuestionHistories is
        // given null.
        questionHistories = new ArrayList<QuestionHistory>();
    }

    public static class QuestionHistory implements Comparable
    {
        public String aCategoryKey;
        public String aQuestionKey;
        public String aAnswer;
        /**
         * Boxed so it can be null; the four-argument constructor leaves it null.
         */
        public Double quantity;
        public Long aDate;

        /**
         * Leaves every field null, so aDate must be set before the entry is compared.
         */
        public QuestionHistory(){}

        public QuestionHistory(String aCategory, String aQuestion, String aAnswer, Long aDate)
        {
            this.aCategoryKey = aCategory;
            this.aQuestionKey = aQuestion;
            this.aAnswer = aAnswer;
            this.aDate = aDate;
        }

        /**
         * These shorter accessors read and write the same fields as the getaX and setaX pairs
         * below, so a change through either name is seen through the other.
         */
        public String getCategoryKey() {        return aCategoryKey;    }

        public void setCategoryKey(String aCategoryKey) {       this.aCategoryKey = aCategoryKey;    }

        public String getQuestionKey() {        return aQuestionKey;    }

        public void setQuestionKey(String aQuestionKey) {       this.aQuestionKey = aQuestionKey;    }

        public String getAnswer() {        return aAnswer;   }

        public void setAnswer(String aAnswer) {    this.aAnswer = aAnswer;   }

        public String getaCategoryKey() {
            return aCategoryKey;
        }

        public void setaCategoryKey(String aCategoryKey) {
            this.aCategoryKey = aCategoryKey;
        }

        public String getaQuestionKey() {
            return aQuestionKey;
        }

        public void setaQuestionKey(String aQuestionKey) {
            this.aQuestionKey = aQuestionKey;
        }

        public String getaAnswer() {
            return aAnswer;
        }

        public void setaAnswer(String aAnswer) {
            this.aAnswer = aAnswer;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Long getaDate() {
            return aDate;
        }

        public void setaDate(Long aDate) {
            this.aDate = aDate;
        }

        public Long getDate() {
            return aDate;
        }

        public void setDate(Long aDate) {
            this.aDate = aDate;
        }

        /**
         * Joins date and quantity by string concatenation, so date 1500 and quantity 2.0 give
         * L1500Q2.0, and a null quantity gives L1500Qnull.
         */
        public String mGetCompositeColumnKey() {
            return "L" + getDate() + "Q" + getQuantity();
        }

        @Override
        public String toString() {
            return "QuestionHistory{" +
                    "aCategoryKey='" + aCategoryKey + '\'' +
                    ", aQuestionKey='" + aQuestionKey + '\'' +
                    ", aAnswer='" + aAnswer + '\'' +
                    ", quantity=" + quantity +
                    ", aDate=" + aDate +
                    '}';
        }

        /**
         * Orders by date first, then by quantity. Both entries must have a non-null date, because
         * Long.compareTo is called on one and with the other. With equal dates of 100, quantities
         * 2.0 and 5.0 give -1, and a null quantity against 2.0 also gives -1. Any object that is
         * not a QuestionHistory compares as 0.
         */
        @Override
        public int compareTo(Object o)
        {
            if(o instanceof QuestionHistory){
                // When this side has no quantity, it sorts before a set quantity on the same
                // date, and equals another missing quantity.
                if(this.quantity == null) {
                    int dateResult = this.aDate.compareTo(((QuestionHistory)o).aDate);
                    if(dateResult != 0 || ((QuestionHistory)o).quantity == null)
                        return dateResult;
                    return -1;
                }
                int result = this.aDate.compareTo(((QuestionHistory)o).aDate);

                // Only reached when this quantity is set; a missing other quantity sorts
                // before it.
                if(result == 0)
                    return ((QuestionHistory)o).quantity == null ? 1
                            : this.quantity.compareTo(((QuestionHistory)o).quantity);

                return result;
            }

            return 0;
        }
    }

    public ArrayList<QuestionHistory> getQuestionHistories() {
        // Returns the live list, so changes made by callers are kept in this object.
        return questionHistories;
    }

    public void setQuestionHistories(ArrayList<QuestionHistory> questionHistories) {
        this.questionHistories = questionHistories;
    }

    @Override
    public String toString() {
        return "cInspectionHistory{" +
                "questionHistories=" + questionHistories +
                '}';
    }
}
