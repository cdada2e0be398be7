/*
 * Single ToastManager, created on the first getInstance call, which also stores a new ToastConfig
 * in AppUtils.sLoadingHelper. Each toast is built on its first getter call and reused after that;
 * no locking guards either lazy step.
 */
package app.toast.custom;

import app.util.AppUtils;

public final class ToastManager {
    public static ToastManager instance;
    public DefaultToast defaultToast;

    public InfoToast infoToast;

    public static ToastManager getInstance() {
        AppUtils.getApplication();
        if (instance == null) {
            instance = new ToastManager();
            AppUtils.sLoadingHelper = new ToastConfig();
        }
        return instance;
    }

    //获取DefaultToast
    public DefaultToast getDefaultToast() {
        if (defaultToast == null) {
            defaultToast = new DefaultToast();
        }
        return defaultToast;
    }

    //获取InfoToast
    public InfoToast getInfoToast() {
        if (infoToast == null) {
            infoToast = new InfoToast();
        }
        return infoToast;
    }

}
