/*
 * Builds a three-column manifest layout from a flat list of maintenance operations and holds it
 * for Jackson serialization. createColumnsFromOperation turns the list into a tree, sorting each
 * level as it goes. Operations go into a Category by category string, then a Subcategory by
 * operation name, then a Group by group string, and each becomes one Action. Each category is then
 * placed in the column its column index names, and each column is sorted by category weight. The
 * nested classes are plain holders whose sort methods are called by that builder, and the result
 * is read back through getColumns.
 */
package com.welrenix.common.maintenance.representation;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jackson stores the fully qualified class name in a "type" property and uses it to pick the class
 * when reading; the list registers the nested holder classes, the operation representation and
 * Boolean.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(value = MaintenanceManifestOperationRepresentation.Category.class),
        @JsonSubTypes.Type(value = MaintenanceManifestOperationRepresentation.Subcategory.class),
        @JsonSubTypes.Type(value = MaintenanceManifestOperationRepresentation.Group.class),
        @JsonSubTypes.Type(value = MaintenanceManifestOperationRepresentation.Action.class),
        @JsonSubTypes.Type(value = MaintenanceOperationRepresentation.class),
        @JsonSubTypes.Type(value = Boolean.class)
})
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property="type", use = JsonTypeInfo.Id.CLASS)
public class MaintenanceManifestOperationRepresentation extends AbstractRepresentation{

    // createColumnsFromOperation replaces this with a list of exactly three columns.
    private ArrayList<Column> columns = new ArrayList();
    // Read and written as a primitive boolean, so it stays false unless the setter changes it.
    private Boolean manifestIsCompress = false;

