package app.account

import app.base.SimplePresenter

/**
 * Presenter root for RecorderListView; adds nothing to SimplePresenter.
 */
abstract class BasePresenterWithView(v: RecorderListView):SimplePresenter<RecorderListView>(v){
}
