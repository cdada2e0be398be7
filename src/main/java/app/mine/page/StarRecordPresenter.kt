/*
 * Presenter for the starred record page; all its behaviour comes from BaseFilePresenter.
 */
package app.mine.page

class StarRecordPresenter constructor(baseView: PageView) : BaseFilePresenter(baseView) {

}
