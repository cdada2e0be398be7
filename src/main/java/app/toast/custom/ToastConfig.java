/*
 * Empty type; ToastManager stores a new instance of it in AppUtils.sLoadingHelper.
 */
package app.toast.custom;

public class ToastConfig {
}
