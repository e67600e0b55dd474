/*
 * Supplies spinner rows for every whole number from min to max, formatted according to the string
 * resource id passed as format. The formats are centimetres with a feet-and-inches suffix,
 * kilograms with pounds, or the plain number. Position 0 holds an empty string, so the value at
 * position p is min + p - 1.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

public class RangeAdapter extends ArrayAdapter<String> {

    private final Typeface font;
    private final int FORMAT_RES;

    public RangeAdapter(Context context, int min, int max, int format) {
        super(context, 0);
        this.FORMAT_RES = format;
        this.font = AssetsUtils.getFontInstance(context);

        this.add("");
        this.addAll(createItems(context, min, max));
    }

    private String[] createItems(Context context, int min, int max) {
        // Requires max >= min - 1. A smaller max makes the array length negative and throws.
        final int length = max - min + 1;
        final String[] items = new String[length];

        for(int i = 0; i < length; i++) {
            switch (FORMAT_RES) {
                case R.string.height_format:
                    // Example: 180 cm is 70.87 in, and 5 whole feet leave 10.87 in, which rounds
                    // to 11 and gives (5'11).
                    double inch = (i+min) / 2.54;
                    double feet = inch / 12;
                    int intFeet = (int) feet;
                    double diff = inch - intFeet * 12;
                    int intDiff = (int) Math.round(diff);
                    // Rounding can reach 12 inches. For example, 182 cm gives 5 ft 11.65 in, so
                    // the 12 is carried into the next foot as 6'0.
                    if (intDiff == 12) {
                        intDiff = 0;
                        intFeet++;
                    }
                    items[i] = String.format(Locale.US, context.getString(FORMAT_RES), i+min)
                            +"(" + intFeet + "'" + intDiff + ")";
                    break;
                case R.string.simple_param:
                    items[i] = (i+min) + "";
                    break;
                case R.string.weight_format:
                    // Pounds are kg times 2.2046, rounded up at two decimals and then to a whole
                    // number. For example, 70 kg gives 154.33 and then 154.
                    items[i] = String.format(Locale.US, "%s %s  (%s %s)", i+min, context.getString(R.string.kg),
                            Math.round(Math.ceil((i+min) * 2.2046 * 100) / 100), context.getString(R.string.lbs));
                    // The last value in the range gets a leading >.
                    if(i == items.length-1) {
                        items[i] = String.format(Locale.US, ">%s %s  (%s %s)", i+min, context.getString(R.string.kg),
                                Math.round(Math.ceil((i+min) * 2.2046 * 100) / 100), context.getString(R.string.lbs));
                    }
                    break;
                default:
                    items[i] = (i+min) + "";
                    break;
            }
        }


        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);

        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(getContext(), R.layout.blue_spinner_item, null));

        row.setText(item);
        row.setTypeface(font);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final String item = getItem(position);

        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(getContext(), R.layout.blue_spinner_item, null));

        row.setText(item);
        row.setTypeface(font);
        return row;
    }
}
