/*
 * Checks the users drawer: the first listing, search that applies only from three letters, opening
 * a profile, and the warning an unconfirmed user gets instead of the list. usersDrawer signs in,
 * opens the main screen and taps the drawer's users button; the shared helpers from the mail tests
 * then read the list and rows.
 */
package ru.galnozo.yaplakalcom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.alert;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.content;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.text;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.list;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.row;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.tap;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.ProfileActivity;

public class UsersFragmentTest extends ServerTest {

    /**
     * Returns as soon as the drawer button is tapped; each caller waits for the state it expects.
     */
    static MainActivity usersDrawer(String name, String password) throws Exception {
        signIn(name, password);
        MainActivity main = mainScreen();
        tap(main.findViewById(R.id.usersDrawerBtn));
        return main;
    }

    @Test
    public void usersListPagesSearchesFromThreeLettersAndOpensAProfile() throws Exception {
        MainActivity main = usersDrawer("alice", "alice123");
        // The server's fixture has 13 users, from admin on row 0 to reader8 on row 12.
        idleUntil(() -> content(main) instanceof UsersFragment && list(main).getAdapter().getItemCount() == 13);
        assertEquals("admin", text(row(main, 0), R.id.username));
        assertEquals("reader8", text(row(main, 12), R.id.username));

        SearchView search = main.findViewById(R.id.searchView);
        // "read" has four letters, so the search applies and leaves the 8 users whose names start
        // with "reader".
        search.setQuery("read", false);
        idleUntil(() -> list(main).getAdapter().getItemCount() == 8);
        for (int i = 0; i < 8; i++)
            assertTrue(text(row(main, i), R.id.username).startsWith("reader"));

        // "re" has only two letters, below the three the search needs, so the full list of 13
        // comes back.
        search.setQuery("re", false);
        idleUntil(() -> list(main).getAdapter().getItemCount() == 13);

        // Row 2 is bob, whose profile intent carries the name "bob" and the id "3".
        tap(row(main, 2));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("name"));
        assertEquals("3", profile.getStringExtra("id"));
    }

    @Test
    public void anUnconfirmedUserIsWarnedInsteadOfSeeingUsers() throws Exception {
        // newbie is unconfirmed, so a warning dialog is expected and the users fragment is never
        // put in the container.
        MainActivity main = usersDrawer("newbie", "newbie123");
        alert(main.getString(R.string.user_validate_warning));
        assertFalse(content(main) instanceof UsersFragment);
    }
}
