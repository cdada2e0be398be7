/*
 * Presenter for the recorder list view, adding nothing to its base class.
 */
package app.account

class RecorderListPresenter(baseView: RecorderListView) : BasePresenterWithView(baseView)
