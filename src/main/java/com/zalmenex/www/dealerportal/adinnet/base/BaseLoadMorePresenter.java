package com.zalmenex.www.dealerportal.adinnet.base;

/**
 * Presenter of a paged list screen (BaseLCEAct): loadData(true) loads the first page again,
 * loadData(false) the next one. The subclass fetches the page and hands it to
 * getView().setData(list, pullToRefresh); BaseGuideAdapter takes a page of fewer than PAGE_SIZE
 * items, or an empty next page, as the end of the list.
 */
public abstract class BaseLoadMorePresenter<V extends BaseMvpLCEView<?>> extends LifePresenter<V> {

    public static final int PAGE_SIZE = 20;

    /**
     * The page asked for last, counted from 1.
     */
    protected int page = 1;

    public void loadData(boolean pullToRefresh) {
        // For example, after pages 1 and 2, loadData(false) asks for 3 and loadData(true) asks for
        // 1 again.
        page = pullToRefresh ? 1 : page + 1;
        loadPage(page, pullToRefresh);
    }

    /**
     * Fetches page number page (of PAGE_SIZE items).
     */
    protected abstract void loadPage(int page, boolean pullToRefresh);
}
