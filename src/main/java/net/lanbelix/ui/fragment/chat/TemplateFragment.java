/*
 * Lists message templates from a string array and fills each one with a value taken from the saved
 * profile or settings. Tapping a row passes the filled text to the host and pops the fragment. Row
 * positions are mapped to data sources by the index constants, and a missing value is replaced by
 * an error hint. When settings or profile are absent, every template is formatted with an empty
 * string.
 */
package net.lanbelix.ui.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.PrefUtils;

public class TemplateFragment extends BackBarFragment implements AdapterView.OnItemClickListener {

  public static final String TEMPLATE_KEY = "template_key";

  /**
   * These indexes must follow the order of entries in R.array.msg_templates, since getText
   * switches on the row position.
   */
  private static final int SORRY_TEMPLATE = 0;
  private static final int WAY_DESCR_TEMPLATE = SORRY_TEMPLATE + 1;
  private static final int MEETING_PLACE_DESCR_TEMPLATE = WAY_DESCR_TEMPLATE + 1;
  private static final int ADDRESS_TEMPLATE = MEETING_PLACE_DESCR_TEMPLATE + 1;
  private static final int PHONE_TEMPLATE = ADDRESS_TEMPLATE + 1;

  public TemplateFragment() {}

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_templates, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The inflated layout's root is used directly as the ListView.
    ListView list = (ListView) getView();
    list.setAdapter(new TemplateAdapter());
    list.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tag holds the fully formatted text set in getView.
    String template = (String) view.getTag();
    addTemplateToChat(template);
    getFragmentManager().popBackStackImmediate();
  }

  private void addTemplateToChat(String template) {
    host.addTemplateToChat(template);
  }

  @Override
  protected int getTitle() {
    return R.string.template;
  }

  private class TemplateAdapter extends ArrayAdapter<String> {

    TemplateAdapter() {
      // Resource id 0 is passed because getView inflates its own row view.
      super(host, 0);
      addAll(getTemplates());
    }

    String[] getTemplates() {
      return host.getResources().getStringArray(R.array.msg_templates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Each call inflates a new row rather than reusing convertView.
      TextView text = (TextView) View.inflate(getContext(), R.layout.template_item, null);
      String data = getText(position);
      // The template is formatted with a single argument, and String.format ignores it when the
      // template has no placeholder.
      String template = String.format((String) getItem(position), data);

      text.setText(template);
      text.setTag(template);

      return text;
    }

    private String getText(int position) {
      Settings settings = PrefUtils.getSettings(host);
      MyProfile profile = PrefUtils.getMyProfile(host);

      String text;
      if (settings != null && profile != null) {
        switch (position) {
          case SORRY_TEMPLATE:
            // The sorry template is formatted with its own text as the argument.
            text = (String) getItem(position);
            break;
          case WAY_DESCR_TEMPLATE:
            text = profile.getDescriptionOnWay();
            break;
          case MEETING_PLACE_DESCR_TEMPLATE:
            text = profile.getMeetingPlace();
            break;
          case ADDRESS_TEMPLATE:
            String t = settings.getStreetHouseNumber();
            t += " " + settings.getPostalCode();
            t += " " + settings.getCity();
            // Null is chosen when postal code or city is missing; a missing street yields text
            // starting with "null", for example "null 10115 Town", which the check below turns
            // into the address hint.
            text = settings.getPostalCode() == null || settings.getCity() == null ? null : t;
            break;
          case PHONE_TEMPLATE:
            text = settings.getPhoneNumber();
            break;
          default:
            text = "";
        }
        // Null, blank or "null"-prefixed values are replaced by the hint for that position.
        if (text == null || text.startsWith("null") || text.trim().length() == 0) {
          text = getTextError(position);
        }
      } else {
        text = "";
      }
      return text;
    }

    private String getTextError(int position) {
      // -1 marks positions without a hint, such as the sorry template, which then get an empty
      // string.
      int error = -1;
      switch (position) {
        case WAY_DESCR_TEMPLATE:
          error = R.string.way_descr_error;
          break;
        case MEETING_PLACE_DESCR_TEMPLATE:
          error = R.string.meeting_place_error;
          break;
        case ADDRESS_TEMPLATE:
          error = R.string.address_error;
          break;
        case PHONE_TEMPLATE:
          error = R.string.phone_error;
          break;
      }
      return error == -1 ? "" : host.getString(error);
    }
  }
}
