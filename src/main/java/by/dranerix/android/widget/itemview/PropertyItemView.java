/*
 * Abstract base for property list cells. prepareItemView looks up every shared child view once,
 * and each subclass's setObject fills them from its own item type. Subclasses call setItem before
 * setPrice, because the price type is read from the stored item. The helpers set the price text,
 * VIP styling and the agency and urgent badges. formatPrice is static and is also used by
 * PropertyDetailsItemView.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

import greendroid.widget.AsyncImageView;
import greendroid.widget.itemview.ItemView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class PropertyItemView extends RelativeLayout implements ItemView {

  protected AsyncImageView thumbnail;
  protected TextView address;
  protected TextView location;
  protected TextView valuePrefix;
  protected TextView value;
  protected TextView valueUnits;
  protected TextView pricePrefix;
  protected TextView price;
  protected TextView priceUnits;
  protected TextView photoCount;
  protected ImageView vipOverlay;
  protected ImageView agencyOverlay;
  protected ImageView urgentOverlay;
  protected TextView category;

  /**
   * The item last bound; it stays null until a subclass calls setItem, and setPrice throws before
   * that.
   */
  private PropertyDetailsItem item;

  public PropertyItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
    thumbnail = (AsyncImageView) findViewById(R.id.cell_thumbnail);
    address = (TextView) findViewById(R.id.cell_address);
    location = (TextView) findViewById(R.id.cell_location);
    valuePrefix = (TextView) findViewById(R.id.cell_value_prefix);
    value = (TextView) findViewById(R.id.cell_value);
    valueUnits = (TextView) findViewById(R.id.cell_value_units);
    pricePrefix = (TextView) findViewById(R.id.cell_price_prefix);
    price = (TextView) findViewById(R.id.cell_price);
    priceUnits = (TextView) findViewById(R.id.cell_price_units);
    photoCount = (TextView) findViewById(R.id.cell_photo_count);
    vipOverlay = (ImageView) findViewById(R.id.cell_vip_overlay);
    agencyOverlay = (ImageView) findViewById(R.id.cell_agency_overlay);
    urgentOverlay = (ImageView) findViewById(R.id.cell_urgent_overlay);
    category = (TextView) findViewById(R.id.cell_category);
  }

  protected void setItem(PropertyDetailsItem item) {
    this.item = item;
  }

  protected PropertyDetailsItem getItem() {
    return item;
  }

  protected void setPrice(float p) {
    // The type name is upper-cased and mapped to an enum constant; valueOf throws
    // IllegalArgumentException on an unknown name.
    PropertyType.PriceType priceType = PropertyType.PriceType.valueOf(getItem().getPriceType().toUpperCase());
    pricePrefix.setText(priceType.hasPrefix() ? getContext().getString(priceType.prefixResId) + " " : "");
    // CONVENTIONAL shows no number, leaving only the prefix and units text.
    price.setText(PropertyType.PriceType.CONVENTIONAL == priceType ? "" : formatPrice(p));
    priceUnits.setText(priceType.hasUnits() ? "/" + getContext().getString(priceType.unitsResId) : "");
  }

  /**
   * Gives a whole amount with a leading dollar sign and space-separated thousands, e.g. 25000f
   * becomes "$25 000". Fractions are rounded with DecimalFormat's default HALF_EVEN mode, so 2.5f
   * gives "$2".
   */
  public static String formatPrice(float price) {
    // Not a currency format: that one groups with the monetary separator, not the one set below.
    DecimalFormat fmt = new DecimalFormat("$#,##0", new DecimalFormatSymbols(Locale.US));
    fmt.setMaximumFractionDigits(0);
    fmt.setGroupingUsed(true);
    // getDecimalFormatSymbols returns a copy, so the changed separator takes effect only after it
    // is set back.
    DecimalFormatSymbols symbols = fmt.getDecimalFormatSymbols();
    // Locale.US symbols would otherwise group with a comma.
    symbols.setGroupingSeparator(' ');
    fmt.setDecimalFormatSymbols(symbols);
    return fmt.format(price);
  }

  /**
   * Both branches set every styled element, so a reused view loses the VIP look when bound to a
   * non-VIP item.
   */
  protected void setVip(boolean isVip) {
    vipOverlay.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
    this.setBackgroundResource(isVip ? R.drawable.bg_cell_vip : R.drawable.bg_cell);
    thumbnail.setBackgroundResource(isVip ? R.drawable.bg_cell_thumbnail_vip : R.drawable.bg_cell_thumbnail);
    price.setTextColor(isVip ? getResources().getColor(R.color.bg_cell_price_vip) : getResources().getColor(
        R.color.bg_cell_price));
    pricePrefix.setTextColor(isVip ? getResources().getColor(R.color.bg_cell_price_vip) : getResources().getColor(
        R.color.bg_cell_price));
    // Copies the prefix's colour list, so it must run after the prefix colour is set.
    priceUnits.setTextColor(pricePrefix.getTextColors());
  }

  protected void setFromAgency(boolean isFromAgency) {
    // GONE lets neighbouring views take the badge's space, while the VIP and urgent overlays use
    // INVISIBLE and keep theirs.
    agencyOverlay.setVisibility(isFromAgency ? View.VISIBLE : View.GONE);
  }

  protected void setUrgent(boolean isUrgent) {
    urgentOverlay.setVisibility(isUrgent ? View.VISIBLE : View.INVISIBLE);
  }
}
