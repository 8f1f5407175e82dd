/*
 * Builds one tutorial card view from its fragment arguments, taking a background and a wave
 * decoration from two fixed style tables by cycling through them with the card index. The view's
 * colors, image, texts and button are set once in onCreateView. The root view is tagged with the
 * following card index. The church LiveData then hands each loaded church, with the same
 * arguments, to onChurchChanged for as long as the view lives.
 */
package com.vallenor.library.tutorialcards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

public class StandardCardFragment extends AbstractCardFragment {

    private static final boolean DEBUG = false;
    private static final String TAG = StandardCardFragment.class.getSimpleName();
    /**
     * Six drawable and color pairs; a card uses the entry at its index modulo six, so indexes 0
     * and 6 share a background.
     */
    private static final StandardCardBackground[] backgrounds = new StandardCardBackground[]{
            new StandardCardBackground(R.drawable.tutorial_cards_bg1_blpp, R.color.tutorial_background_color_1)
            , new StandardCardBackground(R.drawable.tutorial_cards_bg2_pppi, R.color.tutorial_background_color_2)
            , new StandardCardBackground(R.drawable.tutorial_cards_bg3_pird, R.color.tutorial_background_color_3)
            , new StandardCardBackground(R.drawable.tutorial_cards_bg4_rdor, R.color.tutorial_background_color_4)
            , new StandardCardBackground(R.drawable.tutorial_cards_bg5_orgr, R.color.tutorial_background_color_5)
            , new StandardCardBackground(R.drawable.tutorial_cards_bg6_grbl, R.color.tutorial_background_color_6)

    };
    /**
     * Four waves, each with the top padding in pixels that the text box takes above the text when
     * that wave is used.
     */
    private static final StandardCardWave waves[] = new StandardCardWave[]{
            new StandardCardWave(40, R.drawable.tutorial_cards_wave1)
            , new StandardCardWave(0, R.drawable.tutorial_cards_wave2)
            , new StandardCardWave(20, R.drawable.tutorial_cards_wave3)
            , new StandardCardWave(20, R.drawable.tutorial_cards_wave4)
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Get the arguments now
        final Bundle arguments = getArguments();

        // getArguments() must not be null here. Bundle.getInt returns 0 for a missing key, so a
        // card without an index takes the first style of each table.
        int cardIndex = arguments.getInt("CARD_INDEX");
        String cardTitle = arguments.getString("ARG_CARD_TITLE");
        String cardDescription = arguments.getString("ARG_CARD_DESCRIPTION");
        String cardImageUrl = arguments.getString("ARG_CARD_IMAGE_URL");
        // A value of 0 means no image resource, which the image branch below relies on.
        int cardImageResId = arguments.getInt("ARG_CARD_IMAGE_RES_ID");
        String cardButton = arguments.getString("ARG_CARD_BUTTON_TEXT");
        String cardBackground = arguments.getString("ARG_CARD_BACKGROUND_COLOR");

        View rootView = inflater.inflate(R.layout.fragment_tutorial_card_standard, container, false);

        // Both tables cycle on their own lengths, so index 7 takes backgrounds[1] and waves[3],
        // with 20 dp of top padding.
        StandardCardBackground background = backgrounds[cardIndex % backgrounds.length];
        StandardCardWave wave = waves[cardIndex % waves.length];
        int textColor;

        View centerView = rootView.findViewById(R.id.center_content);
        ImageView imageView = rootView.findViewById(R.id.image);
        ImageView waveView = rootView.findViewById(R.id.wave);
        View textBox = rootView.findViewById(R.id.textBox);
        // Only the top padding is taken from the wave; the other sides are read from the view's
        // existing padding.
        textBox.setPadding(textBox.getPaddingLeft(),wave.topPadding,textBox.getPaddingLeft(),textBox.getPaddingLeft());
        TextView titleView = textBox.findViewById(R.id.title);
        TextView descriptionView = textBox.findViewById(R.id.description);
        Button buttonView = rootView.findViewById(R.id.button_goto_tutorial_area);

        // Without a background string, the card uses the table drawable and its paired color for
        // the text.
        if (StringUtils.isBlank(cardBackground)) {
            centerView.setBackgroundResource(background.backgroundRes);
            textColor = getResources().getColor(background.colorRes);
        } else {
            centerView.setBackgroundResource(0);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
            // one parsed color serves as both the center background and the title and button text
            // color.
            textColor = Color.parseColor(cardBackground);
            centerView.setBackgroundColor(textColor);
        }

        //Check the priority type
        if (StringUtils.isNotBlank(cardImageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).
                    load(cardImageUrl).
                    into(imageView);
        } else if (cardImageResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(cardImageResId);
        } else {
            imageView.setVisibility(View.GONE);
        }


        Glide.with(this).
                load(wave.imageResId).
                centerCrop().
                into(waveView);

        titleView.setText(cardTitle);
        titleView.setTextColor(textColor);
        descriptionView.setText(cardDescription);

        buttonView.setText(cardButton);
        buttonView.setTextColor(textColor);
        buttonView.setOnClickListener(this);

        //We must store the next card index in order to the next tutorial fragment to find
        rootView.setTag(cardIndex + 1);

        //Update the card whenever the church is ready
        ChurchActivity activity = (ChurchActivity) getActivity();
        // The observer is bound to the view lifecycle, so it stops when this view is destroyed,
        // and it hands on the same argument bundle on each change.
        activity.getChurchLiveData().observe(getViewLifecycleOwner(), church -> onChurchChanged(arguments, church));

        return rootView;
    }

    private static class StandardCardWave {
        final int topPadding;
        final int imageResId;

        public StandardCardWave(int topPaddingDp, @DrawableRes int imageResId) {
            // The conversion runs once, when the static table is built, and the result is stored
            // in pixels for setPadding.
            this.topPadding = (int) ThemeHelper.dipToPixels(topPaddingDp);
            this.imageResId = imageResId;
        }
    }

    private static class StandardCardBackground {
        final int colorRes;
        final int backgroundRes;

        public StandardCardBackground(@DrawableRes int backgroundRes, @ColorRes int colorRes) {
            this.colorRes = colorRes;
            this.backgroundRes = backgroundRes;
        }
    }
}
