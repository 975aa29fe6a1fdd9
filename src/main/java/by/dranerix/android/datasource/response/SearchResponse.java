/*
 * Common shape of a property search result: one page of items plus Pagination, with Location for
 * address parts. Subclasses own the typed results list, and the base reaches it only through
 * getResults and setResults, which the constructor already calls. Pagination's page_size key is
 * the only renamed pagination field.
 */
package by.dranerix.android.datasource.response;

import by.dranerix.android.PropertyDetailsItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class SearchResponse {

	public SearchResponse(List<? extends PropertyDetailsItem> results, Pagination pagination) {
		// This calls the subclass override before the subclass constructor body runs; it works
		// because the subclass results fields have no initializer that would later overwrite the
		// value.
		setResults(results);
		this.pagination = pagination;
	}

	/**
	 * Paging metadata: total items, page size, current one-based page and page count.
	 */
	public static class Pagination {
		
		public Pagination(int items, int pageSize, int page, int pages) {
			this.items = items;
			this.pageSize = pageSize;
			this.page = page;
			this.pages = pages;
		}
		
		public int getItems() {
			return items;
		}
		
		public int getPageSize() {
			return pageSize;
		}
		
		public int getPage() {
			return page;
		}
		
		public int getPages() {
			return pages;
		}
		
		public boolean isLastPage() {
			// Compares the current page with the page count: page 3 of 3 is last, and page 2 of 3
			// is not.
			return this.page == this.pages;
		}
		
		private int items;
		
		@SerializedName("page_size")
		private int pageSize;
		
		private int page;
		
		private int pages;
	}
	
	/**
	 * Address parts of a property; city_region is its only renamed JSON key.
	 */
	public static class Location {
		public Location() {}
		
		public Location(String address, String cityRegion, String town, String region, String district) {
			this.address = address;
			this.cityRegion = cityRegion;
			this.town = town;
			this.region = region;
			this.district = district;
		}
		
		public String getAddress() {
			return address;
		}
		
		public String getCityRegion() {
			return cityRegion;
		}
		
		public String getTown() {
			return town;
		}
		
		public String getRegion() {
			return region;
		}
		
		public String getDistrict() {
			return district;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCityRegion(String cityRegion) {
			this.cityRegion = cityRegion;
		}

		public void setTown(String town) {
			this.town = town;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public void setDistrict(String district) {
			this.district = district;
		}
		
		private String address;
		
		@SerializedName("city_region")
		private String cityRegion;
		
		private String town;
		private String region;
		private String district;
	}
	
	/**
	 * A null list and an empty list both count as no results.
	 */
	public boolean hasResults() {
		return getResults() != null && getResults().size() > 0;
	}
	
	public Pagination getPagination() {
		return pagination;
	}

	public abstract List<? extends PropertyDetailsItem> getResults();
	public abstract void setResults(List<? extends PropertyDetailsItem> results);
	
	protected Pagination pagination;
}
