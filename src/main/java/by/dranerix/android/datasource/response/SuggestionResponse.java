package by.dranerix.android.datasource.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-complete suggestions (locations, cities or streets), each a name with its id.
 */
public class SuggestionResponse {

	public static class Suggestion {

		public long getId() {
			return id;
		}

		private long id;
		private String name;
	}

	/**
	 * Gson fills this from the "suggestions" key; it stays null when that key is absent.
	 */
	private List<Suggestion> suggestions;

	/**
	 * The names in the order received, for the drop-down list.
	 */
	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		if (suggestions != null) {
			for (Suggestion s : suggestions) {
				names.add(s.name);
			}
		}
		return names;
	}

	/**
	 * Returns the first suggestion with exactly this name, or null when there is none.
	 */
	public Suggestion getSuggestion(String name) {
		if (suggestions != null) {
			for (Suggestion s : suggestions) {
				if (s.name.equals(name)) {
					return s;
				}
			}
		}
		return null;
	}
}
