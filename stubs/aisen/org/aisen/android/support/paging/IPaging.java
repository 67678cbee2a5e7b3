// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.paging;

import java.io.Serializable;

/**
 * Keeps the paging position of a list. After each loaded page processData is called; the next
 * request gets getNextPage / getPreviousPage.
 */
public interface IPaging<T, Ts> extends Serializable {

    void processData(Ts newDatas, T firstData, T lastData);

    String getPreviousPage();

    String getNextPage();

}
