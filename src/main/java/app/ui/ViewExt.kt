package app.ui

import app.base.MvpView

/**
 * Shows the view's loading dialog with the given text.
 */
fun MvpView<*>.showProgress(text: CharSequence?) = showLoading(text, null)
