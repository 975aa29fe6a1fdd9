/*
 * Disabled list item that holds string key/value pairs for display as a table. The put variants
 * resolve resource ids and turn booleans into localized words, then store the value's toString.
 * KeyValueTableItemView reads entrySet to build one row per pair.
 */
package by.dranerix.android.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import by.dranerix.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class KeyValueTableItem extends Item {

  /**
   * LinkedHashMap keeps insertion order, so rows appear in the order keys were put; putting an
   * existing key replaces its value but keeps its position.
   */
  private Map<String, String> map = new LinkedHashMap<String, String>();

  private Context context;

  public KeyValueTableItem(Context c) {
    this.enabled = false;
    this.context = c;
  }

  public String put(String key, Object value) {
    // If the key or value is null nothing is stored and an empty string is returned instead of the
    // previous value.
    return key != null && value != null ? map.put(key, value.toString()) : "";
  }

  public String put(int keyResId, Object value) {
    return this.put(this.context.getString(keyResId), value);
  }

  public String putYesNo(int keyResId, boolean yes) {
    return this.put(keyResId, yes ? this.context.getString(R.string.kv_value_yes) : this.context
        .getString(R.string.kv_value_no));
  }

  public String putExistsDoesntExist(int keyResId, boolean exists) {
    return this.put(keyResId, exists ? this.context.getString(R.string.kv_value_exists) : this.context
        .getString(R.string.kv_value_doesnt_exist));
  }

  public String remove(String key) {
    return map.remove(key);
  }

  public Set<Map.Entry<String, String>> entrySet() {
    return map.entrySet();
  }

  @Override
  public ItemView newView(Context context, ViewGroup parent) {
    return createCellFromXml(context, R.layout.cell_key_value_table, parent);
  }
}
