/*
 * Hosts the screen where a user writes a TougaoDraft post with a title, text, images, a target
 * clip and an optional GPS location. onCreate builds the views and helpers, then fills the draft
 * from saved state or from the launching intent, and starts location lookup. The left header
 * button either offers a save-draft dialog or closes the screen. The right button checks the
 * input, copies it into the draft and, unless the user is blocked, starts a DraftUploaderTask that
 * uploads the images and then posts the article. onSaveInstanceState writes the draft and image
 * list as JSON, and loadFromSaved reads them back.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftUtils;
import com.dormevio.zhiyue.android.utils.ClipSpinner;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserLocationController;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

import org.apache.http.HttpException;

/**
 * The FrameHeader2btn callbacks are btnActionHeaderLeft, for leave or save, and
 * btnActionHeaderRight0, for post.
 */
public class TougaoActivity extends FrameActivity implements
		FrameActivity.FrameHeader2btn {

	/**
	 * Key for the draft JSON written in onSaveInstanceState and read in loadFromSaved. The image
	 * list is stored apart under the next key.
	 */
	private static final String BUNDLE_ARTICLE_DRAFT = "article_draft";
	private static final String BUNDLE_SELECTED_IMAGE_INFO = "selected_image_info";

	/**
	 * Request codes given to DraftImageController. onActivityResult also compares
	 * PEEK_PICTURE_FLAG against the result.
	 */
	final static int TAKE_PICTURE_FLAG = 1;
	final static int PEEK_PICTURE_FLAG = 2;

	/**
	 * Set in onCreate. The height is three quarters of the width, dividing first: a width of 721
	 * gives 721/4 = 180, then 540.
	 */
	int MAX_WIDTH;
	int MAX_HEIGHT;

	User user;
	ZhiyueApplication zhiyueApplication;
	ZhiyueModel zhiyueModel;
	MetaParser metaParser;

	ClipSpinner clipSpinner;
	DraftImageController imageController;

	TougaoDraft tougaoDraft;

	LinearLayout imageList;
	ImageView geoImageView;
	View adminAddImage;
	TextView postGeo;
	EditText textInput;
	EditText titleInput;

	UserLocationController locationController;

	BadgeRefreshable badgeRefreshable;

	/**
	 * Result code 1 opens this screen through the menu action, and 2 shows a notice that login is
	 * required. Any other code does nothing.
	 */
	public static void onBindSnsActivityResult(Context context, int resultCode,
			IMenuAction menuAction) {
		if (resultCode == 1) {
			menuAction.gotoTougao();
		} else if (resultCode == 2) {
			Notice.notice(context, "必须登录才允许进入");
		}
	}

	/**
	 * Shows the location text and switches the flag icon when a fix is ready. GPS text goes into
	 * the draft's loc, which the geo field's click handler reads to decide between loading and
	 * unloading GPS.
	 */
	UserLocationController.NewLocationReceiver newLocationReceiver = new UserLocationController.NewLocationReceiver() {
		@Override
		public void onNewLocation(String locationMsg, boolean locationReady) {
			postGeo.setText(locationMsg);
			if (locationReady)
				geoImageView.setImageResource(R.drawable.geoflag_active);
			else
				geoImageView.setImageResource(R.drawable.geoflag);
		}

		@Override
		public void onGpsInfo(String gpsInfo) {
			// The draft stays null when no draft could be loaded.
			if (tougaoDraft != null)
				tougaoDraft.setLoc(gpsInfo);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_new_v4);
		initSlidingMenu();

		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		user = zhiyueModel.getUser();
		metaParser = new MetaParser(new JsonParser());

		geoImageView = (ImageView) findViewById(R.id.geoflag);
		postGeo = (TextView) findViewById(R.id.post_geo);

		MAX_WIDTH = zhiyueModel.getMaxWidthPixels();
		MAX_HEIGHT = MAX_WIDTH / 4 * 3;

		adminAddImage = findViewById(R.id.btn_add_img);
		textInput = (EditText) findViewById(R.id.post_content);
		titleInput = (EditText) findViewById(R.id.post_title);

		Spinner postClip = (Spinner) findViewById(R.id.post_clip);
		// The clip saved by btnActionHeaderRight0 on the last post attempt is preselected here.
		// reloadData may later override it with the draft's own target.
		String lastClipId = zhiyueApplication.getUserSettings()
				.getLastPublishClip();
		clipSpinner = new ClipSpinner();
		// filters clips by whether they are normal columns
		clipSpinner.init(postClip, zhiyueModel.getAppClips(),
				new ClipSpinner.ClipCallback() {
					@Override
					public boolean filter(ClipMeta clipMeta) {
						return clipMeta.getType() != ClipMeta.ColumnType.normal
								.ordinal();
					}
				});
		clipSpinner.setAdapter(new ClipSpinAdapter(this,
				android.R.layout.simple_spinner_item, clipSpinner
						.getClipArray(), getLayoutInflater(), getResources(),
				postClip));
		clipSpinner.setClipPos(zhiyueModel.getAppClips(), lastClipId);

		final View draftView = findViewById(R.id.btn_draft);
		// Registered under the draft badge type. onDestroy removes it with the same type.
		badgeRefreshable = initBadgeRefresher(draftView);
		zhiyueApplication.addBadgeUpdateRefreshable(badgeRefreshable,
				BadgeRequestFactory.Type.draft);

		draftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftActivityFactory.start(TougaoActivity.this);
			}
		});

		imageList = (LinearLayout) findViewById(R.id.post_img_holder);
		// The request codes passed here must match those seen in onActivityResult so the
		// controller can recognise its camera and picker results.
		imageController = new DraftImageController(this,
				zhiyueApplication.getSystemManager(),
				zhiyueApplication.createScopedImageFetcher(), imageList,
				TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
		adminAddImage.setOnClickListener(imageController.chooseImageOnClickListener);

		// imageController must already exist at this point, because both loaders call
		// setImageInfos on it.
		if (savedInstanceState != null) {
			loadFromSaved(savedInstanceState);
		} else {
			loadFromIntent();
		}

		View geoField = findViewById(R.id.geo_field);
		locationController = new UserLocationController(this,
				zhiyueApplication.getSystemManager(), newLocationReceiver);
		geoField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: with no location stored yet it starts GPS, otherwise it stops
				// it.
				if (tougaoDraft == null || StringUtils.isBlank(tougaoDraft.getLoc()))
					locationController.loadGps();
				else
					locationController.unloadGps();
			}
		});

		// Runs after loading so the inputs show the restored or passed-in draft.
		reloadData();
		locationController.loadGps();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a badge with the count of failed drafts on the draft button's parent. The right
	 * margin is 1.5 times the banner button size, truncated: 41px gives 61.
	 */
	private BadgeRefreshable initBadgeRefresher(View target) {
		int failed = zhiyueApplication.getDraftManager().getFailed();
		BadgeView badge = ViewUtils.makeBadge(getBaseContext(),
				(View) target.getParent(),
				ViewUtils.badgeNumberBuilder(failed));
		badge.setBadgePosition(2);
		int size = (int) (getResources().getDimensionPixelSize(
				R.dimen.banner_btn_size) * 1.5);
		badge.setBadgeMargin(size, 0);
		if (failed > 0) {
			badge.show();
		} else {
			badge.hide();
		}
		return new BadgeRefresher(badge);
	}

	/**
	 * Only non-blank draft values overwrite the inputs, so a draft with empty text leaves the
	 * fields as they are.
	 */
	private void reloadData() {
		String postText = null;
		String title = null;
		if (tougaoDraft != null) {
			postText = tougaoDraft.getPostText();
			title = tougaoDraft.getTitle();
			imageController.reload();
			// A reopened draft shows the clip it was offered to.
			clipSpinner.setClipPos(zhiyueModel.getAppClips(), tougaoDraft.getTarget());
		}
		if (StringUtils.isNotBlank(postText))
			textInput.setText(postText);
		if (StringUtils.isNotBlank(title))
			titleInput.setText(title);
	}

	@Override
	protected void onDestroy() {
		if (locationController != null) {
			locationController.destroy();
		}
		zhiyueApplication.removeBadgeUpdateRefreshable(badgeRefreshable,
				BadgeRequestFactory.Type.draft);
		super.onDestroy();
	}

	/**
	 * A parse failure is ignored, leaving the draft or the images as they were before the call.
	 */
	private void loadFromSaved(Bundle savedInstanceState) {
		String tougaoDraftJson = savedInstanceState
				.getString(BUNDLE_ARTICLE_DRAFT);
		if (StringUtils.isNotBlank(tougaoDraftJson)) {
			try {
				tougaoDraft = metaParser.toTougaoDraft(tougaoDraftJson);
			} catch (DataParserException e) {
			}
		}

		String selectedImageInfoJson = savedInstanceState
				.getString(BUNDLE_SELECTED_IMAGE_INFO);
		if (StringUtils.isNotBlank(selectedImageInfoJson)) {
			try {
				imageController.setImageInfos(metaParser
						.toLocalImgInfos(selectedImageInfoJson));
			} catch (DataParserException e) {
			}
		}
	}

	private void loadFromIntent() {
		Intent intent = getIntent();

		String json = PublishActivityFactory.getJson(intent);
		try {
			tougaoDraft = metaParser.toTougaoDraft(json);
			// If parsing fails, the draft stays null and the screen closes with a notice.
			imageController.setImageInfos(tougaoDraft.getImages());
		} catch (DataParserException e) {
			notice("草稿读取失败");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished pick empties the current images first, so the controller's handling of the
		// result starts from an empty list.
		if(requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
			imageController.clearImages();
		}
		imageController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		// true means the save dialog is open and handles what happens next. Otherwise nothing was
		// typed, or there is no draft, and the screen closes at once.
		boolean hasInput = trySave();
		if (!hasInput) {
			finish();
		}
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		// The clip is remembered before validation, so it is kept even when the post is rejected.
		String clipId = clipSpinner.getClipId();
		zhiyueApplication.getUserSettings().setLastPublishClip(clipId);

		final TougaoDraft draft = tryPost();
		if (draft != null) {

			boolean blocked = VenderLoader.checkBlocked(zhiyueModel.getUser(),
					TougaoActivity.this);

			if (!blocked) {
				new DraftUploaderTask(zhiyueModel, draft, this,
						zhiyueApplication.getDraftManager(),
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),
						false, zhiyueApplication.getSystemManager(),
						new DraftUploaderTask.Callback() {

							@Override
							public ActionMessage upload() throws HttpException,
									DataParserException {
								DraftImageUploadHelper helper = new DraftImageUploadHelper();
								// A non-null message from the image upload is returned as the
								// result, and no article is posted. Otherwise the generated image
								// text is put before the post text and sent with the image ids.
								ActionMessage ret = helper.uploadAndGenText(
										zhiyueModel, draft.getImages());
								if (ret == null) {
									ret = zhiyueModel.postArticle(
											helper.imageText + draft.getPostText(), helper.imageId, "0",
											draft.getTitle(), "",
											draft.getLoc(), draft.getTarget());
								}
								return ret;
							}
						}).execute();
			}
			// Closes the screen whether or not the user was blocked. A failed validation skips
			// this, so the user can correct the input.
			super.finish();

		}
	}

	/**
	 * Each level is null-checked, and whitespace-only text counts as empty.
	 */
	private boolean textNotEmpty(EditText editText) {
		return editText != null && editText.getText() != null
				&& StringUtils.isNotBlank(editText.getText().toString());
	}

	/**
	 * Any one of text, title or at least one image counts as input.
	 */
	private boolean hasInput() {
		return textNotEmpty(textInput) || textNotEmpty(titleInput)
				|| !imageController.isEmpty();
	}

	private boolean trySave() {
		// The sliding menu is closed first so it does not cover the dialog.
		if (hasInput() && tougaoDraft != null) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			DraftUtils.initSaveDraftDialog(getActivity(),
					zhiyueApplication.getDraftManager(), updateDraft());
			return true;
		}
		return false;
	}

	/**
	 * The title must be non-blank and at most 50 chars, so 51 fails. The content may have up to
	 * 10000 chars and may be blank only when at least one image is attached. Lengths count UTF-16
	 * units.
	 */
	private boolean postContentValid() {
		String title = titleInput.getText().toString();
		if (StringUtils.isBlank(title)) {
			notice("标题为空");
			return false;
		} else if (title.length() > 50) {
			notice("标题长度不能大于50字");
			return false;
		}

		String content = textInput.getText().toString();
		if (content.length() > 10000) {
			notice("内容长度不能大于1万字");
			return false;
		} else if (StringUtils.isBlank(content) && imageController.isEmpty()) {
			notice("内容为空");
			return false;
		}

		return true;
	}

	/**
	 * Copies the current inputs, images and selected clip into the draft. With no draft, nothing
	 * is copied and null is returned.
	 */
	private TougaoDraft updateDraft() {
		String post = textInput.getText().toString();
		String title = titleInput.getText().toString();

		if (tougaoDraft != null) {
			tougaoDraft.setImages(imageController.getImageInfos());
			tougaoDraft.setPostText(post);
			tougaoDraft.setTitle(title);
			tougaoDraft.setTarget(clipSpinner.getClipId());
		}

		return tougaoDraft;
	}

	/**
	 * Returns null when validation fails. The reason has already been shown as a notice.
	 */
	protected TougaoDraft tryPost() {
		if (postContentValid()) {
			return updateDraft();
		}
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Runs first so the saved JSON matches what is on screen.
		updateDraft();

		try {
			String draft = JsonWriter.writeValue(tougaoDraft);
			String images = JsonWriter
					.writeValue(imageController.getImageInfos());

			// Both values are serialized before either is stored, so a failure in either write
			// leaves both keys out.
			outState.putString(BUNDLE_ARTICLE_DRAFT, draft);
			outState.putString(BUNDLE_SELECTED_IMAGE_INFO, images);
		} catch (JsonFormaterException e) {
		}

		super.onSaveInstanceState(outState);
	}

}
