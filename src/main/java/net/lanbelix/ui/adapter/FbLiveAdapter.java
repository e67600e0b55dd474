/*
 * Binds each activity-feed entry to a list row: the sender's avatar, the entry text with user
 * names turned into tappable links, a relative age such as "before 3 hours", and an optional strip
 * of attached pictures. getView hands each row part to one set* helper in turn. Name links are
 * HTML anchors whose href is the name itself, so the click handler can tell a name from any other
 * link by comparing the URL with the entry's source and destination names. All navigation, whether
 * to a profile, a picture or a web page, goes through the hosting MainActivity.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.URLS;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.FbLiveItem;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.HorizontalView;
import net.lanbelix.utils.PrefUtils;

public class FbLiveAdapter extends ArrayAdapter<FbLiveItem> {
	
	/**
	 * This is the same list handed to the superclass, so rows read positions directly from the
	 * adapter's own data.
	 */
	private ArrayList<FbLiveItem> items;
	private LayoutInflater inflater;
	private MainActivity host;

	/**
	 * Time units in milliseconds for getIntervalFormatted; a month is treated as a flat 30 days.
	 */
	private static final long minute = 60 * 1000;
	private static final long hour = minute * 60;
	private static final long day = hour * 24;
	private static final long week = day * 7;
	private static final long month = day * 30;
	
	public FbLiveAdapter(MainActivity context, ArrayList<FbLiveItem> results) {
		super(context, 0, results);
		host = context;
		inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = results;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A fresh row is inflated only when there is nothing to recycle, and its view lookups are
		// cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_item_fb_live, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_lv_item_fb_live_avatar);
			holder.pbAvatar = (ProgressBar) convertView.findViewById(R.id.pb_lv_item_fb_live_avatar_progress);
			holder.text = (TextView) convertView.findViewById(R.id.tv_lv_item_fb_live_text);
			holder.date = (TextView) convertView.findViewById(R.id.tv_lv_item_fb_live_date);
			holder.pictures = (HorizontalView) convertView.findViewById(R.id.hv_lv_item_fb_live);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FbLiveItem item = items.get(position);
		
		setAvatar(holder.avatar, holder.pbAvatar, item);
		setText(holder.text, item);
		setDate(holder.date, item.date);
		setPictures(holder.pictures, item);

		return convertView;
	}

	/**
	 * Loads the source avatar through Picasso as a resized, rounded image, falling back to the
	 * default photo when the URL is missing or the load fails; tapping the avatar opens the source
	 * user's profile.
	 */
	protected void setAvatar(ImageView avatar, View pbAvatar, FbLiveItem item) {
		if (item.source_avatar_url != null && !item.source_avatar_url.isEmpty()) {
			// Backslashes are stripped from the URL before it is passed to the resize helper.
			String url = URLS.createResizeUrl(item.source_avatar_url.replace("\\", ""), R.dimen.avatar_size, R.dimen.avatar_size, 1);

			Picasso.with(getContext())
					.load(url)
					.placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo)
					.transform(new RoundedTransformation(5, 0))
					.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
					.into(avatar);
		} else {
			// Cancelling first stops an earlier load still pending for this recycled ImageView
			// from overwriting the default picture.
			Picasso.with(getContext()).cancelRequest(avatar);
			avatar.setImageResource(R.drawable.default_photo);
		}
		
		// The listener is replaced on every bind so that it holds the item now shown, not the one
		// the recycled row held before.
		avatar.setOnClickListener(new listenerOpenProfile(item));
	}
	
	private class listenerOpenProfile implements View.OnClickListener{
		
		private FbLiveItem item;
		
		public listenerOpenProfile(FbLiveItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			openUserProfile(item, true);
		}
		
	}
	
	/**
	 * Picks the source or destination user id; the logged-in user gets the local profile screen
	 * with no fetched data, and any other user's profile is fetched first and shown only when the
	 * request succeeds.
	 */
	private void openUserProfile(FbLiveItem item, boolean fromSource) {
		
		int id;
		
		if(fromSource){
			id = item.source_user_id;
		}else{
			id = item.destination_user_id;
		}
		
		// The stored profile keeps its id as a string, so it is parsed before being compared with
		// the numeric id.
		if (id == Integer.parseInt(PrefUtils.getProfile(host).getId())) {
			host.showUserProfile(null, null, 0);
		} else {
			RequestManager rm = RequestManager.getInstance();
			rm.getUserProfile(host, id, new UserProfileHandler(host, host) {
				@Override
				protected void onSuccess(UserProfile userProfile) {
					host.showUserProfile(userProfile, null, 0);
				}
			});
		}
	}
	
	/**
	 * Wraps each name from getLinkInProperOrder in an anchor, then renders the resulting HTML with
	 * clickable spans.
	 */
	private void setText(TextView text, FbLiveItem item){
		String linkedText = item.text;
		
		String[] links = getLinkInProperOrder(item);

		for (String link : links) {
			linkedText = makeLink(link, linkedText);
		}
		
        setTextViewHTML(text, linkedText, item);
	}
	
	/**
	 * Returns both names, shorter one first, when the destination is a different user with a
	 * non-zero id; otherwise it returns only the source name. On equal lengths the destination
	 * comes first.
	 */
	private String[] getLinkInProperOrder(FbLiveItem item){
		String[] links;
		if (item.source_user_id != item.destination_user_id && item.destination_user_id != 0) {
			links = new String[2];
			if (item.source_name.length() < item.destination_name.length()) {
				links[0] = item.source_name;
				links[1] = item.destination_name;
			} else {
				links[1] = item.source_name;
				links[0] = item.destination_name;
			}
		} else {
			links = new String[1];
			links[0] = item.source_name;
		}		
		return links;
	}
	
	/**
	 * Replaces every occurrence of the name with an anchor whose href is the name; a null or empty
	 * name leaves the text as it is.
	 */
	private String makeLink(String link, String linkedText){
		return TextUtils.isEmpty(link) ? linkedText : linkedText.replace(link, "<a href=\"" + link + "\">" + link + "</a>");
	}
	
    protected void setTextViewHTML(TextView text, String html, FbLiveItem item) {
    	// Without LinkMovementMethod the TextView would draw the spans but never deliver taps to
    	// them.
    	text.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Html.fromHtml has turned each anchor into a URLSpan, and each one is swapped here for a
        // custom clickable span.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, item);
        }
        
        text.setText(strBuilder);
    }
	
    /**
     * Puts a ClickableSpan over the same range and with the same flags as the URLSpan, then
     * removes the URLSpan so only the custom handler reacts to taps.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final FbLiveItem item) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new URLSpanNoUnderline() {
            public void onClick(View view) {
	            
            	// The href is the plain name written by makeLink, so an exact match means a user
            	// link; if both names are equal the source branch wins.
            	if (span.getURL().equals(item.source_name)) {
	                openUserProfile(item, true);
	            }else if(span.getURL().equals(item.destination_name)){
	                openUserProfile(item, false);
	            } else {
	                openLink(span.getURL());
	            }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
    
    /**
     * Hrefs are treated as paths relative to the site root and opened in the browser.
     */
    private void openLink(String link){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.datingsite.example"+link));
        host.startActivity(browserIntent);
    }

    /**
     * Link spans are drawn without an underline and in the feed's orange colour.
     */
    private abstract class URLSpanNoUnderline extends ClickableSpan {
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(host.getResources().getColor(R.color.fb_live_orange));
        }
    }

	private void setDate(TextView view, String date) {
		if (date != null) view.setText(getIntervalFormatted(date));
		else view.setText("");
	}
	
    /**
     * Parses the server timestamp and reports the largest unit that the elapsed time exceeds. For
     * example, 3 h 10 min ago gives past / hour = 3, which reads as the "before" string, then 3,
     * then the hours string.
     */
    public String getIntervalFormatted(String serverDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;

        try {
            time = formatter.parse(serverDate).getTime();
        } catch (Exception e) {
        }

        long curDate = Calendar.getInstance().getTimeInMillis();
        long past = curDate - time;

        // The comparisons are strict, so exactly 24 h does not count as a day and shows "before 24
        // hours"; anything up to a minute shows the "today" string.
        return past > month ? getFormattedStringTime(past / month, host.getString(R.string.months))
             : past > week ? getFormattedStringTime(past / week, host.getString(R.string.weeks))
             : past > day ? getFormattedStringTime(past / day, host.getString(R.string.days))
             : past > hour ? getFormattedStringTime(past / hour, host.getString(R.string.hours))
             : past > minute ? getFormattedStringTime(past / minute, host.getString(R.string.minutes))
             : host.getString(R.string.today);
    }
    
    /**
     * Builds the phrase as the "before" string, the count and the unit string, joined by single
     * spaces.
     */
    private String getFormattedStringTime(long value, String delimiter) {
        return host.getString(R.string.before) + " " + value + " " + delimiter;
    }
    
	/**
	 * Shows the picture strip only when the entry has attached images and hides it completely
	 * otherwise.
	 */
	private void setPictures(HorizontalView pictures, FbLiveItem item) {
    	if(item.attached_images != null && !item.attached_images.isEmpty()){
	    	pictures.setVisibility(HorizontalView.VISIBLE);
	        // The adapter and click listener are attached when this view is bound to a different
	        // item. The tag holds the item last bound.
	        if (pictures.getTag() != item) {
	        	// Each image URL serves as both thumbnail and full image.
	        	final ArrayList<AlbumPicItem> albumPicItems = getAlbumPicItems(item.attached_images);
	            HorizontalImageAdapter picturesAdapter = new HorizontalImageAdapter(host, albumPicItems, false, false, false);
	            picturesAdapter.setIsConfirmInvisible(true);
	            pictures.setAdapter(picturesAdapter);
	            pictures.setTag(item);
	            
	            pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                	// Opens the full picture for the tapped position in the list captured at
	                	// bind time.
	                	host.showPicFragment(albumPicItems.get(position), host.getString(R.string.picture), null);
	                }
	            });
	        } 
	    }else{
	    	pictures.setVisibility(HorizontalView.GONE);
	    }
    }
    
	/**
	 * Wraps plain image URLs in AlbumPicItem objects, keeping their order.
	 */
	private ArrayList<AlbumPicItem> getAlbumPicItems(ArrayList<String> attached_images) {
		ArrayList<AlbumPicItem> picItemArrayList  = new ArrayList<AlbumPicItem>();
		for(String image : attached_images){
			AlbumPicItem albumPicItem = new AlbumPicItem();
			albumPicItem.setThumbnail_url(image);
			albumPicItem.setImage_url(image);
			picItemArrayList.add(albumPicItem);
		}
		return picItemArrayList;
	}

	private class ViewHolder {
		ImageView avatar;
		ProgressBar pbAvatar;
		TextView text;
		TextView date;
		HorizontalView pictures;
	}
}
