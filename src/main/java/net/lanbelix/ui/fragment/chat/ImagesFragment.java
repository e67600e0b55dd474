/*
 * Lets the user pick private photos, add a description and pass both to the host to attach to a
 * chat. Once the activity exists it requests the chat pictures, and the success handler fills the
 * private gallery with one inflated item per picture. Each item loads a server-resized thumbnail
 * through Picasso and registers its checkbox and image pair in the images map. Tapping an image
 * toggles its checkbox, and the checked-change listener adds or removes a UserImage in selected.
 * The add button hands the description and selection to the host and then clears both, while the
 * window pans for the keyboard between onStart and onStop.
 */
package net.lanbelix.ui.fragment.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ProfilePicsHandler;
import net.lanbelix.models.object.UserImage;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.models.responses.ProfilePictures;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;

public class ImagesFragment extends BackBarFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

  public static final String SELECTED_IMAGES_KEY = "selected_images";
  public static final String IMAGES_DESCRIPTION_KEY = "images_description";
  private LinearLayout privatePhotos;
  private TextView privateCount;
  private EditText input;
  /**
   * Maps each item's checkbox to its image view in insertion order; only items with a non-empty
   * URL are put here, so onCheckedChanged ignores any other checkbox.
   */
  private Map<CompoundButton, ImageView> images;
  /**
   * Images in the order they were checked; null until the first picture list arrives, which
   * addImagesToChat treats as an empty selection.
   */
  private ArrayList<UserImage> selected;
  private Picasso picasso;

  public ImagesFragment() {}

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_images, null);

    privatePhotos = (LinearLayout) root.findViewById(R.id.private_photos);
    privateCount = (TextView) root.findViewById(R.id.private_photo_count);
    privateCount.setText("");
    input = (EditText) root.findViewById(R.id.input_description);
    View addImages = root.findViewById(R.id.add_images);
    addImages.setOnClickListener(this);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Picasso is built here because host is available once the activity exists, and the success
    // path of the request needs it for thumbnails.
    picasso = Picasso.with(host);
    getPictures();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Pan mode is on only while the fragment is started; onStop resets the window to
    // SOFT_INPUT_STATE_VISIBLE alone.
    setPanMode(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    setPanMode(false);
  }

  private void getPictures() {
    RequestManager rm = RequestManager.getInstance();
    rm.getChatPictures(host, new PicsHandler());
  }

  private void onPicturesDownload(ProfilePictures pictures) {

    // A fresh list and map on each download drop state that belonged to the item views setPhotos
    // is about to remove.
    selected = new ArrayList<UserImage>();
    images = new LinkedHashMap<CompoundButton, ImageView>();

    List<ChatPicItem> items = pictures.getPrivatePhotos();
    // The three checks are mutually exclusive and pick a plural string; for example, 5 items
    // select two_photo with 5 formatted into it.
    if (items.size() == 0) {
      privateCount.setText(String.format(Locale.US, host.getString(R.string.zero_photo),
          items.size()));
    }
    if (items.size() == 1) {
      privateCount.setText(String.format(Locale.US, host.getString(R.string.one_photo),
          items.size()));
    }
    if (items.size() >= 2) {
      privateCount.setText(String.format(Locale.US, host.getString(R.string.two_photo),
          items.size()));
    }
    // Every private photo is marked with isHardcore false, which later travels into each
    // UserImage.
    setPhotos(privatePhotos, items, false);
  }

  private void setPhotos(LinearLayout gallery, List<ChatPicItem> items, boolean isHardcore) {
    // Clearing first keeps a second download from duplicating items in the gallery.
    gallery.removeAllViews();
    for (ChatPicItem item : items) {
      addImageToGallery(gallery, item, isHardcore);
    }
  }

  private void addImageToGallery(LinearLayout gallery, ChatPicItem item, boolean isHardcore) {
    View image = inflateItem();
    // The item is added before loading starts, so it shows its spinner straight away.
    gallery.addView(image);
    download(item, image, isHardcore);
  }

  private View inflateItem() {
    return View.inflate(host, R.layout.chat_image_item, null);
  }

  private void download(ChatPicItem chatPicItem, View view,
      boolean isHardcore) {

    View waiting = view.findViewById(R.id.waiting);
    waiting.setVisibility(View.VISIBLE);
    CheckBox select = (CheckBox) view.findViewById(R.id.select_image);
    // The listener is attached even when the URL is empty, but such checkboxes never enter images,
    // so their changes are ignored.
    select.setOnCheckedChangeListener(this);

    if (!AppUtils.isEmpty(chatPicItem.getImageUrl())) {
      // Asks ImageUtils.serverResizeUrl for a 150 by 200 variant of the picture.
      String url = ImageUtils.serverResizeUrl(chatPicItem.getImageUrl(), 150, 200, 1);
      ImageView image = (ImageView) view.findViewById(R.id.image);
      // The unkeyed tag holds the checkbox for checkImage; the keyed tags carry the item and flag
      // that onCheckedChanged reads back.
      image.setTag(select);
      image.setTag(R.string.image_item_tag, chatPicItem);
      image.setTag(R.string.is_hardcore_tag, isHardcore);
      image.setOnClickListener(this);
      images.put(select, image);
      ErrorCallback callback = new ErrorCallback(waiting);
      picasso.load(url).into(image, callback);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image:
        checkImage(v);
        break;
      case R.id.add_images:
        addImagesToChat();
        break;
    }
  }

  @Override
  protected int getTitle() {
    return R.string.select_image;
  }

  private void addImagesToChat() {
    // selected is still null when the picture request has not succeeded yet.
    if (selected == null || selected.size() == 0) {
      AppUtils.showLongToast(host, R.string.no_images_selected);
    } else {
      AppUtils.hideKeyboard(host, input);
      host.addImagesToChat(input.getText().toString(), selected);
      clearSelection();
    }
  }

  private void clearSelection() {
    input.setText("");
    // Replacing the list before unchecking means the listener's remove calls hit the new empty
    // list, so the list already handed to the host is not changed.
    selected = new ArrayList<UserImage>();
    Set<CompoundButton> selectors = images.keySet();
    for (CompoundButton b : selectors) {
      b.setChecked(false);
    }
  }

  private void checkImage(View v) {
    CheckBox select = (CheckBox) v.getTag();
    ImageView view = (ImageView) v;
    // A null drawable means Picasso has not finished loading, so selection is refused until it
    // has.
    if (view.getDrawable() == null) {
      AppUtils.showLongToast(host, R.string.image_have_not_downloaded);
    } else {
      select.setChecked(!select.isChecked());
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {

    ImageView image = images.get(button);
    if (image == null) {
      return;
    }
    Boolean isHardcore = (Boolean) image.getTag(R.string.is_hardcore_tag);
    ChatPicItem item = (ChatPicItem) image.getTag(R.string.image_item_tag);
    BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();

    // Without a loaded drawable there is no bitmap to attach, so the change is not recorded.
    if (drawable != null) {
      Bitmap bitmap = drawable.getBitmap();

      if (isChecked) {
        selected.add(new UserImage(item, bitmap, isHardcore));
      } else {
        // Removes a newly built UserImage, so ArrayList.remove finds the earlier entry only if
        // UserImage.equals matches it.
        selected.remove(new UserImage(item, bitmap, isHardcore));
      }
    }
  }

  public void onBackPressed() {
    clearSelection();
  }

  private void setPanMode(boolean enable) {
    // Keeps the keyboard state visible and adds pan adjustment only when enabled.
    int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    if (enable) {
      mode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
    Window screen = host.getWindow();
    screen.setSoftInputMode(mode);
  }

  private class PicsHandler extends ProfilePicsHandler {

    public PicsHandler() {
      super(host, host);
    }

    @Override
    protected void onFail() {
      // When the request fails, the fragment removes itself from the back stack.
      getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onSuccess(ProfilePictures pictures) {
      onPicturesDownload(pictures);
    }
  }

  /**
   * Hides the item's spinner whether the thumbnail loads or fails.
   */
  private class ErrorCallback extends Callback.EmptyCallback {

    View waiting;

    public ErrorCallback(View waiting) {
      this.waiting = waiting;
    }

    @Override
    public void onError() {
      waiting.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
      waiting.setVisibility(View.GONE);
    }
  }
}
