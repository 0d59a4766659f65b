package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

/**
 * Stand-in for PagedDragDropGrid's adapter interface (the library isn't served here), as the app's
 * adapters implement it: pages of items laid out in rowCount() x columnCount() cells, and the moves a
 * drag makes.
 */
public interface PagedDragDropGridAdapter {

	int pageCount();

	int itemCountInPage(int page);

	View view(int page, int index);

	int rowCount();

	int columnCount();

	void printLayout();

	void swapItems(int page, int itemA, int itemB);

	void moveItemToPreviousPage(int page, int itemIndex);

	void moveItemToNextPage(int page, int itemIndex);

	void deleteItem(int page, int itemIndex);

	int deleteDropZoneLocation();

	boolean showRemoveDropZone();

	int getPageWidth(int page);

	Object getItemAt(int page, int index);

	boolean disableZoomAnimationsOnChangePage();
}
