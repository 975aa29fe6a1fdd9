/*
 * Holds helper types for item details: a string list that is stored as one comma-separated string,
 * and a contact whose phone numbers use that list.
 */
package by.dranerix.android.datasource.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class DetailResponse {
	
	/**
	 * Round-trips through a single string: getSerializedValues joins with commas, and setValues
	 * splits them back.
	 */
	public static class CompoundString extends ArrayList<String> {
		public CompoundString() {
			super();
		}
		
		public CompoundString(String values)
		{
			// The string is parsed at construction, and a null string gives an empty list.
			setValues(values);
		}
		
		public CompoundString(Collection<? extends String> c)
		{
			super(c);
		}
		
		public CompoundString(int initialCapacity)
		{
			super(initialCapacity);
		}
		
		public String getSerializedValues()
		{
			return StringUtils.join(this, ",");
		}
		
		public void setValues(String values) {
			// Clearing first means the list holds only the new values, so a null string leaves it
			// empty.
			clear();
			
			if (values != null) {
				// StringUtils.split drops empty tokens, so "a,,b" gives two items and an empty
				// string gives none.
				String[] items = StringUtils.split(values, ",");
				for (String item : items) {
					add(item); 
				}
			}
		}
		
		public boolean hasValue(String value)
		{
			return contains(value);
		}
	}

	public static class Contact {
		public Contact() {}
		
		public Contact(String firstName, String lastName, String phones) {
			this.firstName = firstName;
			this.lastName = lastName;
			// Phone numbers arrive as one comma-separated string and are split into a
			// CompoundString.
			this.phones = new CompoundString(phones);
		}
		
		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public CompoundString getPhones() {
			return phones;
		}

		public void setPhones(CompoundString phones) {
			this.phones = phones;
		}
		
		/**
		 * JSON keys first_name and last_name map onto these fields; phones keeps its field name.
		 */
		@SerializedName("first_name")
		private String firstName;
		
		@SerializedName("last_name")
		private String lastName;
		
		private CompoundString phones;

		
	}
}
