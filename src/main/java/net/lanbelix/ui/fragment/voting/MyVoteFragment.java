/*
 * Lets the user pick one of their own album photos to enter into the public vote, start that vote
 * and end it, with the current rating shown on a pair of seek bars. On view creation it wires the
 * public panel, hides the 18+ panel and requests the user's votings, and each non-hardcore voting
 * fills the image and rating. Tapping the image loads the user's pictures and opens a chooser, and
 * a choice stores picVote and moves the panel to SELECTED. A single submit button starts a vote
 * while SELECTED and otherwise deletes the current voting, which resets the panel to EMPTY.
 * Per-type state exists only for PUBLIC: getImageView and getProgressBar ignore their type and
 * always return the public views.
 */
package net.lanbelix.ui.fragment.voting;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.GetMyPicturesHandler;
import net.lanbelix.http.handler.MyVotingHandler;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.MyVotingItem;
import net.lanbelix.models.responses.MyPictures;
import net.lanbelix.models.responses.MyVotingResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.fragment.TitleBarFragment;
import net.lanbelix.ui.widget.DialogChoosePicture;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;

/**
 * <pre>
 * Fragment units vote and 18+ Fragment.
 * </pre>
 *
 */
public class MyVoteFragment extends TitleBarFragment {
	
	/**
	 * Picks which panel and which voting a call acts on. EvaluationFragment reads it from its
	 * arguments under the enum's simple class name.
	 */
	public static enum Type {
		PUBLIC,
		PUBLIC_HARDCORE;
	}
	
	/**
	 * EMPTY hides the submit button, SELECTED offers to participate and SUBMITTED offers to
	 * terminate; updateButtonsUI maps each state onto the views.
	 */
	public static enum VoteState {
		EMPTY,
		SELECTED,
		SUBMITTED;
	}

	private Button publicSubmitButton;
	
	private View rootPublic;
	private View rootPublicHardcore;
	
	private ImageView ivPublicPhoto;
	private ProgressBar pbPublicWaiting;
	
	/**
	 * Only the public panel keeps a state, and updateButtons stores a new state only for PUBLIC.
	 */
	private VoteState publicVoteState = VoteState.EMPTY;
	/**
	 * Set by a chooser selection just before the panel enters SELECTED. startVoting reads it, so
	 * in SELECTED state it always holds the chosen picture.
	 */
	private AlbumPicItem picVote;

	@Override
	protected int getTitle() {
		return R.string.title_my_vote;
	}
	
	@Override
    protected View createActionBar() {
        // Builds the menu-style bar here and assigns the inherited title field to its title view.
        // Menu and logo taps go to the host.
        View bar = View.inflate(host, getActionBar(), null);
        title = (TextView)bar.findViewById(R.id.title);
        title.setText(getTitle());
        View showMenu = bar.findViewById(R.id.show_menu);
        showMenu.setOnClickListener(host);
        bar.findViewById(R.id.logo_image).setOnClickListener(host);
        return bar;
    }
    
    @Override
    protected int getActionBar() {
        return  R.layout.action_bar_show_menu;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_my_vote, null);
		
