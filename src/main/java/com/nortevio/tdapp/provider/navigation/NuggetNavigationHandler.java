/*
 * Turns a parcelled navigation message into a Navigation that describes which activity to open.
 * createNavigation reads the NuggetNavigationMessage extra from the intent and switches on its
 * type to pick one of the build methods. It then passes the result through
 * ensureMainActivityInStack, which puts MainActivity first when it is neither the target nor
 * already running. Some builders act on the spot instead of describing a screen: they start the
 * message center, launch one-click login or bring the app to the front, and return a Navigation
 * with an empty class name. One shared instance is reached through getInstance.
 */
package com.nortevio.tdapp.provider.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortevio.notification.navigation.Navigation;
import com.nortevio.notification.navigation.NavigationHandler;
import com.nortevio.support.core.utils.ActivityUtils;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;
import com.nortevio.tdapp.module.im.MessageCenterActivity;
import com.nortevio.tdapp.module.webview.WebViewActivity;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.module.webview.data.Share;
import com.nortevio.tdapp.module.webview.data.WebDataType;
import com.nortevio.tdapp.module.webview.data.WebViewData;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.nortevio.tdapp.support.utils.ActivityTaskManager;
import com.quarinex.Contract.fetch.ContractDao;
import com.hyphenate.im.chat.ui.ChatActivity;
import com.soltetec.newstar.module.live.LiveActivity;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 统一个推对象跳转逻辑的处理
 */
public class NuggetNavigationHandler extends NavigationHandler {
    private static final String TAG = "NuggetNavigation";
    private NuggetNavigationHandler() {

    }
    /**
     * The instance is created lazily through the holder class: it is built when getInstance first
     * touches SingletonHolder, and class initialisation makes that happen once, even across
     * threads.
     */
    public static NuggetNavigationHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A missing extra, or a message with no type, falls back to bringing the app to the front, and
     * types without a case here, such as SEARCH or MINE, take the same default. CONTRACT_DETAIL
     * and QUOTE_WARNING both open the contract chart. The extra key is the message class's simple
     * name, the same key NuggetNavigator.navigateToType writes.
     */
    @Override
    public Navigation createNavigation(Context context, Intent intent) {
        //获取不到NuggetNavigationMessage，跳转至首页
        NuggetNavigationMessage nugget = intent.getParcelableExtra(NuggetNavigationMessage.class.getSimpleName());
        Navigation navigation;
        if (nugget == null || nugget.navigationType == null) {
            navigation = buildDefaultNavigation(context);
        } else {
            switch (nugget.navigationType) {
                case INDEX:
                    navigation = buildHomeNavigation(context, nugget);
                    break;
                case WEB:
                    navigation = buildWebNavigation(context, nugget);
                    break;
                case LOGIN:
                    navigation = buildLoginNavigation();
                    break;
                case CONTRACT_DETAIL:
                    navigation = buildContractDetailNavigation(context,nugget);
                    break;
                case QUOTE_WARNING:
                    navigation = buildContractDetailNavigation(context,nugget);
                    break;
                case NATIVE_LIVE:
                    navigation = buildLiveNavigation(context,nugget);
                    break;
                case CHAT_LIST:
                    navigation = buildChatNavigation(context, nugget);
                    break;
                case NEWS_TAB:
                    navigation = buildNewsTabNavigation(context, nugget);
                    break;
                case OPEN_ACCOUNT:
                    navigation = buildOpenAccountNavigation(context, nugget);
                    break;
                case DAILYFINANCE:
                    navigation = buildNewsNavigation(context,nugget);
                    break;
                case CONVERSATIONLIST:
                    navigation = buildMessageCenterNavigation(context,nugget);
                    break;
                default:
                    navigation = buildDefaultNavigation(context);
                    break;
            }
        }

        // Every branch goes through stack adjustment, including those with an empty target, so an
        // empty target while MainActivity is not running becomes a navigation to MainActivity
        // alone.
        return ensureMainActivityInStack(context, navigation);
    }

