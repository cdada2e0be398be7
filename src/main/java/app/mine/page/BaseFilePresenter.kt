/*
 * Abstract presenter base for the page view, adding nothing yet.
 */
package app.mine.page

import app.base.BasePresenter

abstract class BaseFilePresenter(view:PageView):BasePresenter<PageView>(view){

}
