/*
 * Represents a menu entry as a display name, a tag and a notification count, with getters and
 * setters for each.
 */
package net.lanbelix.models.object;

public class MenuItem {
    private String menuName;
    private String tag;
    private int notificationNum;

    /**
     * Delegates with a count of 0, so an entry built this way shows no pending notifications until
     * setNotificationNum is called.
     */
    public MenuItem(String menuName, String tag) {
        this(menuName, tag, 0);
    }

    public MenuItem(String menuName, String tag, int notificationNum) {
        this.menuName = menuName;
        this.tag = tag;
        this.notificationNum = notificationNum;
    }

    /**
     * Named getName while the setter is setMenuName; both act on menuName.
     */
    public String getName() { return menuName; }

    public void setMenuName(String menuName) { this.menuName = menuName; }

    public int getNotificationNum() { return notificationNum; }

    public void setNotificationNum(int notificationNum) { this.notificationNum = notificationNum; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    /**
     * Returning menuName means any code that renders items through toString, as ArrayAdapter does,
     * shows the menu name.
     */
    @Override
    public String toString() {
        return menuName;
    }
}
