/*
 * Shows a list of three hard-coded operations, each with a job name and an operation name, in the
 * wizard layout under a toolbar titled Finish. The list uses OperationsToBeFinishedListAdapter,
 * and this activity receives its item clicks. The click handler and the task callback are both
 * empty, so selecting a row does nothing.
 */
package com.welrenix.mes.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.welrenix.mes.R;
import com.welrenix.mes.adapters.OperationsToBeFinishedListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.model.Operation;

import java.util.ArrayList;
import java.util.List;

public class OperationValidateQuantitiesFragment extends TaskActivity implements AdapterView.OnItemClickListener{


    private OperationsToBeFinishedListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the wizard layout and configures its toolbar here through findViewById instead of
        // field binding.
        setContentView(R.layout.activity_multi_operation_wizard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Finish");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Operation op1 = new Operation();
        op1.jobName = "job order 1";
        op1.name = "operation 1";
        Operation op2 = new Operation();
        op2.jobName = "job order 2";
        op2.name = "operation 2";
        Operation op3 = new Operation();
        op3.jobName = "job order 3";
        op3.name = "operation 3";
        List<Operation> operations = new ArrayList<>();
        operations.add(op1);
        operations.add(op2);
        operations.add(op3);
        mAdapter = new OperationsToBeFinishedListAdapter(this, operations);

        ListView lv = findViewById(R.id.list);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);

    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
