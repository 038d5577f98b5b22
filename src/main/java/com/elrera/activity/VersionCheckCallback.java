/*
 * Parses the version-check reply with Gson. Code "1000" builds the UpdateDialog from the first
 * list entry and stores it on the activity, so MetronomeHandler can feed it progress; any other
 * code shows a toast. Errors, cancellation and completion are ignored.
 */
package com.elrera.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.elrera.audio.UpdateDialog;
import com.elrera.entity.VersionCheckEntity;

import org.xutils.common.Callback;

class VersionCheckCallback implements Callback.CommonCallback<String> {
	final MetronomeActivity activity;
	
	VersionCheckCallback(MetronomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {}

	@Override
	public void onFinished() {}

	@Override
	public void onSuccess(String result) {
		Gson gson = new Gson();
		VersionCheckEntity vce = gson.fromJson(result, VersionCheckEntity.class);
		// This branch needs code to be present and, for "1000", list to have at least one entry.
		if (vce.code.equals("1000")) {
            activity.updateManager = UpdateDialog.create(activity, activity.handler, vce.list.get(0));
        } else {
            Toast.makeText(activity, "获取更新信息失败...", Toast.LENGTH_SHORT).show();
        }
	}
}
