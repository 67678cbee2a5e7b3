// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.paging;

/**
 * Paging by page number: before any page is loaded the next page is "1"; after page n is
 * processed it is n + 1.
 */
public class PageIndexPaging<T, Ts> implements IPaging<T, Ts> {

    private static final long serialVersionUID = 1L;

    private int pageIndex = 0;

    public PageIndexPaging() {
    }

    @Override
    public void processData(Ts newDatas, T firstData, T lastData) {
        pageIndex++;
    }

    @Override
    public String getPreviousPage() {
        return pageIndex > 1 ? String.valueOf(pageIndex - 1) : null;
    }

    @Override
    public String getNextPage() {
        return String.valueOf(pageIndex + 1);
    }

}
