/*
 * Shows a grid of local image files and keeps a selection list that is capped at nine. Each bind
 * loads the file path with Glide and sets the select icon by checking whether the item is in the
 * shared selection list. Tapping the cell reports the item and its position to the click listener,
 * while tapping the icon toggles the selection through checkedImage. Every add or remove passes
 * the whole selection list and its size to the select listener. refresh replaces the data list
 * without clearing the selection, so whether an item shows as selected depends on ImageBean
 * equality across the old and new lists.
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
import com.hyphenate.im.R;
import com.hyphenate.im.easeui.domain.ImageBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.nortevio.support.core.utils.ToastUtils2;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择列表Adapter
 *
 */
public class ImageSelectorAdapter extends RecyclerView.Adapter<ImageSelectorAdapter.ImageSelectorViewHolder> {

    /**
     * Upper bound on mSelectImages.size(): the ninth pick is accepted, and a tenth only shows a
     * toast.
     */
    private static final int MAX_COUNT = 9;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Selected items in the order they were picked; getSelectImages and the select listener hand
     * out this same list object, so changes made by callers affect the adapter's state.
     */
    private ArrayList<ImageBean> mSelectImages = new ArrayList<>();
    /**
     * Null until refresh is first called; getItemCount then reports zero, so nothing is bound.
     */
    private ArrayList<ImageBean> mImageList;

    public ImageSelectorAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ImageSelectorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectorViewHolder(mInflater.inflate(R.layout.adapter_image_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageSelectorViewHolder holder, final int position) {
        if (mImageList == null) {
            return;
        }
        final ImageBean imageBean = mImageList.get(position);
        imageBean.setPosition(position);
        Glide.with(mContext).load(new File(imageBean.getPath())).into(holder.ivImage);

        // A recycled holder still shows the previous item's icon, so the icon is recomputed from
        // the selection list on every bind.
        setItemSelect(holder, mSelectImages.contains(imageBean));

        // Listeners are replaced on every bind so that they capture this bind's imageBean and
        // position rather than those of the holder's earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(imageBean, position);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.ivSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                checkedImage(holder, imageBean);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void refresh(ArrayList<ImageBean> imageList) {
        mImageList = imageList;
        notifyDataSetChanged();
    }

    /**
     * Toggles one item and updates only this holder's icon, with no notify call. Example: with 9
     * selected, tapping a selected item removes it and the listener sees 8; tapping an unselected
     * item reaches the last branch and only shows the toast, leaving the list unchanged.
     */
    private void checkedImage(ImageSelectorViewHolder holder,ImageBean imageBean) {
        if (mSelectImages.contains(imageBean)) {
            unSelectImage(imageBean);
            setItemSelect(holder, false);
        } else if (mSelectImages.size() < MAX_COUNT) {
            selectImage(imageBean);
            setItemSelect(holder,true);
        } else if (mSelectImages.size() >= MAX_COUNT) {
            ToastUtils2.show(mContext, "最多只能勾选9张图片");
        }
    }

    /**
     * 取消选择
     *
     */
    private void unSelectImage(ImageBean imageBean) {
        // Removal relies on ImageBean equality, the same test contains uses in checkedImage.
        mSelectImages.remove(imageBean);
        if (mOnItemSelectListener != null) {
            mOnItemSelectListener.OnItemSelect(mSelectImages, mSelectImages.size());
        }
    }

    /**
     * 选择
     *
     */
    private void selectImage(ImageBean imageBean) {
        mSelectImages.add(imageBean);
        if (mOnItemSelectListener != null) {
            mOnItemSelectListener.OnItemSelect(mSelectImages, mSelectImages.size());
        }
    }

    private void setItemSelect(ImageSelectorViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.ivSelectIcon.setImageResource(R.drawable.icon_image_select);
        } else {
            holder.ivSelectIcon.setImageResource(R.drawable.icon_image_un_select);
        }
    }

    @Override
    public int getItemCount() {
        // Gives zero before the first refresh, which keeps onBindViewHolder from being called on a
        // null list.
        return mImageList == null ? 0 : mImageList.size();
    }

    public ArrayList<ImageBean> getSelectImages() {
        return mSelectImages;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private OnItemSelectListener mOnItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    /**
     * Looks up the two image views once per inflated item so binds reuse them.
     */
    class ImageSelectorViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivSelectIcon, ivImage;

        public ImageSelectorViewHolder(View itemView) {
            super(itemView);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(ImageBean imageBean, int position);
    }

    /**
     * selectTotal always equals imageList.size() at the call sites in this adapter.
     */
    public interface OnItemSelectListener {
        void OnItemSelect(ArrayList<ImageBean> imageList, int selectTotal);
    }

}
