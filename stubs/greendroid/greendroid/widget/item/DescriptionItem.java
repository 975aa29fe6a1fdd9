// Stand-in for GreenDroid's DescriptionItem: a disabled row of multi-line text.
package greendroid.widget.item;

public class DescriptionItem extends TextItem {

    public DescriptionItem(String text) {
        super(text);
        enabled = false;
    }
}
