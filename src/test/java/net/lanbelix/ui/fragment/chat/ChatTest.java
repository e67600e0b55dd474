/*
 * Drives the chat screens against the stub server's ChatApi: the chat list with unread counts and
 * swipe-to-delete, sending text, smileys, cards and private pictures, loading older messages,
 * failed sends, system questions and group invitations. Tests seed messages on the server, log in,
 * open a chat through openChats and openChat, then read rows and bubbles through the helpers
 * below. Most helpers idle the main looper before reading views, so that updates posted to it are
 * applied first. Assertions then compare the views with what the server modules hold.
 */
package net.lanbelix.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ChatApi;
import apistub.PicturesApi;
import apistub.RelationsApi;
import apistub.User;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.responses.ChatDescription;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.UsersLists;
import net.lanbelix.ui.fragment.profile.ProfileSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Chats: the chat list, reading and sending messages, the chat footer, the buttons in messages. */
public class ChatTest extends AppTest {

    @Test
    public void chatListShowsUnreadChatsAndSwipeDeletesThem() {
        ChatApi chats = server.module(ChatApi.class);
        chats.post(user("ben"), user("alex"), "Are you there?");
        chats.post(user("dana"), chats.group(101), "Bring rolls, please");
        MainActivity main = logIn("alex", "alex1234");
        // One unread direct message and one unread group message add up to the badge of 2 shown
        // after login.
        assertEquals("2", ((TextView) view(main, R.id.new_msg_count)).getText().toString());
        ListView list = openChats(main);
        // Rows read as name plus unread count, with the group chat listed first.
        assertEquals("[Harbour Breakfast 1, ben 1]", rows(list).toString());

        // Each deletion counts the unread messages left once the server has answered.
        swipeLeft(list, 0);
        list.getChildAt(0).findViewById(R.id.row_b_action_delete).performClick();
        // Removing the group chat takes its one unread message off the counter, from 2 to 1.
        waitUntil("the group chat to go", () -> messagesCounter(main) == 1);
        swipeLeft(list, 0);
        list.getChildAt(0).findViewById(R.id.row_b_action_delete).performClick();
        waitUntil("ben's chat to go", () -> messagesCounter(main) == 0);
        assertEquals("[]", rows(list).toString());
        // Deleting clears the chats only for this account: the other side still lists the chat,
        // and another group member still has one unread message.
        assertTrue(chats.chats(user("alex")).isEmpty());
        assertEquals("alex", chats("ben").get(0).get("name").getAsString());
        assertEquals(1, chats.unread(user("eli")));

        // A deleted chat comes back with the next message, and with that one alone.
        chats.post(user("ben"), user("alex"), "Still there?");
        // Going back and opening the list again loads it from the server anew.
        main.onBackPressed();
        assertEquals("[ben 1]", rows(openChats(main)).toString());
        // The returning chat counts only the new message, not the deleted ones.
        assertEquals(1, chats("alex").get(0).get("messages_count").getAsInt());
    }

    @Test
    public void sentMessageShowsAsBubbleAndReachesTheOtherUser() {
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "ben");
        // The seeded chat opens with three messages, so the sent one lands at index three.
        assertEquals(3, history.getCount());
        type(main, R.id.chat_input, "See you at eleven");
        click(main, R.id.send_msg);
        // Waiting for both the fourth row and its Delivered status makes sure the server has
        // answered.
        waitUntil("the message to arrive", () -> history.getCount() == 4 && "Delivered".equals(status(history, 3)));

