package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A join request's notification opens the leader's pending requests: in place on the open screen, or from its tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupRequestNotificationTest {

    @Test
    public void joinRequestNotificationOpensThePanel() {
        ChurchActivity church = Groups.signInFromGroups("dana.miller@example.org", "grace2026");
        Groups.tab(church, 0, "Bible Study");
        // What the push for a new join request hands on while the groups screen is open.
        LibApplication.getInstance().getPendingRequestUtils().newNotification("grp_bible_study");
        List<String> panel = requests(church);
        assertTrue(panel.toString(), panel.contains("Join requests for this group") && panel.contains("Ana Ruiz asked to join your group Bible Study"));

        // The notification's tap opens the church on its groups area with the group: the panel shows.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1").putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups")
                .putExtra("com.vallenor.XTRA_ENTRY_ID", "grp_bible_study").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ChurchActivity opened = Robolectric.buildActivity(ChurchActivity.class, tap).setup().get();
        List<String> again = requests(opened);
        assertTrue(again.toString(), again.contains("Sam Ortiz asked to join your group Bible Study"));
    }

    private static List<String> requests(ChurchActivity church) {
        View sheet = church.findViewById(R.id.bottom_sheet_peoplegroups_requests);
        RecyclerView list = Host.waitFor(() -> sheet.findViewById(R.id.requests_list), 10000);
        assertNotNull("the pending requests panel opens", list);
        Groups.textsOnceThere(list, "Sam Ortiz asked to join your group Bible Study");
        return Host.texts(sheet);
    }
}
