/*
 * Shows read-only details of the first item in the "inventoryItems" argument and loads its
 * picture. onCreateView fills the name, warehouse and description labels, then starts a
 * FileDownloadTask for the item's image path. When the download succeeds, onTaskComplete decodes
 * the file into a bitmap and shows it.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.mes.asynctasks.FileDownloadTask;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.io.File;
import java.util.ArrayList;

public class WarehouseItemInfoFragment extends TaskFragment {

    private ImageView mPhotoImageView;
    private String mName;
    private String mParent;
    private String mWarehouse;
    private String mShortDescription;
    private Bitmap mBitmap;

    public static WarehouseItemInfoFragment newInstance(Bundle args) {
        WarehouseItemInfoFragment fragment = new WarehouseItemInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View warehouseItemInfoView = inflater.inflate(R.layout.fragment_warehouse_item_info, container, false);
        mPhotoImageView = (ImageView) warehouseItemInfoView.findViewById(R.id.selectedImage);

        TextView nameTextView = (TextView) warehouseItemInfoView.findViewById(R.id.textView_name_value);
        TextView warehouseTextView = (TextView) warehouseItemInfoView.findViewById(R.id.textView_warehouse_value);
        TextView descriptionTextView = (TextView) warehouseItemInfoView.findViewById(R.id.textView_description);

        ArrayList<InventoryItem> inventoryItems = getArguments().getParcelableArrayList("inventoryItems");
        mName = inventoryItems.get(0).itemName;
        mParent = inventoryItems.get(0).parentName;
        mWarehouse = inventoryItems.get(0).warehouse;
        mShortDescription = inventoryItems.get(0).itemShortDescription;

        // Type "WI" shows the item's own name; every other type shows its parent's name.
        nameTextView.setText(inventoryItems.get(0).itemType.equals("WI") ? mName : mParent);
        warehouseTextView.setText(mWarehouse);
        descriptionTextView.setText(mShortDescription);
        FileDownloadTask downloadTask = new FileDownloadTask(getContext());
        // The image path is the task's only parameter, and the downloaded file arrives in
        // onTaskComplete.
        mTaskManager.executeTask(downloadTask, new String[]{inventoryItems.get(0).imagePath});

        return warehouseItemInfoView;
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // On a failed task, or when the file is null or missing, the image view keeps its current
        // content.
        if (task.isSuccess()) {
            if (task instanceof FileDownloadTask) {
                File file = ((FileDownloadTask) task).getResult();
                if (file != null && file.exists()) {
                    // decodeFile returns null for a file it cannot decode, and that null is passed
                    // straight to the image view.
                    mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    mPhotoImageView.setImageBitmap(mBitmap);
                }
            }
        }
    }
}
