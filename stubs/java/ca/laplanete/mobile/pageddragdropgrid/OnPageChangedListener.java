package ca.laplanete.mobile.pageddragdropgrid;

/**
 * Stand-in for PagedDragDropGrid's OnPageChangedListener (the library isn't served here).
 */
public interface OnPageChangedListener {
	void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
