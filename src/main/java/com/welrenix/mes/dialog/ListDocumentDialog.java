/*
 * Shows a list of documents in an alert that has only a cancel button and, when a row is tapped,
 * asks the calling fragment to download that document by id. showListDocsDialog stores the
 * documents in the arguments and sets the caller as the target fragment. onCreateDialog reads them
 * back into mListDocs and the adapter, and onItemClick uses the same list to find the tapped
 * document. The target fragment must implement OnDownloadDocListener.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.adapters.DocumentsListAdapter;
import com.welrenix.mes.model.Document;

import java.util.ArrayList;

public class ListDocumentDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_LIST_DOCS = "EXTRA_LIST_DOCS";
    private static final int REQUEST_LIST_DOCS_DIALOG = 1;

    @BindView(R.id.lv_dialog_docs)
    ListView lvDocs;

    private DocumentsListAdapter mDocumentsAdapter;
    private ArrayList<Document> mListDocs;

    /**
     * The caller becomes the target fragment with request code 1, which is how onItemClick reaches
     * it later.
     */
    public static void showListDocsDialog(Fragment fragment, ArrayList<Document> listDocs){
        DialogFragment dialogFragment = new ListDocumentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_LIST_DOCS, listDocs);
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(fragment, REQUEST_LIST_DOCS_DIALOG);
        dialogFragment.show(fragment.getFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = null;
        builder = new android.app.AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.dialog_list_docs_title))
                .setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        /**
         * retrieve the list of doc.
         */
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_list_document_dialog, null, false);
        // Binding fills lvDocs through the generated binding class, and the lookup on the next
        // line assigns the same view again by id.
        ButterKnife.bind(this, dialogView);
        lvDocs = dialogView.findViewById(R.id.lv_dialog_docs);

        // The list given to the adapter is the same one onItemClick indexes, so a row position
        // maps to the document at that position.
        mListDocs = getArguments().getParcelableArrayList(EXTRA_LIST_DOCS);
        mDocumentsAdapter = new DocumentsListAdapter(getContext());
        mDocumentsAdapter.setModels(mListDocs);
        lvDocs.setAdapter(mDocumentsAdapter);
        lvDocs.setOnItemClickListener(this);

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Casts the target fragment to the listener, so a target that does not implement it fails here
     * with a ClassCastException; the dialog stays open after the callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnDownloadDocListener) getTargetFragment()).onDownloadDoc(mListDocs.get(position).getId());
    }

    public interface OnDownloadDocListener{
        void onDownloadDoc(String idDoc);
    }
}
