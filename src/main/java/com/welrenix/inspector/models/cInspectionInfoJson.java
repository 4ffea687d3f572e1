/*
 * Models a question layout as nested lists: columns hold categories, and each category holds
 * question definitions and per-column entries that carry a quantity and a mandatory flag.
 * Alongside the columns it keeps a column count and an answer history, all through plain getters
 * and setters. Column can insert a category at a chosen position and re-sort its categories by
 * weight. getColumns replaces a null list with an empty one, so it never returns null. Only
 * ColumnInfo carries the Jackson annotation, which makes it skip unknown properties when it is
 * read from JSON.
 */
package com.welrenix.inspector.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class cInspectionInfoJson
{
    private ArrayList<Column> columns;
    /**
     * Stored separately from columns.size(); nothing here keeps the two in step.
     */
    private int columnNumber;
    /**
     * Not created by the constructor, so getInspectionHistories returns null until it is set.
     */
    private cInspectionHistory inspectionHistories;

    public cInspectionInfoJson(){

        columns = new ArrayList<Column>();
    }

    public ArrayList<Column> getColumns(){

        // Covers a null passed to setColumns: a new empty list is stored and returned, so later
        // calls see that same list.
        if(columns == null)
            columns = new ArrayList<Column>();

        return columns;
    }

    public void setColumns(ArrayList<Column> columns){
        this.columns = columns;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public void setInspectionHistories(cInspectionHistory inspectionHistories) {
        this.inspectionHistories = inspectionHistories;
    }

    public cInspectionHistory getInspectionHistories() {
        return inspectionHistories;
    }

    public static class Column{
        private ArrayList<Category> categories;

        public Column(){

            categories = new ArrayList<>();
        }

        /**
         * Inserts at index order and shifts later entries right: with [A, B], addCategory(C, 1)
         * gives [A, C, B]. order must be between 0 and the current size, or ArrayList throws
         * IndexOutOfBoundsException.
         */
        public void addCategory(Category category, int order){

            categories.add(order, category);
        }

        /**
         * Returns the live list, so edits made by callers, addCategory and sortByWeight all act on
         * the same data.
         */
        public List<Category> getCategories(){

            return categories;
        }

        public void setCategories(ArrayList<Category> categories){
            this.categories = categories;
        }

        public void sortByWeight(){

            // Collections.sort is stable, so weights 3, 1, 3 become 1, 3, 3 with the two 3s kept
            // in their prior order. Each weight is unboxed into new Integer, so a category with a
            // null weight throws NullPointerException.
            Collections.sort(categories, new Comparator<Category>() {
                @Override
                public int compare(final Category object1, final Category object2) {
                    return new Integer(object1.getCategoryWeight()).compareTo(new Integer(object2.getCategoryWeight()));
                }
            });
        }

        @Override
        public String toString() {
            return "Column{" +
                    "categories=" + categories +
                    '}';
        }
    }

    public static class Category{

        private String categoryKey;
        private String categoryLabel;
        /**
         * Boxed and may be null here, but sortByWeight needs it set.
         */
        private Integer categoryWeight;
        /**
         * Kept apart from the owning Column; nothing here checks that it matches the column
         * holding the category.
         */
        private int columnNumber;
        private ArrayList<QuestionInfo> questionInfo;
        private ArrayList<ColumnInfo> columnInfo;


        /**
         * Creates both lists empty, so addQuestionInfo can be called right away.
         */
        public Category(String categoryKey, String categoryLabel,
                        Integer categoryWeight, int columnNumber){
            this.categoryKey=categoryKey;
            this.categoryLabel = categoryLabel;
            this.categoryWeight = categoryWeight;
            this.columnNumber= columnNumber;
            this.questionInfo = new ArrayList<>();
            this.columnInfo = new ArrayList<>();
        }


        /**
         * Leaves both lists null; addQuestionInfo throws NullPointerException until
         * setQuestionInfo supplies a list.
         */
        public Category(){

        }

        public String getCategoryKey() {
            return categoryKey;
        }

        public void setCategoryKey(String categoryKey) {
            this.categoryKey = categoryKey;
        }

        public String getCategoryLabel() {
            return categoryLabel;
        }

        public void setCategoryLabel(String categoryLabel) {
            this.categoryLabel = categoryLabel;
        }

        public Integer getCategoryWeight() {
            return categoryWeight;
        }

        public void setCategoryWeight(Integer categoryWeight) {
            this.categoryWeight = categoryWeight;
        }

        /**
         * Appends every element of coll after the existing entries, in coll's iteration order;
         * duplicates are kept.
         */
        public void addQuestionInfo(Collection<QuestionInfo> coll) {
            this.questionInfo.addAll(coll);
        }

        public List<QuestionInfo> getQuestionInfo() {
            return questionInfo;
        }

        public void setQuestionInfo(ArrayList<QuestionInfo> questionInfo) {
            this.questionInfo = questionInfo;
        }

        /**
         * Returns the live list, or null when the no-argument constructor was used and no list has
         * been set.
         */
        public ArrayList<ColumnInfo> getColumnInfo() {
            return columnInfo;
        }

        public void setColumnInfo(ArrayList<ColumnInfo> columnInfo) {
            this.columnInfo = columnInfo;
        }

        public int getColumnNumber() {
            return columnNumber;
        }

        public void setColumnNumber(int columnNumber) {
            this.columnNumber = columnNumber;
        }

        @Override
        public String toString() {
            return "Category{" +
                    "categoryLabel='" + categoryLabel + '\'' +
                    ", categoryWeight=" + categoryWeight +
                    ", categoryKey='" + categoryKey + '\'' +
                    ", columnNumber='" + columnNumber + '\'' +
                    ", columnInfo=" + columnInfo +
                    ", questionInfo=" + questionInfo +
                    '}';
        }
    }

    public static class QuestionInfo{

        private String questionKey;
        private String questionLabel;
        private String questionType;
        /**
         * A double, so fractional weights are kept, unlike the Integer category weight.
         */
        private double weightSubCategory;
        /**
         * C-style array declaration; the setter and getter store and return the same array
         * reference without copying it.
         */
        private String aDropListValues[];
        private boolean aMandatoryQuestion;
        private String aQuestionDefaultValue;


        /**
         * Private, so code outside cInspectionInfoJson builds entries with the no-argument
         * constructor and setters. Parameter order differs from field order: the drop-list values
         * and default value come before the weight and the mandatory flag.
         */
        private QuestionInfo(String questionKey, String questionLabel, String questionType, String aDropListValues[],String aQuestionDefaultValue, double weightSubCategory, boolean aMandatoryQuestion){
            this.questionKey = questionKey;
            this.questionLabel = questionLabel;
            this.questionType = questionType;
            this.aDropListValues = aDropListValues;
            this.weightSubCategory = weightSubCategory;
            this.aMandatoryQuestion = aMandatoryQuestion;
            this.aQuestionDefaultValue = aQuestionDefaultValue;
        }


        public QuestionInfo(){

        }

        public String getQuestionKey() {
            return questionKey;
        }

        public void setQuestionKey(String questionKey) {
            this.questionKey = questionKey;
        }

        public String getQuestionLabel() {
            return questionLabel;
        }

        public void setQuestionLabel(String questionLabel) {
            this.questionLabel = questionLabel;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public double getWeightSubCategory() {
            return weightSubCategory;
        }

        public void setWeightSubCategory(double weightSubCategory) {
            this.weightSubCategory = weightSubCategory;
        }

        public String[] getaDropListValues() {
            return aDropListValues;
        }

        public void setaDropListValues(String[] aDropListValues) {
            this.aDropListValues = aDropListValues;
        }

        public boolean isaMandatoryQuestion() {
            return aMandatoryQuestion;
        }

        public void setaMandatoryQuestion(boolean aMandatoryQuestion) {
            this.aMandatoryQuestion = aMandatoryQuestion;
        }

        public String getaQuestionDefaultValue() {
            return aQuestionDefaultValue;
        }

        public void setaQuestionDefaultValue(String aQuestionDefaultValue) {
            this.aQuestionDefaultValue = aQuestionDefaultValue;
        }

        @Override
        public String toString() {
            // Prints the drop-list values with Arrays.toString so their contents show rather than
            // the array identity.
            return "QuestionInfo{" +
                    "questionKey='" + questionKey + '\'' +
                    ", questionLabel='" + questionLabel + '\'' +
                    ", questionType='" + questionType + '\'' +
                    ", weightSubCategory=" + weightSubCategory +
                    ", aDropListValues=" + Arrays.toString(aDropListValues) +
                    ", aMandatoryQuestion=" + aMandatoryQuestion +
                    ", aQuestionDefaultValue='" + aQuestionDefaultValue + '\'' +
                    '}';
        }
    }

    /**
     * ignoreUnknown makes Jackson skip JSON properties that have no matching field, instead of
     * failing, when it reads a ColumnInfo.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ColumnInfo implements Serializable {

        @JsonIgnoreProperties(ignoreUnknown = true)
        private String identifierColumn;
        @JsonIgnoreProperties(ignoreUnknown = true)
        private boolean aMandatoryQuestion;
        @JsonIgnoreProperties(ignoreUnknown = true)
        private double quantity;

        public ColumnInfo(String identifierColumn, double quantity, boolean mandatory){
            this.aMandatoryQuestion = mandatory;
            this.identifierColumn = identifierColumn;
            this.quantity = quantity;
        }

        /**
         * Jackson's default binding needs a no-argument constructor; here quantity starts at 0.0,
         * the flag at false and the identifier at null.
         */
        public ColumnInfo(){

        }

        public String getIdentifierColumn() {
            return identifierColumn;
        }

        public void setIdentifierColumn(String identifierColumn) {
            this.identifierColumn = identifierColumn;
        }

        public boolean isaMandatoryQuestion() {
            return aMandatoryQuestion;
        }

        public void setaMandatoryQuestion(boolean aMandatoryQuestion) {
            this.aMandatoryQuestion = aMandatoryQuestion;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        @Override
        public String toString() {
            return "ColumnInfo{" +
                    "identifierColumn='" + identifierColumn + '\'' +
                    ", aMandatoryQuestion=" + aMandatoryQuestion +
                    ", quantity=" + quantity +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only the columns, not columnNumber or the history.
        return "cInspectionInfoJson{" +
                "columns=" + columns +
                '}';
    }
}