        // The recipient's list now names the sender with one new message, while the sender's own
        // entry has none.
        JsonObject chat = chats("ben").get(0);
        assertEquals("alex", chat.get("name").getAsString());
        assertEquals(1, chat.get("new_messages_count").getAsInt());
        assertEquals(0, chats("alex").get(0).get("new_messages_count").getAsInt());
    }

    @Test
    public void chatOpensFromAUsersProfile() {
        // The radar lists online users with a picture.
        user("ben").avatar = "http://www.api-host.example/p/ben.png";
        MainActivity main = logIn("alex", "alex1234");
        click(main, R.id.tile_selector);
        // UsersLists.shows waits until the list holds exactly that one user, then the photo in its
        // row opens the profile.
        UsersLists.shows(() -> UsersLists.current(main), "ben").getChildAt(0).findViewById(R.id.photo).performClick();
        // The chat icon is shown once the profile has loaded.
        waitUntil("ben's profile", () -> main.findViewById(R.id.chat_icon).isShown());
        click(main, R.id.chat_icon);
        waitUntil("the messages", () -> history(main).getCount() == 3);
        assertEquals("ben", ((TextView) view(main, R.id.title)).getText().toString().trim());
    }

    @Test
    public void pullingDownAtTheTopLoadsOlderMessages() {
        ChatApi chats = server.module(ChatApi.class);
        // Twenty messages are seeded on top of the chat's existing ones, so the chat opens with
        // only part of its history.
        for (int i = 1; i <= 20; i++) chats.post(user("ben"), user("alex"), "Message " + i);
        chats.post(user("dana"), chats.group(101), "Bring rolls, please");
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "ben");
        assertEquals(15, history.getCount());
        assertEquals("Message 20", text(history, 14));

        history.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A down at y 20 and an up at y 200 with the same down time form a 180-pixel pull from the
        // top of the list.
        long down = SystemClock.uptimeMillis();
        touch(history, down, MotionEvent.ACTION_DOWN, 100, 20);
        touch(history, down, MotionEvent.ACTION_UP, 100, 200);
        // 23 rows = the 20 seeded messages plus the 3 the chat started with, all loaded now; the
        // oldest one heads the list.
        waitUntil("older messages", () -> history.getCount() == 23);
        assertEquals("Hi Alex, still up for coffee in Mitte?", text(history, 0));
        // Ben's unread messages were counted off once; the group's stays.
        assertEquals(1, messagesCounter(main));
    }

    @Test
    public void failedSendMarksTheBubble() {
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "ben");
        // The recipient ignores the sender through the API, so the next send is refused.
        as("ben", "/ignored_users/ignore", "\"ignored_id\":1");
        type(main, R.id.chat_input, "Hello?");
        click(main, R.id.send_msg);
        waitUntil("the error mark", () -> "Upload failed".equals(status(history, 3)));
        assertEquals("ben does not accept your messages", ShadowToast.getTextOfLatestToast());
        // The server still holds three messages, so the refused one was not stored.
        assertEquals(3, server.module(ChatApi.class).chat(user("ben"), user("alex")).size());

        // With the server stopped the send fails as well; its bubble is at index four because the
        // earlier failed bubble stays in the list.
        server.stop();
        type(main, R.id.chat_input, "Hello??");
        click(main, R.id.send_msg);
        waitUntil("the error mark", () -> "Upload failed".equals(status(history, 4)));
    }

    @Test
    public void templateSmileyAndCardGoIntoTheMessage() {
        MainActivity main = logIn("alex", "alex1234");
        openChat(main, "ben");
        click(main, R.id.show_footer);
        click(main, R.id.show_template);
        // The template list is found by its fragment tag; clicking its first item puts the
        // template text into the message.
        ListView templates = (ListView) screen(main, "templates_tag");
        templates.performItemClick(templates.getAdapter().getView(0, null, templates), 0, 0);
        click(main, R.id.show_smiles_panel);
        // pick matches grid items by their string value, here the smiley's file name.
        pick((GridView) view(main, R.id.smiles_grid), "smile.png");
        click(main, R.id.show_footer);
        click(main, R.id.show_cards);
        pick((GridView) screen(main, "cards_tag"), "heart.jpg");
        click(main, R.id.send_msg);
        waitUntil("the message to arrive", () -> "Delivered".equals(status(history(main), 3)));

        // The smiley goes as its text sign, the card as its tag.
        assertEquals(":)  #heart Sorry, I have no time right now.",
                server.module(ChatApi.class).chat(user("ben"), user("alex")).get(3).text);
        Spanned bubble = (Spanned) ((TextView) row(history(main), 3).findViewById(R.id.buble_out_text)).getText();
        // Two image spans, one for the smiley and one for the card.
        assertEquals(2, bubble.getSpans(0, bubble.length(), ImageSpan.class).length);
    }

    @Test
    public void privatePicturesAreSentAndOpenInTheViewer() {
        PicturesApi pictures = server.module(PicturesApi.class);
        // Four pictures are added with different flags; only two appear in the private gallery,
        // and the lake picture is expected as the second.
        pictures.addPicture(user("alex"), null, ProfileSteps.png(300, 400), "beach.png", "", true, false);
        PicturesApi.Picture lake = pictures.addPicture(user("alex"), null, ProfileSteps.png(400, 300), "lake.png", "", true, false);
        pictures.addPicture(user("alex"), null, ProfileSteps.png(300, 400), "night.png", "", true, true);
        pictures.addPicture(user("alex"), null, ProfileSteps.png(300, 400), "park.png", "", false, false);
        MainActivity main = logIn("alex", "alex1234");
        openChat(main, "ben");
        click(main, R.id.show_footer);
        click(main, R.id.show_images);
        LinearLayout gallery = (LinearLayout) view(main, R.id.private_photos);
        // waitForPictures moves the clock forward so image loads can deliver; the check waits for
        // the second picture's drawable.
        waitForPictures("the pictures", () -> gallery.getChildCount() == 2
                && ((ImageView) gallery.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
        assertEquals("2 photos", ((TextView) view(main, R.id.private_photo_count)).getText().toString());
        // Clicking the second gallery picture picks it, and the description typed next is sent
        // with it.
        gallery.getChildAt(1).findViewById(R.id.image).performClick();
        type(main, R.id.input_description, "At the lake");
        click(main, R.id.add_images);
        waitUntil("the message to arrive", () -> "Delivered".equals(status(history(main), 3)));
        ChatApi.Message sent = server.module(ChatApi.class).chat(user("ben"), user("alex")).get(3);
        assertEquals("At the lake", sent.text);
        assertEquals(lake, sent.pictures.get(0));

        ListView history = history(main);
        View photo = row(history, 3).findViewById(R.id.first_photo_out_layout).findViewById(R.id.photo);
        photo.performClick();
        ViewPager pager = (ViewPager) view(main, R.id.pics);
        // The viewer holds only the one picture that the message carries.
        assertEquals(1, pager.getAdapter().getCount());
        waitForPictures("the picture", () -> ((ImageView) pager.getChildAt(0).findViewById(R.id.photo)).getDrawable() != null);
    }

    @Test
    public void knownPersonallyQuestionsAreConfirmedOrRejected() {
        // Two accounts send friend requests marked as known personally, so the System chat gets
        // two questions.
        as("dana", "/add_friend", "\"friend_id\":1,\"is_known_personally\":1");
        as("ben", "/add_friend", "\"friend_id\":1,\"is_known_personally\":1");
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "System");
        assertEquals("dana says you know each other personally. Is that right?", text(history, 0));
        row(history, 0).findViewById(R.id.confirm).performClick();
        // history(main) is read again on each poll, so the check always looks at the list view
        // currently shown.
        waitUntil("the answer", () -> "Confirmed".equals(result(history(main), 0)));
        row(history(main), 1).findViewById(R.id.reject).performClick();
        waitUntil("the answer", () -> "Rejected".equals(result(history(main), 1)));
        // Rejecting the second question leaves the first answer in place.
        assertEquals("Confirmed", result(history(main), 0));
        RelationsApi relations = server.module(RelationsApi.class);
        assertEquals(2, relations.friend(user("dana"), user("alex")).known);
        assertEquals(0, relations.friend(user("ben"), user("alex")).known);
    }

    @Test
    public void groupChatIsReadOnlyAndReadingCountsForTheReaderAlone() {
        ChatApi chats = server.module(ChatApi.class);
        chats.post(user("dana"), chats.group(101), "Bring rolls, please");
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.messages_title);
        ListView list = (ListView) view(main, R.id.messages_list);
        waitUntil("the chat list", () -> list.getCount() == 2);
        // The group row shows one unread message and the direct chat none.
        assertEquals("[Harbour Breakfast 1, ben]", rows(list).toString());
        row(list, 0).findViewById(R.id.front).performClick();
        waitUntil("the messages", () -> history(main).getCount() == 3);
        assertEquals("Bring rolls, please", text(history(main), 2));
        // The group chat hides the input area, so it cannot be written to.
        assertEquals(View.GONE, view(main, R.id.chat_input_layout).getVisibility());
        // Reading clears only the reader's unread count; another member still has one.
        assertEquals(0, chats.unread(user("alex")));
        assertEquals(1, chats.unread(user("eli")));
        assertEquals(1, server.module(ChatApi.class).unread(user("eli")));
    }

    @Test
    public void joiningAGroupFromAnInvitation() {
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "ben");
        // The third message of the seeded chat carries a group invitation.
        View invitation = row(history, 2);
        assertEquals("Berlin Runners", ((TextView) invitation.findViewById(R.id.group_name)).getText().toString());
        invitation.findViewById(R.id.join_group).performClick();
        waitUntil("the answer", () -> {
            View answered = row(history(main), 2);
            return answered.findViewById(R.id.result).isShown() && "You are already a member".equals(((TextView) answered.findViewById(R.id.result)).getText().toString());
        });
        // Joining adds the account to group 102 on the server, and that group now heads its chat
        // list.
        assertTrue(server.module(ChatApi.class).group(102).members.contains(user("alex").id));
        assertEquals("Berlin Runners", chats("alex").get(0).get("name").getAsString());
    }

    @Test
    public void joiningAGroupFromASystemMessage() {
        ChatApi chats = server.module(ChatApi.class);
        // A known-personally question is created, then the invitation is attached to that system
        // message, so one row carries both.
        chats.askKnownPersonally(user("dana"), user("alex"));
        chats.chat(user("alex"), null).get(0).invitation = chats.group(102);
        MainActivity main = logIn("alex", "alex1234");
        ListView history = openChat(main, "System");
        View invitation = row(history, 0);
        assertEquals("Berlin Runners", ((TextView) invitation.findViewById(R.id.group_name)).getText().toString());
        // With an invitation attached, the confirm button is not shown.
        assertFalse(invitation.findViewById(R.id.confirm).isShown());
        invitation.findViewById(R.id.join_group).performClick();
        waitUntil("the answer", () -> "You are already a member".equals(result(history(main), 0)));
        assertTrue(chats.group(102).members.contains(user("alex").id));
    }

    /** Waits as waitUntil does, with the clock running: picture loads deliver in timed batches. */
    private static void waitForPictures(String what, BooleanSupplier condition) {
        // Each poll first runs the main looper forward by 100 ms, so timed picture deliveries take
        // place between checks.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static View screen(MainActivity main, String tag) {
        // Idling first lets pending fragment transactions commit, so the tag lookup finds the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView history(MainActivity main) {
        return (ListView) view(main, R.id.chat_history);
    }

    private ListView openChats(MainActivity main) {
        click(main, R.id.show_msgs);
        ListView list = (ListView) view(main, R.id.messages_list);
        // Waits for the adapter to hold at least one chat, not for rows to be laid out.
        waitUntil("the chat list", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Opens the chat with the given name from the chat list and returns its messages. */
    private ListView openChat(MainActivity main, String name) {
        ListView list = openChats(main);
        int position = 0;
        while (!((ChatDescription) list.getItemAtPosition(position)).getName().equals(name)) position++;
        // Clicking the row's front layout opens the chat.
        row(list, position).findViewById(R.id.front).performClick();
        ListView history = (ListView) view(main, R.id.chat_history);
        waitUntil("the messages", () -> history.getCount() > 0);
        return history;
    }

    /** The unread count of the side menu's messages entry. */
    private static int messagesCounter(MainActivity main) {
        ListView menu = (ListView) view(main, R.id.menu);
        // Scans the menu items until it reaches the messages entry; that entry is expected to
        // exist.
        for (int i = 0; ; i++) {
            MenuItem item = (MenuItem) menu.getItemAtPosition(i);
            if (item.getName().equals(main.getString(R.string.messages_title))) return item.getNotificationNum();
        }
    }

    /** Each chat row as its name and unread count. */
    private static List<String> rows(ListView list) {
        // Only laid-out child rows are read, so idling first applies pending adapter changes; the
        // outer trim drops the trailing space when the count is empty, giving the bare name.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add((((TextView) row.findViewById(R.id.name)).getText().toString().trim() + " "
                    + ((TextView) row.findViewById(R.id.msg_count)).getText()).trim());
        }
        return rows;
    }

    private static View message(ListView history, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Builds a fresh row from the adapter, so a message can be read even when it is off
        // screen.
        return history.getAdapter().getView(position, null, history);
    }

    /** The shown row of the message at the position. */
    private static View row(ListView history, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes count from the first visible row, so the position is shifted by it;
        // getChildAt gives null for a row off screen.
        return history.getChildAt(position - history.getFirstVisiblePosition());
    }

    private static String text(ListView history, int position) {
        View row = message(history, position);
        View in = row.findViewById(R.id.buble_in_layout);
        // An incoming message shows its text in the in bubble; otherwise the out bubble is read.
        int bubble = in != null && in.getVisibility() == View.VISIBLE ? R.id.buble_in_text : R.id.buble_out_text;
        return ((TextView) row.findViewById(bubble)).getText().toString().trim();
    }

    /** The answer shown in a message's buttons area, or null while it is hidden. */
    private static String result(ListView history, int position) {
        TextView result = (TextView) row(history, position).findViewById(R.id.result);
        return result.isShown() ? result.getText().toString() : null;
    }

    private static String status(ListView history, int position) {
        // Returns null for a position past the end, so a waitUntil condition polling it keeps
        // waiting instead of failing.
        return position < history.getCount() ? ((TextView) message(history, position).findViewById(R.id.send_status)).getText().toString() : null;
    }

    private static void pick(AdapterView<?> grid, String item) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (item.equals(grid.getItemAtPosition(i))) {
                // Clicks by position without a view, then idles so the choice is applied before
                // the next step.
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private List<JsonObject> chats(String name) {
        return server.module(ChatApi.class).chats(user(name));
    }

    private User user(String name) {
        return server.accounts.byName(name);
    }

    /** Drags the row at the position to the left, as a finger does. */
    private static void swipeLeft(ListView list, int position) {
        // The finger starts 10 px from the right edge, moves left in four steps of a fifth of the
        // width each, and lifts 10 px from the left edge; for a 500 px wide list that is 490, 390,
        // 290, 190, 90 and 10.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, right, y);
        for (int i = 1; i <= 4; i++) touch(list, down, MotionEvent.ACTION_MOVE, right - i * list.getWidth() / 5f, y);
        touch(list, down, MotionEvent.ACTION_UP, 10, y);
        // A second of idle time lets the swipe settle before the caller clicks the revealed
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time and carries the current time; recycle
        // returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
