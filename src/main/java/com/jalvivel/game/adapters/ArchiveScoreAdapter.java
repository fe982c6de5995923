/*
 * Lists archived matches with the score each side was given, plus a result line. Each row is bound
 * from one Match: the team titles, both scores and the id. The result line then shows the real
 * result, the given score or nothing, depending on whether a true result is set and on the active
 * flag fixed at construction. The list passed in is used directly, and removeAll and add change it
 * without notifying the RecyclerView.
 */
package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.Match;

import java.util.List;

public class ArchiveScoreAdapter extends RecyclerView.Adapter<ArchiveScoreAdapter.MatchViewHolder>{

    private List<Match> matchList;
    private Context context;
    /**
     * Fixed at construction; it matters only for rows with no true result, where it chooses
     * between showing the given score and leaving the result line empty.
     */
    private final boolean active;

    public ArchiveScoreAdapter(List<Match> matchList, Context context, boolean active) {
        this.matchList = matchList;
        this.context = context;
        this.active = active;
    }

    /**
     * Empties the caller's list without a notify call; the RecyclerView keeps showing its old rows
     * until it is notified.
     */
    public void removeAll (){
        matchList.clear();
    }

    public void add (Match match) {
        matchList.add(match);
    }

    public interface OnClickListener {
       void onClick(boolean updated);
    }

    /**
     * Stored by setClickListener; may be null when no listener was set.
     */
    private OnClickListener clickListener;

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_match_score_archive, parent, false);

        return new MatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        final Match match = matchList.get(position);

        holder.textViewResident.setText(match.getResident().getTitle());
        // toString is called on each score and on the id, so a null value in any of them throws
        // NullPointerException during binding.
        holder.textViewScoreResident.setText(match.getResident().getScore().toString());
        holder.textViewVisiteur.setText(match.getVisiteur().getTitle());
        holder.textViewScoreVisiteur.setText(match.getVisiteur().getScore().toString());
        holder.textViewId.setText(match.getId().toString());

        // A real result is shown in the "ko" colour; with none and active true, the result views
        // are cleared back to the plain colour that the score views keep.
        if (match.getTrueResult() != null) {
            holder.textViewScoreTrueResult.setText(match.getTrueResult());
            holder.textViewScoreTrueResult.setTextColor(context.getResources().getColor(R.color.score_ko));
            holder.textViewScoreResultLabel.setTextColor(context.getResources().getColor(R.color.score_ko));
        } else if (!active) {
            // Example: resident score 2 and visiteur score 1 give "2 - 1", shown in the ok colour.
            holder.textViewScoreTrueResult.setText(String.format("%s - %s", match.getResident().getScore().toString(), match.getVisiteur().getScore().toString()));
            holder.textViewScoreTrueResult.setTextColor(context.getResources().getColor(R.color.score_ok));
            holder.textViewScoreResultLabel.setTextColor(context.getResources().getColor(R.color.score_ok));
        } else {
            holder.textViewScoreTrueResult.setText("");
            // getTextColors returns the score view's whole ColorStateList, so the reset matches
            // its colour in every view state, not just one.
            holder.textViewScoreTrueResult.setTextColor(holder.textViewScoreResident.getTextColors());
            holder.textViewScoreResultLabel.setTextColor(holder.textViewScoreResident.getTextColors());
        }
    }

    public int getItemCount() {
        return matchList.size();
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {

        View mView;
        public TextView textViewId;
        public TextView textViewResident;
        public TextView textViewVisiteur;
        public TextView textViewScoreResident;
        public TextView textViewScoreVisiteur;
        public TextView textViewScoreResultLabel;
        public TextView textViewScoreTrueResult;

        public MatchViewHolder(View v) {
            super(v);
            mView = v;
            textViewId = (TextView) mView.findViewById(R.id.textViewMatchId);
            textViewResident = (TextView) mView.findViewById(R.id.textViewResident);
            textViewVisiteur = (TextView) mView.findViewById(R.id.textViewVisiteur);
            textViewScoreResident = (TextView) mView.findViewById(R.id.textViewScoreResident);
            textViewScoreVisiteur = (TextView) mView.findViewById(R.id.textViewScoreVisiteur);
            textViewScoreResultLabel = (TextView) mView.findViewById(R.id.textViewScoreResultLabel);
            // All ids belong to item_match_score_archive, the layout onCreateViewHolder inflates.
            textViewScoreTrueResult = (TextView) mView.findViewById(R.id.textViewScoreTrueResult);
        }
    }

}