    // Rebuilds the columns from scratch rather than merging into the current ones. Each pass is
    // keyed by a LinkedHashMap, so the first operation seen for a key fixes that node's attributes
    // and first-seen order is kept until a sort runs. An empty list gives three empty columns.
    public void createColumnsFromOperation(List<MaintenanceOperationRepresentation> operationRepresentations) {

        // Maps a category string to its node; the node takes its column index and weight from the
        // first operation with that category, and later operations' values are ignored.
        LinkedHashMap<String, MaintenanceManifestOperationRepresentation.Category> linkedHashMapCategories = new LinkedHashMap<>();
        // Holds each node's operations so that the next pass can split them further; the two maps
        // below do the same for subcategories and groups.
        LinkedHashMap<MaintenanceManifestOperationRepresentation.Category, ArrayList<MaintenanceOperationRepresentation>> linkedHashMapCategoryListOperations = new LinkedHashMap<>();

        // Filled across all categories. A name shared by two categories gives two separate
        // Subcategory nodes because the name lookup map is created anew for each category.
        LinkedHashMap<MaintenanceManifestOperationRepresentation.Subcategory, ArrayList<MaintenanceOperationRepresentation>> linkedHashMapSubcategoryListOperations = new LinkedHashMap<>();

        LinkedHashMap<MaintenanceManifestOperationRepresentation.Group, ArrayList<MaintenanceOperationRepresentation>> linkedHashMapGroupListOperations = new LinkedHashMap<>();

        // organize operations by category
        for (MaintenanceOperationRepresentation o : operationRepresentations) {
            String categoryOperation = o.getCategory();
            if (!linkedHashMapCategories.containsKey(categoryOperation)) {
                MaintenanceManifestOperationRepresentation.Category category = new MaintenanceManifestOperationRepresentation.Category(o.getCategory(), o.getColumnIndex(), o.getCategoryWeight());
                linkedHashMapCategories.put(categoryOperation, category);
                linkedHashMapCategoryListOperations.put(category, new ArrayList<>());

            }
            linkedHashMapCategoryListOperations.get(linkedHashMapCategories.get(categoryOperation)).add(o);
        }

        for (MaintenanceManifestOperationRepresentation.Category category : linkedHashMapCategoryListOperations.keySet()) {
            LinkedHashMap<String, MaintenanceManifestOperationRepresentation.Subcategory> linkedHashMapSubcategories = new LinkedHashMap();
            for (MaintenanceOperationRepresentation o: linkedHashMapCategoryListOperations.get(category)) {
                // Subcategories are keyed by operation name, so operations with the same name in
                // one category share a node whose weight comes from the first of them.
                String subcategoryOperation = o.getName();
                if (!linkedHashMapSubcategories.containsKey(subcategoryOperation)) {
                    MaintenanceManifestOperationRepresentation.Subcategory subcategory = new MaintenanceManifestOperationRepresentation.Subcategory(o.getName(), o.getOperationWeight());
                    linkedHashMapSubcategories.put(subcategoryOperation, subcategory);
                    linkedHashMapSubcategoryListOperations.put(subcategory, new ArrayList<>());
                }
                linkedHashMapSubcategoryListOperations.get(linkedHashMapSubcategories.get(subcategoryOperation)).add(o);            }
            // Subcategories are attached in first-seen order and then ordered by ascending weight;
            // Collections.sort is stable, so equal weights keep first-seen order.
            category.addSubcategory(linkedHashMapSubcategories.values());
            category.sortByWeight();
        }

        for (MaintenanceManifestOperationRepresentation.Subcategory subcategory : linkedHashMapSubcategoryListOperations.keySet()) {
            LinkedHashMap<String, MaintenanceManifestOperationRepresentation.Group> linkedHashMapGroups = new LinkedHashMap();
            for (MaintenanceOperationRepresentation o: linkedHashMapSubcategoryListOperations.get(subcategory)) {
                String groupOperation = o.getGroup();
                if (!linkedHashMapGroups.containsKey(groupOperation)) {
                    MaintenanceManifestOperationRepresentation.Group group;
                    // Both branches give an empty string a group named "", and that empty name
                    // sorts ahead of every name that does not start with a digit.
                    if (!groupOperation.isEmpty()) {
                        group = new MaintenanceManifestOperationRepresentation.Group(o.getGroup());
                    } else {
                        group = new MaintenanceManifestOperationRepresentation.Group();
                    }
                    linkedHashMapGroups.put(groupOperation, group);
                    linkedHashMapGroupListOperations.put(group, new ArrayList<>());
                }
                linkedHashMapGroupListOperations.get(linkedHashMapGroups.get(groupOperation)).add(o);
            }
            subcategory.addGroups(linkedHashMapGroups.values());
            subcategory.sortByGroupName();
        }

        // Every operation becomes exactly one Action named by its action's string form, so
        // duplicate actions within a group stay as separate entries.
        for (MaintenanceManifestOperationRepresentation.Group group : linkedHashMapGroupListOperations.keySet()) {
            for (MaintenanceOperationRepresentation o: linkedHashMapGroupListOperations.get(group)) {
                group.addAction(new MaintenanceManifestOperationRepresentation.Action(o.getAction().toString(), o));
            }
            group.sortByActionName();
        }

        // create default columns
        ArrayList<Column> linkedHashMapColumns = new ArrayList();
        // There are exactly three columns, so a category whose column index is outside 0 to 2
        // makes get throw IndexOutOfBoundsException.
        linkedHashMapColumns.add(new Column());
        linkedHashMapColumns.add(new Column());
        linkedHashMapColumns.add(new Column());

        for (MaintenanceManifestOperationRepresentation.Category category : linkedHashMapCategories.values()) {
            // Each category is inserted at the head, so a column first holds its categories in
            // reverse first-seen order, and the stable weight sort keeps that reversed order for
            // ties. Example: categories A then B, both with weight 1 and column 0, end up as B, A.
            linkedHashMapColumns.get(category.getIndexColumn()).addCategory(category,0);
         }


        for (Column column: linkedHashMapColumns) {
            column.sortByWeight();
        }

        setColumns(linkedHashMapColumns);

    }

