/*
 * Creates the app's shared services once per process and hands them out through getters: settings,
 * system managers, the server model, the draft store and the push notify service. onCreate builds
 * them in dependency order, because the model needs the settings and the screen width. The class
 * also tracks which activity is in use. For each badge type it keeps a list of views to refresh,
 * and wakeUpNewMessageChecker recounts each type on the main thread and passes the count to every
 * view registered for it.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZhiyueApplication extends Application {

	UserSettings userSettings;
	SystemManagers systemManager;
	ZhiyueModel zhiyueModel;
	DraftManager draftManager;
	MessageNotifyServiceImpl messageNotifyService;
	/**
	 * Non-null means the app counts as in use; activities set it through setInUserActivity and
	 * pass null when they leave.
	 */
	Activity inUserActivity;
	/**
	 * Holds one list per badge type, filled in onCreate, so get(type) in add and remove finds a
	 * list once onCreate has run. CopyOnWriteArrayList lets views register or unregister while the
	 * refresh loop iterates.
	 */
	final Map<BadgeRequestFactory.Type, List<BadgeRefreshable>> badgeRefreshables = new EnumMap<BadgeRequestFactory.Type, List<BadgeRefreshable>>(
			BadgeRequestFactory.Type.class);

	@Override
	public void onCreate() {
		super.onCreate();
		userSettings = new UserSettings(this);
		systemManager = new SystemManagers(this);
		// The model reads the server URL and user id from the settings, and takes the display
		// width in pixels as the maximum image width.
		zhiyueModel = new ZhiyueModel(userSettings, getResources().getDisplayMetrics().widthPixels);
		draftManager = new DraftManager(new File(getFilesDir(), AppSettings.CACHE_DRAFT_DIR));
		// Every type needs its list before any caller registers, or addBadgeUpdateRefreshable and
		// removeBadgeUpdateRefreshable would throw NullPointerException.
		for (BadgeRequestFactory.Type type : BadgeRequestFactory.Type.values()) {
			badgeRefreshables.put(type, new CopyOnWriteArrayList<BadgeRefreshable>());
		}
		// Built here, on the main thread, as its ban handler needs.
		messageNotifyService = new MessageNotifyServiceImpl(this, userSettings);
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public SystemManagers getSystemManager() {
		return systemManager;
	}

	public DraftManager getDraftManager() {
		return draftManager;
	}

	public MessageNotifyServiceImpl getMessageNotifyService() {
		return messageNotifyService;
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(zhiyueModel);
	}

	public AppPackage getAppPackage() {
		return new AppPackage(getAppChName());
	}

	/**
	 * True only when appId equals the app_id string resource; a null appId gives false.
	 */
	public boolean inchargeAppId(String appId) {
		return getString(R.string.app_id).equals(appId);
	}

	public ZhiyueApplication getAppContext() {
		return this;
	}

	public String getAppChName() {
		return getString(R.string.app_name);
	}

	public Context getContext() {
		return this;
	}

	public Activity getInUserActivity() {
		return inUserActivity;
	}

	public void setInUserActivity(Activity activity) {
		inUserActivity = activity;
	}

	public boolean isAppInUse() {
		return inUserActivity != null;
	}

	/** This app has no chat screen, so no chat is ever open. */
	public boolean isChattingWith(String taskId) {
		return false;
	}

	public void onNewChattingMessage() {
	}

	/** Recounts every badge type and refreshes the registered badges, on the main thread. */
	public void wakeUpNewMessageChecker() {
		// Posting to the main looper runs both the counting and the refresh on the UI thread,
		// whatever thread calls this method.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BadgeRequestFactory.Type type : badgeRefreshables.keySet()) {
					// The count is computed once per type and shared by every view registered for
					// that type.
					int count = type.count(ZhiyueApplication.this);
					for (BadgeRefreshable refreshable : badgeRefreshables.get(type)) {
						refreshable.refresh(count);
					}
				}
			}
		});
	}

	/**
	 * The list allows duplicates, so a view added twice is refreshed twice, and each remove takes
	 * out one occurrence.
	 */
	public void addBadgeUpdateRefreshable(BadgeRefreshable refreshable, BadgeRequestFactory.Type type) {
		badgeRefreshables.get(type).add(refreshable);
	}

	public void removeBadgeUpdateRefreshable(BadgeRefreshable refreshable, BadgeRequestFactory.Type type) {
		badgeRefreshables.get(type).remove(refreshable);
	}
}
