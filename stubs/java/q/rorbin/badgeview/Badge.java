// Stand-in for BadgeView (not served on any registry this build reaches): only the members the app calls.
package q.rorbin.badgeview;

/** A badge bound to a target view. */
public interface Badge {
    /** A positive number is shown (above 99 as "99+"), a negative one shows a plain dot, 0 hides the badge. */
    Badge setBadgeNumber(int number);

    void hide(boolean animate);
}
