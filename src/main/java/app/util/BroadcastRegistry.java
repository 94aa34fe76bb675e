/*
 * Registers broadcast receivers with a Context and groups them under a caller-chosen tag, so that
 * one call unregisters everything under that tag. Each registration gets a combined key built from
 * the tag and its action list. The key is stored on the receiver and used to skip a second
 * registration of the same tag and actions. The static map is the only state.
 */
package app.util;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.selrelin.library.BaseBroadcastReceiver;

/**
 * 广播注册表
 */
public class BroadcastRegistry {
    /**
     * 关闭Activity
     */
    public static final String ACTION_CLOSE_ACTIVITY = "com.weimob.saas.close.activity";
    /**
     * 切换门店
     */
    public static final String ACTION_CHANGE_STORE = "com.weimob.saas.change_store";
    /**
     * 检测许可权限
     */
    public static final String ACTION_CHECK_BUSINESS = "com.weimob.saas.check.business";
    /**
     * 清除缓存
     */
    public static final String ACTION_CLEAR_CACHE = "com.weimob.saas.clear_cache";
    /**
     * 执行结果
     */

    public static final String ACTION_EXECUTE_RESULT="com.qm.ai.execute_result";

    /**
     * Maps each tag to the receivers registered under it. An entry exists from the first register
     * for that tag until unregister removes it.
     */
    private static Map<String, List<BaseBroadcastReceiver>>
            receiversMap = new HashMap<>();

    /**
     * Returns false for an empty tag or action. Otherwise it returns true only when a receiver
     * under the tag has getAction() equal to the given combined key.
     */
    private static boolean containsReceiver(String tag, String action) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(action))
            return false;
        List<BaseBroadcastReceiver> baseBroadcastReceivers = receiversMap.get(tag);
        if (null != baseBroadcastReceivers && baseBroadcastReceivers.size() > 0) {
            for (BaseBroadcastReceiver receiver : baseBroadcastReceivers) {
                if (action.equals(receiver.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void register(Context context, String tag, BaseBroadcastReceiver.OnReceiveListener listener
            , IntentFilter filter, String... action) {
        //自定义action
        StringBuilder customAction = new StringBuilder();
        // The combined key is the tag followed by the list form of the actions, e.g. tag "home"
        // with actions "a","b" gives "home[a, b]". The same actions in another order give a
        // different key.
        customAction.append(tag).append(Arrays.asList(action).toString());

        BaseBroadcastReceiver baseReceiver = new BaseBroadcastReceiver();
        baseReceiver.setAction(customAction.toString());
        List<BaseBroadcastReceiver> baseBroadcastReceivers = receiversMap.get(tag);
        // A new tag cannot have duplicates yet, so the check runs only when the tag already has
        // receivers.
        if (null == baseBroadcastReceivers) {
            baseBroadcastReceivers = new ArrayList<>();
            receiversMap.put(tag, baseBroadcastReceivers);
        } else {
            //判断是否已经注册
            if (containsReceiver(tag, customAction.toString()))
                return;
        }

        baseBroadcastReceivers.add(baseReceiver);
        baseReceiver.setListener(listener);
        // The given filter is changed in place: each action is added next to any the filter
        // already had.
        if (null != action && action.length > 0) {
            for (String item : action) {
                filter.addAction(item);
            }
        }
        context.registerReceiver(baseReceiver, filter);
        LogUtils.info(tag, "注册广播");
    }

    public static void register(Context context, String tag, BaseBroadcastReceiver.OnReceiveListener listener
            , String... action) {
        IntentFilter filter = new IntentFilter();
        register(context, tag, listener, filter, action);
    }

    /**
     * If one unregisterReceiver call throws, the receivers after it in the list stay registered,
     * but the tag is still removed.
     */
    public static void unregister(Context context, String tag) {
        if (null != receiversMap && receiversMap.size() > 0 && receiversMap.containsKey(tag)) {
            try {
                List<BaseBroadcastReceiver> baseBroadcastReceivers = receiversMap.get(tag);
                if (null != baseBroadcastReceivers) {
                    for (BaseBroadcastReceiver baseBroadcastReceiver : baseBroadcastReceivers) {
                        LogUtils.info(tag, "注销广播action:");
                        context.unregisterReceiver(baseBroadcastReceiver);
                    }
                }
                receiversMap.remove(tag);
            } catch (Exception ex) {
                receiversMap.remove(tag);
            }
        }
    }
}
