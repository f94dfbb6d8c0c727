/*
 * Screen for editing and publishing an article draft, either a plain article or a contributed post
 * being confirmed. onCreate restores the draft from saved state or from the launching intent,
 * fills the title, content and note fields and the image list from it, and starts location lookup.
 * The articleDraft field is shared by every handler, and updateDraft copies the fields into it
 * before it is saved, written to instance state or published. The right header button validates
 * the input and hands the draft to a DraftUploaderTask, whose callback either uploads images and
 * posts the article or confirms the contribution with image tags in front of the text, and then
 * closes the screen. The left header button shows a save-draft dialog when there is input and
 * otherwise closes the screen. A badge on the draft button shows the count of failed drafts and
 * stays registered with the application while the activity exists.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.AsyncTask;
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
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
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
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpException;

/**
 * Implements FrameHeader2btn so that taps on the header buttons arrive in btnActionHeaderLeft and
 * btnActionHeaderRight0.
 */
public class PublishActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

        EditText textInput;
        ImageView geoImageView;
        TextView postGeo;
        EditText titleInput, noteInput;
        LinearLayout imageList;
        /**
         * Holds the selected images and the image list view. This class reloads it, clears it and
         * reads its image infos back into the draft.
         */
        DraftImageController imageController;
        Spinner postClip;
        /**
         * Wraps the postClip spinner. Its getClipId result is used for validation, for the draft's
         * clip and for the remembered last-publish clip.
         */
        ClipSpinner clipSpinner;

        ZhiyueModel zhiyueModel;
        ZhiyueApplication zhiyueApplication;

        /**
         * Kept as a field so that onDestroy can unregister the same instance that onCreate
         * registered.
         */
        BadgeRefreshable badgeRefreshable;

        /**
         * Created in onCreate with newLocationReceiver, which gets its location text and GPS info
         * callbacks.
         */
        UserLocationController locationController;

        /**
         * Hidden when the draft is an article_post, so images can only be added while editing a
         * plain article.
         */
        View adminAddImage;

        /**
         * Result code 1 opens the publish screen through the menu action, and 2 shows a notice
         * that login is required. Any other code does nothing.
         */
        public static void onBindSnsActivityResult(final Context context,
                        int resultCode, IMenuAction menuAction) {
                if (resultCode == 1) {
                        menuAction.gotoPublish();
                } else if (resultCode == 2) {
                        Notice.notice(context, "必须登录才允许进入");
                }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.admin_post);
                initSlidingMenu();
                geocoder = new Geocoder(this, Locale.CHINA);
                zhiyueApplication = (ZhiyueApplication) getApplication();
                zhiyueModel = zhiyueApplication.getZhiyueModel();
                // Parses drafts and image infos from JSON in both the intent path and the
                // saved-state path.
                metaParser = new MetaParser(new JsonParser());

                postClip = (Spinner) findViewById(R.id.post_clip);
                // The clip chosen on the last publish. It preselects the spinner, and reloadData
                // later replaces it with the draft's own clip when a draft is loaded.
                String lastClipId = zhiyueApplication.getUserSettings()
                                .getLastPublishClip();

                clipSpinner = new ClipSpinner();
                clipSpinner.init(postClip, zhiyueModel.getAppClips(),
                                new ClipSpinner.ClipCallback() {

                                        @Override
                                        public boolean filter(ClipMeta clipMeta) {
                                                // Returns true when the clip's type is not the
                                                // normal column ordinal or its editable flag is not
                                                // 1. Only normal, editable clips return false.
                                                if (clipMeta.getType() != ClipMeta.ColumnType.normal
                                                                .ordinal()
                                                                || clipMeta.getEditable() != 1) {
                                                        return true;
                                                }
                                                return false;
                                        }
                                });
                clipSpinner.setAdapter(new ClipSpinAdapter(this,
                                android.R.layout.simple_spinner_item, clipSpinner
                                                .getClipArray(), getLayoutInflater(),
                                getResources(), postClip));
                clipSpinner.setClipPos(zhiyueModel.getAppClips(), lastClipId);

                geoImageView = (ImageView) findViewById(R.id.geoflag);
                postGeo = (TextView) findViewById(R.id.post_geo);

                // Integer math divides before it multiplies. A width of 1080 gives 1080/4=270,
                // then 270*3=810. A width of 1001 gives 250*3=750, so up to three pixels are lost
                // to the 3:4 ratio.
                MAX_WIDTH = zhiyueModel.getMaxWidthPixels();
                MAX_HEIGHT = MAX_WIDTH / 4 * 3;

                View btnDraftButton = findViewById(R.id.btn_draft);
                // Registered for draft-type badge updates. onDestroy must remove this same
                // registration.
                badgeRefreshable = initBadgeRefresher(btnDraftButton);
                zhiyueApplication.addBadgeUpdateRefreshable(badgeRefreshable,
                                BadgeRequestFactory.Type.draft);
                btnDraftButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                DraftActivityFactory.start(PublishActivity.this);
                        }
                });
                adminAddImage = findViewById(R.id.btn_add_img);

                textInput = (EditText) findViewById(R.id.post_content);
                titleInput = (EditText) findViewById(R.id.post_title);
                noteInput = (EditText) findViewById(R.id.post_own_msg);

                imageList = (LinearLayout) findViewById(R.id.post_img_holder);

                // The two flags are the request codes the controller uses for its camera and
                // picker intents, and onActivityResult checks the picker code.
                imageController = new DraftImageController(this,
                                zhiyueApplication.getSystemManager(),
                                zhiyueApplication.createScopedImageFetcher(),
                                imageList, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
                adminAddImage.setOnClickListener(imageController.chooseImageOnClickListener);

                // Saved state, when present, takes priority over the intent, so a recreated screen
                // keeps its unsaved edits instead of reloading the original draft.
                if (savedInstanceState != null) {
                        loadFromSaved(savedInstanceState);
                } else {
                        loadFromIntent();
                }

                View geoField = findViewById(R.id.geo_field);
                locationController = new UserLocationController(this,
                                zhiyueApplication.getSystemManager(), newLocationReceiver);
                // Tapping the location field starts GPS while the draft has no location and stops
                // it once onGpsInfo has stored one.
                geoField.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if (articleDraft == null || StringUtils.isBlank(articleDraft.getLoc())) {
                                        locationController.loadGps();
                                } else {
                                        locationController.unloadGps();
                                }
                        }
                });

                // Runs after both load paths so the fields show the restored draft. GPS starts on
                // every open, whatever the draft holds.
                reloadData();
                locationController.loadGps();
        }

        /**
         * Reads the failed-draft count once, attaches a badge to the parent of the draft button
         * and wraps it in a BadgeRefresher for later updates.
         */
        private BadgeRefreshable initBadgeRefresher(View btnDraftButton) {
                int failed = zhiyueApplication.getDraftManager().getFailed();

                BadgeView badgeView = ViewUtils.makeBadge(getBaseContext(), (View) btnDraftButton.getParent(),
                                ViewUtils.badgeNumberBuilder(failed));
                badgeView.setBadgePosition(2);
                // The horizontal margin is 1.5 times banner_btn_size in pixels, so 48 px gives 72
                // px. The cast truncates fractions.
                badgeView.setBadgeMargin(
                                (int) (getResources().getDimensionPixelSize(
                                                R.dimen.banner_btn_size) * 1.5), 0);
                // The badge is visible only when at least one draft has failed.
                if (failed > 0) {
                        badgeView.show();
                } else {
                        badgeView.hide();
                }

                return new BadgeRefresher(badgeView);
        }

        /**
         * Releases the location controller and unregisters the badge before the base class tears
         * down. The null check covers a controller that was never created.
         */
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
         * Copies the draft into the widgets. With no draft, nothing changes and the fields keep
         * whatever they already hold.
         */
        private void reloadData() {
                String postText = null;
                String title = null;
                String note = null;
                if (articleDraft != null) {
                        postText = articleDraft.getPostText();
                        title = articleDraft.getTitle();
                        note = articleDraft.getNote();
                        imageController.reload();
                        // A reopened draft shows the clip it was saved with.
                        clipSpinner.setClipPos(zhiyueModel.getAppClips(), articleDraft.getClipId());
                }
                // Blank values are skipped, so an empty draft field never wipes text already in
                // the widget.
                if (StringUtils.isNotBlank(postText)) {
                        textInput.setText(postText);
                }
                if (StringUtils.isNotBlank(title)) {
                        titleInput.setText(title);
                }
                if (StringUtils.isNotBlank(note)) {
                        noteInput.setText(note);
                }
        }

        /**
         * Reverses onSaveInstanceState using the same three bundle keys. A parse failure leaves
         * articleDraft null.
         */
        private void loadFromSaved(Bundle savedInstanceState) {
                String articleDraftJson = savedInstanceState
                                .getString(BUNDLE_ARTICLE_DRAFT);
                if (StringUtils.isNotBlank(articleDraftJson)) {
                        try {
                                // Only the exact article name selects a plain article. Any other
                                // value, including a missing one, is parsed as an article_post
                                // draft.
                                if (PublishActivityFactory.AdminSource.article.name()
                                                .equals(savedInstanceState.getString(BUNDLE_SOURCE_DRAFT))) {
                                        source = PublishActivityFactory.AdminSource.article;
                                        articleDraft = metaParser
                                                        .toArticleDraft(articleDraftJson);
                                } else {
                                        source = PublishActivityFactory.AdminSource.article_post;
                                        articleDraft = metaParser
                                                        .toArticlePostDraft(articleDraftJson);
                                        adminAddImage.setVisibility(View.GONE);
                                }
                        } catch (DataParserException e) {
                        }
                }
                // Images come from their own saved entry, not from the draft, so the selection
                // made before recreation is restored as it was.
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

        /**
         * The intent carries a source index and the draft JSON. The source decides which parser
         * runs and whether image adding is offered.
         */
        private void loadFromIntent() {
                Intent i = getIntent();
                // getSource returns an ordinal into AdminSource.values(), so 0 maps to the first
                // constant. An index outside the range throws.
                source = PublishActivityFactory.AdminSource.values()[PublishActivityFactory.getSource(i)];
                String json = PublishActivityFactory.getJson(i);

                switch (source) {
                case article:
                        try {
                                this.articleDraft = metaParser.toArticleDraft(json);
                        } catch (DataParserException e) {
                        }
                        break;
                case article_post:
                        try {
                                this.articleDraft = metaParser.toArticlePostDraft(json);
                                adminAddImage.setVisibility(View.GONE);
                        } catch (DataParserException e) {
                        }
                        break;
                }
                // A draft that cannot be read leaves nothing to edit, so the screen closes.
                if (articleDraft == null) {
                        notice("草稿读取失败");
                        // finish does not end onCreate. The rest of it still runs, and reloadData
                        // then skips the draft fields because articleDraft is null.
                        finish();
                        return;
                }
                // Seeds the image controller with the draft's stored images. The saved-state path
                // restores images from its own entry instead.
                imageController.setImageInfos(articleDraft.getImages());
        }

        /**
         * Keys shared by onSaveInstanceState and loadFromSaved. Changing one side alone breaks
         * restoring.
         */
        private static final String BUNDLE_ARTICLE_DRAFT = "article_draft";
        private static final String BUNDLE_SELECTED_IMAGE_INFO = "selected_image_info";
        private static final String BUNDLE_SOURCE_DRAFT = "draft_source";

        static final int TAKE_PICTURE_FLAG = 1;
        static final int PEEK_PICTURE_FLAG = 2;

        MetaParser metaParser;
        /**
         * The single draft being edited. It is null until a load succeeds, and most handlers check
         * for that.
         */
        ArticleDraft articleDraft;
        /**
         * Picks the upload callback in btnActionHeaderRight0 and is fixed once loading ends.
         */
        PublishActivityFactory.AdminSource source;
        Geocoder geocoder;

        /**
         * Set in onCreate from the model's maximum width. The height keeps a 4:3 ratio.
         */
        int MAX_WIDTH;
        int MAX_HEIGHT;

        /**
         * A successful pick clears the current images before the result is passed on, so the
         * controller handles the pick against an empty list. Camera results and cancelled picks
         * reach the controller without clearing.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                if (requestCode == PEEK_PICTURE_FLAG && resultCode == RESULT_OK) {
                        imageController.clearImages();
                } 
                imageController.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }

        /**
         * When trySave shows the save dialog, the screen stays open. Otherwise it closes at once.
         */
        @Override
        public void btnActionHeaderLeft(View v) {
                boolean needSave = trySave();
                if (!needSave) {
                        finish();
                }
        }

        /**
         * Treats a null view, null text or whitespace-only text as empty.
         */
        private boolean textNotEmpty(EditText editText) {
                return editText != null && editText.getText() != null
                                && StringUtils.isNotBlank(editText.getText().toString());
        }

        /**
         * True if any of the three text fields has content or at least one image is selected.
         */
        private boolean hasInput() {
                return textNotEmpty(textInput) || textNotEmpty(titleInput)
                                || textNotEmpty(noteInput) || !imageController.isEmpty();
        }

        /**
         * Returns true only when a dialog was shown. That needs both some input and a loaded
         * draft.
         */
        private boolean trySave() {
                boolean needSave = hasInput() && articleDraft != null;
                if (needSave) {
                        // Closes the open sliding menu first so the dialog is not shown over it.
                        if (menu.isMenuShowing()) {
                                menu.toggle();
                        }
                        // updateDraft runs here, so the dialog receives the draft with the current
                        // field values.
                        DraftUtils.initSaveDraftDialog(getActivity(),
                                        zhiyueApplication.getDraftManager(), updateDraft());
                }
                return needSave;
        }

        @Override
        public void btnActionHeaderRight0(View v) {
                final String clipId = clipSpinner.getClipId();
                // The clip is remembered before validation, so a rejected publish still changes
                // the next default clip.
                zhiyueApplication.getUserSettings().setLastPublishClip(clipId);

                // Passing false validates and refreshes the draft without adding it to the draft
                // manager. A null result means a check failed and its notice is already shown.
                final ArticleDraft draft = deliver(false);
                if (draft != null) {
                        switch (source) {
                        case article:
                                // Image upload runs first. A non-null message from that step is
                                // returned as is and the article is not posted. A null message
                                // means the uploads finished, and the generated image text is put
                                // before the post text.
                                DraftUploaderTask.Callback callback = new DraftUploaderTask.Callback() {

                                        @Override
                                        public ActionMessage upload() throws HttpException,
                                                        DataParserException {
                                                DraftImageUploadHelper helper = new DraftImageUploadHelper();
                                                ActionMessage uploadMessage = helper
                                                                .uploadAndGenText(zhiyueModel, draft.getImages());
                                                if (uploadMessage == null) {
                                                        uploadMessage = zhiyueModel.postArticle(helper.imageText
                                                                        + draft.getPostText(), helper.imageId, articleDraft
                                                                        .getClipId(), draft.getTitle(),
                                                                        articleDraft.getNote(), draft.getLoc(),
                                                                        draft.getTarget());
                                                }
                                                return uploadMessage;
                                        }

                                };
                                // The task receives the draft, the draft manager and the
                                // notification service, so the upload can continue after this
                                // screen closes.
                                DraftUploaderTask up = new DraftUploaderTask(zhiyueModel,
                                                draft, this, zhiyueApplication
                                                                .getDraftManager(), (NotificationManager) this
                                                                .getSystemService(Context.NOTIFICATION_SERVICE),
                                                false, zhiyueApplication.getSystemManager(),
                                                callback);
                                up.execute();
                                break;
                        case article_post:
                                // Confirms an existing contribution instead of posting a new
                                // article. The cast holds because the article_post source always
                                // parses the draft as ArticlePostDraft.
                                DraftUploaderTask.Callback postCallback = new DraftUploaderTask.Callback() {

                                        @Override
                                        public ActionMessage upload() throws HttpException,
                                                        DataParserException {
                                                ArticlePostDraft postDraft = (ArticlePostDraft) draft;
                                                String postText = "";
                                                List<ImageDraftImpl> list = postDraft.getImages();
                                                if (list != null) {
                                                        for (ImageDraftImpl img : list) {
                                                                // Each image path becomes its own tag line. Images
                                                                // a.jpg and b.jpg with text "hi" give
                                                                // "[image=a.jpg]\n[image=b.jpg]\nhi".
                                                                postText += "[image=" + img.getPath() + "]\n";
                                                        }
                                                }
                                                postText += postDraft.getPostText();
                                                return zhiyueModel.confirmContrib(postDraft.getContribId(),
                                                                postDraft.getClipId(), postDraft.getTitle(), postText,
                                                                postDraft.getNote());
                                        }
                                };
                                DraftUploaderTask upPost = new DraftUploaderTask(zhiyueModel,
                                                draft, this, zhiyueApplication
                                                                .getDraftManager(), (NotificationManager) this
                                                                .getSystemService(Context.NOTIFICATION_SERVICE),
                                                false, zhiyueApplication.getSystemManager(),
                                                postCallback);

                                upPost.execute();
                                break;
                        }
                        // Called only after a task has started. A failed validation keeps the
                        // screen open with the input intact.
                        super.finish();
                }
        }

        /**
         * Checks run in a fixed order and stop at the first failure, which shows one notice. Empty
         * content is reported before an empty title.
         */
        private boolean checkText() {
                if (StringUtils.isBlank(textInput.getText().toString())) {
                        notice("内容为空");
                        return false;
                } else if (StringUtils.isBlank(titleInput.getText().toString())) {
                        notice("标题为空");
                        return false;
                } else if (textInput.getText().toString().length() > 10000) {
                        notice("内容长度不能大于1万字");
                        return false;
                } else if (titleInput.getText().toString().length() > 50) {
                        notice("标题长度不能大于50字");
                        return false;
                } else if (StringUtils.isBlank(clipSpinner.getClipId())) {
                        notice("未选择栏目");
                        return false;
                } else {
                        return true;
                }
        }

        /**
         * Copies images, text, title and clip into the shared draft and returns it. With no draft
         * it changes nothing and returns null.
         */
        private ArticleDraft updateDraft() {
                String postText = textInput.getText().toString();
                String title = titleInput.getText().toString();
                String note = noteInput.getText().toString();
                if (articleDraft != null) {
                        articleDraft.setImages(imageController.getImageInfos());
                        articleDraft.setPostText(postText);
                        articleDraft.setTitle(title);
                        articleDraft.setClipId(clipSpinner.getClipId());
                        // A blank note field leaves the draft's previous note in place, so
                        // clearing the field does not remove a stored note.
                        if (StringUtils.isNotBlank(note)) {
                                articleDraft.setNote(note);
                        }
                }
                return articleDraft;
        }

        /**
         * Validates, refreshes the draft and optionally stores it. Returns null when validation
         * fails.
         */
        protected ArticleDraft deliver(boolean needToSaveDraft) {
                boolean isChecked = checkText();

                if (!isChecked) {
                        return null;
                }

                ArticleDraft result = updateDraft();

                final DraftManager draftManager = zhiyueApplication.getDraftManager();

                if (needToSaveDraft) {
                        draftManager.addDraft(result);
                        notice("草稿已保存");
                        // The draft is added on the calling thread, but flushing runs on a
                        // background thread so writing drafts does not block the UI.
                        new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                        draftManager.flush();
                                        return null;
                                }
                        }.execute();
                }
                return result;
        }

        /**
         * Built as a field initializer, before onCreate runs. It reads the views only when a
         * callback fires.
         */
        UserLocationController.NewLocationReceiver newLocationReceiver = new UserLocationController.NewLocationReceiver() {

                @Override
                public void onNewLocation(String locationMsg, boolean locationReady) {
                        // The flag icon shows the active image only while locationReady is true.
                        postGeo.setText(locationMsg);
                        if (locationReady) {
                                geoImageView.setImageResource(R.drawable.geoflag_active);
                        } else {
                                geoImageView.setImageResource(R.drawable.geoflag);
                        }
                }

                @Override
                public void onGpsInfo(String gpsInfo) {
                        if (articleDraft != null) {
                                // The stored location is what the geo field click checks to decide
                                // between starting and stopping GPS.
                                articleDraft.setLoc(gpsInfo);
                        }
                }
        };

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                // Refreshes the draft first so that the saved JSON holds the text currently on
                // screen.
                updateDraft();
                try {
                        String rawDraft = JsonWriter.writeValue(articleDraft);
                        String selectedPic = JsonWriter.writeValue(imageController
                                        .getImageInfos());
                        // The source is worked out from the draft's runtime class, matching the
                        // check in loadFromSaved.
                        String draftSource = (articleDraft instanceof ArticlePostDraft ? PublishActivityFactory.AdminSource.article_post
                                                        .name() : PublishActivityFactory.AdminSource.article.name());
                        outState.putString(BUNDLE_ARTICLE_DRAFT, rawDraft);
                        outState.putString(BUNDLE_SELECTED_IMAGE_INFO, selectedPic);
                        outState.putString(BUNDLE_SOURCE_DRAFT, draftSource);
                } catch (JsonFormaterException e) {
                }
                // The base class is called even when writing JSON fails, so the framework still
                // saves its own state.
                super.onSaveInstanceState(outState);
        }
}
