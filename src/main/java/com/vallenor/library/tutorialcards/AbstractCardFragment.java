package com.vallenor.library.tutorialcards;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.navigation.TutorialDrawerHelper;

/**
 * A tutorial card of the drawer pager (built by TutorialPagerAdapter). Its arguments carry the
 * card texts and the id of the area it presents; its button closes the drawer and opens that area.
 * The button shows only while the church has the area.
 */
public abstract class AbstractCardFragment extends Fragment implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = AbstractCardFragment.class.getSimpleName();

    public static final String ARG_CARD_INDEX = "CARD_INDEX";
    public static final String ARG_CARD_TITLE = "ARG_CARD_TITLE";
    public static final String ARG_CARD_DESCRIPTION = "ARG_CARD_DESCRIPTION";
    public static final String ARG_CARD_IMAGE_URL = "ARG_CARD_IMAGE_URL";
    public static final String ARG_CARD_IMAGE_RES_ID = "ARG_CARD_IMAGE_RES_ID";
    public static final String ARG_CARD_BUTTON_TEXT = "ARG_CARD_BUTTON_TEXT";
    public static final String ARG_CARD_BACKGROUND_COLOR = "ARG_CARD_BACKGROUND_COLOR";
    public static final String ARG_CARD_AREA_ID = "ARG_CARD_AREA_ID";

    @Nullable
    protected Church church;
    /**
     * The area the card's button opens, or null when the church has none with the card's id.
     */
    @Nullable
    protected AbstractArea cardArea;

    /**
     * Called with the card's arguments each time the church is loaded: finds the card's area in it
     * and shows the button only when there is one.
     */
    protected void onChurchChanged(@Nullable Bundle arguments, @Nullable Church church) {
        this.church = church;
        String areaId = arguments != null ? arguments.getString(ARG_CARD_AREA_ID) : null;
        cardArea = church != null && areaId != null ? church.getAreaById(areaId) : null;

        View view = getView();
        View button = view != null ? view.findViewById(R.id.button_goto_tutorial_area) : null;
        if (button != null) {
            button.setVisibility(cardArea != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_goto_tutorial_area && cardArea != null && getActivity() instanceof ChurchActivity) {
            ChurchActivity activity = (ChurchActivity) getActivity();
            TutorialDrawerHelper helper = activity.getTutorialDrawerHelper();
            if (helper != null) {
                helper.closeDrawer();
            }
            activity.selectArea(cardArea, null);
        }
    }
}
