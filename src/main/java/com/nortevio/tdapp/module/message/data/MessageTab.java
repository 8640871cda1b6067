/*
 * Describes one article category as received from the server and passed between Android components
 * as a Parcelable. parentType and alias decide behaviour elsewhere: which list adapter and row
 * layout a tab gets, whether it needs a logged-in user, and whether tapping an article opens a
 * detail page. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.nortevio.tdapp.module.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.adapter.MessageAdapter;
import com.nortevio.tdapp.module.message.adapter.MessageTextAdapter;
import com.nortevio.tdapp.module.message.adapter.MessageVideoAdapter;
import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MessageTab implements Parcelable, INoproguard {
    public int id;
    public String name;
    public String alias;
    //用于区别大类类型，标记哪一些类型需要特做处理
    public String parentType;
    //分类所属权限
    public String selfLevel = "VISITOR";

    public static final String ALISA_SELF_SELECT = "SELF_SELECT_ARTICLE";
    public static final String ALIAS_EXPRESS_ARTICLE = "EXPRESS_ARTICLE";

    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_ORDINARY = "ORDINARY";
    public static final String TYPE_EXPRESS = "EXPRESS";

    /**
     * Starts as an empty list; the parcel constructor replaces it with the list read from the
     * parcel.
     */
    public List<String> userLevels = new ArrayList<>();

    public MessageTab() {
    }

    public MessageTab(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id, name, alias, parentType, selfLevel, then userLevels, in the same order
     * writeToParcel writes them. Adding or reordering a field in one place without the other would
     * shift every later value.
     */
    protected MessageTab(Parcel in) {
        id = in.readInt();
        name = in.readString();
        alias = in.readString();
        parentType = in.readString();
        selfLevel = in.readString();
        userLevels = in.createStringArrayList();
    }

    /**
     * Identifies the tab only by parentType and alias: id is -1, name is null, and selfLevel keeps
     * its default of VISITOR.
     */
    public MessageTab(String parentType, String alias) {
        this.id = -1;
        this.name = null;
        this.alias = alias;
        this.parentType = parentType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the Parcelable contract value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(parentType);
        dest.writeString(selfLevel);
        dest.writeStringList(userLevels);
    }

    public static final Creator<MessageTab> CREATOR = new Creator<MessageTab>() {
        @Override
        public MessageTab createFromParcel(Parcel in) {
            return new MessageTab(in);
        }

        @Override
        public MessageTab[] newArray(int size) {
            return new MessageTab[size];
        }
    };

    @Nullable
    public MessageAdapter createListAdapter(Fragment fragment) {
        if (TYPE_EXPRESS.equals(parentType)) {
            return new MessageTextAdapter(fragment, R.layout.item_message_speed);
        } else if (TYPE_VIDEO.equals(parentType)) {
            return new MessageVideoAdapter(fragment, R.layout.item_video);
        }
        return new MessageAdapter(fragment, R.layout.item_message);
    }

    /**
     * True for the EXPRESS parent type or the self-select alias. MessageListPresenter.refresh
     * shows the login view instead of loading when this holds and the user is not authenticated.
     */
    public boolean needLogin() {
        return TYPE_EXPRESS.equals(parentType) || ALISA_SELF_SELECT.equals(alias);
    }

    /**
     * False for EXPRESS and VIDEO tabs and true for everything else, including a null parentType.
     * MessageListPresenter checks it before opening an article.
     */
    public boolean canGotoDetail() {
        if (TYPE_EXPRESS.equals(parentType) || TYPE_VIDEO.equals(parentType)) {
            return false;
        }

        return true;
    }
}
