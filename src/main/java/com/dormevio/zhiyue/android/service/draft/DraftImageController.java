/*
 * Manages the images attached to a draft, keeping selectedImageInfos and the child views of
 * imageList in the same order so one index addresses both. The picker opens from
 * chooseImageOnClickListener, and its results come back through onActivityResult and
 * pictureDialogController into onGotImageSuccess, which builds a thumbnail view. Only after that
 * view is built is an entry appended. reload rebuilds the views for a list given to setImageInfos.
 * Tapping a thumbnail offers deletion, which finds the entry by path and removes the entry and its
 * view together.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.LocalImgInfo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

import java.util.ArrayList;
import java.util.List;

public class DraftImageController {
	ZhiyueActivity activity;
	PictureDialogBuilder pictureDialogBuilder;
	PictureDialogController pictureDialogController;
	LinearLayout imageList;
	ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Thumbnail side in pixels, set to 60dp in the constructor.
	 */
	int FIXPX;
	/**
	 * Sampling target width and height for decoding and fetching, separate from the on-screen
	 * size.
	 */
	private static final int FIX_HEIGHT = 200;

	List<ImageDraftImpl> selectedImageInfos;
	public View.OnClickListener chooseImageOnClickListener = new View.OnClickListener() {

		// Nothing more is taken at 20 images, and the picker is asked for up to 20.
		@Override
		public void onClick(View v) {

			// At 20 images no more are taken. The picker is asked for up to 20.
			if (selectedImageInfos.size() >= 20) {
				Notice.notice(activity, "图片不能大于20张");
				return;
			}
			pictureDialogBuilder.show(true, 20, toImageArrayList());
		}
	};

	/**
	 * 图片附件管理构造函数
	 * 
	 * @param activity
	 *            即使用图片相关功能的Activity
	 * @param systemManagers
	 *            manager
	 * @param imageFetcher
	 *            图片加载器
	 * @param imageList
	 *            存放图片项目（View）的LinearLayout
	 * @param takePictureFlag
	 *            调用相机时的flag
	 * @param peekPictureFlag
	 *            调用系统图片浏览的flag
	 */
	public DraftImageController(ZhiyueActivity activity,
			SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout imageList,
			int takePictureFlag, int peekPictureFlag) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.imageList = imageList;

		pictureDialogController = new PictureDialogController(activity,
				systemManagers, takePictureFlag, peekPictureFlag);
		pictureDialogBuilder = new PictureDialogBuilder(activity,
				pictureDialogController);
		// Starts empty so size and isEmpty work before setImageInfos is called.
		selectedImageInfos = new ArrayList<ImageDraftImpl>(0);
		FIXPX = DensityUtil.dp2px(activity, 60);
	}

	/**
	 * 重新加载上次使用的图片
	 */
	public void reload() {
		if (selectedImageInfos == null) {
			return;
		}

		// Walks from last to first and inserts each view at index 0, so the views end up in list
		// order: for [A,B,C], C goes in, then B at 0, then A at 0, giving A,B,C. If a local entry
		// fails to decode it is removed, which leaves the lower indices still to visit unchanged.
		for (int i = selectedImageInfos.size() - 1; i >= 0; i--) {
			ImageDraftImpl wrapper = selectedImageInfos.get(i);
			LocalImgInfo info = new LocalImgInfo(wrapper.getPath(),
					wrapper.getRotate());
			if (StringUtils.isNotBlank(wrapper.getPath())) {

				reloadLocalImage(info, wrapper.isLocal());

			}
		}
	}

	public void setImageInfos(List<ImageDraftImpl> imageInfos) {
		// Keeps the caller's list object itself, so later adds and removes change that list; null
		// becomes an empty list.
		this.selectedImageInfos = imageInfos;
		if (this.selectedImageInfos == null) {
			this.selectedImageInfos = new ArrayList<ImageDraftImpl>(0);
		}
	}

	public List<ImageDraftImpl> getImageInfos() {
		return selectedImageInfos;
	}

	/**
	 * 判断是否有图片
	 * 
	 * @return 是否有图片
	 */
	public boolean isEmpty() {
		if (this.selectedImageInfos == null || this.selectedImageInfos.isEmpty()) {
			return true;
		}
		return false;
	}

	private ArrayList<String> toImageArrayList() {
		ArrayList<String> list = new ArrayList<String>(0);
		for (ImageDraftImpl m : selectedImageInfos) {
			list.add(m.getPath());
		}
		return list;
	}

	/**
	 * Despite its name, this also reloads remote images when local is false.
	 */
	private void reloadLocalImage(final LocalImgInfo info, boolean local) {
		if (info != null) {
			onGotImageSuccess(info, true, local);
		} else {
			Notice.notice(activity, "选择图片失败");
		}
	}

	/**
	 * 当获得选取的图片成功后，将图片以view的形式显示到页面上
	 * 
	 * @param info
	 *            选择图片的信息
	 * @param fix
	 *            是否插入到列表开头
	 * @param local
	 *            图片是否为本地
	 * @return 是否成功完成操作
	 */
	protected boolean onGotImageSuccess(final LocalImgInfo info, boolean fix,
			boolean local) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FIXPX, FIXPX);
		lp.setMargins(8, 0, 8, 0);
		final ImageView imageShow = new ImageView(activity);
		imageShow.setLayoutParams(lp);
		imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag lets the delete dialog and findPos find this image's entry by path.
		imageShow.setTag(info);
		if (local) {
			Bitmap postBitmap = ImageResizer.decodeSampledBitmapFromFile(
					info.getPath(), FIX_HEIGHT, FIX_HEIGHT);
			if (postBitmap == null) {
				Notice.notice(activity, "图片原始数据失效");
				// In reload the failed entry is already listed and gets removed; a new pick isn't
				// listed yet, so -1 is found and the caller skips adding it.
				int pos = findPos(info);
				if (pos != -1) {
					selectedImageInfos.remove(pos);
				}
				return false;
			}

			// 如果旋转过了
			Bitmap rotateBitmap = ImageResizer.rotateBitmap(postBitmap,
					info.getRotate());
			if (rotateBitmap != null) {
				// rotateBitmap may return the same bitmap; the original is recycled only when a
				// distinct rotated copy replaces it.
				if (rotateBitmap != postBitmap) {
					postBitmap.recycle();
					postBitmap = rotateBitmap;
				}
				// 为了内存释放。。。
			} else {
				// 使用未旋转的
				Notice.notice(activity, "图片旋转失败,使用未旋转图片");
			}
			imageShow.setImageBitmap(postBitmap);
		} else {
			// Remote images load asynchronously, so the view is added now. If loading fails, the
			// list entry and its view are removed together.
			imageFetcher.loadImage(info.getPath(), FIX_HEIGHT, FIX_HEIGHT,
					imageShow, new ImageWorker.ImageQuery.Callback() {
						@Override
						public void handle(ImageWorker.ImageQuery query, Bitmap result) {
							if (result == null) {
								int pos = findPos(info);
								if (pos != -1) {
									selectedImageInfos.remove(pos);
									imageList.removeView(imageShow);
								}
							}
							imageShow.setTag(info);
						}
					});
		}

		imageShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteImageDialog(v);
			}
		});
		if (fix == false) {
			// The index equals the current entry count, placing the view after the existing ones,
			// because the caller adds the entry only after this returns true.
			imageList.addView(imageShow, selectedImageInfos.size());
		} else {
			imageList.addView(imageShow, 0);
		}
		return true;

	}

	/**
	 * 操作图片的操作参数列表
	 * 
	 * @param v
	 *            图片的视图
	 */
	private void showDeleteImageDialog(final View v) {
		final CharSequence[] items = {
				activity.getString(R.string.btn_delete),
				activity.getString(R.string.btn_cancel) };
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle("删除图片?")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							// Matching is by path, so with duplicate paths the first match is
							// deleted.
							LocalImgInfo tag = (LocalImgInfo) v.getTag();

							int index = findPos(tag);
							if (index != -1) {
								selectedImageInfos.remove(index);
								// Removing the child at the entry's index relies on views and
								// entries sharing one order.
								imageList.removeViewAt(index);
								dialog.dismiss();
							}
							break;
						case 1:
							dialog.dismiss();
							break;
						}
					}
				}).create();
		alertDialog.show();

		alertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 清除所有的图片
	 */
	public void clearImages() {
		for (int i = 0; i < selectedImageInfos.size(); i++) {
			// Removes the first child once per entry before the list is cleared.
			imageList.removeViewAt(0);
		}
		this.selectedImageInfos.clear();
	}



	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<LocalImgInfo> selectedInputedImageInfos = pictureDialogController
				.onActivityResult(requestCode, resultCode, data);
		onSelectedImages(selectedInputedImageInfos);

	}

	private void onSelectedImages(List<LocalImgInfo> selectedInputedImageInfos) {
		if (selectedInputedImageInfos != null) {
			for (LocalImgInfo info : selectedInputedImageInfos) {
				if (info != null) {
					if (onGotImageSuccess(info, false, true)) {
						// Each new pick is stored as local, at the FIXPX thumbnail size; a null
						// info only shows a notice.
						selectedImageInfos.add(new ImageDraftImpl(info, true,
								FIXPX, FIXPX));
					}
				} else {
					Notice.notice(activity, "选择图片失败");
				}
			}
		}
	}

	/**
	 * Returns the index of the first entry whose path equals info's, or -1; info and its path must
	 * be non-null.
	 */
	private int findPos(LocalImgInfo info) {
		for (int i = 0; i < selectedImageInfos.size(); i++) {
			ImageDraftImpl wrappedImg = selectedImageInfos.get(i);
			if (info.getPath().equals(wrappedImg.getPath())) {
				return i;
			}
		}
		return -1;
	}

}
