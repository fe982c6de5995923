/*
 * Shows a full-screen dialog after a play that reports plays used out of the allowed count and
 * offers play again, close, or a Facebook app invite. newInstance packs the values into the
 * argument Bundle, and onViewCreated reads them back by the same string keys, so the two must stay
 * in step. onCreate applies the full-dialog theme and onStart sizes the window to match the parent
 * both ways. onDismiss passes the dismissal on to the host activity when it implements
 * DialogInterface.OnDismissListener.
 */
package com.jalvivel.game.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.jalvivel.game.R;

public class ValidFragment extends DialogFragment {

    private Button imageButtonValidFacebook, buttonPlayAgain;
    private ImageButton imageButtonValidClose;
    private TextView textViewValidReplay, textViewMax;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built in onCreateDialog for the theme to apply,
        // which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogTheme);
    }

    /**
     * Values go into the arguments Bundle rather than fields so they survive the system recreating
     * the fragment.
     */
    public static ValidFragment newInstance(String title, String keyFrom, String titreFrom, String imageFrom, int countFrom, int currentCount) {
        ValidFragment frag = new ValidFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("currentCount", currentCount);
        args.putString("keyFrom", keyFrom);
        args.putString("titreFrom", titreFrom);
        args.putString("imageFrom", imageFrom);
        args.putInt("countFrom", countFrom);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_valid, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title falls back to "Enter Name" and the ints fall back to 0 when absent. A fragment
        // built without newInstance would therefore read 0 / 0 and hide the replay button, since 0
        // < 0 is false.
        final String title = getArguments().getString("title", "Enter Name");
        final int currentCount = getArguments().getInt("currentCount");

        final String keyFrom = getArguments().getString("keyFrom");
        final String titreFrom = getArguments().getString("titreFrom");
        final String imageFrom = getArguments().getString("imageFrom");
        final int countFrom = getArguments().getInt("countFrom");

        buttonPlayAgain = (Button) view.findViewById(R.id.buttonPlayAgain);

        // Play again appears only while plays remain: with countFrom 3, a currentCount of 2 shows
        // it and 3 hides it. GONE also removes the space it takes in the layout.
        if (currentCount < countFrom) {
            buttonPlayAgain.setVisibility(View.VISIBLE);
        } else {
            buttonPlayAgain.setVisibility(View.GONE);
        }

        buttonPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play again only closes the dialog; the host learns of it through the forwarded
                // onDismiss.
                dismiss();
            }
        });

        textViewMax = (TextView) view.findViewById(R.id.textViewMax);
        // For currentCount 2 and countFrom 3 this reads the played label followed by " 2 / 3".
        textViewMax.setText(getString(R.string.label_cpt_played) + " " + currentCount + " / " + countFrom);

        textViewValidReplay = (TextView) view.findViewById(R.id.textViewValidReplay);
        // createFromAsset loads the font from the app's assets on every view creation and throws
        // if the file is not found there.
        Typeface custom_font_title = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/walkway_oblique_black-webfont.ttf");

        textViewValidReplay.setTypeface(custom_font_title);

        imageButtonValidClose = (ImageButton) view.findViewById(R.id.imageButtonValidClose);
        imageButtonValidClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        imageButtonValidFacebook = (Button) view.findViewById(R.id.imageButtonValidFacebook);
        imageButtonValidFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppInviteDialog.canShow() is false the tap does nothing.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/APP_LINK_ID")
                            .setPreviewImageUrl("http://www.pronogame.example/pronogame.png")
                            .build();
                    // The invite is shown against the host activity rather than this fragment.
                    AppInviteDialog.show(getActivity(), content);
                }
            }
        });
    }
}
