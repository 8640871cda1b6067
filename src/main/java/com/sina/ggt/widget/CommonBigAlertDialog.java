/*
 * Wraps an AlertDialog in a chainable API. The constructor creates the dialog with the
 * CommonDialog style, shows it at once when the context is a live Activity, and then inflates the
 * shared layout and caches its child views in fields. Setters such as setTitle, setMessage and the
 * button and list setters fill or hide those cached views and return this, so calls can be chained
 * after creation. Closing goes through dismiss(), which the close icon and list items always call,
 * and the buttons call unless told otherwise.
 */
package com.sina.ggt.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class CommonBigAlertDialog {
    protected int layoutId = -1;
    private final static String TAG = "CommonAlertDialog";

    protected Context context;
    protected ImageView hideIv;
    protected TextView titleTv;
    protected ImageView titleIv;
    protected TextView messageTv;
    protected Button leftBtn;
    protected Button rightBtn;
    protected AlertDialog dialog;
    protected ListView listView;
    protected LinearLayout contentView;
    private AlertDialog.Builder builder;
    /**
     * Enabled text color last passed to setRightButtonInfo; setRightButtonEnable restores it when
     * the button is enabled again. It stays 0 until a right button is configured.
     */
    protected int mTextColor;

    /**
     * The annotation covers Activity.isDestroyed in the log line, which needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected CommonBigAlertDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.CommonDialog);
        dialog = builder.create();
        try {
            // The context is cast to Activity; if it is not one, the ClassCastException is caught
            // and logged below, the dialog stays hidden, and initViews still runs.
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                // Clearing these two flags lets views inside the dialog take focus and raise the
                // soft keyboard, which the next line asks to be visible.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "isFinishing=" + ((Activity) context).isFinishing() + ",isDestroyed=" + ((Activity) context).isDestroyed());
                } else {
                    Log.d(TAG, "context=" + context);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        // initViews runs after show() because AlertDialog installs its own content when it is
        // first shown, and that would replace a layout set earlier.
        initViews();

    }

    /**
     * Same show-then-inflate sequence as the one-argument constructor.
     */
    protected CommonBigAlertDialog(Context context, int layoutId) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.CommonDialog);
        dialog = builder.create();
        try {
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "isFinishing=" + ((Activity) context).isFinishing() + ",isDestroyed=" + ((Activity) context).isDestroyed());
                } else {
                    Log.d(TAG, "context=" + context);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        this.layoutId = layoutId;
        initViews();
    }


    /**
     * Factory for the default layout; the returned dialog is already on screen when the context is
     * a live Activity.
     */
    public static CommonBigAlertDialog creatDialog(Context context) {
        return new CommonBigAlertDialog(context);
    }


    public Window getWindow() {
        return dialog != null ? dialog.getWindow() : null;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }


    /**
     * Public and overridable. Calling it again replaces the content and fetches every view anew,
     * which drops texts and listeners set earlier. The scrolling movement method lets long
     * messages scroll inside their box.
     */
    public void initViews() {
        dialog.setContentView(R.layout.common_big_alert_dialog);
        hideIv = (ImageView) dialog.findViewById(R.id.dialog_common_hide);
        titleTv = (TextView) dialog.findViewById(R.id.dialog_common_title);
        titleIv = (ImageView) dialog.findViewById(R.id.dialog_common_image_title);
        messageTv = (TextView) dialog.findViewById(R.id.dialog_common_message);
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        leftBtn = (Button) dialog.findViewById(R.id.dialog_common_left);
        rightBtn = (Button) dialog.findViewById(R.id.dialog_common_right);
        listView = (ListView) dialog.findViewById(R.id.dialog_common_list);
        contentView = (LinearLayout) dialog.findViewById(R.id.dialog_common_content);

        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    /**
     * Re-shows after a dismiss under the same Activity check as the constructors; a non-Activity
     * context ends in the caught exception. It returns this so it can end a chain.
     */
    public CommonBigAlertDialog show() {
        try {
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        return this;
    }

    public CommonBigAlertDialog dismiss() {
        try {
            // The dialog is dismissed even while the Activity is finishing, so its window is released.
            if (context != null && ((Activity) context).getWindow() != null) {
                dialog.dismiss();
            } else {
                if (context != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss Exception ", e);
        }
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The resource-id variants resolve the string through the context and pass -1, which means no
     * icon.
     */
    public CommonBigAlertDialog setTitle(int id) {
        return setTitle(context.getString(id), -1);
    }

    public CommonBigAlertDialog setTitle(String meg) {
        return setTitle(meg, -1);
    }

    public CommonBigAlertDialog setTitle(int id, int icon) {
        return setTitle(context.getString(id), icon);
    }

    /**
     * Null or empty text hides the title view. An icon other than -1 is drawn left of the text at
     * its intrinsic size. setBounds is needed because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, uses the drawable's current bounds. An icon of -1 leaves any
     * earlier drawable in place.
     */
    public CommonBigAlertDialog setTitle(String meg, int icon) {
        if (!TextUtils.isEmpty(meg)) {
            titleTv.setText(meg);
            titleTv.setVisibility(View.VISIBLE);
            if (icon != -1) {
                Drawable drawable = context.getResources().getDrawable(icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleTv.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A missing resource is caught and hides the image title instead of throwing.
     */
    public CommonBigAlertDialog setImageTitle(@DrawableRes int resId) {
        try {
            titleIv.setImageResource(resId);
            titleIv.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException e) {
            titleIv.setVisibility(View.GONE);
        }

        return this;
    }

    public CommonBigAlertDialog setMessage(int id) {

        return setMessage(context.getString(id), -1);
    }

    public CommonBigAlertDialog setMessage(String meg) {
        return setMessage(meg, -1);
    }

    public CommonBigAlertDialog setMessage(int id, int icon) {
        return setMessage(context.getString(id), icon);
    }

    /**
     * Follows the same rules as setTitle, but the icon sits above the text. Plain String messages
     * reach this overload.
     */
    public CommonBigAlertDialog setMessage(CharSequence meg, int icon) {
        if (!TextUtils.isEmpty(meg)) {
            messageTv.setText(meg);
            messageTv.setVisibility(View.VISIBLE);
            if (icon != -1) {
                Drawable drawable = context.getResources().getDrawable(icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Java picks this overload over the Spanned and CharSequence ones when the argument's static
     * type is SpannableString. It switches to LinkMovementMethod so link spans respond to taps,
     * replacing the scrolling movement set in initViews.
     */
    public CommonBigAlertDialog setMessage(SpannableString meg, int icon) {
        if (!TextUtils.isEmpty(meg)) {
            messageTv.setText(meg);
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            messageTv.setVisibility(View.VISIBLE);
            if (icon != -1) {
                Drawable drawable = context.getResources().getDrawable(icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }


    public CommonBigAlertDialog setMessage(Spanned meg) {
        return setMessage(meg, -1);
    }

    /**
     * Unlike the SpannableString overload, this does not set LinkMovementMethod, so the movement
     * method from initViews stays.
     */
    public CommonBigAlertDialog setMessage(Spanned meg, int icon) {
        if (!TextUtils.isEmpty(meg)) {
            messageTv.setText(meg);
            messageTv.setVisibility(View.VISIBLE);
            if (icon != -1) {
                Drawable drawable = context.getResources().getDrawable(icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonBigAlertDialog setMessageGravity(int gravity) {
        messageTv.setGravity(gravity);
        return this;
    }

    /**
     * Uses the less prominent button color and closes the dialog after each click.
     */
    public CommonBigAlertDialog setLeftButtonInfo(String name, OnButtonClickListener onButtonClickListener) {
        return setLeftButtonInfo(name, context.getResources().getColor(R.color.ggt_trade_common_dialog_button_text_less), onButtonClickListener, true);
    }

    /**
     * Showing the left button also shows the divider line and the button area. A null or empty
     * name keeps the layout's text. On click the listener runs first, and the dialog closes only
     * when autoClose is true.
     */
    public CommonBigAlertDialog setLeftButtonInfo(String name, int color, OnButtonClickListener onButtonClickListener, boolean autoClose) {
        leftBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_button_line).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            leftBtn.setText(name);
        }

        leftBtn.setTextColor(color);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
                if (autoClose) {
                    dismiss();
                }
            }
        });
        return this;
    }


    public CommonBigAlertDialog setRightButtonInfo(String name, OnButtonClickListener onButtonClickListener) {
        return setRightButtonInfo(name, context.getResources().getColor(R.color.ggt_trade_dialog_action_color), onButtonClickListener);
    }

    public CommonBigAlertDialog setRightButtonInfo(String name, OnButtonClickListener onButtonClickListener, boolean autoclose) {
        return setRightButtonInfo(name, context.getResources().getColor(R.color.ggt_trade_dialog_action_color), onButtonClickListener, autoclose);
    }

    /**
     * Remembers color for setRightButtonEnable. If the button is disabled at this point, it gets
     * the disabled color now, and color is applied only once it is re-enabled. This variant
     * dismisses after every click.
     */
    public CommonBigAlertDialog setRightButtonInfo(String name, int color, OnButtonClickListener onButtonClickListener) {
        this.mTextColor = color;
        rightBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            rightBtn.setText(name);
        }
        if (rightBtn.isEnabled()) {
            rightBtn.setTextColor(color);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }


    /**
     * Same as the three-argument form, except that closing after the click happens only when
     * autoclose is true.
     */
    public CommonBigAlertDialog setRightButtonInfo(String name, int color, OnButtonClickListener onButtonClickListener, boolean autoclose) {
        this.mTextColor = color;
        rightBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            rightBtn.setText(name);
        }
        if (rightBtn.isEnabled()) {
            rightBtn.setTextColor(color);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
                if (autoclose) {
                    dismiss();
                }
            }
        });
        return this;
    }

    public void setLeftButtonEnable(boolean enable) {
        leftBtn.setEnabled(enable);
    }

    /**
     * Enabling restores mTextColor, the color from the last setRightButtonInfo call, and disabling
     * applies the fixed disabled color.
     */
    public void setRightButtonEnable(String name, boolean enable) {
        if (!TextUtils.isEmpty(name)) {
            rightBtn.setText(name);
        }
        rightBtn.setEnabled(enable);
        if (enable) {
            rightBtn.setTextColor(mTextColor);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
    }

    /**
     * Turns the dialog into a pick list. It hides the title divider and the button area, and each
     * item click passes the position and id to the listener and then closes the dialog.
     */
    public CommonBigAlertDialog setListViewInfo(BaseAdapter adapter, OnDialogItemClickListener onDialogItemClickListener) {
        listView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_title_line).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDialogItemClickListener != null) {
                    onDialogItemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        return this;
    }

    public void showCloseButton(boolean isShow) {
        hideIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates against contentView so the layout's own params apply, then appends the result.
     * Repeated calls stack views, and getContentView returns only the first.
     */
    public CommonBigAlertDialog setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mWidget = inflater.inflate(layoutResID, contentView, false);
        contentView.addView(mWidget);
        return this;
    }

    /**
     * Null when nothing has been added to contentView.
     */
    public View getContentView() {
        return contentView.getChildAt(0);
    }

    /**
     * A null view is ignored.
     */
    public CommonBigAlertDialog setContentView(View v) {
        if (v != null) {
            contentView.addView(v);
        }
        return this;
    }

    public void setCanceledOnTouchOutside(boolean isCan) {
        dialog.setCanceledOnTouchOutside(isCan);
    }

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    public interface OnDialogItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public View findViewById(int resId) {
        return dialog.findViewById(resId);
    }

    public void setMessageContentGravity(int gravity) {
        if (messageTv != null) {
            messageTv.setGravity(gravity);
        }
    }

    public CommonBigAlertDialog self() {
        return this;
    }
}
