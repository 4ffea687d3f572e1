/*
 * Builds a scrollable inspection grid for one category. The grid has a fixed question-label column
 * on the left, a header row of history and new-entry columns on top, and a body of input cells
 * with one row per question. onViewCreated reads the category from the arguments, builds and nests
 * layouts, scroll views and tables sized from the screen, then calls mFillTable. mFillTable adds
 * header titles and label rows and, through the fill methods, one body cell per column via
 * addColumnToBodyTable. Cells built from history are disabled, while editable cells push each
 * change into the static answerList through addAnswer, keyed by the cell tag; photo cells run the
 * camera through pictureAction, and onActivityResult uploads the saved file.
 */
package com.welrenix.inspector.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.dialog.DialogUtil;
import com.welrenix.inspector.layout.cHorizontalScroll;
import com.welrenix.inspector.layout.cVerticalScroll;
import com.welrenix.inspector.models.Category;
import com.welrenix.inspector.models.Question;
import com.welrenix.inspector.models.cCustomCheckBox;
import com.welrenix.inspector.models.cCustomEditText;
import com.welrenix.inspector.models.cCustomImage;
import com.welrenix.inspector.models.cCustomSpinner;
import com.welrenix.inspector.models.cInspectionAnswer;
import com.welrenix.inspector.models.cInspectionHistory;
import com.welrenix.inspector.task.PhotoDownloadTask;
import com.welrenix.inspector.task.PhotoUploadTask;
import com.welrenix.inspector.task.cInspectionRevisionDownloadTask;
import com.welrenix.inspector.utils.FileUtil;
import com.welrenix.inspector.utils.cInspectionUtil;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/*
 * This Class is used to fill inspection details into a Table Layout.
 * */
