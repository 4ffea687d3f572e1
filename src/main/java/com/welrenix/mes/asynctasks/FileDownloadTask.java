/*
 * Downloads a document in the background and returns the local file, or returns null with mErr
 * holding the reason. It checks that storage is readable, then makes sure the base download folder
 * and the per-document folder exist. It returns any non-empty file already in the per-document
 * folder. Otherwise it requests the document with a download flag and the session token, and
 * writes the body to a file named from the response's disposition, kept inside that folder. A
 * failed write deletes the partly written file.
 */
package com.welrenix.mes.asynctasks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.welrenix.mes.utils.FileUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import sensortest.com.commonshare.R;

/**
 * Downloads a document by id into Downloads/Welrenix/<directory>/<id>, reusing a file already
 * stored there.
 */
public class FileDownloadTask extends Task<String, Void, File> {

	/**
	 * Holds the reason for the last failure: storage not readable, a folder or file that could not
	 * be created, or an exception message.
	 */
	private String mErr = null;
	
	public FileDownloadTask(Context pContext) {
		super(pContext, true);
	}

	@Override
	protected File doInBackground(String... params) {
		
		String id = params[0];
		// The directory is optional; the default "" yields Welrenix//<id>.
		String directory = params.length > 1 ? params[1] : "";
		File pdf = null;
		
		if (FileUtil.isExternalStorageReadable()) {
			
			pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Welrenix");
			// The base folder is created on first use; if that fails, the task stops before any
			// request.
			if(pdf == null || !pdf.exists() && !pdf.mkdirs()){
				Log.e(FileDownloadTask.class.getSimpleName(), mContext.getString(R.string.cannot_create_directory));
				mErr = mContext.getString(R.string.cannot_create_directory);
				return null;
			}
			// "|" is not kept in folder names: "A|B" becomes "A_B".
			directory = directory.replace("|", "_");
			File root_dir = new File(pdf.getAbsolutePath()+"/"+directory+"/"+id);
			
			if (root_dir.exists() && root_dir.isDirectory()) {
				File[] files = root_dir.listFiles();
				// On a cache hit the first listed file is returned; listFiles gives no order, so
				// with several files any one of them may be chosen.
				if (files != null && files.length > 0 && files[0].isFile() && files[0].length() > 0) {
					pdf = files[0];
					return files[0];
				}
			}

			if(!root_dir.exists() && !root_dir.mkdirs()){
				Log.e(FileDownloadTask.class.getSimpleName(), mContext.getString(R.string.cannot_create_directory));
				mErr = mContext.getString(R.string.cannot_create_directory);
				return null;
			}
			

			ClientResource cr = RestUtil.createClientResource(mContext, "documents/" + id);
			cr.addQueryParameter("param","download");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
			try {
				Representation representation = cr.get();
				// An empty response returns null without setting mErr.
				if(representation != null && !(representation instanceof EmptyRepresentation)){
					// The file name comes from the server's disposition header and goes through
					// resolveInDirectory before it is used.
					pdf = resolveInDirectory(root_dir, representation.getDisposition().getFilename());
					if(pdf != null){
						if(!pdf.exists() && !pdf.createNewFile()){
							mErr = mContext.getResources().getString(R.string.error_file_not_uploaded);
							return null;
						}
					}
					
					FileOutputStream out = new FileOutputStream(pdf);
					try {
						representation.write(out);
					} finally {
						out.close();
					}
				} else {
					return null;
				}
			} catch (IOException e) {
				// deletePartialFile removes only regular files, so a failure before the target is
				// chosen, while pdf still names the base folder, deletes nothing.
				deletePartialFile(pdf);
				e.printStackTrace();
				mErr = e.getMessage();
				return null;
			} catch (ResourceException e) {
				deletePartialFile(pdf);
				e.printStackTrace();
				mErr = e.getMessage();
				return null;
			} catch (Throwable e) {
				deletePartialFile(pdf);
				e.printStackTrace();
				mErr = e.getMessage();
				return null;
			}
		} else {
			mErr = mContext.getString(R.string.sd_card_not_mounted);
			return null;
		}
		
		return pdf;
	}

	/**
	 * Drops any path from the server-supplied name, then checks that the canonical target stays
	 * inside dir: "../x.pdf" becomes "x.pdf", while ".." keeps its name and resolves to the
	 * parent, so it throws.
	 */
	private static File resolveInDirectory(File dir, String fileName) throws IOException {
		File target = new File(dir.getAbsoluteFile(), new File(fileName).getName());
		String dirPath = dir.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	private static void deletePartialFile(File f) {
		if (f != null && f.isFile()) {
			f.delete();
		}
	}

	@Override
	public String getProgressTitle() {
		// A null title; AsyncTaskManager passes it straight to the dialog's setTitle.
		return null;
	}

}
