/*
 * A full-screen dialog that pages through a list of image URLs and can save the visible image.
 * Callers set the list with showImages or showImage, which also show the dialog; onCreate reads
 * that list and index, so they must be set first. Page changes keep currentUrl and currentIndex in
 * step, and the adapter's load listener shows the loading view only for the visible page's URL.
 * Saving either goes to an external PictureSaver or, after a storage permission check, downloads
 * the image through Glide into a FileSaveTarget and registers the file in the media store.
 */
package com.soltetec.newstar.module.live.support.picture;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.ToastUtil;
import com.soltetec.superstar.permission.PermissionHelper;
import com.soltetec.superstar.permission.PermissionRequester;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.LoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MultiPictureDialog extends Dialog {
    private static final String TAG = "PictureDialog";

    @BindView(R.id.iv_save)
    ImageView saveVew;

    @BindView(R.id.vp_picture)
    ViewPager viewPager;

    @BindView(R.id.iv_close)
    ImageView closeView;

    @BindView(R.id.lv_loading)
    LoadingView loadingView;

    /**
     * Set by showImages or showImage; onCreate and onPageSelected index into it, so it must be
     * non-null before the dialog is first shown.
     */
    private List<String> imageUrls;

    /**
     * URL of the page on screen; compared with load events to toggle the loading view, and used to
     * pick the saved file's extension.
     */
    private String currentUrl;

    private int currentIndex = 0;

    private PhotoPagerAdapter adapter;

    /**
     * When set, saving is handed to it and the built-in permission and download path is skipped.
     */
    private PictureSaver saver;

    private static final String PREVIEW_INFIX = "preview";
    private ProgressDialog progressDialog;
    private final Context context;
    /**
     * Both read and write storage permissions are requested; saving goes ahead only when all are
     * granted.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public MultiPictureDialog(Context context) {
        super(context, android.R.style.Theme_Light);
        this.context = context;
    }

    public void setSaver(PictureSaver saver) {
        this.saver = saver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picture_multi);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the progress dialog can only be closed by the save callbacks or by
        // the PictureSaver.
        progressDialog.setCancelable(false);
        saveVew.setVisibility(View.VISIBLE);

        closeView.setOnClickListener(this::onCloseClick);
        saveVew.setOnClickListener(this::onSaveClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                currentUrl = imageUrls.get(position);
                currentIndex = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new PhotoPagerAdapter(getContext(), imageUrls);
        // The listener is attached before setAdapter, so the first pages the pager creates already
        // report their load start and end.
        adapter.setPageLoadListener(new PhotoPagerAdapter.PageLoadListener() {
            @Override
            public void onLoadStart(String imageUrl) {
                // Events for neighbouring pages that the pager preloads are ignored; only the
                // visible URL drives the loading view.
                if (currentUrl.equals(imageUrl)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadEnd(String imageUrl) {
                if (currentUrl.equals(imageUrl)) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        viewPager.setAdapter(adapter);
        // Opens at the index passed to showImages, or at 0 for showImage.
        viewPager.setCurrentItem(currentIndex);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        if (saver != null) {
            progressDialog.show();
            // The PictureSaver receives the progress dialog already on screen; this class does not
            // dismiss it on this path.
            saver.save(currentUrl, progressDialog);
        } else if (context != null) {
            // The permission result arrives asynchronously and decides between saving and the
            // denied-permission handling.
            new PermissionHelper(context).request(storagePermissions)
                    .subscribe(this::onPermissionResult);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPermissionResult(Boolean isAllGranted) throws Exception {
        if (isAllGranted) {
            saveCurrentImage();
        } else {
            // Requires context to be an Activity; the cast throws otherwise.
            new PermissionRequester((Activity) context, true, false, false).onPermissionsDenied(storagePermissions, false);
        }
    }

    private void saveCurrentImage() {
        // Saves into an example_gallery folder at the root of external storage; mkdirs does
        // nothing when the folder already exists.
        final File file = new File(Environment.getExternalStorageDirectory() + File.separator + "example_gallery" + File.separator);
        file.mkdirs();
        // Random UUID, then the fixed infix, then the extension; for example, a .jpeg URL yields
        // <uuid>preview.jpg.
        File file2 = new File(file, UUID.randomUUID() + PREVIEW_INFIX + getImageExtension());
        FileSaveTarget fileSaveTarget = new FileSaveTarget(file2);
        fileSaveTarget.setCallback(new FileSaveTarget.SaveCallback() {
            @Override
            public void onSuccess(File file) {   //文件路径
                insertIntoGallery(file.getAbsolutePath());
                ToastUtil.showToastText(getContext(), getContext().getString(R.string.save_success));
                onImageSaved(file);
                progressDialog.dismiss();

            }

            @Override
            public void onFailure() {
                ToastUtil.showToastText(getContext(), getContext().getString(R.string.save_failed));
                progressDialog.dismiss();
            }
        });

        // The empty item hops to the io scheduler and back to the main thread, so onNext, and with
        // it the Glide download request, runs on the main thread.
        Observable.just(new Object()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // Takes the URL from the pager's current item, while the file extension was chosen
                // from currentUrl.
                Glide.with(getContext()).load(imageUrls.get(viewPager.getCurrentItem())).downloadOnly(fileSaveTarget);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("e", e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onImageSaved(File file) {

    }

    /**
     * Substring checks in order: .gif anywhere in the URL wins, so "x.gif?y.jpg" gives .gif; .jpg
     * or .jpeg give .jpg; anything else, such as .webp, falls back to .png.
     */
    private String getImageExtension() {
        if (currentUrl.contains(".gif")) {
            return ".gif";
        }

        if (currentUrl.contains(".jpg") || currentUrl.contains(".jpeg")) {
            return ".jpg";
        }

        return ".png";
    }

    /**
     * Registers the saved file with the media store by its path so gallery apps can list it; the
     * MIME type follows the extension, which getImageExtension limits to .gif, .jpg or .png.
     */
    private void insertIntoGallery(String absolutePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, absolutePath.endsWith(".gif") ? "image/gif"
                : absolutePath.endsWith(".jpg") ? "image/jpeg" : "image/png");
        values.put(MediaStore.Images.Media.DATA, absolutePath);
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * currentUrl is read from the list at the given index, so the index must lie within the list.
     */
    public void showImages(List<String> imageList, int currentIndex) {
        this.currentIndex = currentIndex;
        this.currentUrl = imageList.get(currentIndex);
        this.imageUrls = imageList;
        show();
    }

    public void showImage(String imageUrl) {
        currentIndex = 0;
        this.currentUrl = imageUrl;
        // Wraps the single URL in a one-item fixed-size list so the pager shows exactly one page.
        this.imageUrls = Arrays.asList(imageUrl);
        show();
    }

    private void hideSaveView() {
        if (saveVew != null) {
            saveVew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hook for a caller-supplied save; it gets the current URL and the progress dialog already
     * shown.
     */
    public interface PictureSaver {
        void save(String currentUrl, ProgressDialog progressDialog);
    }

}
