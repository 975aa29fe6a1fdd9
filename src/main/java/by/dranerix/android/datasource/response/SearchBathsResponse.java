/*
 * Search result for baths, keeping results in a list typed to BathsDetailsItem so that Gson and
 * callers get the concrete item class.
 */
package by.dranerix.android.datasource.response;

import by.dranerix.android.BathsDetailsItem;
import by.dranerix.android.PropertyDetailsItem;

import java.util.List;

public class SearchBathsResponse extends SearchResponse {

	public SearchBathsResponse(List<BathsDetailsItem> results, Pagination pagination) {
		super(results, pagination);
	}
	
	@Override
	public List<? extends PropertyDetailsItem> getResults() {
		return results;
	}

	@Override
	public void setResults(List<? extends PropertyDetailsItem> results) {
		// Unchecked cast: because of erasure, a list of another item type is accepted here and
		// fails only when an element is read as BathsDetailsItem.
		this.results = (List<BathsDetailsItem>)results;
	}

	private List<BathsDetailsItem> results;
	
}
