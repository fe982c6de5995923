package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.GrilleWinning;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists winning grids. An unpaid grid shows a claim button, and a grid that is being paid or has
 * been paid shows a status label instead.
 */
public class GrilleWinningAdapter extends RecyclerView.Adapter<GrilleWinningAdapter.GrilleWinningHolder> {

    private Context context;
    private List<GrilleWinning> winGrilles;
    private GrilleWinningAdapter.OnItemClickListener listener;

    /**
     * Keeps the caller's list by reference. add and removeAll do not notify the view.
     */
    public GrilleWinningAdapter(List<GrilleWinning> winners, Context context) {
        this.winGrilles = winners;
        this.context = context;
    }

    @Override
    public GrilleWinningHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grille_winning, parent, false);
        return new GrilleWinningHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(GrilleWinningHolder holder, int position) {
        GrilleWinning grilleWinning = winGrilles.get(position);

        holder.setCode(grilleWinning.getCode());
        holder.setValid(grilleWinning.getValidResponses());
        holder.setDate(grilleWinning.getGrilleDate());
        holder.setAmount(grilleWinning.getAmount());

        // A null payment means no payment has been requested yet, so the claim button is shown.
        if(grilleWinning.getPayment()==null) {
            holder.buttonGain.setVisibility(View.VISIBLE);
            holder.textViewGrilleResLabel.setVisibility(View.GONE);
            holder.textViewGrilleResLabel.setText("");
        }
        else {
            holder.buttonGain.setVisibility(View.GONE);
            holder.textViewGrilleResLabel.setVisibility(View.VISIBLE);

            // Only the "processing" and "paid" payment states get a label text; any other state
            // clears the text a recycled row held.
            if(grilleWinning.getPayment().equals("processing")) {
                holder.textViewGrilleResLabel.setText(context.getString(R.string.label_payment_processing));
            }
            else if(grilleWinning.getPayment().equals("paid")) {
                holder.textViewGrilleResLabel.setText(context.getString(R.string.label_payment_done));
            }
            else {
                holder.textViewGrilleResLabel.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.winGrilles.size();
    }

    public void add(GrilleWinning g) {
        this.winGrilles.add(g);
    }

    public class GrilleWinningHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mView;
        private Context context;

        public TextView textViewGrilleUserCode;
        public TextView textViewGrilleLabel;
        public TextView textViewGrilleResLabel;
        public TextView textViewGrilleResData;
        public TextView textViewGrilleDate;
        public TextView buttonGain;


        public GrilleWinningHolder(Context context, View itemView) {
            super(itemView);

            mView = itemView;
            this.context = context;

            textViewGrilleUserCode = (TextView) mView.findViewById(R.id.textViewGrilleUserCode);
            textViewGrilleResData = (TextView) mView.findViewById(R.id.textViewGrilleResData);
            textViewGrilleDate = (TextView) mView.findViewById(R.id.textViewGrilleDate);
            textViewGrilleLabel = (TextView) mView.findViewById(R.id.textViewGrilleLabel);
            textViewGrilleResLabel = (TextView) mView.findViewById(R.id.textViewGrilleResLabel);
            buttonGain = (TextView) mView.findViewById(R.id.buttonGain);

            // The click listener receives this button as its view. This lets a listener tell the
            // button apart from other clicked views.
            buttonGain.setTag(1);

            buttonGain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips clicks that arrive while the row has no adapter position, which avoids an
            // out-of-range lookup.
            int position = getAdapterPosition();

            if (listener != null && position != RecyclerView.NO_POSITION) {
                GrilleWinning winning = winGrilles.get(position);
                listener.onItemClick(v, winning);
            }
        }

        public void setCode(String code) {
            textViewGrilleUserCode.setText(code);
        }

        public void setValid(String validResponses) {
            textViewGrilleResData.setText(validResponses);
        }

        /**
         * The date is in epoch milliseconds and must be non-null.
         */
        public void setDate(Long date) {
            Format simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String d = simpleDateFormat.format(new Date(date));
            this.textViewGrilleDate.setText(d);
        }

        /**
         * The amount prints as a float. For example, 10 shows as "10.0" followed by the currency
         * label.
         */
        public void setAmount(float amount) {
            this.textViewGrilleLabel.setText(String.valueOf(amount) + " "+context.getResources().getString(R.string.label_currency));
        }

    }

    public void removeAll() {
        this.winGrilles.clear();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, GrilleWinning grilleWinning);
    }

    public void setOnItemClickListener(GrilleWinningAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
