package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;
import com.vallenor.library.area.PeopleGroupsArea;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The groups screen of church 1: the login prompt, My Groups and All Groups, search, pull to refresh, "find a group". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupsScreenTest {

    @Test
    public void signInFindAGroupSearchAndRefresh() throws Exception {
        ChurchActivity church = Groups.openGroups();
        // A load made before the sign-in knows the user (as the tabs can start one mid sign-in) must not hide his requests.
        ((PeopleGroupsArea) church.getChurch().getAreaByType("peoplegroups")).loadInitialAsync().get();
        church = Groups.signInFromGroups(church, "sam.ortiz@example.org", "north2026");
        View mine = Groups.tab(church, 0, "Find a group");
        mine.findViewById(R.id.find_group_button).performClick();

        View all = Groups.tab(church, 1, "Men's Breakfast");
        assertEquals(1, ((ViewPager2) church.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView list = all.findViewById(R.id.groups_list);
        List<String> every = Groups.textsOnceThere(list, "Men's Breakfast");
        assertTrue(every.toString(), every.containsAll(List.of("Young Adults", "Prayer Team", "Bible Study")));
        assertFalse("a group not shown in the app", every.contains("Staff Planning"));
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = Host.texts(list.getChildAt(i));
            boolean asked = row.contains("Prayer Team") || row.contains("Bible Study");
            assertEquals(row.toString(), asked, row.contains("Pending approval"));
        }

        ((TextInputLayout) all.findViewById(R.id.search)).getEditText().setText("PRAY");
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(list).size() > 0 && !Host.texts(list).contains("Men's Breakfast"), 5000));
        assertTrue(Host.texts(list).contains("Prayer Team"));

        // He joins a group on another device; the list shows it after a pull to refresh.
        assertEquals(200, Groups.callGroupsApi("POST", "groups/grp_mens_breakfast/join"));
        Groups.selectTab(church, 0);
        View mineAgain = Groups.tab(church, 0, "Find a group");
        Groups.pullToRefresh(mineAgain.findViewById(R.id.swipe_refresh));
        Groups.tab(church, 0, "Men's Breakfast");
    }
}
