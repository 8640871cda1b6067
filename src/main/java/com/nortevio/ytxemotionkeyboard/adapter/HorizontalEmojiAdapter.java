/*
 * Shows a horizontal row of ImageModel icons in a RecyclerView. Each cell is a sixth of the screen
 * width, with its background colour chosen by the model's isSelected flag. Clicks and long clicks
 * pass the holder's current layout position and the whole model list to an OnItemActionListener.
 * The adapter never changes isSelected itself, so the caller updates the models and notifies the
 * adapter to restyle the cells.
 */
package com.nortevio.ytxemotionkeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ytxemotionkeyboard.R;
import com.nortevio.ytxemotionkeyboard.model.ImageModel;
import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class HorizontalEmojiAdapter extends RecyclerView.Adapter<HorizontalEmojiAdapter.HorizontalViewHolder> {


    private Context context;
    private List<ImageModel> models;
    private LayoutInflater inflater;

    public HorizontalEmojiAdapter(Context context, List<ImageModel> models) {
        this.models = models;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * viewType is ignored because every cell uses the same layout; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    public HorizontalViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recyclerview_horizontal_item, parent, false);
        HorizontalViewHolder viewHolder = new HorizontalViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HorizontalViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final HorizontalViewHolder holder, int position) {
        final ImageModel model = models.get(position);

        // Handlers are attached only if a listener exists at bind time, so a listener set later
        // applies only to cells bound after that.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects any moves since binding.
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, pos, models);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemLongClick(holder.itemView, pos, models);
                    // Returns false, leaving the long press unconsumed.
                    return false;
                }
            });
        }
        // On a 1080 px wide screen, each icon becomes 180 px wide.
        float radio = DisplayUtil.getScreenWidth(context)/6;
        holder.imageView.getLayoutParams().width = (int) radio;
        holder.imageView.setImageDrawable(model.icon);
        if (model.isSelected) {
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.bg_horizontal_btn_selected));
        } else {
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.bg_horizontal_btn_normal));
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Caches the image_btn view so binding does not search the layout again.
     */
    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_btn);
        }
    }

    private OnItemActionListener clickListener;

    public void setClickListener(OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position, List<ImageModel> models);

        void onItemLongClick(View view, int position, List<ImageModel> models);
    }
}