public class InspectorTableFragment extends Fragment implements cHorizontalScroll.ScrollViewListener,
        cVerticalScroll.ScrollViewListener {

    /**
     * Request code for the runtime camera permission; onViewCreated and the photo button handler
     * both request with this value.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Cached permission result, set in onViewCreated and refreshed from the live status by the
     * photo button handler while it is still false.
     */
    private  boolean isCameraPermissionGranted = false;
    private static final String TAG = "PHOTO-INSPECTION";

    int aInspectionCount;

    /**
     * Request code that pictureAction receives and passes to startActivityForResult when a camera
     * app is launched.
     */
    public static final int CAMERA_REQUEST = 102;

    /**
     * Static, so every instance shares the size last measured by getScreenDimension, and every
     * width and height below derives from it. On a 1080x1920 screen, W/5 = 216, W/3 = 360, H/20 =
     * 96 and H - H/20 = 1824 pixels.
     */
    private static int   SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * Grid regions: A is the top-left corner, the spacer (E) sits beside it, the table header (B)
     * holds the column titles, the test table (F) holds question labels and the test data table
     * (D) holds the input cells.
     */
    RelativeLayout relativeLayoutA, relativeLayoutTableHeader, relativeLayoutC, relativeLayoutTestDataTable, relativeLayoutSpacerBetweenHeaderAndRow, relativeLayoutTestTable , relativeLayoutMain;
    /**
     * B scrolls the header and D scrolls the body horizontally; onScrollChanged copies each one's
     * offset to the other, so title i stays above body column i.
     */
    cHorizontalScroll cHorizontalScrollViewB, cHorizontalScrollViewD;
    /**
     * Vertical scrollers kept at a common offset by the vertical onScrollChanged. Scroller D wraps
     * the horizontal body scroller, and scroller F wraps the label table.
     */
    cVerticalScroll scrollViewC, scrollViewD, scrollViewF;
    private boolean isPermissionToWrite = false;

    /**
     * tableLayoutTestData holds one TableRow per question at the question's index;
     * addColumnToBodyTable and the photo handler look rows up by that index through getChildAt.
     */
    TableLayout tableLayoutA, tableLayoutHeader, tableLayoutC, tableLayoutTestData, tableLayoutSpacerBetweenHeaderAndRow, tableLayoutTest;
    /**
     * tableRow is scratch state that several builders overwrite with the row they are creating.
     * tableRowB is the single header row that addColumnsToTableHeader appends title cells to, so
     * initializeRowForTableB must run before any title is added.
     */
    TableRow tableRow, tableRowB;
    /**
     * Category taken from the arguments; fillTableWithColumnQuantity reads its column info
     * directly, so it has to be the same category that mFillTable is given.
     */
    Category aCategory;
    ArrayList<Question> lListQuestion;
    /**
     * Absolute path of the photo the camera app is writing. pictureAction sets it,
     * onSaveInstanceState and onCreate carry it across recreation, and onActivityResult uploads
     * it.
     */
    private String mCurPictureFileName = null;
    /**
     * Number of questions in the category, which is how many body and label rows mFillTable
     * builds.
     */
    int aQuestionNbr = 0;
    /**
     * tableRowCountF is the insertion index for the next label row; onViewCreated resets both
     * counters so a rebuilt view starts again at row 0.
     */
    int tableRowCountC=0;
    int tableRowCountF=0;
    /**
     * Static, so answers from every instance of this fragment collect in one list; addAnswer
     * replaces any entry whose id equals the new one, and the id is the cell tag.
     */
    public  static ArrayList<cInspectionAnswer> answerList = new ArrayList<>();
    /**
     * Stores the category under the "category" key, which onViewCreated reads back. Fragment
     * arguments are restored by the framework when the fragment is recreated, so the table can
     * always be rebuilt from them.
     */
    public static InspectorTableFragment newInstance(Parcelable category)
    {
        InspectorTableFragment inspectorTableFragment = new InspectorTableFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category",category );
        inspectorTableFragment.setArguments(bundle);
        return inspectorTableFragment;
    }

    /**
     * Setup order matters here. Layouts and scrollers must exist before tables are attached, the
     * header row B must exist before mFillTable adds titles, and the row counters must be zero so
     * label rows are inserted from the top.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The stored orientation flag sets header cell height in addColumnsToTableHeader and is
        // compared in onConfigurationChanged; an undefined orientation leaves the previous value.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cSharedPrefsUtil.setIsPortraitScreenInspection(true, getContext());
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cSharedPrefsUtil.setIsPortraitScreenInspection(false, getContext());
        }
        tableRowCountC=0;
        tableRowCountF=0;
        super.onViewCreated(view, savedInstanceState);

        // mFillTable runs whatever happens here and dereferences the category, so a non-null
        // category argument is required.
        if(getArguments() != null) {
            aCategory = getArguments().getParcelable("category");
            // The count comes from the question list itself, so every index 0..count-1 used by
            // mFillTable's loop is valid.
            if(aCategory!=null) {
                aQuestionNbr = aCategory.getaQuestions().size();
            }
        }

        // When the permission is missing, it is requested only if no rationale is due. The flag is
        // then re-read at once, and it stays false until the user answers the system dialog, so
        // the photo button checks again on each tap.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted - request the permission
            String[] permissions = new String[]{Manifest.permission.CAMERA};

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, RC_HANDLE_CAMERA_PERM);
            }
            isCameraPermissionGranted = isCameraPermissionGranted();
        }else {
            isCameraPermissionGranted = true;
        }
        // locate the main relative layout
        relativeLayoutMain = (RelativeLayout) view.findViewById(R.id.relativeLayoutMain);
        // gets the screen dimension
        getScreenDimension();
        // initializes layout
        initializeRelativeLayout();
        // initializes horizontal and vertical scrollers
        initializeScrollers();
        // initializes corresponding table layout for scrollers
        initializeTableLayout();
        // horizontal scroller listener
        cHorizontalScrollViewB.setScrollViewListener(this);
        // Each scroller reports to this fragment, which mirrors the new offset to its partner
        // views in the two onScrollChanged overloads.
        cHorizontalScrollViewD.setScrollViewListener(this);
        // vertical scroller listener
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        scrollViewF.setScrollViewListener(this);

        // adds top left fixed row to the table layout
        addRowToTableA();
        // adds spacer fixed row to the table layout
        addRowToTableE();
        // initializes row for table B
        initializeRowForTableB();

        // Header titles, label rows and body cells are all appended from here, after the fixed
        // corner and spacer rows and the empty header row already exist.
        mFillTable(aCategory, aQuestionNbr);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the container whose relativeLayoutMain receives every region built in
        // onViewCreated; attachToRoot is false because the fragment manager attaches the returned
        // view.
        return inflater.inflate(R.layout.table_fragment, container, false);
    }

    // checks whether the camera permission is granted
    private boolean isCameraPermissionGranted() {
        // gets the permission status
        int rc = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        // returns true is permission granted, else false
        return (rc == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Applies the dimension of current android device screen.
     */
    private void getScreenDimension() {

        // creates an instance of the window manager
        WindowManager window_manager = (WindowManager) ((getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)));

        // gets the pixel perfect width and height of the screen
        Display display_ = window_manager.getDefaultDisplay();
        // getSize fills the point with the display size in pixels for the current orientation, so
        // width and height swap when the device is rotated.
        Point screenSize = new Point();
        display_.getSize(screenSize);

        // applies the screen dimension values
        SCREEN_WIDTH = screenSize.x;
        SCREEN_HEIGHT = screenSize.y;
    }

    /**
     * Dynamically fill out the table layout depending upon the number of inspection question.
     *
     * @param category: Category holding the questions and their history.
     * @param question: Number of questions.
     */
    public void mFillTable(Category category, int question) {

        // Pair of history date and quantity used to build distinct, ordered header titles. equals
        // and hashCode cover both fields, so the HashSet below drops only pairs that match in
        // both.
        class cStructDate implements Comparable {
            Long aDate;
            Double aQuantity;

            /**
             * Objects.equals makes two null dates, or two null quantities, count as equal.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (obj == null || getClass() != obj.getClass()) return false;
                cStructDate aStructDate_ = (cStructDate) obj;
                return Objects.equals(aDate, aStructDate_.aDate) &&
                        Objects.equals(aQuantity, aStructDate_.aQuantity);
            }

            @Override
            public int hashCode() {
                // Hash matches equals by using the same two fields, as HashSet needs.
                return Objects.hash(aDate, aQuantity);
            }

            /**
             * Orders by date, then by quantity when this pair has one; when this quantity is null
             * only dates are compared. Example: (100, 2.0) against (100, 1.5) ties on date, then
             * 2.0 > 1.5 gives a positive result.
             */
            @Override
            public int compareTo(Object obj) {
                if(obj instanceof cStructDate) {
                    if ( aQuantity == null ) {
                        return this.aDate.compareTo(((cStructDate) obj).aDate);
                    } else {
                        int aDateCompare_ = this.aDate.compareTo(((cStructDate) obj).aDate);
                        if ( 0 == aDateCompare_ ) {
                            return this.aQuantity.compareTo(((cStructDate) obj).aQuantity);
                        }
                        return aDateCompare_;
                    }
                }
                // Anything other than a cStructDate compares as equal; the sort below only ever
                // sees cStructDate values.
                return 0;
            }

        }

        // With column info, there is one title per distinct (date, quantity) pair. For example,
        // pairs (t1, 2.0), (t1, 1.0), (t1, 2.0) yield titles for (t1, 1.0) and then (t1, 2.0).
        // getaColumnInfo() must be non-null here, since isEmpty is called before the null check
        // further down.
        if ( ! category.getaColumnInfo().isEmpty() ) {
            List<cInspectionHistory.QuestionHistory> aQuestionHistoryList_ = category.getQuestionHistories();
            Set<cStructDate> aStructDateList_ = new HashSet<cStructDate>();

            // Each history entry contributes one pair, and the set keeps one copy of repeated
            // pairs.
            final Iterator<cInspectionHistory.QuestionHistory> iterator =  aQuestionHistoryList_.iterator();
            while ( iterator.hasNext()) {
                cInspectionHistory.QuestionHistory aQuestionHistory = iterator.next();
                cStructDate aStructDate_ = new cStructDate();
                aStructDate_.aDate = aQuestionHistory.getaDate();
                aStructDate_.aQuantity = aQuestionHistory.getQuantity();
                aStructDateList_.add(aStructDate_);
            }
            // Copied into a list because a HashSet has no order; sorting then gives ascending
            // date, then ascending quantity.
            List<cStructDate> aStructDateList = new ArrayList<cStructDate>(aStructDateList_);
            Collections.sort(aStructDateList);
            // The default-locale DecimalFormat decides separators and digits; for example, 2.5
            // prints as "2.5" in an English locale and 10.0 prints as "10".
            NumberFormat numberFormat = DecimalFormat.getInstance();
            for ( cStructDate aStructDate: aStructDateList ) {
                // A title reads quantity, a space, then the formatted date in parentheses; for
                // example, 2.5 gives "2.5 (" plus the date text plus ")".
                this.addColumnsToTableHeader(numberFormat.format(aStructDate.aQuantity) + " (" + cInspectionUtil.mGetFormattedDateAndTime(aStructDate.aDate) + ")", 0);

            }

        } else {
            // Without column info, there is one title per distinct history date in ascending
            // order, so several questions answered at the same moment share one title.
            List<cInspectionHistory.QuestionHistory> aQuestionHistoryList_ = category.getQuestionHistories();
            Set<Long> aLongList = new HashSet<Long>();
            for ( cInspectionHistory.QuestionHistory aQuestionHistory_: aQuestionHistoryList_ ) {
                aLongList.add(aQuestionHistory_.getaDate());
            }
            List<Long> myList = new ArrayList<Long>(aLongList);
            Collections.sort(myList);
            for ( Long aLong: myList ) {
                // Date text comes from cInspectionUtil's formatter, and every title gets record
                // number 0.
                this.addColumnsToTableHeader(cInspectionUtil.mGetFormattedDateAndTime(aLong), 0);

            }
        }

        // adds table layout columns in the table header
        if(category.getaColumnInfo()!= null && category.getaColumnInfo().size()>0) {
            for (int i=0;i<category.getaColumnInfo().size();i++) {
                addColumnsToTableHeader("Quantity : "+DecimalFormat.getInstance().format(category.getaColumnInfo().get(i).quantity),0);
            }
            cSharedPrefsUtil.setColumnDate(cInspectionUtil.getCurrentTimeStamp(),getContext());
        }else {
            addColumnsToTableHeader("Date", 0);
            cSharedPrefsUtil.setColumnDate("Date",getContext());
        }

        // cSorting defers to QuestionHistory's own compareTo, and Collections.sort reorders the
        // returned list in place. This order fixes the order of the body's history columns,
        // because aKeyList_ keeps keys by first appearance.
        final List<cInspectionHistory.QuestionHistory> aQuestionHistoryList_ = category.getQuestionHistories();
        Collections.sort(aQuestionHistoryList_, new cSorting());

        // Holds each composite column key once, in sorted order of first appearance; it becomes
        // the left-to-right order of history cells in every row.
        List<String> aKeyList_ = new ArrayList<String>();

        for ( cInspectionHistory.QuestionHistory aQuestionHistory_: aQuestionHistoryList_ ) {
            String aKey_ = aQuestionHistory_.mGetCompositeColumnKey();
            if ( ! aKeyList_.contains(aKey_)) {
                aKeyList_.add(aKey_);
            }
        }
        // Groups history entries by the same key, each list keeping the sorted order, so a column
        // can find the entry for a given question. Body history columns follow these keys, while
        // titles follow distinct dates or pairs, so titles and cells line up only when each key
        // matches one title in the same order.
        Map<String, List<cInspectionHistory.QuestionHistory>> aQuestionHistoryMap_ = new HashMap<String, List<cInspectionHistory.QuestionHistory>>();
        for ( cInspectionHistory.QuestionHistory aQuestionHistory_: aQuestionHistoryList_ ) {
            String aKey_ = aQuestionHistory_.mGetCompositeColumnKey();
            List<cInspectionHistory.QuestionHistory> aQuestionHistoryList = aQuestionHistoryMap_.get(aKey_);
            if ( null == aQuestionHistoryList ) {
                aQuestionHistoryList = new ArrayList<cInspectionHistory.QuestionHistory>();
                aQuestionHistoryMap_.put(aKey_, aQuestionHistoryList);
            }
            aQuestionHistoryList.add(aQuestionHistory_);
        }
        // For each question, body row k is created first because the fill methods fetch it by
        // index k through getChildAt.
        for (int k = 0; k < question; k++)
        {
            // adds a row to the table layout
            initializeRowForTableD(k);
            // gets question from the question list
            Question questionObj = category.getaQuestions().get(k);
            // Category key and label are copied onto the question so every cell, and every answer
            // recorded from it, carries them.
            questionObj.setCategoryKey(category.getaCategoryKey());
            questionObj.setCategoryLabel(category.getaCategoryLabel());
            questionObj.setaQuestionDefaultValue(category.getaQuestions().get(k).getaQuestionDefaultValue());

            // adds question label to the question table
            addRowToQuestionColumnTable(questionObj.aQuestionLabel.trim().isEmpty() ? questionObj.aQuestionKey : questionObj.aQuestionLabel);
            // An empty column-info list selects a fixed total column count from getColumnNumber;
            // otherwise each column-info entry adds one editable column.
            if (category.getaColumnInfo().isEmpty()) {
                fillColumnTable(questionObj, aQuestionHistoryMap_, aKeyList_, k, category.getColumnNumber());
            } else {
                fillTableWithColumnQuantity(questionObj, aQuestionHistoryMap_, aKeyList_, k);
            }
        }
    }

    /**
     * Writes the read-only history cells, then one editable cell per column-info entry after them.
     * Example: 2 history keys and entries with quantities 1.0 and 2.5 give read-only cells 0 and
     * 1, then editable cells 2 and 3 tagged with quantities "1.0" and "2.5". The answer is cleared
     * so new cells start from the default; the date is not reset, so it is whatever the history
     * pass left on the question.
     */
    public void fillTableWithColumnQuantity(Question questionObj, final Map<String, List<cInspectionHistory.QuestionHistory>> aQuestionHistoryMap_, final List<String> aKeyList_, int k ) {


        int aColumnCount = fillTableWithHistoryData(questionObj, aQuestionHistoryMap_, aKeyList_, k);
        for(int i=0; i < this.aCategory.getaColumnInfo().size(); i++) {
            // The column key comes from the entry's identifier, and the quantity string becomes
            // part of the cell tag, so each new column gets its own answer id.
            questionObj.setColumnKey(this.aCategory.getaColumnInfo().get(i).getIdentifierColumn());
            questionObj.setQuantity(""+this.aCategory.getaColumnInfo().get(i).getQuantity());
            questionObj.setReadOnly(false);
            questionObj.setAnswer(null);
            addColumnToBodyTable(k, aColumnCount + i, questionObj.aQuestionDefaultValue, questionObj);
        }
    }
    /**
     * Fills the history cells, then pads the row to getColumnNumber columns with editable cells.
     * Example: a column number of 5 with 3 history keys gives 2 editable cells at positions 3 and
     * 4. With 5 or more keys, aColumnNo is 0 or negative and no editable cell is added. The map
     * size equals the number of distinct keys, which is also the count returned by
     * fillTableWithHistoryData.
     */
    public void fillColumnTable(Question questionObj, final Map<String, List<cInspectionHistory.QuestionHistory>> aQuestionHistoryMap_, final List<String> aKeyList_, int k, int no_of_column) {

        // Add question column data
        int aColumnCount = 0;
        int aColumnNo = no_of_column - aQuestionHistoryMap_.size();
        aColumnCount = fillTableWithHistoryData(questionObj, aQuestionHistoryMap_, aKeyList_, k);
        for ( int i = 0; i < aColumnNo; ++i) {
            // Quantity and column key are left as the history pass set them, so every editable
            // cell in this row builds the same tag and addAnswer treats their answers as one
            // entry.
            questionObj.setReadOnly(false);
            questionObj.setAnswer(null);
            addColumnToBodyTable(k, aColumnCount + i, questionObj.aQuestionDefaultValue, questionObj);
        }
    }

    /**
     * Adds one read-only cell per key in aKeyList_, in that order, and returns aKeyList_.size()
     * because the counter rises once per key; callers place editable cells after this count. For
     * each key, the first entry whose question key equals this question's key supplies answer,
     * date and quantity.
     */
    public int fillTableWithHistoryData(Question questionObj, final Map<String, List<cInspectionHistory.QuestionHistory>> aQuestionHistoryMap_, final List<String> aKeyList_, int k ) {

        int aColumnCount = 0;
        // Add question column data
        for ( String aKey_: aKeyList_) {
            List<cInspectionHistory.QuestionHistory> aQuestionHistory_ = aQuestionHistoryMap_.get(aKey_);
            if ( null != aQuestionHistory_ && !aQuestionHistory_.isEmpty() ) {
                Iterator<cInspectionHistory.QuestionHistory> i = aQuestionHistory_.iterator();
                cInspectionHistory.QuestionHistory aQuestionHistory__ = null;
                while (i.hasNext()) {
                    cInspectionHistory.QuestionHistory aQ_ = i.next();
                    if ( aQ_.getQuestionKey().equals(questionObj.getaQuestionKey())) {
                        aQuestionHistory__ = aQ_;
                        break;
                    }
                }
                // No entry for this question in this column: a cell is still added with the
                // question's current answer or default, so column positions stay aligned across
                // rows.
                if (null == aQuestionHistory__) {
                    questionObj.setReadOnly(true);
                    addColumnToBodyTable(k, aColumnCount, questionObj.aQuestionDefaultValue, questionObj);
                } else {
                    // Answer, date and quantity come from the matched entry. The answer is cleared
                    // right after so the next column does not show it, while date and quantity
                    // stay until something overwrites them.
                    questionObj.setAnswer(aQuestionHistory__.getAnswer());
                    questionObj.setDate(aQuestionHistory__.getDate());
                    questionObj.setQuantity(""+aQuestionHistory__.getQuantity());
                    questionObj.setReadOnly(true);
                    addColumnToBodyTable(k, aColumnCount, questionObj.aQuestionDefaultValue, questionObj);
                    questionObj.setAnswer(null);
                }
            } else {
                questionObj.setReadOnly(true);
                addColumnToBodyTable(k, aColumnCount, questionObj.aQuestionDefaultValue, questionObj);
            }
            ++aColumnCount;
        }
        return aColumnCount;

    }

    /**
     * Initializes relative layout.
     */
    private void initializeRelativeLayout() {

        ///////////////////////////////////////////////////////////
        // initializes relative layout for the core components
        ///////////////////////////////////////////////////////////

        // initializes relative layout with id and padding
        relativeLayoutA = new RelativeLayout(getActivity().getApplicationContext());
        // Ids are set before any layout rule is built, because the RIGHT_OF and BELOW rules below
        // refer to views by these ids.
        relativeLayoutA.setId(R.id.relativeLayoutA);
        relativeLayoutA.setPadding(0, 0, 0, 0);

        // initializes relative layout with id and padding
        relativeLayoutTableHeader = new RelativeLayout(getActivity().getApplicationContext());
        relativeLayoutTableHeader.setId(R.id.relativeLayoutB);
        relativeLayoutTableHeader.setPadding(0, 0, 0, 0);

        // initializes relative layout with id and padding
        relativeLayoutTestDataTable = new RelativeLayout(getActivity().getApplicationContext());
        relativeLayoutTestDataTable.setId(R.id.relativeLayoutD);
        relativeLayoutTestDataTable.setPadding(0, 0, 0, 0);

        // initializes relative layout with id and padding
        relativeLayoutSpacerBetweenHeaderAndRow = new RelativeLayout(getActivity().getApplicationContext());
        relativeLayoutSpacerBetweenHeaderAndRow.setId(R.id.relativeLayoutE);
        relativeLayoutSpacerBetweenHeaderAndRow.setPadding(0, 0, 0, 0);

        // initializes relative layout with id and padding
        relativeLayoutTestTable = new RelativeLayout(getActivity().getApplicationContext());
        relativeLayoutTestTable.setId(R.id.relativeLayoutF);
        relativeLayoutTestTable.setPadding(0, 0, 0, 0);

        // a.) top left corner point
        RelativeLayout.LayoutParams relativeTempParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 5, SCREEN_HEIGHT / 20);
        // The corner takes W/5 by H/20, for example 216x96 on a 1080x1920 screen; the header and
        // spacer use the same H/20 height, so the first row lines up.
        relativeLayoutA.setLayoutParams(relativeTempParams);
        // adds spec to main relative layout
        relativeLayoutMain.addView(relativeLayoutA);

        // spacer to the right of relative layout A
        // => relationship with layout_toRightOf
        RelativeLayout.LayoutParams relativeTopTempParams = new RelativeLayout.LayoutParams(500, SCREEN_HEIGHT / 20);
        // The spacer is a fixed 500 pixels wide, the same width as one header or body cell.
        relativeTopTempParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutSpacerBetweenHeaderAndRow.setLayoutParams(relativeTopTempParams);
        relativeLayoutMain.addView(relativeLayoutSpacerBetweenHeaderAndRow);

        // table header to the right of layout F
        // => relationship with layout_toRightOf
        RelativeLayout.LayoutParams relativeLeftTempParams = new RelativeLayout.LayoutParams(5000, SCREEN_HEIGHT / 20);
        // The header container sits right of the label table F and is 5000 pixels wide. The header
        // scroller inside it is W - W/5 wide, and the titles scroll within that scroller.
        relativeLeftTempParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutF);
        relativeLayoutTableHeader.setLayoutParams(relativeLeftTempParams);
        relativeLayoutMain.addView(relativeLayoutTableHeader);

        // question table positioned under relative layout E
        // => relationship with layout_below, layout_toRightOf
        RelativeLayout.LayoutParams relativeCenterTempParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 3, SCREEN_HEIGHT - SCREEN_HEIGHT / 20);
        // The label table F sits under the spacer and takes W/3 by H - H/20, for example 360x1824
        // on a 1080x1920 screen.
        relativeCenterTempParams.addRule(RelativeLayout.BELOW, R.id.relativeLayoutE);
        relativeCenterTempParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutTestTable.setLayoutParams(relativeCenterTempParams);
        relativeLayoutMain.addView(relativeLayoutTestTable);

        // center table positioned under relative layout B
        // => relationship with layout_below, layout_toRightOf
        RelativeLayout.LayoutParams relativeCenterTableTempParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / 5), SCREEN_HEIGHT - SCREEN_HEIGHT / 20);
        // The body sits under the header and right of F, so header titles and body columns start
        // at the same x offset and scroll in step.
        relativeCenterTableTempParams.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeCenterTableTempParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutF);
        relativeLayoutTestDataTable.setLayoutParams(relativeCenterTableTempParams);
        relativeLayoutMain.addView(relativeLayoutTestDataTable);
    }

    /**
     * Initializes scrollers.
     */
    private void initializeScrollers() {

        ///////////////////////////////////////////////////////////
        // initializes the cHorizontalScrollView and scrollview type fields
        ///////////////////////////////////////////////////////////

        // initializes scroll view with padding
        cHorizontalScrollViewB = new cHorizontalScroll(getActivity().getApplicationContext());
        // Each scroller starts with zero padding, so offsets copied between them map to the same
        // content position.
        cHorizontalScrollViewB.setPadding(0, 0, 0, 0);

        cHorizontalScrollViewD = new cHorizontalScroll(getActivity().getApplicationContext());
        cHorizontalScrollViewD.setPadding(0, 0, 0, 0);

        // initializes scroll view with padding
        scrollViewC = new cVerticalScroll(getActivity().getApplicationContext());
        scrollViewC.setPadding(0, 0, 0, 0);

        // initializes scroll view with padding
        scrollViewD = new cVerticalScroll(getActivity().getApplicationContext());
        scrollViewD.setPadding(0, 0, 0, 0);

        // initializes scroll view with padding
        scrollViewF = new cVerticalScroll(getActivity().getApplicationContext());
        scrollViewF.setPadding(0, 0, 0, 0);

        // applies dimension to horizontal scroller B
        cHorizontalScrollViewB.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / 5), SCREEN_HEIGHT / 20));

        // applies dimension to vertical scroller C
        scrollViewC.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH / 5, SCREEN_HEIGHT - SCREEN_HEIGHT / 20));

        // applies dimension to vertical scroller D
        scrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / 5), SCREEN_HEIGHT - SCREEN_HEIGHT / 20));

        // applies dimension to vertical scroller F
        scrollViewF.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH / 3, SCREEN_HEIGHT - SCREEN_HEIGHT / 20));

        // applies dimension to horizontal scroller D
        cHorizontalScrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / 3), SCREEN_HEIGHT - SCREEN_HEIGHT / 20));
        // adds table header view to respective horizontal scrollers
        relativeLayoutTableHeader.addView(cHorizontalScrollViewB);
        // Nesting order: vertical scroller D holds horizontal scroller D, which holds the body
        // table, so the body scrolls both ways. Scroller F holds the label table and scrolls only
        // vertically.
        scrollViewD.addView(cHorizontalScrollViewD);
        relativeLayoutTestDataTable.addView(scrollViewD);
        relativeLayoutTestTable.addView(scrollViewF);
    }

    /**
     * Initializes corresponding table layout components.
     */
    private void initializeTableLayout() {

        ///////////////////////////////////////////////////////////
        // initializes table layour for the core components
        ///////////////////////////////////////////////////////////

        // initializes table A with padding
        tableLayoutA = new TableLayout(getActivity().getApplicationContext());
        tableLayoutA.setPadding(0, 0, 0, 0);

        // initializes table header with padding and table id as Table -B
        tableLayoutHeader = new TableLayout(getActivity().getApplicationContext());
        tableLayoutHeader.setPadding(0, 0, 0, 0);
        // The header table gets its own id, set apart from the region ids used by the layout
        // rules.
        tableLayoutHeader.setId(R.id.tableLayoutB);

        // initializes table C with padding
        tableLayoutC = new TableLayout(getActivity().getApplicationContext());
        tableLayoutC.setPadding(0, 0, 0, 0);

        // initializes table layout with padding as 0
        tableLayoutTestData = new TableLayout(getActivity().getApplicationContext());
        tableLayoutTestData.setPadding(0, 0, 0, 0);


        // initializes table layout with padding as 0
        tableLayoutSpacerBetweenHeaderAndRow = new TableLayout(getActivity().getApplicationContext());
        tableLayoutSpacerBetweenHeaderAndRow.setPadding(0, 0, 0, 0);

        // initializes table layout with padding as 0
        tableLayoutTest = new TableLayout(getActivity().getApplicationContext());
        tableLayoutTest.setPadding(0, 0, 0, 0);

        // applies parameters
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(SCREEN_WIDTH / 5, SCREEN_HEIGHT / 20);
        tableLayoutA.setLayoutParams(tableParams);
        // The corner, header and spacer tables share the primary color, so the top band reads as
        // one strip.
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // adds corresponding view to table layout
        relativeLayoutA.addView(tableLayoutA);

        // applies parameters
        TableLayout.LayoutParams tableParamsB = new TableLayout.LayoutParams(1000, SCREEN_HEIGHT / 20);
        tableLayoutHeader.setLayoutParams(tableParamsB);
        tableLayoutHeader.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // The header table sits inside scroller B, so titles wider than the screen scroll
        // horizontally.
        cHorizontalScrollViewB.addView(tableLayoutHeader);

        // applies parameters
        TableLayout.LayoutParams tableParamsD = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        // The body table fills its scroller; its rows of 500x120 cells set how far the body can
        // scroll.
        tableLayoutTestData.setLayoutParams(tableParamsD);

        // adds corresponding view to table layout
        cHorizontalScrollViewD.addView(tableLayoutTestData);

        // applies parameters
        TableLayout.LayoutParams tableParamsE = new TableLayout.LayoutParams(1000, SCREEN_HEIGHT / 20);
        tableLayoutSpacerBetweenHeaderAndRow.setLayoutParams(tableParamsE);
        tableLayoutSpacerBetweenHeaderAndRow.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // adds corresponding view to table layout
        relativeLayoutSpacerBetweenHeaderAndRow.addView(tableLayoutSpacerBetweenHeaderAndRow);

        // applies parameters
        TableLayout.LayoutParams tableParamsF = new TableLayout.LayoutParams(SCREEN_WIDTH / 3, SCREEN_HEIGHT - SCREEN_HEIGHT / 20);
        tableLayoutTest.setLayoutParams(tableParamsF);
        // The label column gets a light blue background to set it apart from the body.
        tableLayoutTest.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));

        // adds corresponding view to table layout
        scrollViewF.addView(tableLayoutTest);
    }


    /**
     * Responsible for synchronizing the horizontal scrolling views - B and D.
     */
    @Override
    public void onScrollChanged(cHorizontalScroll cHorizontalScrollViewV, int x, int y, int oldx, int oldy) {

        // executes for view B
        if (cHorizontalScrollViewV == cHorizontalScrollViewB)
            cHorizontalScrollViewD.scrollTo(x, y);
            // executes for view D
        else if (cHorizontalScrollViewV == cHorizontalScrollViewD)
            cHorizontalScrollViewB.scrollTo(x, y);
    }

    /**
     * Responsible for synchronizing the vertical scrolling views - C, D and F.
     */
    @Override
    public void onScrollChanged(cVerticalScroll cVerticalScrollViewV, int x, int y, int oldx, int oldy) {

        // executes for view C
        if (cVerticalScrollViewV == scrollViewC) {
            // scrollTo on a partner fires that partner's listener, which calls back with the same
            // offset. View.scrollTo does nothing when the position is unchanged, so the mirroring
            // stops after one round.
            scrollViewD.scrollTo(x, y);
            scrollViewF.scrollTo(x, y);
        }
        // executes for view D
        if (cVerticalScrollViewV == scrollViewD) {
            // Each source is checked on its own, so any of the three vertical scrollers can lead
            // and the other two follow.
            scrollViewC.scrollTo(x, y);
            scrollViewF.scrollTo(x, y);
        }
        // executes for view F
        if (cVerticalScrollViewV == scrollViewF) {
            // Label rows and body cells are both 120 pixels high, so sharing the y offset keeps
            // each question label beside its row of cells.
            scrollViewC.scrollTo(x, y);
            scrollViewD.scrollTo(x, y);
        }
    }

    /**
     * Initializes top-most cell: AO.
     */
    private void addRowToTableA() {
        // initializes dynamic table row with table view A as parent
        tableRow = new TableRow(getActivity().getApplicationContext());

        // applies layout parameters
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(SCREEN_WIDTH / 5, SCREEN_HEIGHT / 20);
        // A single blank cell gives the corner row its W/5 by H/20 size.
        tableRow.setLayoutParams(rowParams);

        // initializes corresponding cell and its properties
        TextView textView = new TextView(getActivity().getApplicationContext());
        textView.setText(" ");
        // Centers the blank cell inside the corner.
        tableRow.setGravity(Gravity.CENTER);
        textView.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        // adds text view to table row
        tableRow.addView(textView);

        // adds table row to table view
        tableLayoutA.addView(tableRow);
    }

    /**
     * Initializes top bar fields.
     */
    private void initializeRowForTableB() {

        // initializes table row with padding as 0 and parent table as B
        tableRowB = new TableRow(getActivity().getApplicationContext());
        // One row only; addColumnsToTableHeader adds one cell per column to it, so all titles sit
        // side by side.
        tableRowB.setPadding(0, 0, 0, 0);

        // aligns view center
        tableRowB.setGravity(Gravity.CENTER);

        // adds corresponding view to table layout header
        tableLayoutHeader.addView(tableRowB);
    }

    /**
     * Fills the spacer with one blank 500x120 cell in white text, the width of one column.
     */
    private void addRowToTableE() {
        // initializes dynamic table row with the spacer table as parent
        tableRow = new TableRow(getActivity().getApplicationContext());

        // applies layout parameters
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(500, 120);
        tableRow.setLayoutParams(rowParams);

        // initializes corresponding cell and its properties
        TextView textView = new TextView(getActivity().getApplicationContext());
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(" ");
        tableRow.setGravity(Gravity.CENTER);
        textView.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        // adds text view to table row
        tableRow.addView(textView);

        // row to table layout
        tableLayoutSpacerBetweenHeaderAndRow.addView(tableRow);
    }

    /**
     * Adds multiple headers to table header per record.
     *
     * @param header: Timestamp.
     * @param recNo:  Column count.
     */
    private synchronized void addColumnsToTableHeader(String header, int recNo) {

        // defines dynamic table row as record width
        tableRow = new TableRow(getActivity().getApplicationContext());
        TableRow.LayoutParams rowParams;
        // Header height follows the stored orientation flag: 120 pixels in portrait, matching body
        // cells, or H/20 in landscape, for example 54 when the screen height is 1080. The width is
        // always 500, matching body cells, so title i sits above body column i.
        if (cSharedPrefsUtil.getsetIsPortraitScreenInspection(getContext())) {
            rowParams = new TableRow.LayoutParams(500, 120);
        } else {
            rowParams = new TableRow.LayoutParams(500, SCREEN_HEIGHT / 20);
        }

        // adding params and padding to row
        tableRow.setPadding(3, 3, 3, 4);
        // Each title cell gets the shared cell background drawable, the same one body cells use.
        tableRow.setBackground(getResources().getDrawable(R.drawable.cell_bacground));

        tableRow.setLayoutParams(rowParams);

        // initializes the cells and its properties
        TextView textViewHeader = new TextView(getActivity().getApplicationContext());
        textViewHeader.setTextColor(getResources().getColor(R.color.btn_login_bg));
        textViewHeader.setText(header);

        tableRow.setGravity(Gravity.CENTER);
        textViewHeader.setTextSize(18);

        // row added to text cell view
        tableRow.addView(textViewHeader);

        // adds table row to table layout
        tableRow.setTag(recNo);
        // Each title cell is tagged with recNo, and mFillTable always passes 0.
        tableRowB.addView(tableRow);
    }

    /**
     * Adds a question label row to the question table (F).
     *
     * @param rowNo: Label to be shown in the row.
     */
    private synchronized void addRowToQuestionColumnTable(String rowNo) {

        // defines corresponding table row for cell c
        TableRow tableRowC = new TableRow(getActivity().getApplicationContext());

        // applies layout parameters
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(SCREEN_WIDTH / 3, 120);
        // The inner row is W/3 wide and 120 high, the same height as body cells, so label row k
        // lines up with body row k. The label text may wrap over several lines because single-line
        // mode is off.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        // adding params and padding to row
        tableRowC.setPadding(0, 0, 0, 0);
        tableRowC.setBackground(getResources().getDrawable(R.drawable.cell_bacground));

        tableRowC.setLayoutParams(tableRowParams);

        TextView idCell = new TextView(getActivity().getApplicationContext());
        idCell.setText(rowNo);

        idCell.setLayoutParams(rowParams);
        idCell.setTextSize(15);
        idCell.setSingleLine(false);
        // adds text view to table row
        tableRowC.addView(idCell);

        // defines corresponding table row for question labels
        TableRow tableRow = new TableRow(getActivity().getApplicationContext());
        TableRow.LayoutParams outerRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        // adding params and padding to row
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setLayoutParams(outerRowParams);

        // row to table layout
        tableRow.addView(tableRowC);
        // Inserts at tableRowCountF and then advances it, so with the counter reset to 0 in
        // onViewCreated the labels appear in question order.
        tableLayoutTest.addView(tableRow,tableRowCountF);
        tableRowCountF++;
    }

    /**
     * Initializes rows for table D.
     *
     * @param rowNo: Index of the row.
     */
    private synchronized void initializeRowForTableD(int rowNo) {

        // defines table row
        TableRow tableRowD = new TableRow(getActivity().getApplicationContext());

        // applies layout parameters
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT / 20);
        tableRowD.setPadding(0, 0, 0, 0);
        // addView at index rowNo needs rowNo to be no greater than the current row count, so rows
        // must be created in increasing order from 0, as mFillTable does.
        tableRowD.setLayoutParams(rowParams);

        // adds table row inside table layout D
        tableLayoutTestData.addView(tableRowD, rowNo);
    }

    /**
     * Adds a column cell to a row of table layout D.
     *
     * @param rowNo:       Row index in table D.
     * @param columnNo:    Column index in the row.
     * @param value:       Default value of the question.
     * @param questionObj: Question to render in the cell.
     */
    private synchronized void addColumnToBodyTable(final int rowNo, final int columnNo, String value, final Question questionObj) {

        // Row rowNo must already exist from initializeRowForTableD. The new cell is appended to
        // it, so its position equals the number of cells added before it, which is what callers
        // pass as columnNo.
        TableRow tableRowD = (TableRow) tableLayoutTestData.getChildAt(rowNo);
        tableRow = new TableRow(getActivity().getApplicationContext());

        // applies layout parameters
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(500, 120);

        // adding params and padding to row
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setBackground(getResources().getDrawable(R.drawable.cell_bacground));

        tableRow.setLayoutParams(rowParams);

        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ((TableRow) tableLayoutTestData.getChildAt(rowNo)).indexOfChild(v);
            }
        });
        // The question's input type picks the widget. Each branch builds a tag from category key,
        // question key and quantity, copies the question metadata onto the widget, and installs a
        // listener that turns edits into a cInspectionAnswer for addAnswer.
        switch (questionObj.aType) {
            // creates spinner
            case DROPLIST:
                cCustomSpinner aCustomSpinner = new cCustomSpinner(getActivity().getApplicationContext());
                final ArrayAdapter<String> aAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, questionObj.aDropListValues);
                aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Builds the tag's quantity suffix: null or empty adds nothing, otherwise "_" plus
                // the quantity with dots replaced by X. For example, "2.5" becomes "_2X5", and
                // category "C1" with question "Q2" is tagged "C1Q2_2X5".
                String aQuantity_ = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity_ = aQuantity_.replace(".","X");
                aQuantity_ = aQuantity_.isEmpty()?"":"_" + aQuantity_;

                aCustomSpinner.setAdapter(aAdapter);
                aCustomSpinner.setTag(questionObj.getCategoryKey() + questionObj.getaQuestionKey() + aQuantity_);
                aCustomSpinner.setCategoryKey(questionObj.getCategoryKey());
                aCustomSpinner.setCategoryLabel(questionObj.getCategoryLabel());
                aCustomSpinner.setQuestionLabel(questionObj.getaQuestionLabel());
                aCustomSpinner.setDate(questionObj.getDate());
                aCustomSpinner.setQuestionKey(questionObj.getaQuestionKey());
                aCustomSpinner.setInitialAnswer(questionObj.getaQuestionDefaultValue());
                // Selects the first item equal to the default when there is no answer, or equal to
                // the answer otherwise. If no item matches, the spinner keeps its first item and
                // setAnswer is not called.
                if ( questionObj.getAnswer() == null ) {
                    for (int i = 0; i < aCustomSpinner.getCount(); i++) {
                        if (aCustomSpinner.getItemAtPosition(i).equals(questionObj.getaQuestionDefaultValue())) {
                            aCustomSpinner.setSelection(i);
                            aCustomSpinner.setAnswer(questionObj.getaQuestionDefaultValue());
                            break;
                        }
                    }
                }
                else {
                    for (int i = 0; i < aCustomSpinner.getCount(); i++) {
                        if (aCustomSpinner.getItemAtPosition(i).equals(questionObj.getAnswer())) {
                            aCustomSpinner.setSelection(i);
                            aCustomSpinner.setAnswer(questionObj.getAnswer());
                            break;
                        }
                    }
                }
                // History cells are disabled, and editable cells stay enabled.
                aCustomSpinner.setEnabled(!questionObj.isReadOnly ? true: false);
                aCustomSpinner.setColumnKey(questionObj.getColumnKey());
                aCustomSpinner.setQuantity(questionObj.getQuantity());
                aCustomSpinner.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                // The listener is attached only when the answer is null, which is the case for
                // editable cells and for history cells without a matched answer.
                if ( questionObj.getAnswer() == null ) {
                    aCustomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A Spinner reports its initial selection once it is laid out.
                            // Comparing with the initial answer (the default) skips that report
                            // and any return to the default, so only a change away from the
                            // default is recorded.
                            if (!((cCustomSpinner) parent).getInitialAnswer().equals(parent.getSelectedItem().toString())) {
                                cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                                aInspectionAnswer.setCategoryKey(((cCustomSpinner) parent).getCategoryKey());
                                aInspectionAnswer.setCategoryLabel(((cCustomSpinner) parent).getCategoryLabel());
                                aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                                aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                                aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                                aInspectionAnswer.setDate(((cCustomSpinner) parent).getDate());
                                aInspectionAnswer.setQuestionKey(((cCustomSpinner) parent).getQuestionKey());
                                aInspectionAnswer.setQuestionLabel(((cCustomSpinner) parent).getQuestionLabel());
                                // The tag is the answer id, so a later selection in the same cell
                                // replaces the earlier answer in answerList.
                                aInspectionAnswer.setId(parent.getTag().toString());
                                aInspectionAnswer.setAnswerType(Question.InputType.DROPLIST.name());
                                aInspectionAnswer.setColumnKey(((cCustomSpinner) parent).getColumnKey());
                                aInspectionAnswer.setQuantity(((cCustomSpinner) parent).getQuantity());
                                aInspectionAnswer.setAnswer(parent.getSelectedItem().toString());
                                aInspectionAnswer.setMandatory("" + ((cCustomSpinner) parent).isaMandatoryQuestion());
                                addAnswer(aInspectionAnswer);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                tableRow.addView(aCustomSpinner);
                // Mandatory questions get a distinct cell background; every input type repeats
                // this check.
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;

            // creates edit text
            case TXT:
                final cCustomEditText aTextView = new cCustomEditText(getActivity().getApplicationContext());
                String aQuantity_1 = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity_1 = aQuantity_1.replace(".","X");
                aQuantity_1 = aQuantity_1.isEmpty()?"":"_" + aQuantity_1;

                aTextView.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                aTextView.setTag(questionObj.getCategoryKey() + questionObj.getaQuestionKey() + aQuantity_1);
                aTextView.setCategoryKey(questionObj.getCategoryKey());
                aTextView.setCategoryLabel(questionObj.getCategoryLabel());
                aTextView.setDate(questionObj.getDate());
                aTextView.setQuestionKey(questionObj.getaQuestionKey());
                aTextView.setEnabled(!questionObj.isReadOnly ? true: false);
                aTextView.setQuestionLabel(questionObj.getaQuestionLabel());
                // The stored text is set before the watcher is added, so loading it records
                // nothing. After that, every edit, including clearing the field, records the full
                // current text.
                aTextView.setText(questionObj.getAnswer());
                aTextView.setColumnKey(questionObj.getColumnKey());
                aTextView.setQuantity(questionObj.getQuantity());
                aTextView.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                aTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                        aInspectionAnswer.setCategoryKey(aTextView.getCategoryKey());
                        aInspectionAnswer.setCategoryLabel(aTextView.getCategoryLabel());
                        aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                        aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                        aInspectionAnswer.setDate(aTextView.getDate());
                        aInspectionAnswer.setQuestionKey(aTextView.getQuestionKey());
                        aInspectionAnswer.setQuestionLabel(aTextView.getQuestionLabel());
                        aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                        // The tag becomes the answer id, so repeated typing in the same cell keeps
                        // one entry in answerList.
                        aInspectionAnswer.setId(aTextView.getTag().toString());
                        aInspectionAnswer.setAnswerType(Question.InputType.TXT.name());
                        aInspectionAnswer.setAnswer(aTextView.getText().toString());
                        aInspectionAnswer.setColumnKey(aTextView.getColumnKey());
                        aInspectionAnswer.setQuantity(aTextView.getQuantity());
                        aInspectionAnswer.setMandatory("" + aTextView.isaMandatoryQuestion());
                        addAnswer(aInspectionAnswer);
                    }
                });
                tableRow.addView(aTextView);
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;
            case BOOLEAN: // creates check box
                final cCustomCheckBox aCheckBox = new cCustomCheckBox(getActivity().getApplicationContext());
                String aQuantity_2 = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity_2 = aQuantity_2.replace(".","X");
                aQuantity_2 = aQuantity_2.isEmpty()?"":"_" + aQuantity_2;
                aCheckBox.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                aCheckBox.setInputType(InputType.TYPE_CLASS_NUMBER);

                aCheckBox.setTag(questionObj.getCategoryKey() + questionObj.getaQuestionKey() + aQuantity_2);
                aCheckBox.setCategoryKey(questionObj.getCategoryKey());
                aCheckBox.setCategoryLabel(questionObj.getCategoryLabel());
                aCheckBox.setDate(questionObj.getDate());
                aCheckBox.setQuestionKey(questionObj.getaQuestionKey());
                aCheckBox.setQuestionLabel(questionObj.getaQuestionLabel());
                aCheckBox.setColumnKey(questionObj.getColumnKey());
                aCheckBox.setQuantity(questionObj.getQuantity());
                aCheckBox.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                aCheckBox.setEnabled(!questionObj.isReadOnly ? true: false);

                // parseBoolean returns true only for "true", ignoring case, so a null or any other
                // answer shows unchecked. The listener is attached afterwards, so this initial
                // state records nothing.
                aCheckBox.setChecked(Boolean.parseBoolean(questionObj.getAnswer()));
                aCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                    aInspectionAnswer.setCategoryKey(aCheckBox.getCategoryKey());
                    aInspectionAnswer.setCategoryLabel(aCheckBox.getCategoryLabel());
                    aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                    aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                    aInspectionAnswer.setDate(aCheckBox.getDate());
                    aInspectionAnswer.setQuestionKey(aCheckBox.getQuestionKey());
                    aInspectionAnswer.setQuestionLabel(aCheckBox.getQuestionLabel());
                    aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                    aInspectionAnswer.setId(aCheckBox.getTag().toString());
                    aInspectionAnswer.setAnswerType(Question.InputType.BOOLEAN.name());
                    aInspectionAnswer.setColumnKey(aCheckBox.getColumnKey());
                    aInspectionAnswer.setQuantity(aCheckBox.getQuantity());
                    // The answer is recorded as the text "true" or "false" from the current state.
                    aInspectionAnswer.setAnswer(aCheckBox.isChecked()+"");
                    aInspectionAnswer.setMandatory("" + aCheckBox.isaMandatoryQuestion());
                    addAnswer(aInspectionAnswer);
                });
                tableRow.addView(aCheckBox);
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;

            case PHOTO: // creates camera button and photo view

                // Two views are built: a camera button for taking a photo and an image view
                // standing for an existing photo. At first only one of them goes into the cell.
                final cCustomImage imageButton = new cCustomImage(getContext());
                imageButton.setImageResource(R.drawable.ic_camera_alt_black_24dp);
                String aQuantity__ = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity__ = aQuantity__.replace(".","X");
                aQuantity__ = aQuantity__.isEmpty()?"":"_" + aQuantity__;

                String aQuantity___ = aQuantity__;
                String aDate_ = "";
                // A positive date appends "_" plus the date to the read-only image tag, so history
                // cells of different dates get different tags.
                if ( questionObj.getDate() > 0 ) {
                    aDate_ = "_" + questionObj.getDate();
                }

            // Photo tags put "_" between the category and question keys, unlike the other types,
            // for example "C1_Q2_2X5". The same tag with whitespace removed becomes the photo file
            // name.
            imageButton.setTag(questionObj.getCategoryKey() + "_" + questionObj.getaQuestionKey() + aQuantity___);

                imageButton.setCategoryKey(questionObj.getCategoryKey());
                imageButton.setCategoryLabel(questionObj.getCategoryLabel());
                imageButton.setDate(questionObj.getDate());
                imageButton.setQuestionKey(questionObj.getaQuestionKey());
                imageButton.setQuestionLabel(questionObj.getaQuestionLabel());
                imageButton.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());

                final cCustomImage aCustomImageView = new cCustomImage(getContext());
                imageButton.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                imageButton.setColumnKey(questionObj.getColumnKey());
                imageButton.setQuantity(questionObj.getQuantity());
                imageButton.setAnswer(questionObj.getAnswer());
                imageButton.setReadOnly(questionObj.isReadOnly());
                aCustomImageView.setImageResource(R.drawable.photo_black_36dp);

                // History cells show only the image view, tagged with the date. Editable cells
                // show only the camera button, and their image view waits, with the date-free tag,
                // until a photo is taken.
                if (questionObj.isReadOnly()) {
                    aCustomImageView.setTag(questionObj.getCategoryKey() + "_" + questionObj.getaQuestionKey() + aQuantity___ + aDate_);
                    aCustomImageView.setAnswer(questionObj.getAnswer());
                    aCustomImageView.setDate(questionObj.getDate());
                    aCustomImageView.setReadOnly(questionObj.isReadOnly());
                    aCustomImageView.setQuantity(questionObj.getQuantity());
                    tableRow.addView(aCustomImageView);

                    tableRow.setGravity(Gravity.CENTER);
                    // Layout params exist only once the view has been added to the row, which is
                    // why the 130x100 size is set after addView.
                    aCustomImageView.getLayoutParams().height = 100;
                    aCustomImageView.getLayoutParams().width = 130;
                } else {
                    aCustomImageView.setTag(questionObj.getCategoryKey() + "_" + questionObj.getaQuestionKey() + aQuantity___);
                    aCustomImageView.setAnswer(questionObj.getAnswer());
                    aCustomImageView.setDate(questionObj.getDate());
                    aCustomImageView.setReadOnly(questionObj.isReadOnly());
                    aCustomImageView.setQuantity(questionObj.getQuantity());

                tableRow.addView(imageButton);
                tableRow.setGravity(Gravity.CENTER);
                imageButton.getLayoutParams().height = 100;
                imageButton.getLayoutParams().width = 130;
                imageButton.requestLayout();
                }

                // The stored permission flag is refreshed from the live status when it is false,
                // and the permission is requested again while it is still missing.
                imageButton.setOnClickListener(v -> {
                    if(!isCameraPermissionGranted) {
                        isCameraPermissionGranted = isCameraPermissionGranted();
                        if(!isCameraPermissionGranted) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
                        }
                    }
                    if(isCameraPermissionGranted)
                    {
                        // The answer is recorded before the camera starts, with the tag as both id
                        // and answer, so the entry exists even if the capture is cancelled.
                        final cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                        aInspectionAnswer.setCategoryKey(imageButton.getCategoryKey());
                        aInspectionAnswer.setCategoryLabel(imageButton.getCategoryLabel());
                        aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                        aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                        aInspectionAnswer.setDate(imageButton.getDate());
                        aInspectionAnswer.setQuestionKey(imageButton.getQuestionKey());
                        aInspectionAnswer.setQuestionLabel(imageButton.getQuestionLabel());
                        aInspectionAnswer.setId(imageButton.getTag().toString());
                        aInspectionAnswer.setAnswer(imageButton.getTag().toString());
                        aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                        aInspectionAnswer.setMandatory("" + imageButton.isaMandatoryQuestion());
                        aInspectionAnswer.setAnswerType(Question.InputType.PHOTO.name());
                        aInspectionAnswer.setColumnKey(imageButton.getColumnKey());
                        aInspectionAnswer.setQuantity(imageButton.getQuantity());
                        addAnswer(aInspectionAnswer);

                        // The tag with all whitespace removed is the file's base name;
                        // pictureAction adds the folder and ".jpg".
                        String filename = imageButton.getTag().toString().replaceAll("\\s+", "");

                        pictureAction(CAMERA_REQUEST, filename);
                        // Swaps the button for the image view in the cell at rowNo, columnNo.
                        // removeViewAt(0) relies on the button being the cell's only child, which
                        // holds for editable photo cells.
                        TableRow tableRow1 = (TableRow) tableLayoutTestData.getChildAt(rowNo);
                        TableRow tableRow = (TableRow) tableRow1.getChildAt(columnNo);
                        tableRow.removeViewAt(0);
                        tableRow.addView(aCustomImageView);

                        imageButton.setVisibility(View.GONE);
                        aCustomImageView.setFileName(filename);
                        aCustomImageView.getLayoutParams().height = 100;
                        aCustomImageView.getLayoutParams().width = 130;
                    }
                });

                // Item 0 shows the photo and item 1 replaces it, following the order in which the
                // two strings are added to the adapter.
                aCustomImageView.setOnClickListener(v -> {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
                    builderSingle.setTitle(getContext().getResources().getString(R.string.str_want));
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_singlechoice);
                    arrayAdapter.add(getContext().getResources().getString(R.string.str_show_image));
                    arrayAdapter.add(getContext().getResources().getString(R.string.str_save_new_image));
                    builderSingle.setNegativeButton(getContext().getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For history photos, replacing is refused with a toast and showing
                            // uses the revision download task. For new photos, replacing reruns
                            // the camera under the same file name and showing uses
                            // PhotoDownloadTask. Both strip whitespace from the tag, as the camera
                            // path does, so the names agree.
                            if(((cCustomImage)v).isReadOnly()) {
                                if(which==1) {
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_file_already_uploaded), Toast.LENGTH_LONG).show();
                                } else if(which==0) {
                                    // download file
                                cInspectionRevisionDownloadTask aInspectionRevisionsDownloadTask = new cInspectionRevisionDownloadTask(getContext());
                                aInspectionRevisionsDownloadTask.execute(v.getTag().toString().replaceAll("\\s",""));
                                }
                            } else {
                                if(which==1) {
                                    pictureAction(CAMERA_REQUEST, v.getTag().toString().replaceAll("\\s+", ""));
                                } else if(which==0) {
                                    PhotoDownloadTask aPhotoDownloadTask = new PhotoDownloadTask(getContext());
                                    aPhotoDownloadTask.execute(v.getTag().toString().replaceAll("\\s",""));                                }
                            }
                        }
                    });
                    builderSingle.show();
                });
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;

            // creates edittext
            case INTEGER:
                final cCustomEditText editTextInteger = new cCustomEditText(getActivity().getApplicationContext());
                String aQuantity____ = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity____ = aQuantity____.replace(".","X");
                aQuantity____ = aQuantity____.isEmpty()?"":"_" + aQuantity____;

                editTextInteger.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                // TYPE_CLASS_NUMBER gives a digit keyboard; no sign or decimal flag is set.
                editTextInteger.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextInteger.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                editTextInteger.setTag(questionObj.getCategoryKey() + questionObj.getaQuestionKey() + aQuantity____);
                editTextInteger.setCategoryKey(questionObj.getCategoryKey());
                editTextInteger.setDate(questionObj.getDate());
                editTextInteger.setEnabled(!questionObj.isReadOnly ? true: false);
                editTextInteger.setQuestionKey(questionObj.getaQuestionKey());
                editTextInteger.setQuestionLabel(questionObj.getaQuestionLabel());
                // As with text cells, the value is set before the watcher so loading records
                // nothing; the recorded answer is the raw text, which can be empty after the field
                // is cleared.
                editTextInteger.setText(questionObj.getAnswer());
                editTextInteger.setColumnKey(questionObj.getColumnKey());
                editTextInteger.setQuantity(questionObj.getQuantity());
                editTextInteger.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                editTextInteger.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                        aInspectionAnswer.setCategoryKey(editTextInteger.getCategoryKey());
                        aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                        aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                        aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                        aInspectionAnswer.setDate(editTextInteger.getDate());
                        aInspectionAnswer.setQuestionKey(editTextInteger.getQuestionKey());
                        aInspectionAnswer.setQuestionLabel(editTextInteger.getQuestionLabel());
                        aInspectionAnswer.setMandatory("" + editTextInteger.isaMandatoryQuestion());
                        aInspectionAnswer.setId(editTextInteger.getTag().toString());
                        aInspectionAnswer.setColumnKey(editTextInteger.getColumnKey());
                        aInspectionAnswer.setQuantity(editTextInteger.getQuantity());
                        aInspectionAnswer.setAnswerType(Question.InputType.INTEGER.name());
                        aInspectionAnswer.setAnswer(editTextInteger.getText().toString());
                        addAnswer(aInspectionAnswer);
                    }
                });
                tableRow.addView(editTextInteger);
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;

            // creates decimal edit text
            case DOUBLE:
                final cCustomEditText editTextDouble = new cCustomEditText(getActivity().getApplicationContext());
                String aQuantity = questionObj.getQuantity()==null?"":questionObj.getQuantity();
                aQuantity = aQuantity.replace(".","X");
                aQuantity = aQuantity.isEmpty()?"":"_" + aQuantity;

                editTextDouble.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                // The decimal flag lets a decimal point be typed; the text is recorded as typed,
                // without parsing.
                editTextDouble.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editTextDouble.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
                editTextDouble.setTag(questionObj.getCategoryKey() + questionObj.getaQuestionKey() + aQuantity);
                editTextDouble.setCategoryKey(questionObj.getCategoryKey());
                editTextDouble.setDate(questionObj.getDate());
                editTextDouble.setEnabled(!questionObj.isReadOnly ? true: false);
                editTextDouble.setQuestionKey(questionObj.getaQuestionKey());
                editTextDouble.setColumnKey(questionObj.getColumnKey());
                editTextDouble.setQuantity(questionObj.getQuantity());
                // The loaded value is set before the watcher below, so only user edits produce
                // answers.
                editTextDouble.setText(questionObj.getAnswer());
                editTextDouble.setQuestionLabel(questionObj.getaQuestionLabel());
                editTextDouble.setaMandatoryQuestion(questionObj.isaMandatoryQuestion());
                editTextDouble.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        cInspectionAnswer aInspectionAnswer = new cInspectionAnswer();
                        aInspectionAnswer.setCategoryKey(editTextDouble.getCategoryKey());
                        aInspectionAnswer.setOperationADOID(cSharedPrefsUtil.getOperationIDs(getContext()));
                        aInspectionAnswer.setResourceADODI(cSharedPrefsUtil.getResourceIDs(getContext()));
                        aInspectionAnswer.setJobOrderADOID(cSharedPrefsUtil.getJobOrderID(getContext()));
                        aInspectionAnswer.setDate(editTextDouble.getDate());
                        aInspectionAnswer.setQuestionKey(editTextDouble.getQuestionKey());
                        aInspectionAnswer.setQuestionLabel(editTextDouble.getQuestionLabel());
                        aInspectionAnswer.setId(editTextDouble.getTag().toString());
                        aInspectionAnswer.setAnswer(editTextDouble.getText().toString());
                        aInspectionAnswer.setColumnKey(editTextDouble.getColumnKey());
                        aInspectionAnswer.setQuantity(editTextDouble.getQuantity());
                        aInspectionAnswer.setAnswerType(Question.InputType.DOUBLE.name());
                        aInspectionAnswer.setMandatory("" + editTextDouble.isaMandatoryQuestion());
                        addAnswer(aInspectionAnswer);
                    }
                });
                tableRow.addView(editTextDouble);
                if(questionObj.aMandatoryQuestion)
                {
                    tableRow.setBackground(getResources().getDrawable(R.drawable.cell_mandatory_bacground));
                }
                break;
            // Other types still get an empty cell appended below, which keeps column positions
            // aligned across rows.
            default:
                break;
        }
        // adds per row cell to table row
        tableRowD.addView(tableRow);
        tableRowD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tableRow1 = (TableRow) v;
                TableRow firstCell = (TableRow) tableRow1.getChildAt(0);
            }
        });
    }

    /**
     * Adds a question label row to the question table for each row counted in table C.
     *
     * @param recNo: Unused.
     */
    private void createCompleteColumn(String recNo) {

        // Adds tableRowCountC label rows, each using the first question's label, so the category
        // needs at least one question whenever the count is positive.
        for (int k = 0; k <= tableRowCountC - 1; k++) {

            // get question from the list
            Question questionObj = aCategory.getaQuestions().get(0);
            // Only the category key is copied here; the label row shows the raw question label,
            // even when it is blank.
            questionObj.setCategoryKey(aCategory.getaCategoryKey());
            addRowToQuestionColumnTable(questionObj.aQuestionLabel);
        }
    }

    /**
     * Initializes the first row of table layout D.
     *
     * @param recNo: Unused.
     */
    private void createCompleteRow(String recNo) {

        // Inserts a single empty body row at index 0, which needs the body table to exist.
        initializeRowForTableD(0);

        for (int k = 0; k <= this.aQuestionNbr - 1; k++) {
        }
    }


    /**
     * Called only when the activity handles orientation changes itself; otherwise the activity is
     * recreated and onViewCreated stores the orientation instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The stored flag is compared first, so a refresh is requested once per actual switch. The
        // flag is updated before the refresh, so anything reading it during the refresh sees the
        // new orientation. The refresh goes through cInspectionMainFragment's static listener with
        // the stored history info.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if(cSharedPrefsUtil.getsetIsPortraitScreenInspection(getContext())) {
                cSharedPrefsUtil.setIsPortraitScreenInspection(false, getContext());
                cInspectionMainFragment.refreshViewListener.onRefreshView(cSharedPrefsUtil.getHistoryInfo(getContext()));
            }
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(!cSharedPrefsUtil.getsetIsPortraitScreenInspection(getContext())) {
                cSharedPrefsUtil.setIsPortraitScreenInspection(true, getContext());
                cInspectionMainFragment.refreshViewListener.onRefreshView(cSharedPrefsUtil.getHistoryInfo(getContext()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo path so onActivityResult can still upload it when the
        // fragment was recreated while the camera app was in front.
        if (savedInstanceState != null) {
            mCurPictureFileName = savedInstanceState.getString("mCurPictureFileName");
        }
    }

    /**
     * Only the pending photo path is saved; the table is rebuilt from the arguments in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("mCurPictureFileName", mCurPictureFileName);
    }

    /**
     * Replaces by id: the first answer with the same id is removed and the new one appended, so a
     * cell's latest edit moves to the end. Example: [B, A] plus a new B gives [A, B'], and a new C
     * then gives [A, B', C].
     */
    public void addAnswer(cInspectionAnswer aInspectionAnswer) {
        Iterator<cInspectionAnswer> i = answerList.iterator();
        while (i.hasNext()) {
            cInspectionAnswer existingAnswer = i.next();
            if(existingAnswer.getId().equals(aInspectionAnswer.getId())) {
                // Removing through the list in the middle of iteration is followed at once by
                // break, so the iterator is not used again and no ConcurrentModificationException
                // is raised.
                answerList.remove(existingAnswer);
                break;
            }
        }
        answerList.add(aInspectionAnswer);
    }

    /**
     * Prepares an empty .jpg in the file directory and asks a camera app to write the photo there,
     * keeping the path for onActivityResult. If the folder neither exists nor can be created, it
     * returns without any message.
     */
    final void pictureAction(int requestCode, String fileName) {

        boolean success;

        String folderPath = FileUtil.getFileDirectory();

        File folder = new File(folderPath);
        if (folder.exists()) {
            success = true;
        } else {
            success = folder.mkdirs();
        }

        if (success) {
            // Generate the pathname for the photo and then ask camera app to store under that path.
            mCurPictureFileName = folderPath + File.separator + fileName + ".jpg";

            File photoFile = new File(mCurPictureFileName);
            try {
                // The file is created up front so the output URI points to an existing file; if
                // creation fails, a dialog is shown and the method stops.
                if (!photoFile.exists()) {
                    photoFile.createNewFile();
                }
            } catch (IOException ex) {
                Log.e(TAG, getResources().getString(R.string.cannot_create_file));
                DialogUtil.showAlertDialog(getContext(), getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_file) + fileName + getResources().getString(R.string.str_cannot_be_created));
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoURI = FileUtil.getUriFromFile(photoFile, getContext());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
            } catch (ActivityNotFoundException e) {
            }

            // the result is delivered to onActivityResult of this fragment
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Reached only when some app can handle the capture intent; otherwise a dialog
                // reports that no camera could be started.
                startActivityForResult(intent, requestCode);
            } else {
                DialogUtil.showAlertDialog(getContext(), getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_unable_to_start_camera));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK leads to an upload; a cancelled capture leaves the pre-created file in
        // place and uploads nothing.
        if (resultCode == Activity.RESULT_OK) {
            executeForCameraRequest(mCurPictureFileName);
        }
    }

    /**
     * Starts PhotoUploadTask with the absolute path, and only when a file exists at that path.
     */
    private void executeForCameraRequest(String aFileName) {
            File photoFile = new File(aFileName);
        if(photoFile.exists()) {
            PhotoUploadTask aCaptureTask = new PhotoUploadTask(getContext());
            aCaptureTask.execute(aFileName);
        }
    }

    /**
     * Comparator that defers to QuestionHistory's natural order; mFillTable sorts histories with
     * it before deriving the column keys.
     */
    class cSorting implements Comparator<cInspectionHistory.QuestionHistory>
    {
        @Override
        public int compare(cInspectionHistory.QuestionHistory aQuestionHistory_, cInspectionHistory.QuestionHistory aQuestionHistoryCompare_)
        {
            return aQuestionHistory_.compareTo(aQuestionHistoryCompare_);
        }
    }
}