		initUi(root);
		// The voting list is requested after initUi so that its callback finds rootPublic and the
		// image views already assigned.
		getMyVoting();
		return root;
	}
	
	private void initUi(View root) {
	    // rootPublic must be set before the next line, because getRoot(PUBLIC) reads this field.
	    rootPublic = root.findViewById(R.id.include_my_vote_public);
	    publicSubmitButton =   (Button) getRoot(Type.PUBLIC).findViewById(R.id.btn_my_vote_view_terminate);
	    publicSubmitButton.setOnClickListener(new ListenerButtonClick(Type.PUBLIC));
	    initRootUi(Type.PUBLIC);
	    // The 18+ panel is found and hidden but never passed to initRootUi, so no listeners are
	    // attached to it.
	    rootPublicHardcore = root.findViewById(R.id.include_my_vote_18_plus);
	    rootPublicHardcore.setVisibility(View.GONE);
	}
	
	private void initRootUi(MyVoteFragment.Type type) {
	    ((TextView)getRoot(type).findViewById(R.id.tv_my_vote_type)).setText("");
        // Stores the panel's image and waiting bar in the fields that getImageView and
        // getProgressBar return; for a type other than PUBLIC nothing is stored.
        setImageView(type, (ImageView) getRoot(type).findViewById(R.id.iv_my_vote), (ProgressBar) getRoot(type).findViewById(R.id.waiting));
        getImageView(type).setOnClickListener(new ListenerChangeImage(type));
        getRoot(type).findViewById(R.id.progress_bar_vote_points).setClickable(false);
        getRoot(type).findViewById(R.id.btn_my_vote_view_voters).setOnClickListener(new ListenerButtonClick(type));
    }
	
	
    private int getTitle(MyVoteFragment.Type type) {
        // PUBLIC maps to the public label and any other type to the 18+ label.
        int title = MyVoteFragment.Type.PUBLIC.equals(type) ? R.string.public_caps : R.string.eightteen_plus;
        return title;
    }
	
    private void setImageView(Type type, ImageView iv, ProgressBar pb) {
        switch (type) {
            case PUBLIC:
                ivPublicPhoto = iv;
                pbPublicWaiting = pb;
                break;
        }
    }
    
    private void openAlbum(MyVoteFragment.Type type) {
        sendMyPhotoRequest(type);
    }
    
    /**
     * The request is asynchronous; the handler carries the type so that the chooser opened on
     * success lists the matching album.
     */
    private void sendMyPhotoRequest(MyVoteFragment.Type type) {
        RequestManager rm = RequestManager.getInstance();
        GetMyPicturesHandler handler = new MyPhotoHandler(host, type);
        rm.getMyPictures(host, handler);
    }
    
    private class MyPhotoHandler extends GetMyPicturesHandler {

        private final Type type;

        public MyPhotoHandler(Activity context, MyVoteFragment.Type type) {
            super(context, host);
            this.type = type;
        }

        @Override
        protected void onSuccess(MyPictures response) {
            showChoosePhotoDialog(response, type);
        }
        
    }
    
    private void showChoosePhotoDialog(MyPictures myPics, final Type type) {
        // PUBLIC lists the public album from the response; any other type lists the hardcore
        // album.
        DialogChoosePicture dialog = new DialogChoosePicture(host, Type.PUBLIC.equals(type) ? myPics.getResults().getPublicAlbum() : myPics.getResults().getPublicHardcoreAlbum(), R.string.my_vote_picture_title, false, new DialogChoosePicture.OnItemSelectedListener() {
            
            @Override
            public void onUploadClick() {
                
            }
            
            @Override
            public void onItemSelected(AlbumPicItem picItem) {
                // A null selection leaves picVote and the panel unchanged.
                if (picItem != null) {
                    setUrl(type, picItem);
                    // setImage first moves the state to SUBMITTED and updateButtons then sets
                    // SELECTED. The panel therefore ends in SELECTED, with the participate button
                    // shown and the rating reset to zero.
                    setImage(picItem.getImage_url(), type);
                    updateButtons(type, VoteState.SELECTED);
                }
            }
        });
        dialog.show();
    }
    
    private void setUrl(MyVoteFragment.Type type, AlbumPicItem picItem) {
        // Only PUBLIC has a slot, so a choice for any other type is dropped.
        if (type.equals(Type.PUBLIC)) {
            picVote = picItem;
        }
    }
    
    private void startVoting(MyVoteFragment.Type type) {
        // Only PUBLIC starts a vote, using the picture stored by the last selection.
        if (type.equals(Type.PUBLIC)) {
            sendStartVoteRequest(type, picVote);
        }
    }
    
    private void setImage(String url, MyVoteFragment.Type type) {
        // Forces SUBMITTED before loading the image; callers that want another state, like the
        // chooser, set it afterwards. FIT_CENTER and a transparent background replace the
        // placeholder look that terminate applies.
        updateButtons(type, VoteState.SUBMITTED);
        getImageView(type).setScaleType(ImageView.ScaleType.FIT_CENTER);
        getImageView(type).setBackgroundColor(Color.TRANSPARENT);
        ImageUtils.downloadPhoto(host, getImageView(type), getProgressBar(type), url);
    }

    private void updateButtons(Type type, VoteState voteState) {
        if (type.equals(Type.PUBLIC)) {
            publicVoteState =  voteState;
        }
        // The UI is refreshed for any type, but only the PUBLIC case changes views.
        updateButtonsUI(type);
    }
    
    private void updateButtonsUI(Type type) {
        switch (type) {
            case PUBLIC:
                switch (publicVoteState) {
                    case EMPTY:
                        publicSubmitButton.setVisibility(View.GONE);
                        break;
                    case SELECTED:
                        publicSubmitButton.setVisibility(View.VISIBLE);
                        publicSubmitButton.setText(R.string.participate);
                        // A newly chosen picture has no rating yet, so the points row is shown and
                        // reset to zero.
                        getRoot(type).findViewById(R.id.progress_bar_vote_points).setVisibility(View.VISIBLE);
                        setRating(type, 0);
                        break;
                    case SUBMITTED:
                        publicSubmitButton.setVisibility(View.VISIBLE);
                        publicSubmitButton.setText(R.string.terminate_caps);
                        // The points row is hidden here. When fillData follows with setRating, the
                        // new PointsListener makes the row visible again.
                        getRoot(type).findViewById(R.id.progress_bar_vote_points).setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    private void sendStartVoteRequest(final MyVoteFragment.Type type, AlbumPicItem picItem) {
        RequestManager rm = RequestManager.getInstance();
        // Sends the chosen picture id and the hardcore flag. Only onSuccess moves the panel to
        // SUBMITTED; otherwise it stays SELECTED.
        rm.myVotingStart(host, picItem.getId(), isHardcore(type), new AuthHandler<Response>(host, Response.class, host) {
            
            @Override
            protected void onSuccess(Response response) {
                updateButtons(type, VoteState.SUBMITTED);
            }
        });
    }

    private ProgressBar getProgressBar(MyVoteFragment.Type type) {
        return pbPublicWaiting;
    }
    
    private ImageView getImageView(MyVoteFragment.Type type) {
        return ivPublicPhoto;
    }
    
    private void onSubmitClick(MyVoteFragment.Type type) {
        // The decision uses publicVoteState whatever the type: SELECTED starts voting, and EMPTY
        // or SUBMITTED deletes the voting.
        if (VoteState.SELECTED.equals(publicVoteState)) {
            startVoting(type);
        } else {
            terminate(type);
        }
    }
    
    private void openElaborationFragment(MyVoteFragment.Type type) {
        host.showEvaluation(type);
    }
    
    private void terminate(final MyVoteFragment.Type type) {
        RequestManager rm = RequestManager.getInstance();
        // On success, restores the placeholder: the add icon centred over the selection background
        // colour, and state EMPTY, which hides the submit button.
        rm.myVotingDelete(host, isHardcore(type), new AuthHandler<Response>(host, Response.class, host) {
            
            @Override
            protected void onSuccess(Response response) {
                getImageView(type).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                getImageView(type).setBackgroundColor(host.getResources().getColor(R.color.background_select_image_color));
                getImageView(type).setImageResource(R.drawable.add_02);
                updateButtons(type, VoteState.EMPTY);
            }
        });
    }

    private boolean isHardcore(MyVoteFragment.Type type) {
        return type.equals(Type.PUBLIC_HARDCORE);
    }
    

	
	private void getMyVoting() {
	    RequestManager rm = RequestManager.getInstance();
	    rm.myVotingList(host, new MyVotingHandler(host, host) {
            
            @Override
            protected void onSuccess(MyVotingResponse myVotingResponse) {
                // Hardcore votings are skipped. If several public votings arrive, each overwrites
                // the previous image and rating, so the last one stays shown.
                for (MyVotingItem myVotingItem : myVotingResponse.results) {
                    if (!myVotingItem.is_hardcore) fillData(myVotingItem);
                }
            }
        });
	}
	
	private void fillData(MyVotingItem myVoteItem) {
        // setImage leaves the points row hidden in SUBMITTED; setRating must run after it, because
        // it shows the row again.
        setImage(myVoteItem.image_url, getType(myVoteItem.is_hardcore));
        setRating(getType(myVoteItem.is_hardcore), myVoteItem.rating);
    }
	
	private void setRating(MyVoteFragment.Type type, float rating) {
	    // Feeds progress rating/5, truncated, to a fresh listener: rating 37 gives progress 7,
	    // shown as 3.5 points, while any rating below 5 gives 0. Each call sets a new listener on
	    // the thumb bar, which replaces the previous one.
	    initPointsSeekBar(getRoot(type)).onProgressChanged(null, (int) (rating  / 5), true);
    }
	
	private int tryToGuessProgress(float rating) {
        // Maps a rating to a tenth of its value, with zero mapped to 1: 37 gives 3.
        return rating == 0 ? 1 : (int) (rating / 10f);
    }
    
    private View getRoot(MyVoteFragment.Type type) {
        // Any type other than PUBLIC gets the 18+ panel, which initUi leaves hidden.
        return Type.PUBLIC.equals(type) ? rootPublic : rootPublicHardcore;
    }
    
    private Type getType(boolean is_hardcore) {
        return is_hardcore ? Type.PUBLIC_HARDCORE : Type.PUBLIC;
    }
	
	private PointsListener initPointsSeekBar(View root) {
	    return new PointsListener(root);
	}
	
	/**
	 * Shows one progress value on two seek bars and places a text label over it, in half-point
	 * steps: progress p stands for p/2 points.
	 */
	private class PointsListener implements SeekBar.OnSeekBarChangeListener {

	    private final Drawable thumb;
        private final SeekBar votePoints;
        private final SeekBar thumbBar;
        private final TextView voteRating;
        
        public PointsListener(View root) {
            // Creating the listener makes the points row visible; this is how setRating shows the
            // row again after SUBMITTED has hidden it.
            root.findViewById(R.id.progress_bar_vote_points).setVisibility(View.VISIBLE);
            thumb = getResources().getDrawable(R.drawable.vote_points); 
            
            votePoints = (SeekBar) root.findViewById(R.id.primary_progress);
            thumbBar = (SeekBar) root.findViewById(R.id.thumb_progress);
            
            votePoints.setEnabled(false);
            thumbBar.setOnSeekBarChangeListener(this);
            voteRating = (TextView) root.findViewById(R.id.vote_rating);
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores seekBar and fromUser, because setRating calls this directly with a null bar.
            // It disables all three views and redraws.
            votePoints.setEnabled(false);
            thumbBar.setEnabled(false);
            voteRating.setEnabled(false);
            showProgress(progress);
        }
        
        private void showProgress(int progress) {
            votePoints.setProgress(progress);            
            thumbBar.setProgress(progress);
            thumbBar.setThumb(thumb);
            float rate = getRatingPoints(progress);
            int offset = getOffset(rate);
            // Above 9.5 points the label shows "10"; otherwise it shows the float as Java prints
            // it, so progress 7 gives "3.5", progress 6 gives "3.0" and progress 19 gives "9.5".
            String s = rate > 9.5 ? "10" : "" + rate;
            // Zero is shown as "0" and gets 12 extra pixels of left padding.
            if (rate == 0) {
                s = "0";
                offset += 12;
            }
            voteRating.setText(s);
            voteRating.setPadding(offset, 0, 0, 0);
        }
        
        private int getOffset(float rate) {
            // The bar is taken as the screen width less 80dp, split into 19 steps, with
            // pointToPadding = 19 − 2·rate, floored at 1. For example, with a 1000px bar and rate
            // 3, a step is about 52.6 and pointToPadding is 13, so the result is about 315.8
            // before magic adjusts it. From rate 9 upward the floor holds the result one step
            // short of full width.
            DisplayMetrics metrics = host.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            float seekBarMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            float seekBarWidth = screenWidth - seekBarMargin;
            float onePointWidth = seekBarWidth / 19;
            float pointToPadding = 19 - 2 * rate;
            if (pointToPadding < 1) {
                pointToPadding = 1;
            }
            
            float result = seekBarWidth - pointToPadding * onePointWidth;
            return (int) magic(rate, seekBarWidth, result);
        }

        // Empirical correction of the rating label position along the seek bar.
        private float magic(float rate, float seekBarWidth, float result) {
            // Caps the result at the bar width and then subtracts a correction whose base is the
            // screen width / 21.6. From 5 to 9 points the base grows linearly to 1.8×, below 5 it
            // becomes base·rate/5 + 5, above 9 it stays at the base, and 0.5 or 1 point takes off
            // another 5. For example, on a 1080px screen at rate 3 the base is 50 and the
            // correction is 35. Negative results become 0.
            if (result > seekBarWidth) {
                result = seekBarWidth;
            }
            DisplayMetrics metrics = host.getResources().getDisplayMetrics();
            float magicNumber = (metrics.widthPixels / 21.6f);
            int middle = 5;
            if (rate >= middle && rate <= 9) {
                magicNumber += magicNumber / middle * (rate - middle);
            } else if (rate < middle) {
                magicNumber = magicNumber / middle * rate + 5;
            }
            if (rate == 0.5 || rate == 1){
                magicNumber -= 5;
            }
            result = result - magicNumber;
            return result < 0 ?  0 : result;
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        
        private float getRatingPoints(int progress) {
            // Integer half plus the fractional half: progress 7 gives 3 + 0.5 = 3.5, and progress
            // 6 gives 3.
            int rating = progress / 2;
            float frac = progress / 2f - rating;
            return frac > 0 ? rating + frac : rating;
        }
	}
	
    /**
     * Each instance captures its panel type and dispatches on the clicked view id, so the submit
     * and voters buttons share this class.
     */
    private class ListenerButtonClick implements View.OnClickListener {

        private Type type;

        public ListenerButtonClick(MyVoteFragment.Type type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_my_vote_view_terminate:
                    onSubmitClick(type);
                    break;
                case R.id.btn_my_vote_view_voters:
                    // Opens the evaluation screen only if the primary bar's progress is non-zero.
                    // Progress is 0 right after a fresh selection or for a rating below 5, and
                    // then a no-voting toast appears instead.
                    int voteProgress = ((SeekBar) getRoot(type).findViewById(R.id.primary_progress)).getProgress();
                    if (voteProgress != 0) {
                        openElaborationFragment(type);
                    } else {
                        AppUtils.showLongToast(host, host.getString(R.string.no_voting));
                    }
                    break;
            }
        }

    }
	
	private class ListenerChangeImage implements View.OnClickListener {

        private Type type;

        public ListenerChangeImage(MyVoteFragment.Type type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Tapping the panel image fetches the pictures and opens the chooser for that panel's
            // type.
            openAlbum(type);
        }
    }
}
