/*
 * Shows the user's chats in a swipe list, fetched MSGS_LIMIT at a time. A first page is requested
 * on start, unless a list request is running, and again on every resume and pull-to-refresh; a
 * first page always replaces the adapter. When the last row is visible and scrolling stops, the
 * next page is requested at an offset equal to the current row count and appended. ListHandler
 * sets and clears the shared isDownloading flag, which onStart and the scroll pager check. Tapping
 * a row opens that chat, and a row's delete action sends a request whose success recomputes the
 * unread total for the host.
 */
package net.lanbelix.ui.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.ChatListHandler;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.ChatDescription;
import net.lanbelix.models.responses.ChatResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.ChatsListAdapter;
import net.lanbelix.ui.fragment.SideMenuBarFragment;
import net.lanbelix.ui.widget.MultiSwipeRefreshLayout;
import net.lanbelix.utils.PrefUtils;

public class MessagesFragment extends SideMenuBarFragment implements
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Page size sent with every chat list request.
   */
  private static final int MSGS_LIMIT = 10;

  private MultiSwipeRefreshLayout pullToRefreshLayout;
  private SwipeListView messages;
  private View waiting;

  /**
   * Shared between ListHandler, which sets and clears it, and the checks in onStart and
   * RefreshOnScrollEnd.
   */
  private AtomicBoolean isDownloading = new AtomicBoolean(false);

  public MessagesFragment() {}

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_messages, null);

    messages = (SwipeListView) root.findViewById(R.id.messages_list);
    messages.setSingleChoise(true);

    pullToRefreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.swipe_to_refresh);
    pullToRefreshLayout.setSwipeableChildren(R.id.messages_list);
    pullToRefreshLayout.setOnRefreshListener(this);

    // The left offset leaves room for two swipe buttons to be revealed.
    float offset = getSwipeOffset();
    messages.setOffsetLeft(offset);
    messages.setSwipeListViewListener(getSwipeListViewListener());
    messages.setOnScrollListener(new RefreshOnScrollEnd());

    waiting = root.findViewById(R.id.waiting);
    waiting.setVisibility(View.GONE);

    return root;
  }

  /**
   * Screen width minus two button widths minus 32 pixels; for example, 1080 minus 2 times 200
   * minus 32 gives 648.
   */
  private float getSwipeOffset() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    float screenWidth = dm.widthPixels;
    float buttonsWidth = getResources().getDimensionPixelSize(R.dimen.swipe_button_width);
    float padding = 32;
    return screenWidth - 2 * buttonsWidth - padding;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Opening the list clears the stored new-unread-messages flag.
    PrefUtils.setNewUnreadMessages(host, false);
    if (!isDownloading.get()) {
      downloadChatList(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes on every resume without checking isDownloading, so this can run alongside the
    // request started in onStart.
    onRefresh();
  }

  private void showChatList(ChatDescription[] chatDescriptions) {
    ArrayList<ChatDescription> list = new ArrayList<ChatDescription>();
    list.addAll(Arrays.asList(chatDescriptions));
    messages.setAdapter(new ChatsListAdapter(host, list, getSwipeCallback()));
    // The unread total is the sum over the page; for example, rows with 2, 0 and 3 unread give 5.
    int newMsgs = getNewMsgsCount(list);
    host.setNewMsgCount(newMsgs);
  }

  @Override
  protected int getTitle() {
    return R.string.messages_title;
  }

  public void downloadChatList(boolean addUsers) {
    // Appending starts where the list ends; with 20 rows loaded the next request uses offset 20,
    // and a refresh uses 0.
    int offset = addUsers ? getOffset() : 0;
    RequestManager rm = RequestManager.getInstance();
    rm.getChatLists(host, new ListHandler(addUsers), MSGS_LIMIT, offset);
  }

  private int getOffset() {
    // Before the view exists there are no rows, so the offset is 0.
    return messages == null ? 0 : messages.getCount();
  }

  private void onChatListDownload(ChatDescription[] chatDescriptions, boolean addUsers) {
    // Stops the pull-to-refresh spinner whatever the request was for.
    if (pullToRefreshLayout != null) {
      pullToRefreshLayout.setRefreshing(false);
    }
    // Appends only when an adapter already exists; otherwise the rows become a new adapter as for
    // a first page.
    if (addUsers && messages.getAdapter() != null) {
      ((ChatsListAdapter) messages.getAdapter()).addItems(chatDescriptions);
    } else {
      showChatList(chatDescriptions);
    }
  }

  private void deleteChat(Chat chat) {
    RequestManager rm = RequestManager.getInstance();
    rm.deleteChat(host, chat, new DeleteChatHandler());
  }

  private SwipeListViewListener getSwipeListViewListener() {
    return new BaseSwipeListViewListener() {
      @Override
      public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        ChatDescription descr = (ChatDescription) messages.getAdapter().getItem(position);
        host.showChat(descr, descr.isUserDeleted());
      }
    };
  }

  private ChatsListAdapter.DeleteClickListener getSwipeCallback() {
    return new ChatsListAdapter.DeleteClickListener() {
      @Override
      public void onDeleteClickListener(ChatDescription item) {
        deleteChat(item);
      }
    };
  }

  private int getNewMsgsCount(List<ChatDescription> descriptions) {
    int newMsgs = 0;
    for (ChatDescription descr : descriptions) {
      newMsgs += descr.getUnreadMsgs();
    }
    return newMsgs;
  }

  @Override
  public void onRefresh() {
    downloadChatList(false);
  }

  /**
   * Arms when the last row is visible and requests the next page once scrolling stops. The flag
   * is cleared first, so each stop sends one request, and none while a list request is still
   * running.
   */
  private class RefreshOnScrollEnd implements AbsListView.OnScrollListener {

    /**
     * Armed by onScroll when the end is reached and cleared before each page request.
     */
    boolean downloadMore;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (downloadMore && scrollState == SCROLL_STATE_IDLE && !isDownloading.get()) {
        downloadMore = false;
        downloadChatList(true);
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
      // An empty list never arms paging; for example, first row 7 with 3 visible out of 10 total
      // means the end is shown.
      if ((totalItemCount != 0) && (firstVisibleItem + visibleItemCount == totalItemCount)) {
        downloadMore = true;
      }
    }
  }

  private class DeleteChatHandler extends AuthHandler<Response> {

    public DeleteChatHandler() {
      super(host, Response.class, waiting);
    }

    @Override
    protected void onSuccess(Response response) {
      ChatsListAdapter adapter = (ChatsListAdapter) messages.getAdapter();
      // Recomputes the unread total from the adapter's current items and reports it to the host.
      int unread = getNewMsgsCount(adapter.getListItems());
      host.setNewMsgCount(unread);
      host.resetChatHistory();
    }
  }

  private class ListHandler extends ChatListHandler {

    boolean addUsers;

    public ListHandler(boolean addUsers) {
      super(host, waiting);
      this.addUsers = addUsers;
    }

    @Override
    public void onStart() {
      super.onStart();
      // Marks a list request as running until onFinish clears the flag.
      isDownloading.compareAndSet(false, true);
    }

    @Override
    public void onFinish() {
      super.onFinish();
      isDownloading.compareAndSet(true, false);
    }

    @Override
    protected void onSuccess(ChatResponse response) {
      onChatListDownload(response.getResults(), addUsers);
    }
  }
}
