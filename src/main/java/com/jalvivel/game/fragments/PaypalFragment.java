/*
 * Shows a dialog with a payment email taken from a string resource in black text, and closes it
 * from its cancel button. onCreateView inflates the layout and onViewCreated binds the views.
 * onStart then stretches the dialog window to full width, with its height fitted to the content.
 * On dismissal the event is passed on to the hosting activity when that activity implements
 * DialogInterface.OnDismissListener, so the host can react without a separate callback.
 */
package com.jalvivel.game.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivel.game.R;

public class PaypalFragment extends DialogFragment {

    private TextView textViewPaypal;
    private Button dialogButtonCancel;

    public PaypalFragment() {

    }

    /**
     * Takes no arguments and sets no Bundle, so all content shown comes from resources.
     */
    public static PaypalFragment newInstance() {
        PaypalFragment frag = new PaypalFragment();
        return frag;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // The instanceof test is also false for a null activity, so nothing is forwarded once the
        // fragment is detached.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog d = getDialog();
        // getDialog returns null when the fragment is not used as a dialog, so the window size is
        // set only when a dialog window exists.
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textViewPaypal = (TextView) view.findViewById(R.id.textViewPaypal);
        dialogButtonCancel = (Button) view.findViewById(R.id.dialogButtonCancel);

        textViewPaypal.setTextColor(Color.BLACK);
        textViewPaypal.setText(getActivity().getString(R.string.label_payment_paypal_email));

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_paypal, container);
    }
}
