/*
 * Keeps the activity list held in AppUtils in step with the activity lifecycle: each created
 * activity is appended and each destroyed one removed. When an activity is destroyed it also drops
 * the loading dialog manager's references to it, so the dialog, listener and activity are not held
 * past that point. A paused activity triggers only a consistency check on the toast manager.
 */
package app.lifecycle.callbacks;

import android.app.Activity;
import android.os.Bundle;

import app.lifecycle.callbacks.base.SimpleActivityLifecycleCallbacks;
import app.toast.custom.DialogManager;
import app.toast.custom.ToastManager;

import app.util.AppUtils;

import java.util.List;

/**
 * 栈管理
 */
public final class ActivityTracker extends SimpleActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 判断当前 Activity 是否为空，如果是则不执行添加操作
        if (activity == null) {
            return;
        }
        activity.hashCode();
        AppUtils.getActivities().add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The check below runs only once the loading helper has been set.
        if (AppUtils.sLoadingHelper == null) {
            return;
        }
        // 已初始化却取不到实例时抛出空指针异常
        if (ToastManager.instance != null && ToastManager.getInstance() == null) {
            // Thrown when the toast manager instance field is set yet getInstance still yields
            // null.
            throw new NullPointerException();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 如果集合为空，则不执行移除操作
        if (!AppUtils.hasNoActivities()) {
            List<Activity> activities = AppUtils.sActivities;
            // A null list counts as empty, giving no loop iterations.
            int size = activities == null ? 0 : activities.size();
            // Scans from the end and stops at the first match, so if the same activity was added
            // twice only its latest entry is removed.
            for (int i = size - 1; i >= 0; i--) {
                // 移除队列中保存的 Activity
                if (AppUtils.getActivities().get(i) == activity) {
                    AppUtils.getActivities().remove(i);
                    activity.hashCode();
                    break;
                }
            }
        }

        // Nothing to clear when the loading helper or the dialog manager has not been created.
        if (AppUtils.sLoadingHelper == null || DialogManager.instance == null) {
            return;
        }
        // 当前 Activity 销毁时，清除加载框持有的引用
        DialogManager dialogManager = DialogManager.getInstance();
        // References are cleared only when the dialog manager belongs to the activity being
        // destroyed.
        if (dialogManager.activity == activity) {
            dialogManager.activity = null;
            dialogManager.dialog = null;
            dialogManager.listener = null;
        }
    }
}