    public boolean getManifestIsCompress() {
        return manifestIsCompress;
    }

    public void setManifestIsCompress(boolean compress) {
        manifestIsCompress = compress;
    }

    // Never returns null: if setColumns stored null, the first read replaces it with a new empty
    // list.
    public ArrayList<Column> getColumns() {
        if (this.columns == null) {
            this.columns = new ArrayList<>();
        }
        return columns;
    }

    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    @Override
    public String toString() {
        return "MaintenanceManifestOperationRepresentation{" +
                "categoryList=" + columns.size() +
                '}';
    }

    // Leaf of the tree that pairs a display name with the operation it came from; the builder uses
    // the action's string form as the name.
    public static class Action {

        private String name;

        private MaintenanceOperationRepresentation operationRepresentation;


        public Action(String name, MaintenanceOperationRepresentation operationRepresentation) {
            this.name = name;
            this.operationRepresentation = operationRepresentation;
        }

        public Action() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MaintenanceOperationRepresentation getOperationRepresentation() {
            return operationRepresentation;
        }

        public void setOperationRepresentation(MaintenanceOperationRepresentation operationRepresentation) {
            this.operationRepresentation = operationRepresentation;
        }

    }

    // Named bucket of actions within a subcategory; equality compares names only.
    public static class Group {

        private String name;

        private ArrayList<Action> actions;

        /**
         * Private, so only the enclosing class creates named groups; the public no-argument form
         * gives an empty name and an empty action list.
         */
        private Group(String name) {
            this.name = name;
            this.actions = new ArrayList<>();
        }

        public Group() {
            this.name = "";
            this.actions = new ArrayList<>();
        }

        public void addAction(Action action) {
            this.actions.add(action);
        }

        public List<Action> getActions() {
            return actions;
        }

        public void setActions(ArrayList<Action> actions) {
            this.actions = actions;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Group)) {
                return false;
            }