    /**
     * Opens the news tab of MainActivity, and the "type" parameter defaults to "F" when params is
     * null or lacks the key. Only the intent's extras (navigateType and the navigate_data bundle)
     * are kept; the Intent is just a way to build them.
     */
    private Navigation buildNewsNavigation(Context context, NuggetNavigationMessage nugget) {
        String type = "F";
        if (nugget.params != null && nugget.params.containsKey("type")) {
            type = nugget.params.get("type");
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("navigateType", MainActivity.NavigateType.NEWS);
        intent.putExtra("navigate_data",bundle);
        return new Navigation(MainActivity.class,   intent.getExtras());
    }

    /**
     * Acts at once rather than returning a screen: a signed-in user gets MessageCenterActivity
     * started on the given context, and anyone else gets one-click login plus a login analytics
     * event tagged "message". The returned Navigation has an empty class name.
     */
    private Navigation buildMessageCenterNavigation(Context context, NuggetNavigationMessage nugget) {
        if(UserHelper.getInstance().isAuthenticated()){
            context.startActivity(MessageCenterActivity.Companion.createIntent(context));
        }else{

            OneClickLoginManager.getInstance().oneKeyLogin(context);
            AnalyticsEvents.trackUserLogin("message");
        }
        return new Navigation("",null);
    }

    /**
     * Expects params with a "contractID" entry. If ContractDao has no code data for that id, the
     * app is only brought to the front and no chart is opened.
     */
    private Navigation buildContractDetailNavigation(Context context, NuggetNavigationMessage nugget) {
        String contractId = nugget.params.get("contractID");
        if(ContractDao.getInstance().getContractCodeData(contractId) == null){
            return buildDefaultNavigation(context);
        }else {
            Class destCls =  ChartDetailActivity.class;
            Intent destIntent = ChartDetailActivity.createIntent(context, contractId);
            return new Navigation(destCls,destIntent.getExtras());
        }
    }
    /**
     * Expects a params map, and a missing roomID or periodNo is passed on as null.
     */
    private Navigation buildLiveNavigation(Context context, NuggetNavigationMessage nugget) {
        Class destCls =  LiveActivity.class;
        String roomId = nugget.params.get("roomID");
        String periodNo = nugget.params.get("periodNo");
        return new Navigation(destCls, LiveActivity.createIntent(context, roomId, periodNo).getExtras()) ;
    }

    /**
     * Builds the same extras as buildNewsNavigation, but params must be present and a missing
     * "type" is stored as null instead of defaulting to "F".
     */
    private Navigation buildNewsTabNavigation(Context context, NuggetNavigationMessage nugget) {
        String type = nugget.params.get("type");
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("navigateType", MainActivity.NavigateType.NEWS);
        intent.putExtra("navigate_data",bundle);
        return new Navigation(MainActivity.class,   intent.getExtras());
    }

    /**
     * Opening an account uses the generic web page, so the message must carry the same url, title
     * and share parameters as WEB.
     */
    private Navigation buildOpenAccountNavigation(Context context, NuggetNavigationMessage nugget) {
     return  buildWebNavigation(context, nugget);
    }

    private Navigation buildLoginNavigation() {
        return openLoginPage(0);
    }
    /**
     * 打开登录页面
     */
    private Navigation openLoginPage(int mode) {
        // Login is launched from the activity on top of ActivityTaskManager, not from the passed
        // context, and with no current activity nothing is opened. Either way a Navigation with an
        // empty class name is returned.
        Activity currentActivity = ActivityTaskManager.get().getCurrentActivity();
        if(null != currentActivity){
            OneClickLoginManager.getInstance().oneKeyLogin(currentActivity);

        }
        return new Navigation("",null);
    }

    private Navigation buildChatNavigation(Context context, NuggetNavigationMessage nugget) {
        String userId = nugget.params.get("userId");
        String chatType = nugget.params.get("chatType");


        Bundle extras =new Bundle();
        extras.putString("userId",userId);
        // chatType must be a decimal integer string: new Integer parses it and throws
        // NumberFormatException for null or non-numeric text.
        extras.putInt("chatType",new Integer(chatType));

        return new Navigation(ChatActivity.class, extras);
    }

    /**
     * Maps message parameters onto WebViewData loaded from url. Share fields fall back to the
     * page's own: with no shareTitle and a title of "Daily", the share title is "Daily", and with
     * no shareUrl the share link is url. content and imageUrl go only into the share data.
     */
    private Navigation buildWebNavigation(Context context, NuggetNavigationMessage nugget) {
        String title = nugget.params.get("title");
        String content = nugget.params.get("content");
        String url = nugget.params.get("url");
        String rightAction = nugget.params.get("rightAction");
        String imageUrl = nugget.params.get("imageUrl");
        String shareTitle = nugget.params.get("shareTitle");
        String shareUrl = nugget.params.get("shareUrl");

        shareTitle = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
        shareUrl = TextUtils.isEmpty(shareUrl) ? url : shareUrl;
        WebViewData.BaseBuilder<WebViewData> builder = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .rightAction(rightAction);
        builder.share(new Share(shareTitle, content, shareUrl, imageUrl));

        return new Navigation(WebViewActivity.class, WebViewActivityUtil.buildIntent(context, builder.build()).getExtras());
    }
    /**
     * 默认将应用带到前台
     *
     * @param context
     * @return
     */
    private Navigation buildDefaultNavigation(Context context) {
        // The empty class name means this path only brings the existing task forward.
        ActivityTaskManager.get().bringToFront();
        return new Navigation("",null);
    }


    /**
     * 跳转至首页
     * @param context
     * @param nugget
     * @return
     */
    private Navigation buildHomeNavigation(Context context, NuggetNavigationMessage nugget){
       // Carries FLAG_ACTIVITY_NEW_TASK and no extras, and because the target is MainActivity,
       // ensureMainActivityInStack returns it unchanged.
       return  new Navigation(MainActivity.class,  null,Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    /**
     * 修改即将跳转Activity的栈。
     * 如果App被“杀”,收到通知栏消息后直接跳转到自定义的二级页面，用户点击返回键时会返回到Home页面。
     * 如果App没被“杀”，用户点击返回键会返回到App中未被销毁的页面。
     * 如果App被“杀”后，栈中缺少Home页面，那么App就不是一个完整的App，很容易被“认为”处于“假死”状态。
     * 所以最好在收到通知栏消息后，即将跳转的新Task的栈底为Home界面。
     *
     * @param target 即将跳转的界面
     * @return 调整后的新界面
     */
    private Navigation ensureMainActivityInStack(Context context, Navigation target) {
        // A target that already is MainActivity needs nothing in front of it.
        if (null != target.getTargetClassName()
                && target.getTargetClassName().equals(MainActivity.class.getName())) {
            return target;
        }
        // If MainActivity is running, going back already leads to it, so the target is left as it
        // is.
        if (ActivityUtils.isActivityRunning(context, MainActivity.class.getName())) {
            return target;
        }
        return prependMainActivity(target);
    }
    private Navigation prependMainActivity(Navigation origin) {
        // Builds three parallel lists indexed together: the class name, extras and flag at
        // position i describe the i-th activity. MainActivity goes first with null extras and flag
        // 0. For example, a chart target yields [MainActivity, ChartDetailActivity], and an empty
        // target yields [MainActivity].
        ArrayList<String> targetClasses = new ArrayList<>();
        List<Bundle> targetExtras = new ArrayList<>();
        List<Integer> targetFlags = new ArrayList<>();

        targetClasses.add(MainActivity.class.getName());
        targetExtras.add(null);
        targetFlags.add(0);

        if (!TextUtils.isEmpty(origin.getTargetClassName())) {
            targetClasses.add(origin.getTargetClassName());
            targetExtras.add(origin.getExtras());
            targetFlags.add(origin.getFlag());
        }

        // Multi-target origins are appended in order, which relies on their extras and flag lists
        // matching the class list in length so the three lists stay in step.
        if (null != origin.getTargetClassNames() && !origin.getTargetClassNames().isEmpty()) {
            targetClasses.addAll(origin.getTargetClassNames());
            targetExtras.addAll(origin.getExtrasList());
            targetFlags.addAll(origin.getFlagList());
        }

        return new Navigation(targetClasses, targetExtras, targetFlags);
    }
    private static final class SingletonHolder{
        private static final NuggetNavigationHandler INSTANCE = new NuggetNavigationHandler();
    }

}
