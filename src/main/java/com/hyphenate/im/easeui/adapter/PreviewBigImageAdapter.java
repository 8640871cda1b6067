/*
 * Shows a list of image URLs, one full-size item per URL, each loaded through Glide with a
 * default-image placeholder. The URL list is fixed when the adapter is constructed. A tap on an
 * image calls the click listener with no arguments, and a long press passes that image's URL to
 * the long-press listener. getImageUrlByPosition maps a position back to its URL and returns null
 * when the position is out of range.
 */
package com.hyphenate.im.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.im.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 预览大图列表Adapter
 *
 */
public class PreviewBigImageAdapter extends RecyclerView.Adapter<PreviewBigImageAdapter.VH> {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<String> mImageList;

    public PreviewBigImageAdapter(Context context, ArrayList<String> imageList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageList = imageList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the layout parameters from the
        // item layout.
        return new VH(mInflater.inflate(R.layout.adapter_preview_big_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null list also makes getItemCount return zero, so this guard only matters if a bind
        // still arrives.
        if (mImageList == null) {
            return;
        }
        final String imageUrl = mImageList.get(position);
        Glide.with(mContext).load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ease_default_image))
                .into(holder.ivImage);

        // Both listeners are set again on each bind so they capture the URL of the item now bound,
        // not the one a recycled holder showed before.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.OnItemLongClick(imageUrl);
                }
                // Returning true consumes the long press even when no listener is set, so the same
                // touch does not also fire the click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Public and also settable through the setter above; null means long presses are consumed but
     * ignored.
     */
    public OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener mOnItemClickListener;

    /**
     * Example: with three URLs, positions 0 to 2 return their URL, while -1 or 3 return null, as
     * does any position when the list is null.
     */
    public String getImageUrlByPosition(int position) {
        if (mImageList == null) {
            return null;
        }
        if (position >= 0 && mImageList.size() > position) {
            return mImageList.get(position);
        }
        return null;
    }

    class VH extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        public VH(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_preview_image);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick();
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(String imageUrl);
    }

}
