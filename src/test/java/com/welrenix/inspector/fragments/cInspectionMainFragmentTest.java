package com.welrenix.inspector.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.welrenix.inspector.utils.FileUtil;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.utils.factories.FragmentFactory;
import com.welrenix.stub.ServerSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class cInspectionMainFragmentTest {

    @Rule
    public ServerSession session = new ServerSession();

    private OperationTabbedActivity activity;
    private cInspectionMainFragment inspection;

    @Before
    public void signIn() {
        session.signIn("operateur");
        InspectorTableFragment.answerList.clear();
    }

    /** The operation screen, then its inspection page as the operation pager builds it (the licence keeps it out of the pager). */
    private void openInspection() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, OperationTabbedActivity.class)
                .putExtra(OperationTabbedActivity.OPERATION_ID, "JO_JO-2041|OPL_OP-INS-10")
                .putExtra(OperationTabbedActivity.RESOURCE_ID, "WU-CTRL");
        activity = Robolectric.buildActivity(OperationTabbedActivity.class, intent).setup().get();
        ServerSession.settle();
        dismissDialogs();
        Bundle args = new Bundle();
        args.putString(cInspectionMainFragment.OPERATION_ID, "OP-INS-10");
        args.putString(cInspectionMainFragment.WORK_UNIT_ID, "WU-CTRL");
        args.putString(cInspectionMainFragment.JOB_ORDER_ID, "JO-2041");
        args.putString(cInspectionMainFragment.OPERATION_NAME, "Contrôle final");
        args.putString(cInspectionMainFragment.WORK_UNIT_NAME, "Contrôle qualité");
        inspection = new FragmentFactory().createInspectionFragment();
        inspection.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inspection).commitNow();
        ServerSession.settle();
    }

    private void dismissDialogs() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ServerSession.settle();
    }

    private <T extends View> T cell(String tag) {
        T view = inspection.getView().findViewWithTag(tag);
        assertNotNull("no cell " + tag, view);
        return view;
    }

    private void selectTab(int position) {
        TabLayout tabs = inspection.getView().findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        ServerSession.settle();
    }

    private void save() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSession.settle();
    }

    private Map<String, Object> saved(String question) {
        return session.server.row("inspectionAnswers", "questionKey", question);
    }

    @Test
    public void fillTheInspectionWithAPhotoSaveAndSeeItInTheHistory() throws Exception {
        openInspection();

        TabLayout tabs = inspection.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Contrôle visuel", tabs.getTabAt(0).getText().toString());
        assertEquals("Contrôle dimensionnel", tabs.getTabAt(1).getText().toString());
        assertEquals("Bride acier DN50", ((TextView) inspection.getView().findViewById(R.id.batch_item_value)).getText().toString());

        // visual check: drop list, text, check box, photo
        Spinner aspect = cell("VISASPECT");
        aspect.setSelection(2);
        ServerSession.settle();
        ((EditText) cell("VISREMARQUE")).setText("Légère rayure côté face");
        ((CheckBox) cell("VISEBAVURE")).performClick();

        // the camera writes its picture where it was asked to, then answers OK
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        cell("VIS_PHOTO").performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] picture = "JPEG picture of the flange".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getFileDirectory(), "VIS_PHOTO.jpg"))) {
            out.write(picture);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ServerSession.settle();
        List<Map<String, Object>> photos = session.server.table("inspectionPhotos");
        assertEquals(1, photos.size());
        assertEquals("VIS_PHOTO.jpg", photos.get(0).get("fileName"));

        // dimensional check: integer and double for the quantity column
        selectTab(1);
        ((EditText) cell("DIMTROUS_1X0")).setText("4");
        ((EditText) cell("DIMDIAM_1X0")).setText("52.5");

        save();

        assertEquals("Inspection saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Corrosion", saved("ASPECT").get("answer"));
        assertEquals("Légère rayure côté face", saved("REMARQUE").get("answer"));
        assertEquals("true", saved("EBAVURE").get("answer"));
        assertEquals("VIS_PHOTO", saved("PHOTO").get("answer"));
        assertEquals("4", saved("TROUS").get("answer"));
        assertEquals(1.0, saved("TROUS").get("quantity"));
        assertEquals("52.5", saved("DIAM").get("answer"));
        assertEquals("OP-INS-10", saved("DIAM").get("operationADOID"));
        assertTrue(InspectorTableFragment.answerList.isEmpty());

        // reopened, the saved inspection is a read-only column of the table
        selectTab(0);
        long date = (Long) saved("REMARQUE").get("inspectionDate");
        EditText remark = cell("VISREMARQUE_null");
        assertEquals("Légère rayure côté face", remark.getText().toString());
        assertTrue(!remark.isEnabled());

        // its photo is the revision kept with that inspection
        cell("VIS_PHOTO_null_" + date).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        ServerSession.settle();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        while (view != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(view.getAction())) {
            view = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast() + " / " + ShadowDialog.getLatestDialog(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpg", view.getType());
        File revision = new File(Environment.getExternalStorageDirectory(), "Examplecorp/VIS_PHOTO.jpg");
        assertEquals("JPEG picture of the flange", new String(Files.readAllBytes(revision.toPath()), "UTF-8"));
    }
}
