package app.account

import app.base.BasePresenter

/**
 * Presenter root for RecorderListView; adds nothing to BasePresenter.
 */
abstract class BasePresenterWithView(v: RecorderListView):BasePresenter<RecorderListView>(v){
}
