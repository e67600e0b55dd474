/*
 * Shows a grid of greeting cards, and a tap hands the chosen card's name to the host to add it to
 * the chat. The fragment is then popped off the back stack at once. The grid's adapter and click
 * listener are set in onActivityCreated, after the view has been created.
 */
package net.lanbelix.ui.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.lanbelix.R;
import net.lanbelix.ui.adapter.CardAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;

public class CardFragment extends BackBarFragment implements AdapterView.OnItemClickListener {
    public static final String SELECTED_CARD_NAME_KEY = "card_name";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout's root view must be a GridView, or this cast throws.
        GridView root = (GridView) getView();
        root.setAdapter(CardAdapter.createCardsAdapter(host));
        root.setOnItemClickListener(this);
    }

    @Override
    protected int getTitle() {
        return R.string.greeting_cards;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are the card names as Strings, which this cast relies on.
        String cardName = (String) parent.getAdapter().getItem(position);
        addCardToChat(cardName);
    }

    private void addCardToChat(String cardName) {
        host.addCardToChat(cardName);
        // Popping immediately closes this screen right after the card has been handed to the host.
        getFragmentManager().popBackStackImmediate();
    }
}
