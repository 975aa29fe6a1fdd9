/*
 * Adds one-based page and page-size handling on top of RequestParams' key-value query, making sure
 * both keys are present from construction onward.
 */
package by.dranerix.android.datasource.request;

public class PagedRequestParams extends RequestParams {
	
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	/**
	 * Page size given at construction, kept so reset can restore it.
	 */
	private final int pageSize;

	public PagedRequestParams(String baseQuery) {
		this(baseQuery, DEFAULT_PAGE_SIZE);
	}
	
	public PagedRequestParams(String baseQuery, int pageSize)
	{
		super(baseQuery);
		
		this.pageSize = pageSize;
	
		// Values already in the base query win; only missing keys get the defaults of page 1 and
		// the given size.
		if (!containsKey("page")) {
			setPage(1);
		}
		if (!containsKey("page_size")) {
			setPageSize(pageSize);
		}
	}
	
	public void incrementPage() {
		put("page", getPage() + 1);
	}
	
	public int getPage()
	{
		return Integer.valueOf(get("page"));
	}
	
	public void setPage(int page)
	{
		put("page", page);
	}
	
	public int getPageSize()
	{
		return Integer.valueOf(get("page_size"));
	}
	
	public void setPageSize(int pageSize)
	{
		put("page_size", pageSize);
	}
	
	public int getPageOffset()
	{
		// Offset of the page's first item: page 3 at size 10 gives (3 - 1) * 10 = 20.
		return (getPage() - 1) * getPageSize();
	}

	@Override
	public void reset() {
		super.reset();
		// Both paging keys are put back after the parent reset so the getters still find them.
		setPage(1);
		setPageSize(pageSize);
	}

}