            Group other = (Group) obj;
            return this.name.equals(other.name);
        }

        /**
         * Orders actions by the string form of each operation's action, not by the Action name
         * field, and places values that start with a digit after all others. Example: "Inspect",
         * "10h check", "Clean" sort to "Clean", "Inspect", "10h check". Two values that start with
         * digits compare lexicographically, so "10" comes before "9".
         */
        public void sortByActionName() {
            Collections.sort(this.actions, new Comparator<Action>() {
                @Override
                public int compare(Action lhs, Action rhs) {
                    // matches() needs the whole string to fit, so this tests whether the string
                    // starts with a digit; a line break after the digit makes it fail, since .
                    // does not match it.
                    Pattern pattern = Pattern.compile("[0-9].*$");

                    Matcher matcher1stAction = pattern.matcher(lhs.getOperationRepresentation().getAction().toString());
                    Matcher matcher2ndAction = pattern.matcher(rhs.getOperationRepresentation().getAction().toString());
                    if (matcher1stAction.matches() != matcher2ndAction.matches()) {
                        return matcher1stAction.matches() ? 1 : -1;
                    }

                    return lhs.getOperationRepresentation().getAction().toString().compareTo(rhs.getOperationRepresentation().getAction().toString());
                }

            });

        }
    }

    // Operations that share one name within a category, holding their groups and a weight used to
    // order subcategories.
    public static class Subcategory {

        private String name;

        private double weightSubCategory;

        private ArrayList<Group> groups;

        private Subcategory(String name, double weightSubCategory) {
            this.name = name;
            this.weightSubCategory  = weightSubCategory;
            this.groups = new ArrayList<MaintenanceManifestOperationRepresentation.Group>();
        }

        /**
         * Leaves groups null, so addGroups works only after setGroups has supplied a list.
         */
        public Subcategory() {

        }

        public void addGroups(Collection<Group> groups) {
            this.groups.addAll(groups);
        }

        public List<Group> getGroups() {
            return groups;
        }

        public void setGroups(ArrayList<Group> groups) {
            this.groups = groups;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getWeightSubCategory() {
            return weightSubCategory;
        }

        public void setWeightSubCategory(double weightSubCategory) {
            this.weightSubCategory = weightSubCategory;
        }

        /**
         * Applies the same digit-last rule as the action sort, here to group names. Example: "B",
         * "2A", "" become "", "B", "2A".
         */
        public void sortByGroupName() {
            Collections.sort(this.groups, new Comparator<Group>() {
                @Override
                public int compare(Group lhs, Group rhs) {
                    Pattern pattern = Pattern.compile("[0-9].*$");

                    // Check if string matches the pattern
                    Matcher matcher1stGroup = pattern.matcher(lhs.getName());
                    Matcher matcher2ndGroup = pattern.matcher(rhs.getName());
                    if (matcher1stGroup.matches() != matcher2ndGroup.matches()) {
                        return matcher1stGroup.matches() ? 1 : -1;
                    }

                    return lhs.getName().compareTo(rhs.getName());
                }

            });

        }
    }

    // Top-level node placed in a column: indexColumn chooses the column, columnWeight orders
    // categories within it, and equality compares names only.
    public static class Category {

        private String name;

        private int indexColumn;

        private double columnWeight;

        private ArrayList<Subcategory> subcategories;

        public Category(String name, int indexColumn, double weight) {
            this.name = name;
            this.indexColumn = indexColumn;
            this.columnWeight = weight;
            this.subcategories = new ArrayList<MaintenanceManifestOperationRepresentation.Subcategory>();
        }

        /**
         * Leaves subcategories null, so addSubcategory works only after setSubcategories has
         * supplied a list.
         */
        public Category() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndexColumn() {
            return indexColumn;
        }

        public void setIndexColumn(int indexColumn) {
            this.indexColumn = indexColumn;
        }

        public double getColumnWeight() {
            return columnWeight;
        }

        public void setColumnWeight(double weight) {
            this.columnWeight = weight;
        }

        public void addSubcategory(Collection<Subcategory> subcategories) {
            this.subcategories.addAll(subcategories);
        }

        public List<Subcategory> getSubcategories() {
            return subcategories;
        }

        public void setSubcategories(ArrayList<Subcategory> subcategories) {
            this.subcategories = subcategories;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Category)) {
                return false;
            }

            Category other = (Category) obj;
            return this.name.equals(other.name);
        }


        /**
         * Ascending by subcategory weight through Double.compareTo, which puts NaN after every
         * other value and -0.0 before 0.0.
         */
        public void sortByWeight() {
            Collections.sort(this.subcategories, new Comparator<Subcategory>() {
                @Override
                public int compare(Subcategory lhs, Subcategory rhs) {
                    Double weight_lhs = new Double(lhs.getWeightSubCategory());
                    Double weight_rhs = new Double(rhs.getWeightSubCategory());
                    return weight_lhs.compareTo(weight_rhs);
                }

            });

        }
    }

    // One of the three layout columns; categories keep whatever order addCategory and sortByWeight
    // leave them in.
    public static class Column {

        private ArrayList<Category> categories = new ArrayList<>();

        /**
         * index must lie between 0 and the current size, as List.add requires, otherwise
         * IndexOutOfBoundsException is thrown.
         */
        public void addCategory(Category category, int index) {
            this.categories.add(index, category);
        }

        public List<Category> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<Category> categories) {
            this.categories = categories;
        }


        /**
         * Ascending by category weight; the stable sort keeps ties in their current order.
         */
        public void sortByWeight() {
            Collections.sort(this.categories, new Comparator<Category>() {
                @Override
                public int compare(Category lhs, Category rhs) {
                    Double weight_lhs = new Double(lhs.getColumnWeight());
                    Double weight_rhs = new Double(rhs.getColumnWeight());
                    return weight_lhs.compareTo(weight_rhs);
                }

            });

        }
    }


}
